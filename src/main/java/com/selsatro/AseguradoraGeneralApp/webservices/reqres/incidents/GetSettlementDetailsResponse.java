/*
 * Declares Gson mappings for a provider record: name, country, department, zone, address,
 * coordinates, category and phone numbers, with small nested id/name/active types. The only
 * constructor is protected, takes no arguments and passes null as the raw response to the parent.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GetSettlementDetailsResponse extends AResponse {

    private ProviderBean providerBean;

    protected GetSettlementDetailsResponse() {

        super(null);
    }

    /**
     * Zone, Department and Country share one shape: a numeric id, a display name and an active
     * flag.
     */
    class Zone {

        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("active")
        public boolean active;
    }

    class Department {

        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("active")
        public boolean active;
    }

    class Country {

        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("active")
        public boolean active;
    }

    class Provider {

        @SerializedName("name")
        public String name;

        @SerializedName("country")
        public Country country;

        @SerializedName("department")
        private Department department;

        @SerializedName("zone")
        private Zone zone;

        @SerializedName("address")
        public String address;

        /**
         * Coordinates are primitive doubles, so a missing value reads as 0.0.
         */
        @SerializedName("latitude")
        public double latitude;

        @SerializedName("longitude")
        public double longitude;

        @SerializedName("category")
        public int category;

        /**
         * The key "24_hours" starts with a digit and cannot be a Java identifier, so the
         * annotation maps it onto hours24, read as a whole number.
         */
        @SerializedName("24_hours")
        public long hours24;

        @SerializedName("phone")
        public String phone;

        @SerializedName("extra_phone_numbers")
        public List<String> extra_phone_numbers;
    }

    /**
     * Holds reception, contact name and phone, all as strings.
     */
    class Hours24 {

        @SerializedName("reception")
        public String reception;

        @SerializedName("contact_name")
        public String contact_name;

        @SerializedName("phone")
        public String phone;
    }
}
