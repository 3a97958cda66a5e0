/*
 * Reads the brands array from the reply content and turns each entry into a BrandBean;
 * checkComplete then confirms the call succeeded and the list exists.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.brands;

import com.selsatro.AseguradoraGeneralApp.beans.brands.BrandBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetBrandsResponse extends AResponse {

    private List<BrandBean> brandsBean;

    public GetBrandsResponse(String response) {
        super(response);
        // Parse response
        Brand[] brands = (Brand[]) this.getContentValue("brands", Brand[].class);

        // The list stays null when the key is missing or the read failed; an empty array gives an
        // empty list, which checkComplete accepts.
        if (brands != null) {
            brandsBean = new ArrayList<>();
            // Parse beans vehicles
            for (Brand b : brands) {
                brandsBean.add(b.toBean());
            }
        }
    }

    public List<BrandBean> getBrands() {
        return brandsBean;
    }

    /**
     * Runs validate first, so a server error surfaces as ApiErrorException before a missing list
     * is reported as EmptyResponseException.
     */
    public void checkComplete() throws ApiErrorException, EmptyResponseException {
        this.validate();
        if (this.info == null || this.brandsBean == null) {
            throw new EmptyResponseException();
        }
    }

    class Brand {
        @SerializedName("id")
        protected String id;
        @SerializedName("name")
        protected String name;

        public BrandBean toBean() {
            BrandBean bean = new BrandBean();
            // An id of "42" becomes 42; a null or non-numeric id throws NumberFormatException,
            // which is not caught and escapes the constructor.
            bean.setId(Long.parseLong(id));
            bean.setName(name);
            return bean;
        }
    }
}
