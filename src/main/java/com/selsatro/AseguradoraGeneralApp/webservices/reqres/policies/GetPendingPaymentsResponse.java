/*
 * Turns a pending-payments reply into an APolicyPaymentBean. The constructor reads the
 * exchange_rate, policy and endorsements entries from the content, then maps the Policy and each
 * JSON-mapped Endorsement, with its Fee list, into beans. The bean is built only when endorsements
 * is present; otherwise policyPaymentBean stays null. Callers should run validatePaymentBean
 * before getPolicyPaymentBean, because it runs the base validate() check and then turns a null
 * bean into EmptyResponseException.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies;

import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.FeeBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.APolicyPaymentBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.EndorsementBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.PolicyBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import app.common.DateUtils;

import com.google.gson.annotations.SerializedName;

public class GetPendingPaymentsResponse extends AResponse {

    /**
     * Stays null unless the constructor finds an endorsements array; getPolicyPaymentBean returns
     * it and validatePaymentBean checks it.
     */
    protected APolicyPaymentBean policyPaymentBean;

    public GetPendingPaymentsResponse(final String contentString){
        super(contentString);
        policyPaymentBean = null;

        // exchange_rate is read as a boxed Double, so a null value reaches setExchangeRate without
        // any unboxing here.
        Double exchangeRate = getContentValue("exchange_rate", Double.class);
        Policy policy = getContentObject("policy", Policy.class);
        Endorsement[] endorsements = getContentValue("endorsements", Endorsement[].class);

        // endorsements alone decides whether a bean exists: a reply with a policy but no
        // endorsements array yields null, while an empty array yields a bean with an empty
        // endorsement list.
        if(endorsements != null) {
            policyPaymentBean = new APolicyPaymentBean();
            policyPaymentBean.setExchangeRate(exchangeRate);

            // The policy is optional; without it setPolicy is never called and the bean keeps its
            // initial policy value.
            if(policy != null)
                policyPaymentBean.setPolicy(policy.toPolicyBean());

            // Endorsements are appended in array order to the list the bean already holds after
            // construction.
            for(Endorsement endorsement : endorsements){
                policyPaymentBean.getEndorsementsBeanList().add(endorsement.toEndorsementBean());
            }
        }
    }

    public APolicyPaymentBean getPolicyPaymentBean(){
        return policyPaymentBean;
    }

    public void validatePaymentBean() throws ApiErrorException, EmptyResponseException {
        // Base validation runs first, so its ApiErrorException takes precedence over the emptiness
        // check below.
        validate();

        if(policyPaymentBean != null)
            return;

        throw new EmptyResponseException();
    }

    //class for JSON mapping
    class Endorsement{
        @SerializedName("number")
        protected String number;
        @SerializedName("year")
        protected int year;
        @SerializedName("title")
        protected String title;
        @SerializedName("fees")
        protected List<Fee> feesList;

        public EndorsementBean toEndorsementBean(){
            EndorsementBean bean = new EndorsementBean();
            bean.setNumber(number);
            bean.setYear(year);
            bean.setTitle(title);

            // A missing fees key leaves the endorsement with no fees rather than failing.
            if(feesList != null){
                for(Fee fee : feesList){
                    bean.getFeesBeanList().add(fee.toFeeBean());
                }
            }

            return bean;
        }
    }

    //class for JSON mapping
    class Fee{
        @SerializedName("id")
        protected long id;
        @SerializedName("certificate")
        protected String certificate;
        @SerializedName("amount")
        protected double amount;
        @SerializedName("amount_dollars")
        protected double amount_dollars;
        @SerializedName("contractor")
        protected String contractor;
        @SerializedName("currency_sign")
        protected String currency_sign;
        @SerializedName("due_date")
        protected String due_date;
        @SerializedName("fee_label")
        protected String fee_label;
        @SerializedName("fee_type")
        protected String fee_type;
        @SerializedName("is_expired")
        protected boolean is_expired;
        @SerializedName("number")
        protected int number;
        @SerializedName("periodicity")
        protected String periodicity;
        @SerializedName("total")
        protected int total;

        public FeeBean toFeeBean(){
            FeeBean bean = new FeeBean();
            bean.setId(id);
            bean.setNumber(number);
            bean.setTotal(total);
            // due_date is parsed day first, then month, then four-digit year; a month-first string
            // from the reply would be read with day and month swapped.
            bean.setDueDate(DateUtils.parseDate(due_date, "dd/MM/yyyy"));
            bean.setExpired(is_expired);
            bean.setAmount(amount);
            bean.setFeeType(fee_type);
            bean.setFeeLabel(fee_label);
            bean.setPeriodicity(periodicity);
            // Every fee starts unselected and with its view disabled, whatever the reply contains.
            bean.setSelected(false);
            bean.setEnabledView(false);
            bean.setContractor(contractor);
            bean.setCertificate(certificate);
            bean.setAmountDollars(amount_dollars);
            bean.setCurrencySign(currency_sign);

            return bean;
        }

    }

    //class for JSON mapping
    class Policy{
        @SerializedName("category")
        protected String category;
        @SerializedName("type")
        protected String type;
        @SerializedName("policy")
        protected String policy;
        @SerializedName("url_number")
        protected String urlNumber;

        public PolicyBean toPolicyBean(){
            PolicyBean bean = new PolicyBean();
            bean.setCategory(category);
            bean.setType(type);
            // The JSON policy field lands in the bean's number, not in a field named policy.
            bean.setNumber(policy);
            bean.setUrlNumber(urlNumber);

            return bean;
        }

    }


}
