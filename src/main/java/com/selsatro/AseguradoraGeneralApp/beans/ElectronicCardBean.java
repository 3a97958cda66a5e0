/*
 * Carries the contents of one electronic insurance card as plain strings: images, type, category,
 * contractor, insured holder and dependent, policy, certificate, validity range and two phone
 * numbers. Every field is read and written through its own getter and setter with no checks, so
 * values are returned exactly as they were stored. The two nested Serializable classes each pair a
 * phone number string with an integer country code.
 */
package com.selsatro.AseguradoraGeneralApp.beans;

import java.io.Serializable;

import base.IncidentItem;

public class ElectronicCardBean extends IncidentItem {
    /**
     * Declares no accessors of its own; its fields are private to the nested class.
     */
    public static class AssistanceNumber implements Serializable {
        private String phoneNumber;
        private int countryCode;
    }

    public static class AmbulanceNumber implements Serializable {
        private String phoneNumber;
        private int countryCode;
    }

    private String image;
    private String icon;
    private String type;
    private String category;
    private String contractor;
    private String insuredHolder;
    private String dependentInsured;
    private String policy;
    private String certificate;
    /**
     * The validity bounds stay raw strings; this class never parses, checks or compares them.
     */
    private String validSince;
    private String validUntil;
    /**
     * These card fields are plain strings and have no link to the nested AssistanceNumber and
     * AmbulanceNumber types.
     */
    private String assistanceNumber;
    private String ambulanceNumber;

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setContractor(String contractor) {
        this.contractor = contractor;
    }

    public void setDependentInsured(String dependentInsured) {
        this.dependentInsured = dependentInsured;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInsuredHolder(String insuredHolder) {
        this.insuredHolder = insuredHolder;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidSince(String validSince) {
        this.validSince = validSince;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public Object clone() {
        return null;
    }

    public String getAmbulanceNumber() {
        return ambulanceNumber;
    }

    public String getAssistanceNumber() {
        return assistanceNumber;
    }

    public String getCategory() {
        return category;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getContractor() {
        return contractor;
    }

    public String getDependentInsured() {
        return dependentInsured;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getInsuredHolder() {
        return insuredHolder;
    }

    public String getPolicy() {
        return policy;
    }

    public String getType() {
        return type;
    }

    public String getValidSince() {
        return validSince;
    }

    public String getValidUntil() {
        return validUntil;
    }


    public void setAmbulanceNumber(String ambulanceNumber) {
        this.ambulanceNumber = ambulanceNumber;
    }

    public void setAssistanceNumber(String assistanceNumber) {
        this.assistanceNumber = assistanceNumber;
    }
}
