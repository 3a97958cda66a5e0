/*
 * Request model for paying an incident. A content object holds the deductible amounts and the
 * payer's name, fiscal id and card. Callers fill the nested static classes through their setters
 * and attach them with setPayIncidentContentRequest. Every level implements Serializable, so the
 * whole tree can be passed as one object.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PayIncidentRequest extends ARequest implements Serializable {

    private PayIncidentContentRequest payIncidentContentRequest;

    public PayIncidentContentRequest getPayIncidentContentRequest() {
        return payIncidentContentRequest;
    }

    public void setPayIncidentContentRequest(PayIncidentContentRequest payIncidentContentRequest) {
        this.payIncidentContentRequest = payIncidentContentRequest;
    }

    public static class PayIncidentContentRequest implements Serializable {
        /**
         * Each part stays null until its setter is called.
         */
        @SerializedName("deductible")
        private DeductibleInfo deductibleInfo;
        @SerializedName("payment")
        private PaymentInfo paymentInfo;

        public PaymentInfo getPaymentInfo() {
            return paymentInfo;
        }

        public DeductibleInfo getDeductibleInfo() {
            return deductibleInfo;
        }

        public void setPaymentInfo(PaymentInfo paymentInfo) {
            this.paymentInfo = paymentInfo;
        }

        public void setDeductibleInfo(DeductibleInfo deductibleInfo) {
            this.deductibleInfo = deductibleInfo;
        }

        /**
         * Boxed Doubles, so an unset amount stays null; the total is stored as given and is not
         * derived from amount plus others_amount here.
         */
        public static class DeductibleInfo implements Serializable {
            @SerializedName("amount")
            private Double amount;
            @SerializedName("others_amount")
            private Double othersAmount;
            @SerializedName("total_amount")
            private Double totalAmount;

            /**
             * Only the total can be read back; amount and othersAmount have setters only.
             */
            public Double getTotalAmount() {
                return totalAmount;
            }

            public void setAmount(Double amount) {
                this.amount = amount;
            }

            public void setOthersAmount(Double othersAmount) {
                this.othersAmount = othersAmount;
            }

            public void setTotalAmount(Double totalAmount) {
                this.totalAmount = totalAmount;
            }
        }

        /**
         * Payer identity and card, serialized under "name", "fiscal_id" and "card".
         */
        public static class PaymentInfo implements Serializable {
            @SerializedName("name")
            private String name;
            @SerializedName("fiscal_id")
            private String fiscal_id;
            @SerializedName("card")
            private CardInfo cardInfo;

            public String getName() {
                return name;
            }

            public String getFiscalId() {
                return fiscal_id;
            }

            public CardInfo getCardInfo() {
                return cardInfo;
            }

            public void setName(String name) {
                this.name = name;
            }

            /**
             * The field keeps its underscore name to match the key, while the accessors use camel
             * case.
             */
            public void setFiscalId(String fiscalId) {
                this.fiscal_id = fiscalId;
            }

            public void setCardInfo(CardInfo cardInfo) {
                this.cardInfo = cardInfo;
            }

            /**
             * Card details are all strings, month and year included, so leading zeros such as "07"
             * are kept; no format is checked here.
             */
            public static class CardInfo implements Serializable {
                @SerializedName("number")
                private String number;
                @SerializedName("due_month")
                private String dueMonth;
                @SerializedName("due_year")
                private String dueYear;
                @SerializedName("security_code")
                private String securityCode;

                /**
                 * Only the number has a getter; the expiry and security code have setters only.
                 */
                public String getNumber() {
                    return number;
                }

                public void setNumber(String number) {
                    this.number = number;
                }

                public void setDueMonth(String dueMonth) {
                    this.dueMonth = dueMonth;
                }

                public void setDueYear(String dueYear) {
                    this.dueYear = dueYear;
                }

                public void setSecurityCode(String securityCode) {
                    this.securityCode = securityCode;
                }
            }
        }
    }
}
