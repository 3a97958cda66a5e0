package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import java.io.Serializable;

import vb.c_2;

/**
 * This is not an AResponse and has no validateResponse; the info block comes from BaseResp.
 */
public class PayIncidentResponse extends BaseResp {

    @c_2("content")
    private PayIncidentContentResponse payIncidentContentResponse;

    public PayIncidentContentResponse getPayIncidentContentResponse() {
        return payIncidentContentResponse;
    }

    public static class PayIncidentContentResponse implements Serializable {
        @c_2("voucher")
        private VoucherRespose voucherRespose;

        public VoucherRespose getVoucherRespose() {
            return voucherRespose;
        }

        /**
         * This is a non-static inner class, so creating one needs an enclosing
         * PayIncidentContentResponse instance.
         */
        public class VoucherRespose implements Serializable {
            @c_2("name")
            private String name ;
            @c_2("fiscal_id")
            private String fiscalId;
            /**
             * The date stays a raw string and is not parsed the way the incident dates are.
             */
            @c_2("date")
            private String date;
            /**
             * Amounts are boxed, so a missing value reads as null rather than 0.
             */
            @c_2("deductible_amount")
            private Double deductibleAmount;
            @c_2("others_amount")
            private Double othersAmount;
            @c_2("total_amount")
            private Double totalAmount;
            @c_2("authorization_number")
            private String authorizationNumber;

            public String getName() {
                return name;
            }

            public String getFiscalId() {
                return fiscalId;
            }

            public String getDate() {
                return date;
            }

            public Double getDeductibleAmount() {
                return deductibleAmount;
            }

            public Double getOthersAmount() {
                return othersAmount;
            }

            public Double getTotalAmount() {
                return totalAmount;
            }

            public String getAuthorizationNumber() {
                return authorizationNumber;
            }
        }
    }
}
