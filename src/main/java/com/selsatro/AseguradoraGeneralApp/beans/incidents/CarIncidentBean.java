/*
 * Holds the summary data of one car incident, with its stage history as a list of nested stage
 * records. Each stage carries a deductible breakdown and a list of photos. Lombok generates
 * accessors for the outer fields and for the stage fields, but the provider and deductible records
 * get none here.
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
public class CarIncidentBean extends IncidentItem {
    private String type;
    private String number;
    private String numberDisplay;
    private String policy;

    private String title;
    private String subtitle;
    private String description;
    private String image;

    private Date createdAt;
    private String status;

    /**
     * Starts out null, unlike the per-stage collections, so readers must check it before
     * iterating.
     */
    private List<States> statesList;

    private Provider provider;

    private String cause;

    private String currentStatus;

    // Cloning is not supported; always returns null.
    @Override
    public Object clone() {
        return null;
    }

    static class Provider implements Serializable {
        private String name;
        private String address;
    }

    @Setter
    @Getter
    public static class States implements Serializable {
        private String name;
        private String description;
        /**
         * Each stage starts with an empty deductible object whose three amounts stay null until
         * set.
         */
        private Deductible deductible = new Deductible();
        private int order;
        private boolean current;
        private boolean finished;
        private boolean hasPhotos;
        private List<String> photos = new ArrayList<>();

        static class Deductible implements Serializable {
            private Double amount;
            private Double othersAmount;
            private Double totalAmount;
        }
    }
}
