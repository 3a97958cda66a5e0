/*
 * Converts the "specialities" content value of a response string into SpecialityBean objects, one
 * per array element in order, after the base AResponse constructor has taken the string.
 * getSpecialities returns the list. validateSpecialities runs the inherited validate, then throws
 * EmptyResponseException if info or the list is null.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers;

import com.selsatro.AseguradoraGeneralApp.beans.providers.SpecialityBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetSpecialitiesResponse extends AResponse {

    /**
     * Starts empty, so a missing specialities array yields an empty list.
     */
    private List<SpecialityBean> specialityBeanList = new ArrayList<>();

    public GetSpecialitiesResponse(String data) {
        super(data);
        Speciality[] specialities = getContentValue("specialities", Speciality[].class);
        if (specialities != null) {
            specialityBeanList = new ArrayList<>();
            int length = specialities.length;
            for (int i = 0; i < length; i++)
                specialityBeanList.add(specialities[i].toBean());
        }
    }

    public List<SpecialityBean> getSpecialities() {
        return specialityBeanList;
    }

    public void validateSpecialities() throws ApiErrorException, EmptyResponseException {
        validate();
        if (info == null || specialityBeanList == null) {
            throw new EmptyResponseException();
        }
    }

    class Speciality {
        @SerializedName("id")
        protected long id;
        @SerializedName("name")
        protected String name;
        @SerializedName("order")
        protected int order;

        /**
         * id is a long here; it is copied unchanged along with name and order.
         */
        public SpecialityBean toBean() {
            SpecialityBean bean = new SpecialityBean();
            bean.setId(id);
            bean.setName(name);
            bean.setOrder(order);
            return bean;
        }
    }

}
