package com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import json.JsonName;

public class PatchPasswordUpdateRequest extends ARequest {

    // propiedades requeridas para JSON
    @JsonName("content")
    protected Content content;

    public PatchPasswordUpdateRequest(String currentPassword, String newPassword) {
        Passwords pws = new Passwords();
        pws.currentPassword = currentPassword;
        pws.newPassword = newPassword;
        content = new Content(pws);
    }

    static class Passwords {
        // propiedades requeridas para JSON
        @JsonName("current")
        String currentPassword;
        @JsonName("new")
        String newPassword;
    }

    static class Content {
        public Content(Passwords passwords) {
            this.passwords = passwords;
        }
        // propiedades requeridas para JSON
        @JsonName("passwords")
        public Passwords passwords;
    }
}
