package com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import json.JsonField;

/**
 * Login request. Credentials go under content.credentials, and any field left null is passed on as
 * null.
 */
public class PostLoginRequest extends ARequest {
    @JsonField("content")
    protected Content content;

    public static class Credentials {
        @JsonField("email")
        public String email;

        @JsonField("password")
        public String password;

        @JsonField("facebook_id")
        public String facebookID;

        @JsonField("push_notification_id")
        public String push_notification_id;
    }

    public PostLoginRequest(Credentials credentials) {
        content = new Content();
        // The caller's Credentials object is stored by reference.
        content.credentials = credentials;
    }

    public class Content {
        @JsonField("credentials")
        public Credentials credentials;
    }
}
