/*
 * Collects policies with pending payments, split into medical, damage and life lists of lite
 * policy beans, together with a count. The lists start empty and are filled through their getters.
 * The count is set separately and is not computed from the list sizes, so whoever fills the bean
 * must keep the two aligned.
 */
package com.selsatro.AseguradoraGeneralApp.beans.online_payment;

import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteMedicalPolicy;

import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

public class OPayPendingPaymentsBean extends IncidentItem {
    private int count;
    private List<LiteMedicalPolicy> medicalExpensesList = new ArrayList<>();
    private List<LiteDamagePolicy> damageInsuranceList = new ArrayList<>();
    private List<LiteLifePolicy> lifeInsuranceList = new ArrayList<>();

    @Override
    public Object clone() {
        return null;
    }

    public int getCount() {
        return count;
    }

    public List<LiteDamagePolicy> getDamageInsuranceList() {
        return damageInsuranceList;
    }

    public List<LiteLifePolicy> getLifeInsuranceList() {
        return lifeInsuranceList;
    }

    public List<LiteMedicalPolicy> getMedicalExpensesList() {
        return medicalExpensesList;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
