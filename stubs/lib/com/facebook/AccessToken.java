/*
 * Stand-in for the Facebook SDK, which is an outside sign-in service and is not rebuilt here:
 * it has only the members the app calls and never signs anybody in by itself.
 */
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private final String token;
    private final String userId;
    /**
     * What the Graph API answers for "me" with this token; only a test's result supplies it.
     */
    private final JSONObject user;

    public AccessToken(String token, String userId, JSONObject user) {
        this.token = token;
        this.userId = userId;
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    JSONObject getUser() {
        return user;
    }
}
