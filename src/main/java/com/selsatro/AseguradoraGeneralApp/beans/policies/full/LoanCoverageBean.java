/*
 * Stores a life policy's loan coverage exactly as the caller sets it (covered amount, total,
 * percentage, currency and periodicity), and FullLifePolicy refers to it.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.full;

import base.IncidentItem;

public class LoanCoverageBean
        extends IncidentItem
{


    protected double covered, total;
    /**
     * Stored as given. Nothing here computes the percentage from covered and total, so the caller
     * must keep the three consistent.
     */
    protected double percentage;
    protected String currency, periodicity;


    @Override
    public Object clone () {
        return null;
    }

    public double getCovered () {
        return covered;
    }

    public String getCurrency () {
        return currency;
    }

    public double getPercentage () {
        return percentage;
    }

    public String getPeriodicity () {
        return periodicity;
    }

    public double getTotal () {
        return total;
    }

    public void setCovered (double covered) {
        this.covered = covered;
    }

    public void setCurrency (String currency) {
        this.currency = currency;
    }

    public void setPercentage (double percentage) {
        this.percentage = percentage;
    }

    public void setPeriodicity (String periodicity) {
        this.periodicity = periodicity;
    }

    public void setTotal (double total) {
        this.total = total;
    }

}
