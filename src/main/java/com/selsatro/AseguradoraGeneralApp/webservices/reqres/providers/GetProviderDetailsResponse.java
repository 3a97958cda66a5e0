package com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers;

import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.DepartmentBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ZoneBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import json.JsonName;

/**
 * Reads a single "provider" object. Unlike the list responses, the bean stays null when the object
 * is absent.
 */
public class GetProviderDetailsResponse extends AResponse {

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

    /**
     * The base validate() runs first. A missing provider then raises EmptyResponseException, so
     * getProvider is non-null once this passes.
     */
    public void validateProvider() throws ApiErrorException, EmptyResponseException {
        validate();
        if (info == null || providerBean == null) {
            throw new EmptyResponseException();
        }
    }

    class Provider {
        @JsonName("name")
        public String name;
        @JsonName("address")
        public String address;
        @JsonName("phone")
        public String phone;
        @JsonName("latitude")
        public double latitude;
        @JsonName("longitude")
        public double longitude;
        @JsonName("category")
        public int category;
        @JsonName("24_hours")
        public long hours24;
        @JsonName("extra_phone_numbers")
        public List<String> extra_phone_numbers;
        @JsonName("country")
        public Country country;
        @JsonName("department")
        private Department department;
        @JsonName("zone")
        private Zone zone;
        @JsonName("speciality")
        public Speciality speciality;


        /**
         * No provider id is read or set here; the bean's id is left as ProviderBean constructs it.
         */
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
            // Without a speciality, neither the speciality id nor the name is set. The id here is
            // a String, while GetSpecialitiesResponse reads a numeric id.
            if (speciality != null) {
                bean.setSpecialityId(speciality.id);
                bean.setSpecialityName(speciality.name);
            }
            // A missing nested object becomes null on the bean, not an empty bean.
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
        @JsonName("phone")
        public String phone;
        @JsonName("reception")
        public String reception;
        @JsonName("contact_name")
        public String contact_name;
    }

    /**
     * The JSON id is stored in CountryBean's code, not its id, the same as in
     * GetAroundMeProvidersResponse.
     */
    class Country {
        @JsonName("id")
        public int id;
        @JsonName("name")
        public String name;
        @JsonName("active")
        public boolean active;

        public CountryBean toBean() {
            CountryBean bean = new CountryBean();
            bean.setCode(id);
            bean.setName(name);
            bean.setActive(active);
            return bean;
        }
    }

    /**
     * Only departmentId is set from the JSON id; the bean's own id is not touched.
     */
    class Department {
        @JsonName("id")
        public int id;
        @JsonName("name")
        public String name;
        @JsonName("active")
        public boolean active;

        public DepartmentBean toBean() {
            DepartmentBean bean = new DepartmentBean();
            bean.setDepartmentId(id);
            bean.setName(name);
            bean.setActive(active);
            return bean;
        }
    }

    class Zone {
        @JsonName("id")
        public int id;
        @JsonName("name")
        public String name;
        @JsonName("active")
        public boolean active;

        public ZoneBean toBean() {
            ZoneBean bean = new ZoneBean();
            bean.setZoneId(id);
            bean.setName(name);
            bean.setActive(active);
            return bean;
        }
    }

    /**
     * These fields are private, but Provider can still read them, because Java allows access
     * between nested classes of the same top-level class.
     */
    class Speciality {
        @JsonName("id")
        private String id;
        @JsonName("name")
        private String name;
        @JsonName("active")
        private boolean active;
    }
}
