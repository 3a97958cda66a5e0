package com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies;

import com.selsatro.AseguradoraGeneralApp.beans.policies.payment.VoucherBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import json.JsonName;

public class PostPaymentFeeResponse extends AResponse {
    public PostPaymentFeeResponse(String response) {
        super(response);
        voucher = getContentObject("voucher", Voucher.class);
    }

    class Voucher {
        // propiedades requeridas para JSON
        @JsonName("authorization_number")
        protected String authorizationNumber;
        @JsonName("date")
        protected String date;
        @JsonName("fiscal_id")
        protected String fiscalId;
        @JsonName("name")
        protected String name;
        @JsonName("paid_fees")
        protected int paidFees;
        @JsonName("total_amount")
        protected double totalAmount;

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

    public VoucherBean getVoucher() {
        return voucher.toBean();
    }

    public void validateVoucher() throws ApiErrorException, EmptyResponseException {
        validate();
        if (voucher == null) {
            throw new EmptyResponseException();
        }
    }

    private Voucher voucher;
}
