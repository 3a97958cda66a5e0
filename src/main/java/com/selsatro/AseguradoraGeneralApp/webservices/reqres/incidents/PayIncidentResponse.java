/*
 * Payment reply model that adds a "content" block to BaseResp's "info". The content holds one
 * voucher: the payer's name and fiscal id, a date, the deductible, other and total amounts, and an
 * authorization number. All are read-only after Gson fills them.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PayIncidentResponse extends BaseResp {

    @SerializedName("content")
    private PayIncidentContentResponse payIncidentContentResponse;

    public PayIncidentContentResponse getPayIncidentContentResponse() {
        return payIncidentContentResponse;
    }

    public static class PayIncidentContentResponse implements Serializable {
        @SerializedName("voucher")
        private VoucherRespose voucherRespose;

        public VoucherRespose getVoucherRespose() {
            return voucherRespose;
        }

        /**
         * A non-static inner class, so building one outside deserialization needs an enclosing
         * PayIncidentContentResponse instance.
         */
        public class VoucherRespose implements Serializable {
            @SerializedName("name")
            private String name ;
            @SerializedName("fiscal_id")
            private String fiscalId;
            /**
             * The date stays the raw string from the reply; it is not parsed, unlike created_at in
             * the incident responses.
             */
            @SerializedName("date")
            private String date;
            /**
             * The amounts are boxed, so any absent value comes back as null rather than 0.
             */
            @SerializedName("deductible_amount")
            private Double deductibleAmount;
            @SerializedName("others_amount")
            private Double othersAmount;
            @SerializedName("total_amount")
            private Double totalAmount;
            @SerializedName("authorization_number")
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
