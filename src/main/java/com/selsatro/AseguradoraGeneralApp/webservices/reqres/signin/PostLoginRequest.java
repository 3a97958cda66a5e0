/*
 * Sends credentials nested as content.credentials. The caller fills a Credentials object (email,
 * password, facebook_id, push_notification_id), and the constructor wraps it in a fresh Content.
 * The object is held by reference, so edits made before serialization still show up.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import com.google.gson.annotations.SerializedName;

public class PostLoginRequest extends ARequest {
    @SerializedName("content")
    protected Content content;

    public static class Credentials {
        @SerializedName("email")
        public String email;

        @SerializedName("password")
        public String password;

        @SerializedName("facebook_id")
        public String facebookID;

        @SerializedName("push_notification_id")
        public String push_notification_id;
    }

    public PostLoginRequest(Credentials credentials) {
        content = new Content();
        content.credentials = credentials;
    }

    /**
     * Non-static inner class, so it can only be created through an instance of the request, as the
     * constructor does.
     */
    public class Content {
        @SerializedName("credentials")
        public Credentials credentials;
    }
}
