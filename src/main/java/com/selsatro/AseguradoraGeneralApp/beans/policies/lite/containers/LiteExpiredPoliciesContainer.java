/*
 * Groups a second set of policies into three typed lists (medical, damage and life) plus a count.
 * It has the same shape as the active container but is a separate type, so the two groups cannot
 * be swapped by mistake. Its lists start empty, have no setters and are filled through the
 * returned references. LitePoliciesContainer holds one instance as its expired group.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.lite.containers;

import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteMedicalPolicy;

import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

public class LiteExpiredPoliciesContainer extends IncidentItem {

    /**
     * Independent of the list sizes; it holds whatever setCount last stored and is zero before
     * that.
     */
    protected int count;
    /**
     * The getters return these same list objects, so changes made through a getter are visible to
     * every later caller.
     */
    protected List<LiteMedicalPolicy> medicalExpensesPolicyList = new ArrayList<>();
    protected List<LiteDamagePolicy> damageInsurancePolicyList = new ArrayList<>();
    protected List<LiteLifePolicy> lifeInsurancePolicyList = new ArrayList<>();

    @Override
    public Object clone() {
        return null;
    }

    public int getCount() {
        return count;
    }

    public List<LiteDamagePolicy> getDamageInsurancePolicyList() {
        return damageInsurancePolicyList;
    }

    public List<LiteLifePolicy> getLifeInsurancePolicyList() {
        return lifeInsurancePolicyList;
    }

    public List<LiteMedicalPolicy> getMedicalExpensesPolicyList() {
        return medicalExpensesPolicyList;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
