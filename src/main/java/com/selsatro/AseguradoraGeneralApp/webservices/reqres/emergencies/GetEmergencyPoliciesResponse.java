/*
 * Reads content.policies into a list of EmergencyBean.Policy; checkComplete validates info first
 * and then requires the list to exist.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.emergencies;

import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetEmergencyPoliciesResponse extends AResponse {
    private List<EmergencyBean.Policy> policyList;

    public GetEmergencyPoliciesResponse(String response) {
        super(response);

        // Parse response
        Policy[] policies = (Policy[]) this.getContentValue("policies", Policy[].class);

        // Null when the key is missing or the read failed, while an empty array still gives an
        // empty list that checkComplete accepts.
        if (policies != null) {
            policyList = new ArrayList<>();
            // Parse beans
            for (Policy e : policies) {
                policyList.add(e.toBean());
            }
        }
    }

    public List<EmergencyBean.Policy> getPolicies() {
        return policyList;
    }

    /**
     * Order matters: a reply whose type is not success throws ApiErrorException even if policies
     * were parsed.
     */
    public void checkComplete() throws ApiErrorException, EmptyResponseException {
        this.validate();
        if (this.info == null || this.policyList == null) {
            throw new EmptyResponseException();
        }
    }

    /**
     * Each policy is copied field for field; absent strings stay null and has_home_assistance
     * defaults to false.
     */
    class Policy {
        @SerializedName("type")
        protected String type;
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
         * Builds a new bean on each call, so every list entry is its own object.
         */
        public EmergencyBean.Policy toBean() {
            EmergencyBean.Policy policyBean = new EmergencyBean.Policy();
            policyBean.setType(type);
            policyBean.setPolicy(policy);
            policyBean.setContractor(contractor);
            policyBean.setTitle(title);
            policyBean.setSubtitle(subtitle);
            policyBean.setImage(image);
            policyBean.setHasHomeAssistance(has_home_assistance);
            return policyBean;
        }
    }
}
