/*
 * Parses a single provider's details from a response string into one ProviderBean. After the base
 * AResponse constructor takes the string, the "provider" content object is read as the nested
 * Provider type and converted with toBean. That conversion also turns the nested country,
 * department, zone and speciality data into bean values. getProvider returns the bean.
 * validateProvider runs the inherited validate, then throws EmptyResponseException when info or
 * the bean is null; since the bean starts null, a missing provider object fails that check.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers;

import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.DepartmentBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ZoneBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetProviderDetailsResponse extends AResponse {

    /**
     * Stays null when getContentObject yields no provider object; validateProvider relies on that
     * null to signal an empty response.
     */
    private ProviderBean providerBean = null;

    public GetProviderDetailsResponse(String data) {
        super(data);
        Provider provider = getContentObject("provider", Provider.class);
        if (provider != null)
            providerBean = provider.toBean();
    }

    public ProviderBean getProvider() {
        return providerBean;
    }

    public void validateProvider() throws ApiErrorException, EmptyResponseException {
        validate();
        if (info == null || providerBean == null) {
            throw new EmptyResponseException();
        }
    }

    /**
     * Has no id or category_icon key, so the bean built from it never gets setId or
     * setCategoryIcon called.
     */
    class Provider {
        @SerializedName("name")
        public String name;
        @SerializedName("address")
        public String address;
        @SerializedName("phone")
        public String phone;
        @SerializedName("latitude")
        public double latitude;
        @SerializedName("longitude")
        public double longitude;
        @SerializedName("category")
        public int category;
        /**
         * Named hours24 because a Java identifier cannot begin with the digit that starts the
         * 24_hours key.
         */
        @SerializedName("24_hours")
        public long hours24;
        @SerializedName("extra_phone_numbers")
        public List<String> extra_phone_numbers;
        @SerializedName("country")
        public Country country;
        @SerializedName("department")
        private Department department;
        @SerializedName("zone")
        private Zone zone;
        @SerializedName("speciality")
        public Speciality speciality;


        public ProviderBean toBean() {
            ProviderBean bean = new ProviderBean();
            bean.setCategory(category);
            bean.setName(name);
            bean.setAddress(address);
            bean.setPhone(phone);
            bean.setLatitude(latitude);
            bean.setLongitude(longitude);
            bean.setExtraPhoneNumbers(extra_phone_numbers);
            bean.setHours24(hours24);
            // Speciality is flattened into two bean fields rather than a sub-bean; when it is
            // absent, both speciality setters are skipped.
            if (speciality != null) {
                bean.setSpecialityId(speciality.id);
                bean.setSpecialityName(speciality.name);
            }
            // Each nested object is converted only when present, so an absent country, department
            // or zone leaves null on the bean.
            if (country == null)
                bean.setCountry(null);
            else
                bean.setCountry(country.toBean());
            if (department == null)
                bean.setDepartment(null);
            else
                bean.setDepartment(department.toBean());
            if (zone == null)
                bean.setZone(null);
            else
                bean.setZone(zone.toBean());
            return bean;
        }

    }

    class Hours24 {
        @SerializedName("phone")
        public String phone;
        @SerializedName("reception")
        public String reception;
        @SerializedName("contact_name")
        public String contact_name;
    }

    /**
     * As in the around-me provider response, the JSON id goes to the bean's code, and setId is not
     * called.
     */
    class Country {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("active")
        public boolean active;

        public CountryBean toBean() {
            CountryBean bean = new CountryBean();
            bean.setCode(id);
            bean.setName(name);
            bean.setActive(active);
            return bean;
        }
    }

    class Department {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("active")
        public boolean active;

        public DepartmentBean toBean() {
            DepartmentBean bean = new DepartmentBean();
            bean.setCode(id);
            bean.setName(name);
            bean.setActive(active);
            return bean;
        }
    }

    class Zone {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("active")
        public boolean active;

        public ZoneBean toBean() {
            ZoneBean bean = new ZoneBean();
            bean.setCode(id);
            bean.setName(name);
            bean.setActive(active);
            return bean;
        }
    }

    /**
     * Its id is a String, passed as-is to setSpecialityId.
     */
    class Speciality {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("active")
        private boolean active;
    }
}
