/*
 * Carries the result of a quotation: its number, the car price, one set of coverage amounts and
 * the list of payment plans, each set and read through accessors. The plan list is kept by
 * reference, so changes to the list passed in or returned show up in this bean, and it is null
 * until setPaymentPlans is called.
 */
package com.selsatro.AseguradoraGeneralApp.beans.quotations;

import java.util.List;

import base.IncidentItem;

public class QuotationGENAutoBean extends IncidentItem {

    protected CoverageGENAutoBean coverages;
    private Double carPrice;
    protected List<PaymentPlansGENAutoBean> paymentPlans;

    @Override
    public Object clone() {
        return null;
    }

    private String number;

    public Double getCarPrice() {
        return carPrice;
    }

    public CoverageGENAutoBean getCoverages() {
        return coverages;
    }

    public String getNumber() {
        return number;
    }

    public List<PaymentPlansGENAutoBean> getPaymentPlans() {
        return paymentPlans;
    }



    public void setCarPrice(Double carPrice) {
        this.carPrice = carPrice;
    }

    public void setCoverages(CoverageGENAutoBean coverages) {
        this.coverages = coverages;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPaymentPlans(List<PaymentPlansGENAutoBean> paymentPlans) {
        this.paymentPlans = paymentPlans;
    }
}
