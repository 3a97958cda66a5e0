package com.selsatro.AseguradoraGeneralApp.beans.online_payment;

import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.APolicyPendingBean;

import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

public class OPayPendingPaymentsFeesBean extends IncidentItem {
    /**
     * Starts at 1.0. getTotalAmount does not apply it and sums the raw per-policy totals.
     */
    private double exchangeRate = 1.0;
    private List<APolicyPendingBean> policyPendingBeanList = new ArrayList<>();

    @Override
    public Object clone() {
        return null;
    }

    /**
     * It computes total amount addition for all pending payments
     *
     * @return the summed total amount of all pending payments
     */
    public double getTotalAmount() {
        // An empty list gives 0.0. For example, per-policy totals of 150.5 and 49.5 sum to 200.0.
        double sum = 0.0;
        for (APolicyPendingBean bean : policyPendingBeanList) {
            sum += bean.computeTotalAmount();
        }
        return sum;
    }

    /**
     * It computes total fees count addition for all pending payments
     *
     * @return the summed count of pending fees of all pending payments
     */
    public int getTotalCount() {
        // An empty list gives 0. For example, policies with 3 and 2 pending fees give 5.
        int sum = 0;
        for (APolicyPendingBean bean : policyPendingBeanList) {
            sum += bean.countPendingFees();
        }
        return sum;
    }

    public double getExchangeRate() {
        return exchangeRate;
    }

    public List<APolicyPendingBean> getPolicyPendingBeanList() {
        return policyPendingBeanList;
    }

    public void setExchangeRate(double exchangeRate) {
        this.exchangeRate = exchangeRate;
    }
}
