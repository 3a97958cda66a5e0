/*
 * Pairs one PolicyBean with an exchange rate and a list of EndorsementBean entries. The policy
 * starts null and the rate starts at 0.0 until they are set.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.payment;

import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

public class APolicyPaymentBean extends IncidentItem {

    protected PolicyBean policy;
    protected double exchangeRate;
    /**
     * No setter exists; callers add endorsements through the list returned by
     * getEndorsementsBeanList.
     */
    protected List<EndorsementBean> endorsementsBeanList = new ArrayList<>();

    @Override
    public Object clone() {
        return null;
    }

    public List<EndorsementBean> getEndorsementsBeanList() {
        return endorsementsBeanList;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public PolicyBean getPolicy() {
        return policy;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setPolicy(PolicyBean policy) {
        this.policy = policy;
    }

}
