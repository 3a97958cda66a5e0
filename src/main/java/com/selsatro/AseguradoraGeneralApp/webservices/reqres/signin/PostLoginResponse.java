package com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin;

import com.selsatro.AseguradoraGeneralApp.beans.PersonalIdentificationBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import app.common.DateUtils;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import json.JsonField;

/**
 * Login response whose "user" content is parsed once in the constructor.
 */
public class PostLoginResponse extends AResponse {
    protected User user;

    class PersonalIdentification {
        @JsonField("type")
        protected int type;

        @JsonField("number")
        protected String number;

        public PersonalIdentificationBean toPersonalIdentificationBean() {
            PersonalIdentificationBean personalIdentificationBean = new PersonalIdentificationBean();
            personalIdentificationBean.setType(this.type);
            personalIdentificationBean.setNumber(this.number);

            return personalIdentificationBean;
        }
    }

    /**
     * JSON shape of the signed-in user, turned into a UserBean by toUserBean.
     */
    class User {
        @JsonField("id")
        protected long id;

        @JsonField("first_name")
        protected String first_name;

        @JsonField("last_name")
        protected String last_name;

        @JsonField("birthdate")
        protected String birthdate; // "dd/MM/yyyy"

        @JsonField("personal_identification")
        protected PersonalIdentification personal_identification;

        @JsonField("nit")
        protected String nit;

        @JsonField("country")
        protected int country;

        @JsonField("phone")
        protected long phone;

        @JsonField("office_phone")
        protected long office_phone;

        @JsonField("home_phone")
        protected long home_phone;

        @JsonField("email")
        protected String email;

        @JsonField("avatar")
        protected String avatar;

        @JsonField("first_login")
        protected boolean first_login;


        /**
         * Requires personal_identification to be non-null. first_login goes into the bean's
         * account state, not a top-level field.
         */
        public UserBean toUserBean() {
            UserBean userBean = new UserBean();
            userBean.setId(this.id);
            userBean.setFirstName(this.first_name);
            userBean.setLastName(this.last_name);
            // The birthdate is parsed as day/month/year, so "05/03/1990" becomes 5 March 1990. A
            // null birthdate stays null.
            userBean.setBirthday(this.birthdate == null ? null : DateUtils.parseDate(this.birthdate, "dd/MM/yyyy"));
            userBean.setPersonalIdentification(this.personal_identification.toPersonalIdentificationBean());
            userBean.setNit(this.nit);
            userBean.setCountry(this.country);
            userBean.setPhone(this.phone);
            userBean.setOfficePhone(this.office_phone);
            userBean.setHomePhone(this.home_phone);
            userBean.setEmail(this.email);
            userBean.setAvatarUrl(this.avatar);
            userBean.getAccountState().setFirstLogin(this.first_login);
            return userBean;
        }
    }

    public PostLoginResponse(String json) {
        super(json);

        // The cast depends on getContentObject returning an instance of the class it is given.
        user = (User)getContentObject("user", User.class);
    }

    /**
     * Requires a parsed user, so call validateUser first. A new bean is built on each call.
     */
    public UserBean getUser() {
        return user.toUserBean();
    }

    /**
     * The base validate() runs before the user check, so API errors take precedence over the
     * empty-response error.
     */
    public void validateUser() throws ApiErrorException, EmptyResponseException {
        this.validate();

        if (this.user == null) {
            throw new EmptyResponseException();
        }
    }
}
