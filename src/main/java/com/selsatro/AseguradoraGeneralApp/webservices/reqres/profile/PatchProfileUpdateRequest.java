/*
 * Copies the editable fields of a UserBean into a JSON body of the form
 * {"content":{"user":{...}}}, filled only by the constructor. The id and first-login flag are not
 * sent, and the avatar value comes from getAvatarBase64.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile;

import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import app.common.DateUtils;

import com.google.gson.annotations.SerializedName;

public class PatchProfileUpdateRequest extends ARequest {

    // propiedades requeridas para JSON
    @SerializedName("content")
    protected Content content;

    public PatchProfileUpdateRequest(UserBean user) {
        User u = new User();
        u.first_name = user.getFirstName();
        u.last_name = user.getLastName();
        // A null birthday stays null; otherwise DateUtils.formatDateSlash turns it into text.
        u.birthdate = user.getBirthday() == null ? null : DateUtils.formatDateSlash(user.getBirthday());
        u.nit = user.getNit();
        u.country = user.getCountry();
        // Phones and country are primitives in the body, so they always have a value, 0 wherever
        // the bean holds 0.
        u.phone = user.getPhone();
        u.homePhone = user.getHomePhone();
        u.officePhone = user.getOfficePhone();
        u.email = user.getEmail();
        u.avatar = user.getAvatarBase64();
        // Without an identification on the bean, personal_identification stays null; when one is
        // present, both type and number are copied over the 0 and "" defaults.
        if (user.getPersonalIdentification() != null) {
            u.personal_identification = new PersonalIdentification();
            u.personal_identification.type = user.getPersonalIdentification().getType();
            u.personal_identification.number = user.getPersonalIdentification().getNumber();
        }
        content = new Content(u);
    }

    static class PersonalIdentification {
        // propiedades requeridas para JSON
        @SerializedName("type")
        protected int type = 0;
        @SerializedName("number")
        protected String number = "";
    }

    static class User {
        // propiedades requeridas para JSON
        @SerializedName("first_name")
        protected String first_name;
        @SerializedName("last_name")
        protected String last_name;
        @SerializedName("birthdate")
        protected String birthdate;
        @SerializedName("personal_identification")
        protected PersonalIdentification personal_identification;
        @SerializedName("nit")
        protected String nit;
        @SerializedName("country")
        protected int country;
        @SerializedName("phone")
        protected long phone;
        @SerializedName("home_phone")
        protected long homePhone;
        @SerializedName("office_phone")
        protected long officePhone;
        @SerializedName("email")
        protected String email;
        @SerializedName("avatar")
        protected String avatar = null;
    }

    static class Content {
        public Content(User user) {
            this.user = user;
        }
        // propiedades requeridas para JSON
        @SerializedName("user")
        public User user;
    }
}
