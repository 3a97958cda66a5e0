/*
 * Reads the models array from the reply content into ModelBean objects holding an id and a year;
 * checkComplete then requires a successful info and a parsed list.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.brands;

import com.selsatro.AseguradoraGeneralApp.beans.brands.ModelBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetModelsResponse extends AResponse {

    private List<ModelBean> modelBeans;

    public GetModelsResponse(String response) {
        super(response);

        // Parse response
        Model[] models = (Model[]) this.getContentValue("models", Model[].class);

        // Stays null when the key is missing or the read failed; an empty array gives an empty
        // list.
        if (models != null) {
            modelBeans = new ArrayList<>();
            // Parse beans vehicles
            for (Model b : models) {
                modelBeans.add(b.toBean());
            }
        }
    }

    public List<ModelBean> getModels() {
        return modelBeans;
    }

    /**
     * Validate runs first, so a server error is not reported as an empty response.
     */
    public void checkComplete() throws ApiErrorException, EmptyResponseException {
        this.validate();
        if (this.info == null || this.modelBeans == null) {
            throw new EmptyResponseException();
        }
    }

    class Model {
        @SerializedName("id")
        protected String id;
        @SerializedName("year")
        protected int year;

        protected ModelBean toBean() {
            ModelBean model = new ModelBean();
            // A null or non-numeric id throws NumberFormatException, which is not caught here.
            model.setId(Long.parseLong(id));
            // A reply without year leaves it at 0.
            model.setYear(year);
            return model;
        }
    }
}
