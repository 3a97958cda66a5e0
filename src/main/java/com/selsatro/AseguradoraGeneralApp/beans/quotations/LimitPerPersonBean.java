/*
 * Pairs two nullable amounts, a limit and an up-to amount, used for the per-person coverages;
 * either reads as null until its setter is called.
 */
package com.selsatro.AseguradoraGeneralApp.beans.quotations;

import base.IncidentItem;

public class LimitPerPersonBean extends IncidentItem {

    private Double limit;
    private Double upToAmount;

    @Override
    public Object clone() {
        return null;
    }

    public Double getLimit() {
        return limit;
    }

    public Double getUpToAmount() {
        return upToAmount;
    }

    public void setLimit(Double limit) {
        this.limit = limit;
    }

    public void setUpToAmount(Double upToAmount) {
        this.upToAmount = upToAmount;
    }
}
