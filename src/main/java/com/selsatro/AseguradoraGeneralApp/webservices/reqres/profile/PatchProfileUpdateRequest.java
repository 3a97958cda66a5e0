package com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile;

import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import app.common.DateUtils;

import json.JsonName;

public class PatchProfileUpdateRequest extends ARequest {

    // propiedades requeridas para JSON
    @JsonName("content")
    protected Content content;

    public PatchProfileUpdateRequest(UserBean user) {
        User u = new User();
        u.first_name = user.getFirstName();
        u.last_name = user.getLastName();
        u.birthdate = user.getBirthday() == null ? null : DateUtils.formatDateSlash(user.getBirthday());
        u.nit = user.getNit();
        u.country = user.getCountry();
        u.phone = user.getPhone();
        u.homePhone = user.getHomePhone();
        u.officePhone = user.getOfficePhone();
        u.email = user.getEmail();
        u.avatar = user.getAvatarBase64();
        if (user.getPersonalIdentification() != null) {
            u.personal_identification = new PersonalIdentification();
            u.personal_identification.type = user.getPersonalIdentification().getType();
            u.personal_identification.number = user.getPersonalIdentification().getNumber();
        }
        content = new Content(u);
    }

    static class PersonalIdentification {
        // propiedades requeridas para JSON
        @JsonName("type")
        protected int type = 0;
        @JsonName("number")
        protected String number = "";
    }

    static class User {
        // propiedades requeridas para JSON
        @JsonName("first_name")
        protected String first_name;
        @JsonName("last_name")
        protected String last_name;
        @JsonName("birthdate")
        protected String birthdate;
        @JsonName("personal_identification")
        protected PersonalIdentification personal_identification;
        @JsonName("nit")
        protected String nit;
        @JsonName("country")
        protected int country;
        @JsonName("phone")
        protected long phone;
        @JsonName("home_phone")
        protected long homePhone;
        @JsonName("office_phone")
        protected long officePhone;
        @JsonName("email")
        protected String email;
        @JsonName("avatar")
        protected String avatar = null;
    }

    static class Content {
        public Content(User user) {
            this.user = user;
        }
        // propiedades requeridas para JSON
        @JsonName("user")
        public User user;
    }
}
