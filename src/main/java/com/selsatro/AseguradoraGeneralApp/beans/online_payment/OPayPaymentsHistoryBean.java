/*
 * Groups payment history into three lists by insurance line: medical, damage and life. Each entry
 * carries its own fee list. The lists are created empty and there are no setters, so callers fill
 * them through the getters, which return the live lists.
 */
package com.selsatro.AseguradoraGeneralApp.beans.online_payment;

import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.DamagePaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.LifePaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.MedicalPaymentHistoryBean;

import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

public class OPayPaymentsHistoryBean extends IncidentItem {
    /**
     * Starts as an empty list rather than null, so callers can iterate over it or add to it
     * without a null check.
     */
    private List<MedicalPaymentHistoryBean> medicalPaymentHistoryBeanList = new ArrayList<>();
    private List<DamagePaymentHistoryBean> damagePaymentHistoryBeanList = new ArrayList<>();
    private List<LifePaymentHistoryBean> lifePaymentHistoryBeanList = new ArrayList<>();

    @Override
    public Object clone() {
        return null;
    }

    public List<DamagePaymentHistoryBean> getDamagePaymentHistoryBeanList() {
        return damagePaymentHistoryBeanList;
    }

    public List<LifePaymentHistoryBean> getLifePaymentHistoryBeanList() {
        return lifePaymentHistoryBeanList;
    }

    public List<MedicalPaymentHistoryBean> getMedicalPaymentHistoryBeanList() {
        return medicalPaymentHistoryBeanList;
    }
}
