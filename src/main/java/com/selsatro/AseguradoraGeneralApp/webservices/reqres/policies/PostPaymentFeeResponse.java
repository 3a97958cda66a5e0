/*
 * Reads a payment voucher out of a raw API reply: AResponse receives the text, the "voucher" entry
 * is mapped onto the inner Voucher type, and toBean copies it into a VoucherBean. Callers run
 * validateVoucher before getVoucher.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies;

import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.VoucherBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class PostPaymentFeeResponse extends AResponse {
    public PostPaymentFeeResponse(String response) {
        super(response);
        // Runs after super so the base class already holds the raw response when content is read.
        voucher = getContentObject("voucher", Voucher.class);
    }

    class Voucher {
        // propiedades requeridas para JSON
        @SerializedName("authorization_number")
        protected String authorizationNumber;
        @SerializedName("date")
        protected String date;
        @SerializedName("fiscal_id")
        protected String fiscalId;
        @SerializedName("name")
        protected String name;
        @SerializedName("paid_fees")
        protected int paidFees;
        @SerializedName("total_amount")
        protected double totalAmount;

        /**
         * Copies all six fields unchanged; date stays a string and is not parsed here.
         */
        public VoucherBean toBean() {
            VoucherBean bean = new VoucherBean();
            bean.setAuthorizationNumber(authorizationNumber);
            bean.setDate(date);
            bean.setFiscalId(fiscalId);
            bean.setName(name);
            bean.setPaidFees(paidFees);
            bean.setTotalAmount(totalAmount);
            return bean;
        }
    }

    /**
     * Dereferences voucher directly, so it throws NullPointerException when no voucher was read;
     * validateVoucher guards against that.
     */
    public VoucherBean getVoucher() {
        return voucher.toBean();
    }

    public void validateVoucher() throws ApiErrorException, EmptyResponseException {
        // An API error from validate() surfaces as ApiErrorException before the empty check runs.
        validate();
        if (voucher == null) {
            throw new EmptyResponseException();
        }
    }

    private Voucher voucher;
}
