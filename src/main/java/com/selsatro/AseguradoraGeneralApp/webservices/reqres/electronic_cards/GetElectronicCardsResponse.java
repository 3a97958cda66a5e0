/*
 * Reads content.electronic_cards into a list of ElectronicCardBean, copying each card's strings
 * one to one; checkComplete then requires a successful info and a non-null list. If any entry
 * holds a JSON value that does not fit a string field, the whole read returns null and info
 * becomes the error info, so no partial list is kept.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.electronic_cards;

import com.selsatro.AseguradoraGeneralApp.beans.ElectronicCardBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetElectronicCardsResponse extends AResponse {

    private List<ElectronicCardBean> electronicCardBeans = null;

    public GetElectronicCardsResponse(String response) {
        super(response);
        // Parse response
        ElectronicCard[] electronicCards = (ElectronicCard[]) this.getContentValue("electronic_cards", ElectronicCard[].class);

        // Parse beans
        if (electronicCards != null) {
            // The list stays null when the key is missing or the read failed; an empty array gives
            // an empty list.
            electronicCardBeans = new ArrayList<>();
            for (ElectronicCard e : electronicCards) {
                electronicCardBeans.add(e.toBean());
            }
        }
    }

    public List<ElectronicCardBean> getElectronicCards() {
        return electronicCardBeans;
    }

    /**
     * Validate comes first, so a failed call reports ApiErrorException rather than
     * EmptyResponseException.
     */
    public void checkComplete() throws ApiErrorException, EmptyResponseException {
        this.validate();
        if (this.info == null || this.electronicCardBeans == null) {
            throw new EmptyResponseException();
        }
    }

    class ElectronicCard {
        @SerializedName("category")
        protected String category;
        @SerializedName("type")
        protected String type;
        @SerializedName("policy")
        protected String policy;
        @SerializedName("certificate")
        protected String certificate;
        @SerializedName("contractor")
        protected String contractor;
        /**
         * The key is matched case-sensitively, so a lowercase icon key would leave this null.
         */
        @SerializedName("Icon")
        protected String icon;
        @SerializedName("image")
        protected String image;
        @SerializedName("valid_since")
        protected String validSince;
        @SerializedName("valid_until")
        protected String validUntil;
        @SerializedName("insured_holder")
        protected String insuredHolder;
        @SerializedName("dependent_insured")
        protected String dependentInsured;
        @SerializedName("assistance_number")
        protected String assistanceNumber;
        @SerializedName("ambulance_number")
        protected String ambulanceNumber;

        /**
         * Builds a fresh bean for each card; fields missing from the reply are passed on as null.
         */
        public ElectronicCardBean toBean() {
            ElectronicCardBean bean = new ElectronicCardBean();

            bean.setCategory(category);
            bean.setType(type);
            bean.setPolicy(policy);
            bean.setCertificate(certificate);
            bean.setContractor(contractor);
            bean.setIcon(icon);
            bean.setImage(image);
            bean.setValidSince(validSince);
            bean.setValidUntil(validUntil);
            bean.setInsuredHolder(insuredHolder);
            bean.setDependentInsured(dependentInsured);

            // Copied only when present, so a card without these numbers keeps whatever the bean
            // holds by default.
            if (assistanceNumber != null) {
                bean.setAssistanceNumber(assistanceNumber);
            }
            if (ambulanceNumber != null) {
                bean.setAmbulanceNumber(ambulanceNumber);
            }

            return bean;
        }
    }

    /**
     * Phone entry shape: the number as text plus an integer country code, which is 0 when absent.
     */
    static class AmbulanceNumber {
        @SerializedName("phone_number")
        protected String phoneNumber;
        @SerializedName("country_code")
        protected int countryCode;
    }

    /**
     * Same shape as AmbulanceNumber.
     */
    static class AssistanceNumber {
        @SerializedName("phone_number")
        protected String phoneNumber;
        @SerializedName("country_code")
        protected int countryCode;
    }
}
