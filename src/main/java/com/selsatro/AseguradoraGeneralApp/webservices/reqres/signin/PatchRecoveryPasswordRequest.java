/*
 * Carries a recovery code and new password nested as content.recovery. The caller fills a
 * Recovery, and the constructor wraps it by reference in a fresh Content.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import com.google.gson.annotations.SerializedName;

public class PatchRecoveryPasswordRequest extends ARequest {
    @SerializedName("content")
    protected Content content;

    public static class Recovery {
        @SerializedName("code")
        public String code;

        @SerializedName("password")
        public String password;
    }

    public PatchRecoveryPasswordRequest(Recovery recovery) {
        content = new Content();
        content.recovery = recovery;
    }

    public class Content {
        @SerializedName("recovery")
        public Recovery recovery;
    }
}
