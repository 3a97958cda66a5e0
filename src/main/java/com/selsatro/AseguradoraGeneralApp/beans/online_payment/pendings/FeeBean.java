/*
 * Holds one payable fee: amounts in quetzals and in dollars, the currency sign that says which one
 * applies, a due date, numbering, labels, and selection and display flags. The pending-policy
 * beans call isQuetzal and isDollar to pick the amount, and they use the inherited isSelected to
 * decide what goes into totals and counts.
 */
package com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings;

import java.util.Date;

import base.IncidentItem;

public class FeeBean
        extends IncidentItem
{


    /**
     * Both amounts are stored. The currency sign, not whichever amount is non-zero, decides which
     * one counts.
     */
    private double amount, amountDollars;
    private String certificate, contractor, currencySign;
    private Date dueDate;
    private int total, number;
    private String feeLabel, feeType, periodicity;
    /**
     * Boxed flag that starts as FALSE. Only setSelectedValue writes it and only getSelected reads
     * it, so it stays apart from the inherited selection state.
     */
    private Boolean selected = Boolean.FALSE;
    /**
     * Starts true, so a fee is shown unless a caller turns it off.
     */
    private boolean enabledView = true;
    private boolean isExpired;

    public boolean isExpired () {
        return isExpired;
    }

    public boolean isQuetzal () {
        // Trims and ignores case, so " q " matches and a null sign never does. LoanFeeBean and
        // PlannedPremiumBean compare without trimming.
        return this.currencySign != null && this.currencySign
                .trim()
                .equalsIgnoreCase("Q");
    }

    public boolean isTraditionalType () {
        // Unlike the currency checks, this does not trim, so " traditional" does not match.
        return this.feeType != null && this.feeType
                .equalsIgnoreCase("traditional");
    }

    public void setAmount (double amount) {
        this.amount = amount;
    }

    public void setAmountDollars (double amountDollars) {
        this.amountDollars = amountDollars;
    }

    public void setCertificate (String certificate) {
        this.certificate = certificate;
    }

    public void setContractor (String contractor) {
        this.contractor = contractor;
    }

    public void setCurrencySign (String currencySign) {
        this.currencySign = currencySign;
    }

    public void setDueDate (Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setEnabledView (boolean enabledView) {
        this.enabledView = enabledView;
    }

    public void setExpired (boolean expired) {
        isExpired = expired;
    }

    public void setFeeLabel (String feeLabel) {
        this.feeLabel = feeLabel;
    }

    public void setFeeType (String feeType) {
        this.feeType = feeType;
    }

    public void setNumber (int number) {
        this.number = number;
    }

    public void setPeriodicity (String periodicity) {
        this.periodicity = periodicity;
    }

    /**
     * Changes only the local Boolean. The pending-policy totals read isSelected, so they do not
     * see this value.
     */
    public void setSelectedValue (Boolean selected) {
        this.selected = selected;
    }

    public void setTotal (int total) {
        this.total = total;
    }

    @Override
    public Object clone () {
        return null;
    }

    /**
     * Sends the value to the inherited selection state, not to the local selected field, so
     * getSelected does not reflect this call.
     */
    @Override
    public void setSelected (boolean selected) {
        super.setSelected(selected);
    }

    public double getAmount () {
        return amount;
    }

    public double getAmountDollars () {
        return amountDollars;
    }

    public String getCertificate () {
        return certificate;
    }

    public String getContractor () {
        return contractor;
    }

    public String getCurrencySign () {
        return currencySign;
    }

    public Date getDueDate () {
        return dueDate;
    }

    public String getFeeLabel () {
        return feeLabel;
    }

    public String getFeeType () {
        return feeType;
    }

    public int getNumber () {
        return number;
    }

    public String getPeriodicity () {
        return periodicity;
    }

    public Boolean getSelected () {
        return selected;
    }

    public int getTotal () {
        return total;
    }

    public boolean isDollar () {
        // Uses the same trim and case rule as isQuetzal, so a sign matches at most one of the two.
        // A sign that matches neither counts as dollars in computeTotalAmount but as zero in
        // computeFeeAmount.
        return this.currencySign != null && this.currencySign
                .trim()
                .equalsIgnoreCase("$");
    }

    public boolean isEnabledView () {
        return enabledView;
    }

}
