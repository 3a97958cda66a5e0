/*
 * Holds the values of a payment voucher: date, payer name and fiscal id, authorization number,
 * total amount and the number of paid fees. Each field is written and read through its own getter
 * and setter, with no checks.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.payment;

import base.IncidentItem;

public class VoucherBean extends IncidentItem {

    /**
     * Kept as a String, so no parsing or formatting happens; getDate returns exactly the text
     * given to setDate.
     */
    protected String date;
    protected String name;
    protected String fiscalId;
    protected String authorizationNumber;
    /**
     * Both numbers are primitives, so they read 0.0 and 0 until set.
     */
    protected double totalAmount;
    protected int paidFees;

    @Override
    public Object clone() {
        return null;
    }

    public String getAuthorizationNumber() {
        return authorizationNumber;
    }

    public String getDate() {
        return date;
    }

    public String getFiscalId() {
        return fiscalId;
    }

    public String getName() {
        return name;
    }

    public int getPaidFees() {
        return paidFees;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setAuthorizationNumber(String authorizationNumber) {
        this.authorizationNumber = authorizationNumber;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFiscalId(String fiscalId) {
        this.fiscalId = fiscalId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaidFees(int paidFees) {
        this.paidFees = paidFees;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

}
