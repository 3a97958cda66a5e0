/*
 * Parses a pending-payments summary into an OPayPendingPaymentsBean: a count plus lite policy
 * beans for the medical, damage and life categories. The "categories" content object is read into
 * Categories. getPendingPaymentsBean converts each present list through the matching subclass's
 * to...PolicyBean method, which copies the shared APolicy fields and parses valid_until as a
 * day/month/year date.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.online_payment;

import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteMedicalPolicy;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import app.common.DateUtils;

import com.google.gson.annotations.SerializedName;

public class GetOPayPendingsResponse extends AResponse {
    /**
     * Field initializers run after super(payload) returns and before the constructor body, so this
     * lookup follows the base constructor.
     */
    private Categories categories = (Categories) getContentObject("categories", Categories.class);

    public GetOPayPendingsResponse(String payload) {
        super(payload);
    }

    public void validateContent() {
    }

    /**
     * Builds a new bean per call. When categories is missing it returns early without calling
     * setCount, so the count stays at whatever the bean starts with.
     */
    public OPayPendingPaymentsBean getPendingPaymentsBean() {
        OPayPendingPaymentsBean pendingPaymentsBean = new OPayPendingPaymentsBean();
        if(categories == null) { return pendingPaymentsBean; }
        // Null lists are skipped and converted entries are appended in JSON order; a payload with
        // only "damage_insurance" holding two items fills just the damage list with two beans.
        if(categories.medicalExpensesList != null) {
            for (MedicalExpenses medicalExpenses : categories.medicalExpensesList) {
                pendingPaymentsBean.getMedicalExpensesList().add(medicalExpenses.toMedicalPolicyBean());
            }
        }

        if(categories.damageInsuranceList != null) {
            for(DamageInsurance damageInsurance : categories.damageInsuranceList) {
                pendingPaymentsBean.getDamageInsuranceList().add(damageInsurance.toDamagePolicyBean());
            }
        }


        if(categories.lifeInsuranceList != null) {
            for(LifeInsurance lifeInsurance : categories.lifeInsuranceList) {
                pendingPaymentsBean.getLifeInsuranceList().add(lifeInsurance.toLifePolicyBean());
            }
        }

        // Copied from the payload rather than computed from the lists, and reads 0 when the
        // "count" key is missing, since it is a primitive int.
        pendingPaymentsBean.setCount(categories.count);
        return pendingPaymentsBean;
    }

    class Categories {
        @SerializedName("count")
        private int count;
        @SerializedName("medical_expenses")
        private List<MedicalExpenses> medicalExpensesList;
        @SerializedName("damage_insurance")
        private List<DamageInsurance> damageInsuranceList;
        @SerializedName("life_insurances")
        private List<LifeInsurance> lifeInsuranceList;
    }

    /**
     * Fields shared by the three categories; hasPendingPayments reads false and the strings read
     * null when their keys are absent.
     */
    abstract class APolicy {
        @SerializedName("type")
        protected String type;
        @SerializedName("policy")
        protected String policy;
        @SerializedName("contractor")
        protected String contractor;
        @SerializedName("certificate")
        protected String certificate;
        @SerializedName("url_number")
        protected String urlNumber;
        @SerializedName("has_pending_payments")
        protected boolean hasPendingPayments;
        @SerializedName("valid_until")
        protected String validUntil;
    }

    class MedicalExpenses extends APolicy {
        /**
         * Copies each shared field onto a LiteMedicalPolicy, with validUntil parsed through
         * DateUtils using "dd/MM/yyyy".
         */
        public LiteMedicalPolicy toMedicalPolicyBean() {
            LiteMedicalPolicy liteMedicalPolicy = new LiteMedicalPolicy();
            liteMedicalPolicy.setType(this.type);
            liteMedicalPolicy.setPolicy(this.policy);
            liteMedicalPolicy.setContractor(this.contractor);
            liteMedicalPolicy.setCertificate(this.certificate);
            liteMedicalPolicy.setPendingPayments(this.hasPendingPayments);
            liteMedicalPolicy.setUrlNumber(this.urlNumber);
            liteMedicalPolicy.setValidUntil(DateUtils.parseDate(this.validUntil, "dd/MM/yyyy"));
            return liteMedicalPolicy;
        }
    }

    class DamageInsurance extends APolicy {
        /**
         * Same mapping, targeting LiteDamagePolicy.
         */
        public LiteDamagePolicy toDamagePolicyBean() {
            LiteDamagePolicy liteDamagePolicy = new LiteDamagePolicy();
            liteDamagePolicy.setType(this.type);
            liteDamagePolicy.setPolicy(this.policy);
            liteDamagePolicy.setContractor(this.contractor);
            liteDamagePolicy.setCertificate(this.certificate);
            liteDamagePolicy.setPendingPayments(this.hasPendingPayments);
            liteDamagePolicy.setUrlNumber(this.urlNumber);
            liteDamagePolicy.setValidUntil(DateUtils.parseDate(this.validUntil, "dd/MM/yyyy"));
            return liteDamagePolicy;
        }
    }

    class LifeInsurance extends APolicy {
        /**
         * Same mapping, targeting LiteLifePolicy.
         */
        public LiteLifePolicy toLifePolicyBean() {
            LiteLifePolicy liteLifePolicy = new LiteLifePolicy();
            liteLifePolicy.setType(this.type);
            liteLifePolicy.setPolicy(this.policy);
            liteLifePolicy.setContractor(this.contractor);
            liteLifePolicy.setCertificate(this.certificate);
            liteLifePolicy.setUrlNumber(this.urlNumber);
            liteLifePolicy.setPendingPayments(this.hasPendingPayments);
            liteLifePolicy.setValidUntil(DateUtils.parseDate(this.validUntil, "dd/MM/yyyy"));
            return liteLifePolicy;
        }
    }
}
