/*
 * Detail for one insured person on a policy: name, certificate, image, deductibles as text,
 * validity dates, flags, and a list of coverages, each a name with an amount kept as text.
 * FullLifePolicy and FullMedicalPolicy keep lists of this type.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.full;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import base.IncidentItem;

public class InsuredPeopleBean
        extends IncidentItem
{


    protected String insured;
    protected String certificate;
    protected boolean hasPendingPayments;
    protected String image;
    /**
     * A single String here, whereas AFullPolicy and InsuredPropertiesBean keep deductibles as a
     * list of Strings.
     */
    protected String deductibles;
    protected Date validSince;
    protected Date validUntil;
    /**
     * Boxed, so it is null until set. Unboxing a null value into a boolean throws
     * NullPointerException.
     */
    protected Boolean canSeeIncidents;
    /**
     * Starts empty and has no setter, so callers add coverages through getCoveragesList.
     */
    protected List<Coverages> coveragesList = new ArrayList<Coverages>();

    /**
     * A separate type from InsuredPropertiesBean.Coverages even though the fields match, so an
     * instance of one cannot go into the other's list.
     */
    public static class Coverages
            extends IncidentItem
    {


        /**
         * The amount is a String, so nothing here does arithmetic on it.
         */
        protected String amount, name;


        @Override
        public Object clone () {
            return null;
        }

        public String getAmount () {
            return amount;
        }

        public String getName () {
            return name;
        }

        public void setAmount (String amount) {
            this.amount = amount;
        }

        public void setName (String name) {
            this.name = name;
        }

    }

    public InsuredPeopleBean () {}

    public void setInsured (String insured) {
        this.insured = insured;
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

    public String getCertificate () {
        return certificate;
    }

    public List<Coverages> getCoveragesList () {
        return coveragesList;
    }

    public String getDeductibles () {
        return deductibles;
    }

    public String getImage () {
        return image;
    }

    public String getInsured () {
        return insured;
    }

    public Date getValidSince () {
        return validSince;
    }

    public Date getValidUntil () {
        return validUntil;
    }

    /**
     * The name does not follow the JavaBeans getter pattern, so it has to be called directly and
     * is not found as a bean property.
     */
    public boolean hasPendingPayments () {
        return hasPendingPayments;
    }

    public void setCanSeeIncidents (Boolean canSeeIncidents) {
        this.canSeeIncidents = canSeeIncidents;
    }

    public void setCertificate (String certificate) {
        this.certificate = certificate;
    }

    public void setDeductibles (String deductibles) {
        this.deductibles = deductibles;
    }

    public void setHasPendingPayments (boolean hasPendingPayments) {
        this.hasPendingPayments = hasPendingPayments;
    }

    public void setImage (String image) {
        this.image = image;
    }

}
