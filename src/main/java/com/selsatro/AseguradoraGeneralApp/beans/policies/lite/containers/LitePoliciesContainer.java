/*
 * Wraps the active and expired policy groups into one object. Both groups are built eagerly, so
 * the getters return non-null containers unless a setter replaces one with null.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.lite.containers;

import base.IncidentItem;

public class LitePoliciesContainer extends IncidentItem {

    protected LiteActivePoliciesContainer activePolicies = new LiteActivePoliciesContainer();
    protected LiteExpiredPoliciesContainer expiredPolicies = new LiteExpiredPoliciesContainer();

    @Override
    public Object clone() {
        return null;
    }

    public LiteActivePoliciesContainer getActivePolicies() {
        return activePolicies;
    }

    public LiteExpiredPoliciesContainer getExpiredPolicies() {
        return expiredPolicies;
    }

    /**
     * Replaces the whole group, so lists obtained earlier from the old group no longer belong to
     * this container.
     */
    public void setActivePolicies(LiteActivePoliciesContainer activePolicies) {
        this.activePolicies = activePolicies;
    }

    public void setExpiredPolicies(LiteExpiredPoliciesContainer expiredPolicies) {
        this.expiredPolicies = expiredPolicies;
    }

}
