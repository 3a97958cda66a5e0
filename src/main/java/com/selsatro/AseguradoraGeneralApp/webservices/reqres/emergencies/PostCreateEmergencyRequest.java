/*
 * Builds the body for creating an emergency, nesting its fields under content.emergency as the
 * SerializedName keys give when Gson serializes it; the location comes from stored preferences,
 * not from the bean.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.emergencies;

import android.content.Context;

import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import app.util2.AppPreferences;

import com.google.gson.annotations.SerializedName;

public class PostCreateEmergencyRequest extends ARequest {
    @SerializedName("content")
    protected Content content;

    public PostCreateEmergencyRequest(EmergencyBean emergencyBean, Context context) {
        Emergency e = new Emergency();
        // A bean without a service type is sent with type 0.
        e.type = emergencyBean.getType() == null ? 0 :
                emergencyBean.getType().getId();
        // getPolicy must be non-null here, or construction throws NullPointerException.
        e.policy = emergencyBean.getPolicy().getPolicy();
        // Uses the coordinates kept in AppPreferences for this context.
        e.latitude = AppPreferences.getInstance().getLatitude(context);
        e.longitude = AppPreferences.getInstance().getLongitude(context);
        e.address = emergencyBean.getAddress();
        content = new Content(e);
    }

    class Emergency {
        @SerializedName("type")
        public int type;
        @SerializedName("policy")
        public String policy;
        @SerializedName("latitude")
        public double latitude;
        @SerializedName("longitude")
        public double longitude;
        @SerializedName("address")
        public String address;
    }

    /**
     * Static wrapper that produces the outer content key.
     */
    static class Content {
        @SerializedName("emergency")
        public Emergency emergency;

        public Content(Emergency emergency) {
            this.emergency = emergency;
        }
    }
}
