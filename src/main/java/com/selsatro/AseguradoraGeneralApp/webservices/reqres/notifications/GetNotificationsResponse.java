/*
 * Parses a notifications-list response into a NotificationsContainer that holds the unseen count
 * and one NotificationBean per entry of the "notifications" array. The constructor reads
 * "not_seen_count" and the array from the content, then converts each entry through
 * Notification.toNotificationBean, which in turn converts the optional accreditation (with its
 * account) and check objects. validateContent runs the base validation and then reports an empty
 * response when info or the container is missing.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.notifications;

import com.selsatro.AseguradoraGeneralApp.beans.notifications.ENotificationType;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetNotificationsResponse extends AResponse {
    /**
     * Assigned in both branches of the constructor, so it is non-null once construction finishes.
     */
    private NotificationsContainer notificationsContainer = null;

    public GetNotificationsResponse(String payload) {
        super(payload);

        // Either lookup may yield null; a null count falls back to 0 below.
        Integer notSeen = (Integer) getContentValue("not_seen_count", Integer.class);
        Notification[] notifications =(Notification[]) getContentValue("notifications", Notification[].class);


        List<NotificationBean> beanList = new ArrayList<>();
        // An absent array still yields an empty, non-null list. Example: with no count and two
        // entries a and b, the container holds count 0 and beans [a, b]; with count 7 and no
        // array, it holds count 7 and an empty list.
        if (notifications != null) {
            for (Notification notification : notifications) {
                beanList.add(notification.toNotificationBean());
            }

            notificationsContainer = new NotificationsContainer( notSeen != null ? notSeen : 0, beanList);
        } else {
            notificationsContainer = new NotificationsContainer(notSeen != null ? notSeen : 0, beanList);
        }
    }

    public NotificationsContainer getNotificationsContainer() {
        return notificationsContainer;
    }

    /**
     * Because the container is always built, this empty check turns on info; validate() runs
     * first, so API errors win.
     */
    public void validateContent() throws ApiErrorException, EmptyResponseException {
        validate();
        if(info == null || notificationsContainer == null) throw new EmptyResponseException();
    }

    /**
     * One list entry; unlike the details response it carries an "id" that becomes the bean's
     * identification.
     */
    class Notification {
        @SerializedName("id")
        public String identification;
        @SerializedName("type")
        public int type;
        @SerializedName("already_seen")
        public boolean already_seen;
        @SerializedName("text")
        public String text;
        @SerializedName("created_at")
        public String created_at;
        @SerializedName("accreditation")
        public Accreditation accreditation;
        @SerializedName("check")
        public Check check;
        @SerializedName("authorization")
        public String authorization;
        @SerializedName("incident")
        public String incident;

        /**
         * Copies the fields as read, and type maps through ENotificationType.fromIdentifier.
         * Absent accreditation and check give null on the bean.
         */
        public NotificationBean toNotificationBean() {

            NotificationBean auxDetails = new NotificationBean();
            auxDetails.setIdentification(identification);
            auxDetails.setType(ENotificationType.fromIdentifier(type));
            auxDetails.setText(text);
            auxDetails.setAlreadySeen(already_seen);
            auxDetails.setAccreditation(this.accreditation == null ? null : accreditation.toAccreditationBean());
            auxDetails.setCheck(this.check == null ? null : check.toCheckBean());
            auxDetails.setAuthorization(authorization);
            auxDetails.setIncident(incident);
            auxDetails.setCreatedAt(created_at);

            return auxDetails;
        }
    }

    class Accreditation {
        @SerializedName("amount")
        public double amount;
        @SerializedName("observations")
        public String observations;
        @SerializedName("account")
        public Account account;

        /**
         * amount reads 0.0 when missing, being primitive; a null account yields a null
         * AccountBean.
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
         * Straight copy of the four account strings; absent keys stay null.
         */
        public NotificationBean.AccountBean toAccountBean() {
            NotificationBean.AccountBean accountBean = new NotificationBean.AccountBean();

            accountBean.setNumber(this.number);
            accountBean.setBank(this.bank);
            accountBean.setName(this.name);
            accountBean.setCurrency(this.currency);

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
         * Straight copy; amount is primitive and defaults to 0.0 when its key is absent.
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
