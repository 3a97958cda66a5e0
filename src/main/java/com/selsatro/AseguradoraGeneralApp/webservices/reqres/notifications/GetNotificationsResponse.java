package com.selsatro.AseguradoraGeneralApp.webservices.reqres.notifications;

import com.selsatro.AseguradoraGeneralApp.beans.notifications.ENotificationType;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationBean;
import com.selsatro.AseguradoraGeneralApp.beans.notifications.NotificationsContainer;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import vb.c_2;

public class GetNotificationsResponse extends AResponse {
    private NotificationsContainer notificationsContainer = null;

    public GetNotificationsResponse(String payload) {
        super(payload);

        Integer notSeen = (Integer) getContentArray("not_seen_count", Integer.class);
        Notification[] notifications =(Notification[]) getContentValue("notifications", Notification[].class);


        List<NotificationBean> beanList = new ArrayList<>();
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

    public void validateContent() throws ApiErrorException, EmptyResponseException {
        validate();
        if(info == null || notificationsContainer == null) throw new EmptyResponseException();
    }

    class Notification {
        @c_2("id")
        public String identification;
        @c_2("type")
        public int type;
        @c_2("already_seen")
        public boolean already_seen;
        @c_2("text")
        public String text;
        @c_2("created_at")
        public String created_at;
        @c_2("accreditation")
        public Accreditation accreditation;
        @c_2("check")
        public Check check;
        @c_2("authorization")
        public String authorization;
        @c_2("incident")
        public String incident;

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
        @c_2("amount")
        public double amount;
        @c_2("observations")
        public String observations;
        @c_2("account")
        public Account account;

        public NotificationBean.AccreditationBean toAccreditationBean() {

            NotificationBean.AccreditationBean accreditationBean = new NotificationBean.AccreditationBean();
            accreditationBean.setAmount(this.amount);
            accreditationBean.setObservations(this.observations);
            accreditationBean.setAccount(this.account == null ? null : this.account.toAccountBean());

            return accreditationBean;
        }
    }

    class Account {
        @c_2("name")
        public String name;
        @c_2("number")
        public String number;
        @c_2("currency")
        public String currency;
        @c_2("bank")
        public String bank;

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
        @c_2("bank")
        public String bank;
        @c_2("number")
        public String number;
        @c_2("amount")
        public double amount;
        @c_2("drawer")
        public String drawer;
        @c_2("policy")
        public String policy;
        @c_2("reason")
        public String reason;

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
