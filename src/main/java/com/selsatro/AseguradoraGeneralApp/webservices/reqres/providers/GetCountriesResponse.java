/*
 * Reads the "countries" content value of a response string into a list of CountryBean objects, one
 * per array element in order, once the base AResponse constructor has taken the string.
 * getCountries returns that list. validateCountries runs the inherited validate, then throws
 * EmptyResponseException when info or the list is null.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers;

import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetCountriesResponse extends AResponse {

    /**
     * Starts empty, so a missing countries array gives an empty list rather than null.
     */
    private List<CountryBean> countryBeanList = new ArrayList<>();

    public GetCountriesResponse(String data) {
        super(data);
        Country[] countries = getContentValue("countries", Country[].class);
        if (countries != null) {
            countryBeanList = new ArrayList<>();
            int length = countries.length;
            for (int i = 0; i < length; i++)
                countryBeanList.add(countries[i].toBean());
        }
    }

    public List<CountryBean> getCountries() {
        return countryBeanList;
    }

    public void validateCountries() throws ApiErrorException, EmptyResponseException {
        validate();
        if (info == null || countryBeanList == null) {
            throw new EmptyResponseException();
        }
    }

    class Country {
        @SerializedName("id")
        protected long id;
        @SerializedName("name")
        protected String name;
        @SerializedName("code")
        protected int code;
        @SerializedName("icon")
        protected String icon;
        @SerializedName("order")
        protected int order;

        /**
         * Unlike the nested Country in the provider responses, this one fills id and code from
         * separate JSON keys and also copies icon and order.
         */
        public CountryBean toBean() {
            CountryBean bean = new CountryBean();
            bean.setId(id);
            bean.setName(name);
            bean.setCode(code);
            bean.setIcon(icon);
            bean.setOrder(order);
            return bean;
        }
    }

}
