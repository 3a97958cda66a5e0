package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import vb.c_2;

public class GetSettlementDetailsResponse extends AResponse {

    private ProviderBean providerBean;

    /**
     * The constructor is protected, so only subclasses and classes in this package can create it.
     * No raw response is passed to the base.
     */
    protected GetSettlementDetailsResponse() {

        super(null);
    }

    /**
     * Zone, Department and Country share the same id, name and active shape.
     */
    class Zone {

        @c_2("id")
        public int id;

        @c_2("name")
        public String name;

        @c_2("active")
        public boolean active;
    }

    class Department {

        @c_2("id")
        public int id;

        @c_2("name")
        public String name;

        @c_2("active")
        public boolean active;
    }

    class Country {

        @c_2("id")
        public int id;

        @c_2("name")
        public String name;

        @c_2("active")
        public boolean active;
    }

    /**
     * latitude and longitude are primitive doubles, so a missing coordinate reads as 0.0 rather
     * than null.
     */
    class Provider {

        @c_2("name")
        public String name;

        @c_2("country")
        public Country country;

        @c_2("department")
        private Department department;

        @c_2("zone")
        private Zone zone;

        @c_2("address")
        public String address;

        @c_2("latitude")
        public double latitude;

        @c_2("longitude")
        public double longitude;

        @c_2("category")
        public int category;

        @c_2("24_hours")
        public long hours24;

        @c_2("phone")
        public String phone;

        @c_2("extra_phone_numbers")
        public List<String> extra_phone_numbers;
    }

    class Hours24 {

        @c_2("reception")
        public String reception;

        @c_2("contact_name")
        public String contact_name;

        @c_2("phone")
        public String phone;
    }
}
