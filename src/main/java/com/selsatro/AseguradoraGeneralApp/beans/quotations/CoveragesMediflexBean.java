/*
 * Holds three coverage values for a plan: a life insurance amount for the holder, and an amount
 * paired with a text label for the owner's age. The doubles default to 0.0 and the label to null,
 * so an unset amount cannot be told apart from a zero one.
 */
package com.selsatro.AseguradoraGeneralApp.beans.quotations;

import base.IncidentItem;

public class CoveragesMediflexBean extends IncidentItem {

    private double lifeInsuranceHolder;
    private double ownerAgeAmount;
    private String ownerAgeLabel;

    @Override
    public Object clone() {
        return null;
    }

    public double getLifeInsuranceHolder() {
        return lifeInsuranceHolder;
    }

    public double getOwnerAgeAmount() {
        return ownerAgeAmount;
    }

    public String getOwnerAgeLabel() {
        return ownerAgeLabel;
    }

    public void setLifeInsuranceHolder(double lifeInsuranceHolder) {
        this.lifeInsuranceHolder = lifeInsuranceHolder;
    }

    public void setOwnerAgeAmount(double ownerAgeAmount) {
        this.ownerAgeAmount = ownerAgeAmount;
    }

    public void setOwnerAgeLabel(String ownerAgeLabel) {
        this.ownerAgeLabel = ownerAgeLabel;
    }
}
