/*
 * Read-only holder for a life policy's planned premium: an amount in quetzals, a boxed dollar
 * amount that may be null, and the currency sign that says which one applies.
 */
package com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings;

import base.IncidentItem;

public class PlannedPremiumBean
        extends IncidentItem
{


    private double amount;
    private Double amountDollars;
    private String currencySign, periodicity;


    @Override
    public Object clone () {
        return null;
    }

    public double getAmount () {
        return this.amount;
    }

    public Double getAmountDollars () {
        return this.amountDollars;
    }

    public boolean isDollar () {
        // Matches exactly, ignoring case but not trimming, so " $" does not count as dollars.
        return this.currencySign != null && this.currencySign.equalsIgnoreCase("$");
    }

    public boolean isQuetzal () {
        return this.currencySign != null && this.currencySign.equalsIgnoreCase("Q");
    }

}
