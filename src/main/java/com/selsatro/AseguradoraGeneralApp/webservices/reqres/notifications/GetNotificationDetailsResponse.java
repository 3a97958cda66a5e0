/*
 * Parses a single-notification response. The constructor reads the "notification" content object
 * into the Notification holder and converts it into a NotificationBean, together with any nested
 * accreditation, account and check. getNotificationBean returns null when nothing was converted,
 * and validateContent turns that into an EmptyResponseException after running the base validation.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.notifications;

import com.selsatro.AseguradoraGeneralApp.beans.notifications.ENotificationType;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetNotificationDetailsResponse extends AResponse {
    /**
     * Stays null unless the constructor converts a notification, and validateContent treats null
     * as an empty response.
     */
    private NotificationBean notificationBean = null;

    public GetNotificationDetailsResponse(String payload) {
        super(payload);
        // The lookup result can be null, hence the check before converting.
        Notification notification = (Notification) getContentObject("notification", Notification.class);
        if(notification != null) {
            notificationBean = notification.toNotificationBean();
        }
    }

    public NotificationBean getNotificationBean() {
        return notificationBean;
    }

    /**
     * Base validation runs first, so any ApiErrorException it raises takes priority over the empty
     * check.
     */
    public void validateContent() throws ApiErrorException, EmptyResponseException {
        validate();
        if(info == null || notificationBean == null) throw new EmptyResponseException();
    }

    /**
     * Gson-mapped holder for one notification; unlike the list response's entry it has no "id"
     * field, so the bean's identification is not set here.
     */
    class Notification {
        @SerializedName("type")
        public int type;
        @SerializedName("already_seen")
        public boolean already_seen;
        @SerializedName("text")
        public String text;
        @SerializedName("created_at")
        private String created_at;
        @SerializedName("accreditation")
        private Accreditation accreditation;
        @SerializedName("check")
        public Check check;
        @SerializedName("authorization")
        public String authorization;
        @SerializedName("incident")
        public String incident;

        /**
         * Copies the scalar fields straight across and converts type through
         * ENotificationType.fromIdentifier. Accreditation and check are converted only when
         * present, otherwise the bean gets null for them.
         */
        public NotificationBean toNotificationBean() {

            NotificationBean auxDetails = new NotificationBean();
            auxDetails.setType(ENotificationType.fromIdentifier(type));
            auxDetails.setText(text);
            auxDetails.setAlreadySeen(already_seen);
            auxDetails.setCreatedAt(created_at);
            if(this.accreditation == null) {
                auxDetails.setAccreditation(null);
            } else {
                auxDetails.setAccreditation(accreditation.toAccreditationBean());
            }

            if (this.check == null) {
                auxDetails.setCheck(null);
            } else {
                auxDetails.setCheck(check.toCheckBean());
            }

            auxDetails.setAuthorization(authorization);
            auxDetails.setIncident(incident);

            return auxDetails;
        }
    }

    /**
     * Holder for an accreditation whose account is optional.
     */
    class Accreditation {
        @SerializedName("amount")
        public double amount;
        @SerializedName("observations")
        public String observations;
        @SerializedName("account")
        public Account account;

        /**
         * A missing account becomes a null AccountBean rather than an empty one, and amount reads
         * 0.0 when absent from the JSON because it is a primitive double.
         */
        public NotificationBean.AccreditationBean toAccreditationBean() {
            NotificationBean.AccreditationBean accreditationBean = new NotificationBean.AccreditationBean();
            accreditationBean.setAmount(this.amount);
            accreditationBean.setObservations(this.observations);
            accreditationBean.setAccount(this.account == null ? null : this.account.toAccountBean());
            return accreditationBean;
        }
    }

    class Account {
        @SerializedName("name")
        public String name;
        @SerializedName("number")
        public String number;
        @SerializedName("currency")
        public String currency;
        @SerializedName("bank")
        public String bank;

        /**
         * Straight copy of all four strings; absent keys arrive as null.
         */
        public NotificationBean.AccountBean toAccountBean() {
            NotificationBean.AccountBean accountBean = new NotificationBean.AccountBean();
            accountBean.setName(this.name);
            accountBean.setNumber(this.number);
            accountBean.setCurrency(this.currency);
            accountBean.setBank(this.bank);
            return accountBean;
        }
    }

    class Check {
        @SerializedName("bank")
        public String bank;
        @SerializedName("number")
        public String number;
        @SerializedName("amount")
        public double amount;
        @SerializedName("drawer")
        public String drawer;
        @SerializedName("policy")
        public String policy;
        @SerializedName("reason")
        public String reason;

        /**
         * Straight field copy; amount defaults to 0.0 when its key is missing because it is
         * primitive.
         */
        public NotificationBean.CheckBean toCheckBean() {
            NotificationBean.CheckBean checkBean = new NotificationBean.CheckBean();

            checkBean.setNumber(this.number);
            checkBean.setBank(this.bank);
            checkBean.setAmount(this.amount);
            checkBean.setDrawer(this.drawer);
            checkBean.setPolicy(this.policy);
            checkBean.setReason(this.reason);

            return checkBean;
        }
    }
}
