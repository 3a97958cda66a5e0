/*
 * Life-insurance payment history entry. It adds to the shared policy fields a fee list that starts
 * empty and is filled through its getter.
 */
package com.selsatro.AseguradoraGeneralApp.beans.online_payment.history;

import java.util.ArrayList;
import java.util.List;

public class LifePaymentHistoryBean extends APaymentHistoryBean {
    protected List<FeeBean> feeBeanList = new ArrayList<>();

    @Override
    public Object clone() {
        return null;
    }

    public List<FeeBean> getFeeBeanList() {
        return feeBeanList;
    }
}
