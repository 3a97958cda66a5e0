/*
 * Builds the password change body {"content":{"passwords":{"current": ..., "new": ...}}}. The
 * constructor fills the Passwords holder and wraps it in Content, and both strings are stored as
 * given with no checks.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import com.google.gson.annotations.SerializedName;

public class PatchPasswordUpdateRequest extends ARequest {

    // propiedades requeridas para JSON
    @SerializedName("content")
    protected Content content;

    public PatchPasswordUpdateRequest(String currentPassword, String newPassword) {
        Passwords pws = new Passwords();
        pws.currentPassword = currentPassword;
        pws.newPassword = newPassword;
        content = new Content(pws);
    }

    /**
     * The JSON keys are "current" and "new", not the Java field names.
     */
    static class Passwords {
        // propiedades requeridas para JSON
        @SerializedName("current")
        String currentPassword;
        @SerializedName("new")
        String newPassword;
    }

    static class Content {
        public Content(Passwords passwords) {
            this.passwords = passwords;
        }
        // propiedades requeridas para JSON
        @SerializedName("passwords")
        public Passwords passwords;
    }
}
