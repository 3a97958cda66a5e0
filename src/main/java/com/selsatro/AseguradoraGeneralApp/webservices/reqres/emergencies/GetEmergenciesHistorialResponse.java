/*
 * Reads content.emergencies, where each entry nests a policy object and a provider object, into
 * EmergencyBean objects. Numeric type and status codes become ServiceType and EmergencyStatus
 * values, and the nested objects become the bean's Provider and Policy parts. checkComplete
 * requires a successful info and a non-null list, and checks info first.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.emergencies;

import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import app.emergencies.EmergencyStatus;
import app.emergencies.ServiceType;
import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetEmergenciesHistorialResponse extends AResponse {
    private List<EmergencyBean> emergenciesBeanList;

    public GetEmergenciesHistorialResponse(String response) {
        super(response);

        // Parse response
        Emergency[] emergencies = (Emergency[]) this.getContentValue("emergencies", Emergency[].class);

        // Stays null if the key is missing or the read failed; an empty array gives an empty list.
        if (emergencies != null) {
            emergenciesBeanList = new ArrayList<>();
            // Parse beans
            for (Emergency e : emergencies) {
                emergenciesBeanList.add(e.toBean());
            }
        }
    }

    public List<EmergencyBean> getEmergencies() {
        return emergenciesBeanList;
    }

    public void checkComplete() throws ApiErrorException, EmptyResponseException {
        this.validate();

        if (this.info == null || this.emergenciesBeanList == null) {
            throw new EmptyResponseException();
        }
    }

    /**
     * JSON shape of one emergency; type and status arrive as integers and the timestamps as
     * strings.
     */
    class Emergency {
        @SerializedName("policy")
        protected Policy policy;
        @SerializedName("provider")
        protected Provider provider;
        @SerializedName("number")
        protected String number;
        @SerializedName("type")
        protected int type;
        @SerializedName("status")
        protected int status;
        @SerializedName("created_at")
        protected String created_at;
        @SerializedName("closed_at")
        protected String closed_at;

        public EmergencyBean toBean() {
            EmergencyBean bean = new EmergencyBean();
            bean.setNumber(number);
            // Codes are passed as given; a missing type or status reaches these lookups as 0.
            bean.setType(ServiceType.fromId(type));
            bean.setStatus(EmergencyStatus.fromCode(status));

            // Empty or missing timestamps are skipped, so an entry without closed_at keeps the
            // bean's own value.
            if (created_at != null && ! created_at.isEmpty())
                bean.setCreatedAt(created_at);

            if (closed_at != null && ! closed_at.isEmpty())
                bean.setClosedAt(closed_at);

            // Both nested objects are required: a missing provider or policy throws
            // NullPointerException, which is not caught and leaves the constructor.
            bean.setProvider(provider.toBean());
            bean.setPolicy(policy.toBean());

            return bean;
        }
    }

    /**
     * Provider block; the arrival time and the location link are passed through as text.
     */
    class Provider {
        @SerializedName("name")
        protected String name;
        @SerializedName("estimated_time_of_arrival")
        protected String estimated_time_of_arrival;
        @SerializedName("location_url")
        protected String location_url;

        public EmergencyBean.Provider toBean() {
            EmergencyBean.Provider provider = new EmergencyBean.Provider();
            provider.setName(name);
            provider.setEstimatedTimeOfArrival(estimated_time_of_arrival);
            provider.setLocationUrl(location_url);
            return provider;
        }
    }

    /**
     * Same policy shape that GetEmergencyPoliciesResponse reads; has_home_assistance is false when
     * absent.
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
