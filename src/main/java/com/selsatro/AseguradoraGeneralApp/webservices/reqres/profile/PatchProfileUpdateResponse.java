/*
 * Reads the profile update reply back into a UserBean: the base class receives the raw text, the
 * "user" entry is mapped onto User, and toBean converts it. validateUser must pass before getUser,
 * which has no null check of its own.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile;

import com.selsatro.AseguradoraGeneralApp.beans.PersonalIdentificationBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import app.common.DateUtils;

import com.google.gson.annotations.SerializedName;

public class PatchProfileUpdateResponse extends AResponse {

    public PatchProfileUpdateResponse(String response) {
        super(response);
        // Content is read only after super has handed the response to the base class.
        user = getContentObject("user", User.class);
    }

    class PersonalIdentification {
        // propiedades requeridas para JSON
        @SerializedName("number")
        protected String number;
        @SerializedName("type")
        protected int type;

        public PersonalIdentificationBean toBean() {
            PersonalIdentificationBean b = new PersonalIdentificationBean();
            b.setType(type);
            b.setNumber(number);
            return b;
        }

    }

    /**
     * Unlike the request's User, this one also carries id and first_login, and it treats avatar as
     * a URL for setAvatarUrl. Missing primitive fields come out as 0 or false.
     */
    class User {
        // propiedades requeridas para JSON
        @SerializedName("avatar")
        protected String avatar;
        @SerializedName("birthdate")
        protected String birthdate;
        @SerializedName("country")
        protected int country;
        @SerializedName("email")
        protected String email;
        @SerializedName("first_login")
        protected boolean first_login;
        @SerializedName("first_name")
        protected String first_name;
        @SerializedName("home_phone")
        protected long home_phone;
        @SerializedName("id")
        protected long id;
        @SerializedName("last_name")
        protected String last_name;
        @SerializedName("nit")
        protected String nit;
        @SerializedName("office_phone")
        protected long office_phone;
        @SerializedName("personal_identification")
        protected PersonalIdentification personal_identification;
        @SerializedName("phone")
        protected long phone;

        public UserBean toBean() {
            UserBean b = new UserBean();
            b.setId(id);
            b.setFirstName(first_name);
            b.setLastName(last_name);
            // Under the day/month/year pattern, "07/03/1985" parses as 7 March 1985; null is
            // passed through without parsing.
            b.setBirthday(birthdate == null ? null : DateUtils.parseDate(birthdate, "dd/MM/yyyy"));
            // An absent identification maps to null, not to an empty PersonalIdentificationBean.
            b.setPersonalIdentification(personal_identification == null ? null : personal_identification.toBean());
            b.setNit(nit);
            b.setCountry(country);
            b.setPhone(phone);
            b.setOfficePhone(office_phone);
            b.setHomePhone(home_phone);
            b.setEmail(email);
            b.setAvatarUrl(avatar);
            // The first_login flag lands in the bean's session data rather than alongside the
            // profile fields.
            b.getSessionData().setFirstLogin(first_login);
            return b;
        }

    }

    public UserBean getUser() {
        // Throws NullPointerException if the reply had no user, so run validateUser first.
        return user.toBean();
    }

    public void validateUser() throws ApiErrorException, EmptyResponseException {
        // API errors are checked first, so an error reply is not reported as
        // EmptyResponseException.
        validate();
        if (user == null) {
            throw new EmptyResponseException();
        }
    }

    private User user;
}
