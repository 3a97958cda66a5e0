/*
 * Reads the user from the reply's "user" content key into an inner User, which holds a nested
 * PersonalIdentification. validateUser runs the base validation and then rejects a reply with no
 * user. getUser converts the stored User into a fresh UserBean on each call, parsing the birthdate
 * string into a date on the way.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin;

import com.selsatro.AseguradoraGeneralApp.beans.PersonalIdentificationBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import app.common.DateUtils;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class PostLoginResponse extends AResponse {
    /**
     * Set once by the constructor. It is null when getContentObject yields nothing for the "user"
     * key.
     */
    protected User user;

    class PersonalIdentification {
        @SerializedName("type")
        protected int type;

        @SerializedName("number")
        protected String number;

        public PersonalIdentificationBean toPersonalIdentificationBean() {
            PersonalIdentificationBean personalIdentificationBean = new PersonalIdentificationBean();
            personalIdentificationBean.setType(this.type);
            personalIdentificationBean.setNumber(this.number);

            return personalIdentificationBean;
        }
    }

    /**
     * id, country, the three phone numbers and first_login are primitives. Absent keys therefore
     * come through as 0 or false rather than null.
     */
    class User {
        @SerializedName("id")
        protected long id;

        @SerializedName("first_name")
        protected String first_name;

        @SerializedName("last_name")
        protected String last_name;

        @SerializedName("birthdate")
        protected String birthdate; // "dd/MM/yyyy"

        @SerializedName("personal_identification")
        protected PersonalIdentification personal_identification;

        @SerializedName("nit")
        protected String nit;

        @SerializedName("country")
        protected int country;

        @SerializedName("phone")
        protected long phone;

        @SerializedName("office_phone")
        protected long office_phone;

        @SerializedName("home_phone")
        protected long home_phone;

        @SerializedName("email")
        protected String email;

        @SerializedName("avatar")
        protected String avatar;

        @SerializedName("first_login")
        protected boolean first_login;


        /**
         * A missing personal_identification stays null. first_login goes into the bean's
         * account state, not a top-level field.
         */
        public UserBean toUserBean() {
            UserBean userBean = new UserBean();
            userBean.setId(this.id);
            userBean.setFirstName(this.first_name);
            userBean.setLastName(this.last_name);
            // A null birthdate stays null instead of reaching DateUtils.parseDate. A present one
            // is parsed with the pattern passed here, which must match what the server sends.
            userBean.setBirthday(this.birthdate == null ? null : DateUtils.parseDate(this.birthdate, "dd/MM/yyyy"));
            // A missing personal_identification is passed on as null rather than converted.
            userBean.setPersonalIdentification(this.personal_identification == null ? null : this.personal_identification.toPersonalIdentificationBean());
            userBean.setNit(this.nit);
            userBean.setCountry(this.country);
            userBean.setPhone(this.phone);
            userBean.setOfficePhone(this.office_phone);
            userBean.setHomePhone(this.home_phone);
            userBean.setEmail(this.email);
            userBean.setAvatarUrl(this.avatar);
            userBean.getSessionData().setFirstLogin(this.first_login);
            return userBean;
        }
    }

    public PostLoginResponse(String json) {
        super(json);

        user = (User)getContentObject("user", User.class);
    }

    /**
     * Dereferences user without a null check, so it depends on validateUser having passed. Each
     * call builds a new UserBean.
     */
    public UserBean getUser() {
        return user.toUserBean();
    }

    /**
     * The base validate() runs before the null-user check, so its exception takes precedence. A
     * reply that passes it but has no user then raises EmptyResponseException.
     */
    public void validateUser() throws ApiErrorException, EmptyResponseException {
        this.validate();

        if (this.user == null) {
            throw new EmptyResponseException();
        }
    }
}
