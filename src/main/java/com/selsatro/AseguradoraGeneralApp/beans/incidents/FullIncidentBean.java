/*
 * Holds the detailed data of one incident as flat text fields plus an ordered list of stages. Each
 * stage may carry a deductible breakdown, a settlement breakdown with its currency sign, and
 * photos. Several field names use snake_case, so Lombok generates accessors such as
 * getCurrent_status and setTotal_amount.
 */
package com.selsatro.AseguradoraGeneralApp.beans.incidents;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import base.IncidentItem;

@Setter
@Getter
public class FullIncidentBean extends IncidentItem {
    /**
     * Starts empty rather than null, so callers can iterate or add stages without a null check.
     */
    private List<States> statesList = new ArrayList<>();

    private String address;
    private String amount_presented;
    private String cause;
    private String certificate;
    private String contractor;
    private Date createdAt;
    private String current_status;
    private String deductible_applied;
    private String description;
    private String diagnosis;
    private String image;
    private String insured;
    private String liquidated_by;
    private String number;
    private String numberDisplay;
    private String pacient;
    private String pilot;
    private String policy;
    private String status;
    private String subtitle;
    private String title;
    private String total_amount;
    private String type;
    private String workshop;
    private String workshopAddress;

    // Cloning is not supported; always returns null.
    @Override
    public Object clone() {
        return null;
    }

    @Setter
    @Getter
    public static class States implements Serializable {
        private String name;
        private String description;
        /**
         * Both breakdowns default to null, so a stage without deductible or settlement data
         * returns null from those getters. Unlike the car stage, no empty object is created here.
         */
        private Deductible deductible = null;
        private Settlement settlement = null;
        /**
         * Kept as a primitive, so an unset order reads as 0 and the three flags below read as
         * false.
         */
        private int order;
        private boolean current;
        private boolean finished;
        private boolean hasPhotos;
        private List<String> photos = new ArrayList<>();

        @Setter
        @Getter
        public static class Settlement implements Serializable {
            private Double coinsurance;
            private String currency_sign;
            private Double deductible;
            private Double eligible;
            private Double expenses_not_covered;
            private Double iva_not_covered;
            private Double reclaimed;
            private Double revenue_stamps;
            private Double total_amount;
        }

        @Setter
        @Getter
        public static class Deductible implements Serializable {
            private Double amount;
            private Double othersAmount;
            private Double totalAmount;
        }
    }
}
