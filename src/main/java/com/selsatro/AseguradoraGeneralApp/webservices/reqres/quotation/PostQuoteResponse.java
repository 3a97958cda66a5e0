/*
 * Reads a quotation reply into one of two shapes, chosen by the insurance type passed to the
 * constructor. A QuotationGENAuto is filled for genauto and a QuotationMediflex for mediflex, each
 * taken from the "quotation" content key via getContentObject. The inner classes mirror the JSON,
 * and each converts itself into its matching bean, nesting down through coverages, per-person
 * limits and payment plans. validateQuotation checks that the branch picked by the stored
 * insurance type was filled, and each getter converts on every call.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.quotation;

import com.selsatro.AseguradoraGeneralApp.beans.quotations.CoverageGENAutoBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.CoveragesMediflexBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.LimitPerPersonBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.PaymentPlansGENAutoBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.PaymentPlansMediflexBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationGENAutoBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuotationMediflexBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuoteBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class PostQuoteResponse extends AResponse {

    /**
     * The constructor's switch sets at most one of these two fields, and the other stays null.
     */
    private QuotationMediflex quotationMediflex;
    private QuotationGENAuto quotationGENAuto;

    /**
     * Kept so validateQuotation knows which of the two quotation fields must be present.
     */
    private QuoteBean.Insurance mInsurance;

    /**
     * insurance must be non-null, because switching on a null enum throws NullPointerException. A
     * value other than genauto or mediflex leaves both quotation fields null. The casts rely on
     * getContentObject returning an instance of the class passed in.
     */
    public PostQuoteResponse(String json, QuoteBean.Insurance insurance) {
        super(json);
        mInsurance = insurance;
        switch (insurance) {
            case genauto:
                quotationGENAuto = (QuotationGENAuto) this.getContentObject("quotation", QuotationGENAuto.class);
                break;
            case mediflex:
                quotationMediflex = (QuotationMediflex) this.getContentObject("quotation", QuotationMediflex.class);
                break;
        }
    }

    /**
     * Builds a new bean on every call rather than caching one. Returns null when the mediflex
     * quotation was never read, for example when the constructor was given genauto.
     */
    public QuotationMediflexBean getQuotationMediflex() {
        return quotationMediflex != null ? quotationMediflex.toQuotationMediflexBean() : null;
    }

    /**
     * Builds a new bean on every call rather than caching one. Returns null when the genauto
     * quotation was never read, for example when the constructor was given mediflex.
     */
    public QuotationGENAutoBean getQuotationGENAuto() {
        return quotationGENAuto != null ? quotationGENAuto.toQuotationGENAutoBean() : null;
    }



    /**
     * The base validate() runs first, so any exception it throws surfaces before the emptiness
     * checks. After that, a null info throws EmptyResponseException, and so does a missing
     * quotation for the stored type. For example, a genauto reply with a null quotationGENAuto
     * fails, while a null quotationMediflex is ignored in that case.
     */
    public void validateQuotation() throws ApiErrorException, EmptyResponseException {
        this.validate();

        if (this.info == null) {
            throw new EmptyResponseException();
        }

        if (mInsurance == QuoteBean.Insurance.genauto && this.quotationGENAuto == null) {
            throw  new EmptyResponseException();
        }

        if (mInsurance == QuoteBean.Insurance.mediflex && this.quotationMediflex == null) {
            throw  new EmptyResponseException();
        }
    }

    /**
     * Coverage figures for a single mediflex payment plan, copied field by field into a
     * CoveragesMediflexBean.
     */
    class CoveragesMediflex {
        @SerializedName("life_insurance_holder")
        protected double lifeInsuranceHolder;

        @SerializedName("owner_age_amount")
        protected double ownerAgeAmount;

        @SerializedName("owner_age_label")
        protected String ownerAgeLabel;

        public CoveragesMediflexBean toCoveragesMediflexBean() {
            CoveragesMediflexBean coveragesMediflexBean = new CoveragesMediflexBean();
            coveragesMediflexBean.setLifeInsuranceHolder(this.lifeInsuranceHolder);
            coveragesMediflexBean.setOwnerAgeAmount(this.ownerAgeAmount);
            coveragesMediflexBean.setOwnerAgeLabel(this.ownerAgeLabel);

            return coveragesMediflexBean;
        }
    }

    class PaymentPlansMediflex {
        @SerializedName("name")
        protected String name;
        @SerializedName("coverages")
        protected CoveragesMediflex coverage;
        @SerializedName("expenses_of_emission")
        protected double expensesOfEmission;
        @SerializedName("net_individual_premium")
        protected double netIndividualPremium;
        @SerializedName("iva")
        protected double iva;
        @SerializedName("total_amount")
        protected double totalAmount;

        /**
         * The nested coverage is not converted here. toQuotationMediflexBean converts it and sets
         * it on the returned bean right after this call.
         */
        public PaymentPlansMediflexBean toPaymentPlansMediflexBean() {
            PaymentPlansMediflexBean paymentPlansMediflexBean = new PaymentPlansMediflexBean();
            paymentPlansMediflexBean.setName(this.name);
            paymentPlansMediflexBean.setExpensesOfEmission(this.expensesOfEmission);
            paymentPlansMediflexBean.setNetIndividualPremium(this.netIndividualPremium);
            paymentPlansMediflexBean.setIva(this.iva);
            paymentPlansMediflexBean.setTotalAmount(this.totalAmount);
            return paymentPlansMediflexBean;
        }
    }

    class QuotationMediflex {
        @SerializedName("number")
        protected String number;
        @SerializedName("payment_plans")
        protected List<PaymentPlansMediflex> paymentPlans;

        /**
         * paymentPlans and each plan's coverage must be non-null, because both are dereferenced
         * without checks. An empty list yields a bean with an empty plan list. Plans are converted
         * in list order, and each gets its coverage attached.
         */
        public QuotationMediflexBean toQuotationMediflexBean() {
            QuotationMediflexBean quotationMediflexBean = new QuotationMediflexBean();
            quotationMediflexBean.setNumber(this.number);
            ArrayList<PaymentPlansMediflexBean> paymentPlansMediflexBeans = new ArrayList<>();
            for (PaymentPlansMediflex value : this.paymentPlans) {
                PaymentPlansMediflexBean paymentPlansMediflexBean = value.toPaymentPlansMediflexBean();
                paymentPlansMediflexBean.setCoverage(value.coverage.toCoveragesMediflexBean());
                paymentPlansMediflexBeans.add(paymentPlansMediflexBean);
            }
            quotationMediflexBean.setPaymentPlans(paymentPlansMediflexBeans);

            return quotationMediflexBean;
        }
    }

    /**
     * One instalment option: fees is a primitive int, so it reads 0 when the key is absent, while
     * pricePerFee stays null in that case.
     */
    class PaymentPlansGENAuto {
        @SerializedName("fees")
        protected int fees;
        @SerializedName("price_per_fee")
        protected Double pricePerFee;

        public PaymentPlansGENAutoBean toPaymentPlansGENAutoBean() {
            PaymentPlansGENAutoBean paymentPlansGENAutoBean = new PaymentPlansGENAutoBean();
            paymentPlansGENAutoBean.setFees(this.fees);
            paymentPlansGENAutoBean.setPricePerFee(this.pricePerFee);
            return paymentPlansGENAutoBean;
        }
    }

    /**
     * Pairs a per-person limit with an up-to amount. CoverageGENAuto uses it for both
     * personal_accidents and medical_expenses.
     */
    class LimitPerPerson {
        @SerializedName("limit_per_person")
        protected Double limit;
        @SerializedName("up_to_amount")
        protected Double upToAmount;

        public LimitPerPersonBean toLimitPerPersonBean() {
            LimitPerPersonBean limitPerPersonBean = new LimitPerPersonBean();
            limitPerPersonBean.setLimit(this.limit);
            limitPerPersonBean.setUpToAmount(this.upToAmount);
            return limitPerPersonBean;
        }
    }

    class CoverageGENAuto {
        @SerializedName("own_damages")
        protected Double ownDamages;

        @SerializedName("civil_liability")
        protected Double civilLiability;

        @SerializedName("personal_accidents")
        protected LimitPerPerson personalAccidents;

        @SerializedName("medical_expenses")
        protected LimitPerPerson medicalExpenses;

        @SerializedName("accidental_death_of_pilot")
        protected Double accidentalDeathOfPilot;

        @SerializedName("GENAssist_plus")
        protected String GENAssistPlus;

        /**
         * personalAccidents and medicalExpenses must be non-null, since both are converted without
         * a check. The plain Double fields pass through unchanged, null included.
         */
        public CoverageGENAutoBean toCoverageGENAutoBean() {
            CoverageGENAutoBean coverageGENAutoBean = new CoverageGENAutoBean();
            coverageGENAutoBean.setOwnDamages(this.ownDamages);
            coverageGENAutoBean.setCivilLiability(this.civilLiability);
            coverageGENAutoBean.setPersonalAccidents(this.personalAccidents.toLimitPerPersonBean());
            coverageGENAutoBean.setMedicalExpenses(this.medicalExpenses.toLimitPerPersonBean());
            coverageGENAutoBean.setAccidentalDeathOfPilot(this.accidentalDeathOfPilot);
            coverageGENAutoBean.setGENAssistPlus(this.GENAssistPlus);
            return coverageGENAutoBean;
        }
    }

    class QuotationGENAuto {
        @SerializedName("number")
        protected String number;
        @SerializedName("car_price")
        protected Double carPrice;
        @SerializedName("coverages")
        protected CoverageGENAuto coverages;
        @SerializedName("payment_plans")
        protected List<PaymentPlansGENAuto> paymentPlans;

        /**
         * coverages and paymentPlans must be non-null. The coverages object is converted first,
         * then each payment plan in list order into a new list.
         */
        public QuotationGENAutoBean toQuotationGENAutoBean() {
            QuotationGENAutoBean quotationGENAutoBean = new QuotationGENAutoBean();
            quotationGENAutoBean.setNumber(this.number);
            quotationGENAutoBean.setCarPrice(this.carPrice);
            quotationGENAutoBean.setCoverages(this.coverages.toCoverageGENAutoBean());
            ArrayList<PaymentPlansGENAutoBean> paymentPlansGENAutoBeans = new ArrayList<>();
            for (PaymentPlansGENAuto value : this.paymentPlans) {
                paymentPlansGENAutoBeans.add(value.toPaymentPlansGENAutoBean());
            }
            quotationGENAutoBean.setPaymentPlans(paymentPlansGENAutoBeans);

            return quotationGENAutoBean;
        }
    }

}
