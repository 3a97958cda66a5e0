/*
 * Reads the "categories" content value of a response string into ProviderCategoryBean objects, one
 * per array element in order, once the base AResponse constructor has taken the string.
 * getCategories returns the list. validateCategories calls the inherited validate first, then
 * throws EmptyResponseException if info or the list is null.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers;

import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderCategoryBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetProviderCategoriesResponse extends AResponse {

    /**
     * Starts empty, so a response without a categories array still yields an empty list.
     */
    private List<ProviderCategoryBean> categoryBeansList = new ArrayList<>();

    public GetProviderCategoriesResponse(String data) {
        super(data);
        Category[] categories = getContentValue("categories", Category[].class);
        if (categories != null) {
            categoryBeansList = new ArrayList<>();
            int length = categories.length;
            for (int i = 0; i < length; i++)
                categoryBeansList.add(categories[i].toBean());
        }
    }

    public List<ProviderCategoryBean> getCategories() {
        return categoryBeansList;
    }

    public void validateCategories() throws ApiErrorException, EmptyResponseException {
        validate();
        if (info == null || categoryBeansList == null) {
            throw new EmptyResponseException();
        }
    }

    class Category {
        @SerializedName("id")
        protected int id;
        @SerializedName("name")
        protected String name;
        @SerializedName("icon")
        protected String icon;
        @SerializedName("type")
        protected int type;

        /**
         * Copies id, name, icon and type straight across; type arrives from JSON as an int and is
         * passed on unchanged.
         */
        public ProviderCategoryBean toBean() {
            ProviderCategoryBean bean = new ProviderCategoryBean();
            bean.setId(id);
            bean.setName(name);
            bean.setIcon(icon);
            bean.setType(type);
            return bean;
        }
    }
}
