/*
 * Turns a raw response string into a list of policy beans. The base AResponse constructor takes
 * the string first. The "policies" content value is then read as an array of the nested Policy
 * type, and each element is converted with toBean in array order. Callers read the list through
 * getPolicies. They can call validatePolicies to run the inherited validate check and to reject a
 * response whose info or list is null.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers;

import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetAroundMePoliciesResponse extends AResponse {

    /**
     * Starts empty, so a response without a policies array still yields an empty list rather than
     * null.
     */
    private List<ProviderBean.Policy> policyList = new ArrayList<>();

    public GetAroundMePoliciesResponse(String data) {
        super(data);
        Policy[] policies = getContentValue("policies", Policy[].class);
        if (policies != null) {
            policyList = new ArrayList<>();
            int length = policies.length;
            for (int i = 0; i < length; i++)
                policyList.add(policies[i].toBean());
        }
    }

    public List<ProviderBean.Policy> getPolicies() {
        return policyList;
    }

    public void validatePolicies() throws ApiErrorException, EmptyResponseException {
        // validate runs before the null checks, so any ApiErrorException it raises comes ahead of
        // the empty-response error.
        validate();
        if (info == null || policyList == null) {
            throw new EmptyResponseException();
        }
    }

    class Policy {
        @SerializedName("id")
        protected long id;
        @SerializedName("type")
        protected String type;
        @SerializedName("category")
        protected String category;
        @SerializedName("policy")
        protected String policy;
        @SerializedName("contractor")
        protected String contractor;
        @SerializedName("title")
        protected String title;
        @SerializedName("subtitle")
        protected String subtitle;
        @SerializedName("image")
        protected String image;
        @SerializedName("has_home_assistance")
        protected boolean has_home_assistance;


        /**
         * Copies every field one to one into a new bean, including the has_home_assistance flag
         * passed to setHasHomeAssistance.
         */
        public ProviderBean.Policy toBean() {
            ProviderBean.Policy bean = new ProviderBean.Policy();
            bean.setId(id);
            bean.setType(type);
            bean.setCategory(category);
            bean.setPolicy(policy);
            bean.setContractor(contractor);
            bean.setTitle(title);
            bean.setSubtitle(subtitle);
            bean.setImage(image);
            bean.setHasHomeAssistance(has_home_assistance);
            return bean;
        }
    }
}
