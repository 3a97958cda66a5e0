package com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile;

import com.selsatro.AseguradoraGeneralApp.beans.PersonalIdentificationBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import app.common.DateUtils;

import json.JsonName;

public class GetUserByIdResponse extends AResponse {

    public GetUserByIdResponse(String response) {
        super(response);
        user = getContentObject("user", User.class);
    }

    class PersonalIdentification {
        // propiedades requeridas para JSON
        @JsonName("number")
        protected String number;
        @JsonName("type")
        protected int type;

        public PersonalIdentificationBean toBean() {
            PersonalIdentificationBean b = new PersonalIdentificationBean();
            b.setType(type);
            b.setNumber(number);
            return b;
        }

    }

    class User {
        // propiedades requeridas para JSON
        @JsonName("avatar")
        protected String avatar;
        @JsonName("birthdate")
        protected String birthdate;
        @JsonName("country")
        protected int country;
        @JsonName("email")
        protected String email;
        @JsonName("first_login")
        protected boolean first_login;
        @JsonName("first_name")
        protected String first_name;
        @JsonName("home_phone")
        protected long home_phone;
        @JsonName("id")
        protected long id;
        @JsonName("last_name")
        protected String last_name;
        @JsonName("nit")
        protected String nit;
        @JsonName("office_phone")
        protected long office_phone;
        @JsonName("personal_identification")
        protected PersonalIdentification personal_identification;
        @JsonName("phone")
        protected long phone;

        public UserBean toBean() {
            UserBean b = new UserBean();
            b.setId(id);
            b.setFirstName(first_name);
            b.setLastName(last_name);
            b.setBirthday(birthdate == null ? null : DateUtils.parseDate(birthdate, "dd/MM/yyyy"));
            b.setPersonalIdentification(personal_identification.toBean());
            b.setNit(nit);
            b.setCountry(country);
            b.setPhone(phone);
            b.setOfficePhone(office_phone);
            b.setHomePhone(home_phone);
            b.setEmail(email);
            b.setAvatarUrl(avatar);
            b.getSessionData().setFirstLogin(first_login);
            return b;
        }

    }

    public UserBean getUser() {
        return user.toBean();
    }

    public void validateUser() throws ApiErrorException, EmptyResponseException {
        validate();
        if (user == null) {
            throw new EmptyResponseException();
        }
    }

    private User user;
}
