/*
 * Describes a card payment as Gson-mapped data: a payer Payment holding a Card, and a list of
 * policies, each able to total its own amounts. The @SerializedName keys set the JSON names, so
 * renaming a Java field leaves the JSON unchanged while editing an annotation changes it. Medical
 * and damage policies total a list of fees. Life policies total a planned premium and a loan fee.
 * Nested types are static and Serializable, so each can be created without an outer instance.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.payment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

import com.google.gson.annotations.SerializedName;

public class CreditCardPaymentBean extends IncidentItem {

    /**
     * Carries the payer's name and fiscal id; both have setters but no getters here.
     */
    public static class Payment implements Serializable {

        @SerializedName("name")
        protected String name;

        @SerializedName("fiscal_id")
        protected String fiscalId;

        /**
         * Created eagerly so callers can fill it through getCard() without a Card setter.
         */
        @SerializedName("card")
        protected Card card = new Card();

        public Card getCard() {
            return card;
        }

        public void setFiscalId(String fiscalId) {
            this.fiscalId = fiscalId;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Every field is a String, so values such as a month of "07" keep their leading zero exactly
     * as set.
     */
    public static class Card implements Serializable {

        @SerializedName("number")
        protected String number;

        /**
         * Write-only here: it has a setter and no getter.
         */
        @SerializedName("security_code")
        protected String securityCode;

        @SerializedName("due_month")
        protected String dueMonth;

        @SerializedName("due_year")
        protected String dueYear;

        public String getNumber() {
            return number;
        }

        public void setDueMonth(String dueMonth) {
            this.dueMonth = dueMonth;
        }

        public void setDueYear(String dueYear) {
            this.dueYear = dueYear;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setSecurityCode(String securityCode) {
            this.securityCode = securityCode;
        }
    }

    /**
     * The amount is the only field with a getter; currency sign, id and number are set but not
     * read back in this class.
     */
    public static class Fee implements Serializable {

        @SerializedName("currency_sign")
        protected String currencySign;

        @SerializedName("amount")
        protected double amount;

        /**
         * Primitive long, so it stays 0 when the value is never set.
         */
        @SerializedName("id")
        protected long id;

        @SerializedName("number")
        protected long number;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setCurrencySign(String currencySign) {
            this.currencySign = currencySign;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setNumber(long number) {
            this.number = number;
        }
    }

    /**
     * Has the same shape as LoanFee, but a separate type lets LifePolicy map the two amounts to
     * different JSON keys.
     */
    public static class PlannedPremium implements Serializable {

        @SerializedName("currency_sign")
        protected String currencySign;

        @SerializedName("amount")
        protected double amount;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setCurrencySign(String currencySign) {
            this.currencySign = currencySign;
        }
    }

    public static class LoanFee implements Serializable {

        @SerializedName("currency_sign")
        protected String currencySign;

        @SerializedName("amount")
        protected double amount;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setCurrencySign(String currencySign) {
            this.currencySign = currencySign;
        }
    }

    /**
     * Shared fields for every policy entry in policiesList. getTotalAmount returns the stored
     * total_amount as given, while each subclass's getTotal computes its own sum.
     */
    public static abstract class APolicyPayment extends IncidentItem {

        @SerializedName("number")
        protected String number;

        @SerializedName("type")
        protected String type;

        @SerializedName("category")
        protected String category;

        @SerializedName("currency_sign")
        protected String currencySign;

        /**
         * A boxed Double, so it is null when unset; unboxing it to double in that state throws
         * NullPointerException.
         */
        @SerializedName("total_amount")
        protected Double totalAmount;

        @Override
        public Object clone() {
            return null;
        }

        public String getNumber() {
            return number;
        }

        public Double getTotalAmount() {
            return totalAmount;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCurrencySign(String currencySign) {
            this.currencySign = currencySign;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static class MedicalPolicy extends APolicyPayment {

        @SerializedName("fees")
        protected List<Fee> feesList = new ArrayList<>();

        /**
         * Adds every fee amount in list order, and an empty list gives 0.0. For example, fees of
         * 120.5 and 79.5 give 200.0.
         */
        public double getTotal() {
            double total = 0d;

            for (Fee fee : feesList)
                total += fee.getAmount();

            return total;
        }

        public List<Fee> getFeesList() {
            return feesList;
        }
    }

    public static class DamagePolicy extends APolicyPayment {

        /**
         * Declared again here rather than in the base class, so only the medical and damage
         * entries carry a "fees" list.
         */
        @SerializedName("fees")
        protected List<Fee> feesList = new ArrayList<>();

        /**
         * Sums the fees the same way as MedicalPolicy, starting from 0.0.
         */
        public double getTotal() {
            double total = 0d;

            for (Fee fee : feesList)
                total += fee.getAmount();

            return total;
        }

        public List<Fee> getFeesList() {
            return feesList;
        }

    }

    public static class LifePolicy extends APolicyPayment {

        @SerializedName("planned_premium")
        protected PlannedPremium plannedPremium = new PlannedPremium();

        @SerializedName("loan_fee")
        protected LoanFee loanFee = new LoanFee();

        /**
         * Adds the planned premium and the loan fee, skipping either one that is null. For
         * example, a premium of 300.0 with a null loan fee gives 300.0.
         */
        public double getTotal() {
            double total = 0d;

            if (plannedPremium != null)
                total += plannedPremium.getAmount();

            if (loanFee != null)
                total += loanFee.getAmount();

            return total;
        }

        public void setLoanFee(LoanFee loanFee) {
            this.loanFee = loanFee;
        }

        public void setPlannedPremium(PlannedPremium plannedPremium) {
            this.plannedPremium = plannedPremium;
        }
    }

    @SerializedName("payment")
    protected Payment payment = new Payment();

    /**
     * Typed to the abstract base, so an entry gives only number and totalAmount directly; getTotal
     * is declared in each subclass and needs a cast to the concrete type.
     */
    @SerializedName("policies")
    protected List<APolicyPayment> policiesList = new ArrayList<>();

    @Override
    public Object clone() {
        return null;
    }

    public Payment getPayment() {
        return payment;
    }

    public List<APolicyPayment> getPoliciesList() {
        return policiesList;
    }

}
