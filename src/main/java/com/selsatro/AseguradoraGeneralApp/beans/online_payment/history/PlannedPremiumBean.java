/*
 * Planned premium record built on IncidentItem, carrying an amount, a payment date as text and a
 * currency sign.
 */
package com.selsatro.AseguradoraGeneralApp.beans.online_payment.history;

import base.IncidentItem;

public class PlannedPremiumBean extends IncidentItem {
    private double amount;
    private String paymentMadeOn;
    private String currencySign;

    @Override
    public Object clone() {
        return null;
    }
}
