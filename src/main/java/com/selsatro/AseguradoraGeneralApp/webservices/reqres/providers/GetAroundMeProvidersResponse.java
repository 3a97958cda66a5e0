/*
 * Parses a response string into provider beans, each of which can carry country, department and
 * zone sub-beans. After the base AResponse constructor consumes the string, the "providers"
 * content value is read as an array of the nested Provider type. Each Provider's toBean builds a
 * ProviderBean and calls the toBean of its Country, Department and Zone members when they are
 * present. getProviders hands out the resulting list. validateProviders runs the inherited
 * validate, then rejects a null info or list with EmptyResponseException.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers;

import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.DepartmentBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ZoneBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetAroundMeProvidersResponse extends AResponse {

    /**
     * Initialized empty, so getProviders returns an empty list, not null, when the response
     * carries no providers array.
     */
    private List<ProviderBean> providerBeanList = new ArrayList<>();

    public GetAroundMeProvidersResponse(String data) {
        super(data);
        Provider[] providers = getContentValue("providers", Provider[].class);
        if (providers != null) {
            providerBeanList = new ArrayList<>();
            int length = providers.length;
            for (int i = 0; i < length; i++)
                providerBeanList.add(providers[i].toBean());
        }
    }

    public List<ProviderBean> getProviders() {
        return providerBeanList;
    }

    public void validateProviders() throws ApiErrorException, EmptyResponseException {
        // validate runs first, so any ApiErrorException it raises takes precedence over the
        // empty-response check.
        validate();
        if (info == null || providerBeanList == null) {
            throw new EmptyResponseException();
        }
    }

    class Provider {
        @SerializedName("id")
        public long id;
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
         * The JSON key starts with a digit, which a Java identifier cannot do, so the field is
         * named hours24 and bound to the key by annotation.
         */
        @SerializedName("24_hours")
        public long hours24;
        @SerializedName("extra_phone_numbers")
        public List<String> extra_phone_numbers;
        @SerializedName("category_icon")
        public String categoryIcon;
        @SerializedName("country")
        public Country country;
        @SerializedName("department")
        private Department department;
        @SerializedName("zone")
        private Zone zone;

        /**
         * Copies scalar fields directly and converts each nested object only when it is non-null.
         * A provider missing country, department or zone therefore gets null in that slot instead
         * of causing a NullPointerException.
         */
        public ProviderBean toBean() {
            ProviderBean bean = new ProviderBean();
            bean.setId(id);
            bean.setCategory(category);
            bean.setName(name);
            bean.setAddress(address);
            bean.setPhone(phone);
            bean.setLatitude(latitude);
            bean.setLongitude(longitude);
            bean.setExtraPhoneNumbers(extra_phone_numbers);
            bean.setCategoryIcon(categoryIcon);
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
            bean.setHours24(hours24);
            return bean;
        }

    }

    /**
     * Country, Department and Zone share one shape. Each toBean stores the JSON id through the
     * bean's setCode and never calls setId, then copies name and active.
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
}
