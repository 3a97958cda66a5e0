/*
 * Holds one notification as a mutable bean: its text, its type, an identification string, a
 * creation time kept as a string, a seen flag and optional payloads. Three nested Serializable
 * classes carry the structured payloads: AccreditationBean holds an amount, observations and an
 * AccountBean, and CheckBean describes a cheque. The accreditation, check, authorization and
 * incident fields start as null and stay so until their setters run, so readers must null-check
 * them. The class itself does not tie a payload to a particular notification type.
 */
package com.selsatro.AseguradoraGeneralApp.beans.notifications;

import java.io.Serializable;

import base.IncidentItem;

public class NotificationBean extends IncidentItem {
    private String text;
    /**
     * Kept as the enum constant. A raw number can be turned into it with
     * ENotificationType.fromIdentifier, which gives null for an unknown identifier, so this field
     * may also be null.
     */
    private ENotificationType type;
    private String identification;
    private AccreditationBean accreditation = null;
    private CheckBean check = null;
    private String authorization = null;
    private String incident = null;
    /**
     * Stored as the text supplied, with no parsing or validation in this bean.
     */
    private String createdAt;
    /**
     * False for a new instance, so a notification counts as unseen until setAlreadySeen(true) is
     * called. NotificationsContainer keeps its own not-seen count, separate from these flags.
     */
    private boolean alreadySeen;

    public void setText(String text) {
        this.text = text;
    }

    public void setType(ENotificationType type) {
        this.type = type;
    }

    @Override
    public Object clone() {
        return null;
    }

    public AccreditationBean getAccreditation() {
        return accreditation;
    }

    public String getAuthorization() {
        return authorization;
    }

    public CheckBean getCheck() {
        return check;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getIdentification() {
        return identification;
    }

    public String getIncident() {
        return incident;
    }

    public String getText() {
        return text;
    }

    public ENotificationType getType() {
        return type;
    }

    public boolean isAlreadySeen() {
        return alreadySeen;
    }

    public void setAccreditation(AccreditationBean accreditation) {
        this.accreditation = accreditation;
    }

    public void setAlreadySeen(boolean alreadySeen) {
        this.alreadySeen = alreadySeen;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setCheck(CheckBean check) {
        this.check = check;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public void setIncident(String incident) {
        this.incident = incident;
    }

    /**
     * Bank account details attached to an accreditation. All four fields are plain strings, so an
     * account number keeps any leading zeros or separators exactly as given.
     */
    public static class AccountBean implements Serializable {
        private String bank;
        private String currency;
        private String name;
        private String number;

        public String getBank() {
            return bank;
        }

        public String getCurrency() {
            return currency;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    public static class AccreditationBean implements Serializable {
        /**
         * Held as a binary double, so sums can drift, for example 0.1 + 0.2 gives
         * 0.30000000000000004. Display code must round the value before showing it.
         */
        private double amount;
        private String observations;
        /**
         * Null until setAccount runs, and getAccount returns the reference without checking it.
         */
        private AccountBean account = null;

        public AccountBean getAccount() {
            return account;
        }

        public double getAmount() {
            return amount;
        }

        public String getObservations() {
            return observations;
        }

        public void setAccount(AccountBean account) {
            this.account = account;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setObservations(String observations) {
            this.observations = observations;
        }
    }

    /**
     * Describes a cheque referenced by a notification: its amount as a double, the bank, the
     * drawer, the cheque number, the related policy and a reason text.
     */
    public static class CheckBean implements Serializable {
        private double amount;
        private String bank;
        private String drawer;
        private String number;
        private String policy;
        private String reason;

        public double getAmount() {
            return amount;
        }

        public String getBank() {
            return bank;
        }

        public String getDrawer() {
            return drawer;
        }

        public String getNumber() {
            return number;
        }

        public String getPolicy() {
            return policy;
        }

        public String getReason() {
            return reason;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public void setDrawer(String drawer) {
            this.drawer = drawer;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPolicy(String policy) {
            this.policy = policy;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
