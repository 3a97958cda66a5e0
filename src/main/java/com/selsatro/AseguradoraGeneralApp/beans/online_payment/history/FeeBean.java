/*
 * Describes one fee in a payment history: its number and a total, the amount, the currency sign,
 * the payment date as text, a bill number, a fee type and an expired flag.
 */
package com.selsatro.AseguradoraGeneralApp.beans.online_payment.history;

import base.IncidentItem;

public class FeeBean extends IncidentItem {
    private int number;
    /**
     * A double with the currency sign kept in a separate string, so this bean does no currency
     * conversion or formatting of its own.
     */
    private double amount;
    private int total;
    /**
     * Kept as the text supplied. No date parsing or checking happens here, so any format passes
     * through unchanged.
     */
    private String paymentMadeOn;
    private String currencySign;
    private String billNumber;
    private String feeType;
    /**
     * False until setExpired is called.
     */
    private boolean expired;

    @Override
    public Object clone() {
        return null;
    }

    public double getAmount() {
        return amount;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public int getNumber() {
        return number;
    }

    public String getPaymentMadeOn() {
        return paymentMadeOn;
    }

    public int getTotal() {
        return total;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPaymentMadeOn(String paymentMadeOn) {
        this.paymentMadeOn = paymentMadeOn;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
