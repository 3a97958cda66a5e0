/*
 * Turns an online-payment history response into an OPayPaymentsHistoryBean grouped by category.
 * The "categories" content object is read into Categories, whose three lists (medical expenses,
 * damage insurance, life insurances) hold policy records, and each record carries a list of fees.
 * getPaymentsHistoryBean walks each present list, converts every record through its own to...Bean
 * method and every fee through Fee.toFeeBean, and appends the results to the matching list of a
 * fresh bean.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.online_payment;

import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPaymentsHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.DamagePaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.FeeBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.LifePaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.MedicalPaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GetOPayHistoryResponse extends AResponse {
    /**
     * Java runs field initializers after super(payload) returns and before the constructor body,
     * so this lookup happens after the base constructor has run with the payload. The result may
     * be null, and getPaymentsHistoryBean handles that.
     */
    private Categories categories = (Categories) getContentObject("categories", Categories.class);

    public GetOPayHistoryResponse(String payload) {
        super(payload);
    }

    public void validateContent() {

    }

    /**
     * Builds a new bean on every call, so repeated calls return independent objects. With
     * categories missing it returns the bean untouched, and each null category list is skipped: a
     * payload with only "life_insurances" fills just the life list.
     */
    public OPayPaymentsHistoryBean getPaymentsHistoryBean() {
        OPayPaymentsHistoryBean oPayPaymentsHistoryBean = new OPayPaymentsHistoryBean();
        if(categories == null) {
            return oPayPaymentsHistoryBean;
        }
        if(categories.medicalPaymentHistories != null) {
            // Converted records are appended, so their order follows the JSON array.
            for (MedicalPaymentHistory paymentHistory : categories.medicalPaymentHistories) {
                oPayPaymentsHistoryBean.getMedicalPaymentHistoryBeanList().add(paymentHistory.toMedicalPaymentHistoryBean());
            }
        }

        if(categories.damagePaymentHistories != null) {
            for (DamagePaymentHistory paymentHistory : categories.damagePaymentHistories) {
                oPayPaymentsHistoryBean.getDamagePaymentHistoryBeanList().add(paymentHistory.toDamagePaymentHistoryBean());
            }
        }

        if(categories.lifePaymentHistories != null) {
            for (LifePaymentHistory paymentHistory : categories.lifePaymentHistories) {
                oPayPaymentsHistoryBean.getLifePaymentHistoryBeanList().add(paymentHistory.toLifePaymentHistoryBean());
            }
        }

        return oPayPaymentsHistoryBean;
    }

    /**
     * A list is null when its key is absent, which is why each one is null-checked before
     * iteration.
     */
    class Categories {
        @SerializedName("medical_expenses")
        private List<MedicalPaymentHistory> medicalPaymentHistories;
        @SerializedName("damage_insurance")
        private List<DamagePaymentHistory> damagePaymentHistories;
        @SerializedName("life_insurances")
        private List<LifePaymentHistory> lifePaymentHistories;
    }

    /**
     * Policy fields shared by the three categories; each subclass adds its own fee list and copies
     * these four fields first.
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
    }

    class MedicalPaymentHistory extends APolicy {
        @SerializedName("fees")
        protected List<Fee> fees;

        /**
         * Copies the four policy fields, then converts the fees in order; a null fee list leaves
         * whatever list the bean starts with.
         */
        public MedicalPaymentHistoryBean toMedicalPaymentHistoryBean() {
            MedicalPaymentHistoryBean medicalPaymentHistoryBean = new MedicalPaymentHistoryBean();
            medicalPaymentHistoryBean.setType(this.type);
            medicalPaymentHistoryBean.setPolicy(this.policy);
            medicalPaymentHistoryBean.setContractor(this.contractor);
            medicalPaymentHistoryBean.setCertificate(this.certificate);
            if(fees != null) {
                for(Fee fee : fees) {
                    medicalPaymentHistoryBean.getFeeBeanList().add(fee.toFeeBean());
                }
            }
            return  medicalPaymentHistoryBean;
        }
    }

    class DamagePaymentHistory extends APolicy {
        @SerializedName("fees")
        protected List<Fee> fees;

        /**
         * Same mapping as the medical record, targeting DamagePaymentHistoryBean.
         */
        public DamagePaymentHistoryBean toDamagePaymentHistoryBean() {
            DamagePaymentHistoryBean damagePaymentHistoryBean = new DamagePaymentHistoryBean();
            damagePaymentHistoryBean.setType(this.type);
            damagePaymentHistoryBean.setPolicy(this.policy);
            damagePaymentHistoryBean.setContractor(this.contractor);
            damagePaymentHistoryBean.setCertificate(this.certificate);
            if(fees != null) {
                for(Fee fee : fees) {
                    damagePaymentHistoryBean.getFeeBeanList().add(fee.toFeeBean());
                }
            }
            return  damagePaymentHistoryBean;
        }
    }

    class LifePaymentHistory extends APolicy {
        @SerializedName("fees")
        protected List<Fee> fees;

        /**
         * Same mapping again, for LifePaymentHistoryBean.
         */
        public LifePaymentHistoryBean toLifePaymentHistoryBean() {
            LifePaymentHistoryBean lifePaymentHistoryBean = new LifePaymentHistoryBean();
            lifePaymentHistoryBean.setType(this.type);
            lifePaymentHistoryBean.setPolicy(this.policy);
            lifePaymentHistoryBean.setContractor(this.contractor);
            lifePaymentHistoryBean.setCertificate(this.certificate);
            if(fees != null) {
                for(Fee fee : fees) {
                    lifePaymentHistoryBean.getFeeBeanList().add(fee.toFeeBean());
                }
            }
            return  lifePaymentHistoryBean;
        }
    }

    /**
     * number, total, amount and is_expired are primitives, so missing keys read as 0, 0.0 or
     * false; payment_made_on stays a raw string.
     */
    class Fee {
        @SerializedName("number")
        protected int number;
        @SerializedName("total")
        protected int total;
        @SerializedName("payment_made_on")
        protected String payment_made_on;
        @SerializedName("currency_sign")
        protected String currency_sign;
        @SerializedName("amount")
        protected double amount;
        @SerializedName("bill_number")
        protected String bill_number;
        @SerializedName("fee_type")
        protected String fee_type;
        @SerializedName("is_expired")
        protected boolean is_expired;

        /**
         * Straight copy into FeeBean, with is_expired going to setExpired.
         */
        public FeeBean toFeeBean() {
            FeeBean feeBean = new FeeBean();
            feeBean.setNumber(this.number);
            feeBean.setTotal(this.total);
            feeBean.setPaymentMadeOn(this.payment_made_on);
            feeBean.setCurrencySign(this.currency_sign);
            feeBean.setAmount(this.amount);
            feeBean.setBillNumber(this.bill_number);
            feeBean.setFeeType(this.fee_type);
            feeBean.setExpired(this.is_expired);
            return feeBean;
        }
    }

    class PlannedPremium {
        @SerializedName("amount")
        protected Double amount;
        @SerializedName("payment_made_on")
        protected String payment_made_on;
        @SerializedName("currency_sign")
        protected String currency_sign;
    }

    class LoanFee {
        @SerializedName("amount")
        protected Double amount;
        @SerializedName("payment_made_on")
        protected String payment_made_on;
        @SerializedName("currency_sign")
        protected String currency_sign;
    }
}
