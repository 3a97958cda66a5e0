/*
 * Parses a policies-list reply into a LitePoliciesContainer. The constructor pulls the
 * active_policies and expired_policies objects from the content into JSON-mapped holders, each
 * carrying a count and three optional lists of policy entries. getPoliciesContainer converts
 * whichever holders exist into lite containers, mapping each entry into a LiteMedicalPolicy,
 * LiteDamagePolicy or LiteLifePolicy with its two validity dates parsed as dd/MM/yyyy.
 * validatePolicies accepts the reply only when both holders are present, so it is stricter than
 * getPoliciesContainer, which tolerates either one being absent.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies;

import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteMedicalPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.containers.LiteActivePoliciesContainer;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.containers.LiteExpiredPoliciesContainer;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.containers.LitePoliciesContainer;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import app.common.DateUtils;

import com.google.gson.annotations.SerializedName;

public class GetPoliciesResponse extends AResponse {

    /**
     * Both holders are filled once in the constructor and never reassigned; each is null when
     * getContentObject gives nothing for its key.
     */
    private ActivePolicies activePolicies;
    private ExpiredPolicies expiredPolicies;

    public GetPoliciesResponse(final String contentString){
        super(contentString);

        activePolicies = getContentObject("active_policies", ActivePolicies.class);
        expiredPolicies = getContentObject("expired_policies", ExpiredPolicies.class);
    }

    /**
     * Builds a fresh container and fresh beans on every call; a null holder just leaves that side
     * of the container unset.
     */
    public LitePoliciesContainer getPoliciesContainer(){
        LitePoliciesContainer pContainer = new LitePoliciesContainer();
        if(activePolicies != null)
            pContainer.setActivePolicies(activePolicies.toLiteActivePoliciesContainer());
        if(expiredPolicies != null)
            pContainer.setExpiredPolicies(expiredPolicies.toLiteExpiredPoliciesContainer());
        return pContainer;
    }

    public void validatePolicies() throws ApiErrorException, EmptyResponseException {
        // Base validation runs first; only when it passes does the presence of both holders decide
        // between returning and EmptyResponseException.
        validate();

        // Both must be present: a reply with active policies but no expired_policies object still
        // fails, even though getPoliciesContainer could build from it.
        if(activePolicies != null && expiredPolicies != null)
            return;

        throw new EmptyResponseException();
    }

    //class for JSON mapping
    class ActivePolicies{
        /**
         * count is copied as sent; nothing checks it against the sizes of the three lists.
         */
        @SerializedName("count")
        protected int count;
        /**
         * The keys mix singular damage_insurance with plural life_insurances; a key that does not
         * match exactly leaves its list null, which the converter treats as an empty category.
         */
        @SerializedName("medical_expenses")
        protected List<MedicalExpense> medicalExpenseList;
        @SerializedName("damage_insurance")
        protected List<DamageInsurance> damageInsuranceList;
        @SerializedName("life_insurances")
        protected List<LifeInsurance> lifeInsuranceList;

        /**
         * Each category is appended in list order to its own list in the container, so entries of
         * different kinds never mix; null lists are skipped and give empty categories.
         */
        public LiteActivePoliciesContainer toLiteActivePoliciesContainer(){
            LiteActivePoliciesContainer policiesContainer = new LiteActivePoliciesContainer();
            policiesContainer.setCount(count);

            if(medicalExpenseList != null){
                for(MedicalExpense medicalExpense : medicalExpenseList){
                    policiesContainer.getMedicalExpensesPolicyList().add(medicalExpense.toLiteMedicalPolicy());
                }
            }

            if(damageInsuranceList != null){
                for(DamageInsurance damageInsurance : damageInsuranceList){
                    policiesContainer.getDamageInsurancePolicyList().add(damageInsurance.toLiteDamagePolicy());
                }
            }

            if(lifeInsuranceList != null){
                for(LifeInsurance lifeInsurance : lifeInsuranceList){
                    policiesContainer.getLifeInsurancePolicyList().add(lifeInsurance.toLiteLifePolicy());
                }
            }

            return policiesContainer;
        }
    }

    //class for JSON mapping
    class ExpiredPolicies{
        /**
         * Mirrors ActivePolicies key for key; only the type of container produced differs.
         */
        @SerializedName("count")
        protected int count;
        @SerializedName("medical_expenses")
        protected List<MedicalExpense> medicalExpenseList;
        @SerializedName("damage_insurance")
        protected List<DamageInsurance> damageInsuranceList;
        @SerializedName("life_insurances")
        protected List<LifeInsurance> lifeInsuranceList;

        /**
         * Converts the same way as toLiteActivePoliciesContainer: count copied, then each non-null
         * list mapped entry by entry.
         */
        public LiteExpiredPoliciesContainer toLiteExpiredPoliciesContainer(){
            LiteExpiredPoliciesContainer policiesContainer = new LiteExpiredPoliciesContainer();
            policiesContainer.setCount(count);

            if(medicalExpenseList != null){
                for(MedicalExpense medicalExpense : medicalExpenseList){
                    policiesContainer.getMedicalExpensesPolicyList().add(medicalExpense.toLiteMedicalPolicy());
                }
            }

            if(damageInsuranceList != null){
                for(DamageInsurance damageInsurance : damageInsuranceList){
                    policiesContainer.getDamageInsurancePolicyList().add(damageInsurance.toLiteDamagePolicy());
                }
            }

            if(lifeInsuranceList != null){
                for(LifeInsurance lifeInsurance : lifeInsuranceList){
                    policiesContainer.getLifeInsurancePolicyList().add(lifeInsurance.toLiteLifePolicy());
                }
            }

            return policiesContainer;
        }
    }

    //class for JSON mapping
    class MedicalExpense{
        /**
         * MedicalExpense, DamageInsurance and LifeInsurance share the same keys, so their three
         * converters differ only in the bean type they create.
         */
        @SerializedName("type")
        protected String type;
        @SerializedName("policy")
        protected String policy;
        @SerializedName("contractor")
        protected String contractor;
        @SerializedName("has_pending_payments")
        protected boolean hasPendingPayments;
        @SerializedName("image")
        protected String image;
        /**
         * The validity dates stay strings here; they become dates only when the lite bean is
         * built.
         */
        @SerializedName("valid_since")
        protected String validSince;
        @SerializedName("valid_until")
        protected String validUntil;
        @SerializedName("has_home_assistance")
        protected boolean hasHomeAssistance;
        @SerializedName("certificate")
        protected String certificate;
        @SerializedName("url_number")
        protected String urlNumber;

        /**
         * Both dates go through DateUtils.parseDate with the day-first dd/MM/yyyy pattern; every
         * other copied field passes through unchanged.
         */
        public LiteMedicalPolicy toLiteMedicalPolicy(){
            LiteMedicalPolicy liteMedicalPolicy = new LiteMedicalPolicy();
            liteMedicalPolicy.setType(type);
            liteMedicalPolicy.setPolicy(policy);
            liteMedicalPolicy.setContractor(contractor);
            // As a primitive, hasPendingPayments reads false whenever it was never set.
            liteMedicalPolicy.setPendingPayments(hasPendingPayments);
            liteMedicalPolicy.setImage(image);
            liteMedicalPolicy.setValidSince(DateUtils.parseDate(validSince, "dd/MM/yyyy"));
            liteMedicalPolicy.setValidUntil(DateUtils.parseDate(validUntil, "dd/MM/yyyy"));
            liteMedicalPolicy.setCertificate(certificate);
            liteMedicalPolicy.setUrlNumber(urlNumber);

            return liteMedicalPolicy;
        }
    }

    //class for JSON mapping
    class DamageInsurance{
        @SerializedName("type")
        protected String type;
        @SerializedName("policy")
        protected String policy;
        @SerializedName("contractor")
        protected String contractor;
        @SerializedName("has_pending_payments")
        protected boolean hasPendingPayments;
        @SerializedName("image")
        protected String image;
        @SerializedName("valid_since")
        protected String validSince;
        @SerializedName("valid_until")
        protected String validUntil;
        @SerializedName("has_home_assistance")
        protected boolean hasHomeAssistance;
        @SerializedName("certificate")
        protected String certificate;
        @SerializedName("url_number")
        protected String urlNumber;

        /**
         * Same field-by-field copy as the medical mapping, producing a LiteDamagePolicy.
         */
        public LiteDamagePolicy toLiteDamagePolicy(){
            LiteDamagePolicy liteDamagePolicy = new LiteDamagePolicy();
            liteDamagePolicy.setType(type);
            liteDamagePolicy.setPolicy(policy);
            liteDamagePolicy.setContractor(contractor);
            liteDamagePolicy.setPendingPayments(hasPendingPayments);
            liteDamagePolicy.setImage(image);
            liteDamagePolicy.setValidSince(DateUtils.parseDate(validSince, "dd/MM/yyyy"));
            liteDamagePolicy.setValidUntil(DateUtils.parseDate(validUntil, "dd/MM/yyyy"));
            liteDamagePolicy.setCertificate(certificate);
            liteDamagePolicy.setUrlNumber(urlNumber);

            return liteDamagePolicy;
        }
    }

    //class for JSON mapping
    class LifeInsurance{
        @SerializedName("type")
        protected String type;
        @SerializedName("policy")
        protected String policy;
        @SerializedName("contractor")
        protected String contractor;
        @SerializedName("has_pending_payments")
        protected boolean hasPendingPayments;
        @SerializedName("image")
        protected String image;
        @SerializedName("valid_since")
        protected String validSince;
        @SerializedName("valid_until")
        protected String validUntil;
        @SerializedName("has_home_assistance")
        protected boolean hasHomeAssistance;
        @SerializedName("certificate")
        protected String certificate;
        @SerializedName("url_number")
        protected String urlNumber;

        /**
         * Same field-by-field copy again, producing a LiteLifePolicy.
         */
        public LiteLifePolicy toLiteLifePolicy(){
            LiteLifePolicy liteLifePolicy = new LiteLifePolicy();
            liteLifePolicy.setType(type);
            liteLifePolicy.setPolicy(policy);
            liteLifePolicy.setContractor(contractor);
            liteLifePolicy.setPendingPayments(hasPendingPayments);
            liteLifePolicy.setImage(image);
            liteLifePolicy.setValidSince(DateUtils.parseDate(validSince, "dd/MM/yyyy"));
            liteLifePolicy.setValidUntil(DateUtils.parseDate(validUntil, "dd/MM/yyyy"));
            liteLifePolicy.setCertificate(certificate);
            liteLifePolicy.setUrlNumber(urlNumber);

            return liteLifePolicy;
        }
    }

}
