/*
 * Detail for one insured property on a damage policy: title, subtitle, plate number, certificate,
 * image, validity dates, a list of deductibles, flags, and a list of named coverages.
 * FullDamagePolicy keeps a list of this type. Its layout mirrors InsuredPeopleBean, except that
 * deductibles are a list here.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.full;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import base.IncidentItem;

public class InsuredPropertiesBean
        extends IncidentItem
{


    protected String title, subtitle;
    protected String certificate;
    protected boolean hasPendingPayments;
    protected String image, plateNumber;
    protected Date validSince;
    protected Date validUntil;
    /**
     * Starts as an empty list, but setDeductibles replaces it with whatever list it is given,
     * including null.
     */
    protected List<String> deductibles = new ArrayList<String>();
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
     * A separate type from InsuredPeopleBean.Coverages even though the fields match, so the two
     * lists do not accept each other's items.
     */
    public static class Coverages
            extends IncidentItem
    {


        /**
         * The amount is kept as a String, so nothing here does arithmetic on it.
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

    public InsuredPropertiesBean () {}

    public void setHasPendingPayments (boolean hasPendingPayments) {
        this.hasPendingPayments = hasPendingPayments;
    }

    public void setImage (String image) {
        this.image = image;
    }

    public void setPlateNumber (String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public void setSubtitle (String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle (String title) {
        this.title = title;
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

    public List<String> getDeductibles () {
        return deductibles;
    }

    public String getImage () {
        return image;
    }

    public String getPlateNumber () {
        return plateNumber;
    }

    public String getSubtitle () {
        return subtitle;
    }

    public String getTitle () {
        return title;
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

    public void setDeductibles (List<String> deductibles) {
        this.deductibles = deductibles;
    }

}
