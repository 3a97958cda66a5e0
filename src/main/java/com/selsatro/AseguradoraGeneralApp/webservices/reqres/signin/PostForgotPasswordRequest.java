/*
 * Carries a single email under content.email. Here the caller builds the Content and passes it in,
 * so a null argument leaves content null.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import com.google.gson.annotations.SerializedName;

public class PostForgotPasswordRequest extends ARequest {
    @SerializedName("content")
    protected Content content;

    public static class Content {
        @SerializedName("email")
        public String email;

        public Content(String email) {
            this.email = email;
        }
    }

    public PostForgotPasswordRequest(Content content) {
        this.content = content;
    }
}
