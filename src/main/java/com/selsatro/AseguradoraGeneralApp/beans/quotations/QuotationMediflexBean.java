/*
 * Carries a quotation number and its list of plans; the list is stored and returned by reference
 * and is null until setPaymentPlans is called, so callers must check before iterating.
 */
package com.selsatro.AseguradoraGeneralApp.beans.quotations;

import java.util.List;

import base.IncidentItem;

public class QuotationMediflexBean extends IncidentItem {

    private String number;
    private List<PaymentPlansMediflexBean> paymentPlans;

    @Override
    public Object clone() {
        return null;
    }

    public String getNumber() {
        return number;
    }

    public List<PaymentPlansMediflexBean> getPaymentPlans() {
        return paymentPlans;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPaymentPlans(List<PaymentPlansMediflexBean> paymentPlans) {
        this.paymentPlans = paymentPlans;
    }
}
