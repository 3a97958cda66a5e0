/*
 * Converts the "municipalities" content value of a response string into MunicipalityBean objects,
 * one per array element in order, after the base AResponse constructor has taken the string.
 * getMunicipalities returns the list. validateMunicipalities runs the inherited validate, then
 * throws EmptyResponseException when info or the list is null.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers;

import com.selsatro.AseguradoraGeneralApp.beans.providers.MunicipalityBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetMunicipalitiesResponse extends AResponse {

    /**
     * Starts empty, so a response lacking the municipalities array gives an empty list.
     */
    private List<MunicipalityBean> municipalityBeanList = new ArrayList<>();

    public GetMunicipalitiesResponse(String data) {
        super(data);
        Municipality[] municipalities = getContentValue("municipalities", Municipality[].class);
        if (municipalities != null) {
            municipalityBeanList = new ArrayList<>();
            int length = municipalities.length;
            for (int i = 0; i < length; i++)
                municipalityBeanList.add(municipalities[i].toBean());
        }
    }

    public List<MunicipalityBean> getMunicipalities() {
        return municipalityBeanList;
    }

    public void validateMunicipalities() throws ApiErrorException, EmptyResponseException {
        validate();
        if (info == null || municipalityBeanList == null) {
            throw new EmptyResponseException();
        }
    }

    class Municipality {
        @SerializedName("id")
        protected int id;
        @SerializedName("name")
        protected String name;
        @SerializedName("order")
        protected int order;

        public MunicipalityBean toBean() {
            MunicipalityBean bean = new MunicipalityBean();
            bean.setId(id);
            // The JSON id goes into code as well as id; for an id of 7, setId and setCode both
            // receive 7.
            bean.setCode(id);
            bean.setName(name);
            bean.setOrder(order);
            return bean;
        }
    }
}
