/*
 * Describes one payment plan as a count of fees and a price per fee; when unset, the count reads
 * as 0 and the price as null.
 */
package com.selsatro.AseguradoraGeneralApp.beans.quotations;

import base.IncidentItem;

public class PaymentPlansGENAutoBean extends IncidentItem {

    private int fees;
    private Double pricePerFee;

    @Override
    public Object clone() {
        return null;
    }

    public int getFees() {
        return fees;
    }

    public Double getPricePerFee() {
        return pricePerFee;
    }

    public void setFees(int fees) {
        this.fees = fees;
    }

    public void setPricePerFee(Double pricePerFee) {
        this.pricePerFee = pricePerFee;
    }
}
