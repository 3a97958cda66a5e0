/*
 * Describes one payment plan of a quotation: a name, the coverage values it includes, and its
 * amounts for emission expenses, iva, net individual premium and total. Every field is set through
 * its own setter and read through a matching getter, and the amounts are primitive doubles that
 * start at 0.0.
 */
package com.selsatro.AseguradoraGeneralApp.beans.quotations;

import base.IncidentItem;

public class PaymentPlansMediflexBean extends IncidentItem {

    private CoveragesMediflexBean coverage;
    private double expensesOfEmission;
    private double iva;
    private String name;
    private double netIndividualPremium;
    /**
     * Stored exactly as set; no method here adds up the premium, iva and emission expenses, so the
     * total matches its parts only if the caller sets them to match.
     */
    private double totalAmount;

    @Override
    public Object clone() {
        return null;
    }

    public CoveragesMediflexBean getCoverage() {
        return coverage;
    }

    public double getExpensesOfEmission() {
        return expensesOfEmission;
    }

    public double getIva() {
        return iva;
    }

    public String getName() {
        return name;
    }

    public double getNetIndividualPremium() {
        return netIndividualPremium;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setCoverage(CoveragesMediflexBean coverage) {
        this.coverage = coverage;
    }

    public void setExpensesOfEmission(double expensesOfEmission) {
        this.expensesOfEmission = expensesOfEmission;
    }

    public void setIva(double iva) {
        this.iva = iva;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetIndividualPremium(double netIndividualPremium) {
        this.netIndividualPremium = netIndividualPremium;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
