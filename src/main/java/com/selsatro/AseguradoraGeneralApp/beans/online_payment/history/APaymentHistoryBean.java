/*
 * Abstract base for payment history entries. It holds the type, policy, contractor and certificate
 * strings shared by the medical, damage and life subclasses. All four start as empty strings, so
 * the getters return "" rather than null until a setter runs.
 */
package com.selsatro.AseguradoraGeneralApp.beans.online_payment.history;

import base.IncidentItem;

public abstract class APaymentHistoryBean extends IncidentItem {
    protected String type = "";
    protected String policy = "";
    protected String contractor = "";
    protected String certificate = "";

    public String getCertificate() {
        return certificate;
    }

    public String getContractor() {
        return contractor;
    }

    public String getPolicy() {
        return policy;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setType(String type) {
        this.type = type;
    }
}
