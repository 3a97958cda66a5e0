/*
 * Abstract base for one policy's entry in a list of pending payments. It holds the policy's
 * descriptive fields and a link to the parent OPayPendingPaymentsFeesBean, and leaves it to each
 * subclass to say how its selected fees are counted and totalled. Subclasses read the exchange
 * rate from that parent to turn dollar amounts into quetzals, so the parent must be set before any
 * such conversion runs.
 */
package com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings;

import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsFeesBean;

import java.util.Date;

import base.IncidentItem;

public abstract class APolicyPendingBean
        extends IncidentItem
{


    protected String category;
    protected boolean hasPendingPayments;
    protected String policy;
    protected String type;
    protected Date validUntil;
    /**
     * Shared with the subclasses, which call only its getExchangeRate, and only when converting
     * dollar amounts.
     */
    protected OPayPendingPaymentsFeesBean parentOPayPendingPaymentsFeesBean;


    public APolicyPendingBean (OPayPendingPaymentsFeesBean parentOPayPendingPaymentsFeesBean) {

        this.parentOPayPendingPaymentsFeesBean = parentOPayPendingPaymentsFeesBean;
    }

    @Override
    public Object clone () {
        return null;
    }

    /**
     * Totals only the fees currently selected; each subclass decides which fees it holds and how
     * the currencies combine.
     */
    public abstract double computeTotalAmount ();

    /**
     * Counts selected fees only, not every fee held.
     */
    public abstract int countPendingFees ();

    public String getCategory () {
        return category;
    }

    public String getPolicy () {
        return policy;
    }

    public String getType () {
        return type;
    }

    public void setCategory (String category) {
        this.category = category;
    }

    public void setHasPendingPayments (boolean hasPendingPayments) {
        this.hasPendingPayments = hasPendingPayments;
    }

    public void setPolicy (String policy) {
        this.policy = policy;
    }

    public void setType (String type) {
        this.type = type;
    }

    public void setValidUntil (Date validUntil) {
        this.validUntil = validUntil;
    }

}
