/*
 * Parses a pending-fees response into an OPayPendingPaymentsFeesBean that carries the exchange
 * rate and one pending-policy bean per entry of "policies". The constructor reads both values from
 * the content. getPendingPaymentsFeesBean builds a fresh bean, passes it into each converted
 * policy as its parent, and collects the results. Each policy's fees are converted through
 * Fee.toFeeBean and marked unselected, and dates are parsed from day/month/year strings.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.online_payment;

import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsFeesBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.APolicyPendingBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.FeeBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.MedicalPolicyPendingBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import app.common.DateUtils;

import com.google.gson.annotations.SerializedName;

public class GetOPayPendingPaymentsFeesResponse extends AResponse {
    protected Double exchangeRate = 1.0;
    protected Policy[] policies = null;

    public GetOPayPendingPaymentsFeesResponse(String payload) {
        super(payload);
        // Overwrites the 1.0 initial value with the lookup result.
        exchangeRate = (Double) getContentValue("exchange_rate", Double.class);
        policies = (Policy[]) getContentValue("policies", Policy[].class);
    }

    /**
     * Builds a new bean per call. The exchange rate is set before policies are converted, so each
     * policy bean receives a parent that already holds it.
     */
    public OPayPendingPaymentsFeesBean getPendingPaymentsFeesBean() {
        OPayPendingPaymentsFeesBean bean = new OPayPendingPaymentsFeesBean();
        bean.setExchangeRate(exchangeRate);
        // A missing "policies" array gives a bean with the exchange rate and no policy entries
        // added.
        if(policies != null) {
            for (Policy policy : policies) {
                bean.getPolicyPendingBeanList().add(policy.toPolicyBean(bean));
            }
        }
        return bean;
    }

    public void validateContent() {

    }

    /**
     * One policy entry; valid_until arrives as text and becomes a parsed date on the bean.
     */
    class Policy {
        @SerializedName("type")
        protected String type;
        @SerializedName("policy")
        protected String policy;
        @SerializedName("category")
        protected String category;
        @SerializedName("has_pending_payments")
        protected boolean has_pending_payments;
        @SerializedName("valid_until")
        protected String valid_until;
        @SerializedName("fees")
        protected List<Fee> fees;

        /**
         * Every entry becomes a MedicalPolicyPendingBean whatever its type or category, with the
         * caller's bean passed to its constructor.
         */
        public APolicyPendingBean toPolicyBean(OPayPendingPaymentsFeesBean pendingPaymentsFeesBean) {
            MedicalPolicyPendingBean medicalPolicyPendingBean = new MedicalPolicyPendingBean(pendingPaymentsFeesBean);
            medicalPolicyPendingBean.setCategory(this.category);
            medicalPolicyPendingBean.setPolicy(this.policy);
            medicalPolicyPendingBean.setType(this.type);
            medicalPolicyPendingBean.setHasPendingPayments(this.has_pending_payments);
            medicalPolicyPendingBean.setValidUntil(DateUtils.parseDate(this.valid_until, "dd/MM/yyyy"));
            // A null fee list stays null on the bean, so a missing list remains distinguishable
            // from an empty one.
            if(this.fees == null) {
                medicalPolicyPendingBean.setFees(null);
            } else {
                medicalPolicyPendingBean.setFees(new ArrayList<FeeBean>());
                for (Fee fee : this.fees) {
                    FeeBean feeBean = fee.toFeeBean();
                    // Every converted fee starts unselected.
                    feeBean.setSelected(false);
                    medicalPolicyPendingBean.getFees().add(feeBean);
                }
            }
            return medicalPolicyPendingBean;
        }
    }

    /**
     * id, number, total, amount and is_expired are primitives that read 0, 0.0 or false when
     * absent, while amount_dollars is a Double that stays null.
     */
    class Fee {
        @SerializedName("id")
        protected long id;
        @SerializedName("number")
        protected int number;
        @SerializedName("total")
        protected int total;
        @SerializedName("due_date")
        protected String due_date;
        @SerializedName("is_expired")
        protected boolean is_expired;
        @SerializedName("currency_sign")
        protected String currency_sign;
        @SerializedName("amount")
        protected double amount;
        @SerializedName("amount_dollars")
        protected Double amount_dollars;
        @SerializedName("fee_type")
        protected String fee_type;
        @SerializedName("fee_label")
        protected String fee_label;
        @SerializedName("periodicity")
        protected String periodicity;
        @SerializedName("contractor")
        protected String contractor;
        @SerializedName("certificate")
        protected String certificate;

        /**
         * Straight copy except due_date, which is parsed with the same "dd/MM/yyyy" pattern as
         * valid_until; the caller sets the selection afterwards.
         */
        public FeeBean toFeeBean() {
            FeeBean feeBean = new FeeBean();
            feeBean.setId(this.id);
            feeBean.setNumber(this.number);
            feeBean.setTotal(this.total);
            feeBean.setDueDate(DateUtils.parseDate(this.due_date, "dd/MM/yyyy"));
            feeBean.setExpired(this.is_expired);
            feeBean.setCurrencySign(this.currency_sign);
            feeBean.setAmount(this.amount);
            feeBean.setAmountDollars(this.amount_dollars);
            feeBean.setFeeType(this.fee_type);
            feeBean.setFeeLabel(this.fee_label);
            feeBean.setPeriodicity(this.periodicity);
            feeBean.setContractor(this.contractor);
            feeBean.setCertificate(this.certificate);
            return feeBean;
        }
    }

    class PlannedPremium {
        @SerializedName("amount")
        protected Double amount;
        @SerializedName("amount_dollars")
        protected Double amount_dollars;
        @SerializedName("periodicity")
        protected String periodicity;
        @SerializedName("currency_sign")
        protected String currency_sign;
    }

    class LoanFee {
        @SerializedName("amount")
        protected Double amount;
        @SerializedName("amount_dollars")
        protected Double amount_dollars;
        @SerializedName("periodicity")
        protected String periodicity;
        @SerializedName("currency_sign")
        protected String currency_sign;
    }
}
