/*
 * Stand-in for the Facebook SDK, which is an outside sign-in service and is not rebuilt here:
 * it has only the members the app calls and never signs anybody in by itself.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * A "me" request answers with the user its token was issued for, at once.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        callback.onCompleted(accessToken == null ? null : accessToken.getUser(), new GraphResponse());
    }
}
