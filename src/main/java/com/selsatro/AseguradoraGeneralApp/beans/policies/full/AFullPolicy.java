/*
 * Detail view of a policy, shared by the damage, life and medical variants: identifiers,
 * contractor, image, validity dates, deductibles, and flags for pending payments, home assistance
 * and incident visibility. It offers only plain getters and setters. Subclasses add the insured
 * people or properties.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.full;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import base.IncidentItem;

public class AFullPolicy
        extends IncidentItem
{


    protected String category, contractor;
    /**
     * Private, unlike category and contractor, so subclasses reach it through getCertificate and
     * setCertificate.
     */
    private String certificate;
    protected boolean hasPendingPayments;
    protected boolean hasHomeAssistance;
    protected String image;
    protected String policy;
    protected Date validSince;
    protected String type;
    /**
     * Starts as an empty list so reads need no null check, but setDeductibles replaces it with
     * whatever list it is given, including null.
     */
    protected List<String> deductibles = new ArrayList<String>();
    protected Date validUntil;
    /**
     * Boxed, so it is null until set. Unboxing a null value into a boolean throws
     * NullPointerException.
     */
    private Boolean canSeeIncidents;
    /**
     * Starts non-null, unlike the other String fields.
     */
    private String urlNumber = "";

    public AFullPolicy () {}

    public void setContractor (String contractor) {
        this.contractor = contractor;
    }

    public void setDeductibles (List<String> deductibles) {
        this.deductibles = deductibles;
    }

    public void setHasHomeAssistance (boolean hasHomeAssistance) {
        this.hasHomeAssistance = hasHomeAssistance;
    }

    public void setHasPendingPayments (boolean hasPendingPayments) {
        this.hasPendingPayments = hasPendingPayments;
    }

    public void setImage (String image) {
        this.image = image;
    }

    public void setPolicy (String policy) {
        this.policy = policy;
    }

    public void setType (String type) {
        this.type = type;
    }

    public void setUrlNumber (String urlNumber) {
        this.urlNumber = urlNumber;
    }

    public void setValidSince (Date validSince) {
        this.validSince = validSince;
    }

    public void setValidUntil (Date validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public Object clone () {
        return null;
    }

    public Boolean getCanSeeIncidents () {
        return canSeeIncidents;
    }

    public String getCategory () {
        return category;
    }

    public String getCertificate () {
        return certificate;
    }

    public String getContractor () {
        return contractor;
    }

    public String getImage () {
        return image;
    }

    public String getPolicy () {
        return policy;
    }

    public String getType () {
        return type;
    }

    public String getUrlNumber () {
        return urlNumber;
    }

    public Date getValidSince () {
        return validSince;
    }

    public Date getValidUntil () {
        return validUntil;
    }

    /**
     * The name does not follow the JavaBeans getter pattern, so it has to be called as a method
     * and is not found as a bean property.
     */
    public boolean hasPendingPayments () {
        return hasPendingPayments;
    }

    public void setCanSeeIncidents (Boolean canSeeIncidents) {
        this.canSeeIncidents = canSeeIncidents;
    }

    public void setCategory (String category) {
        this.category = category;
    }

    public void setCertificate (String certificate) {
        this.certificate = certificate;
    }

}
