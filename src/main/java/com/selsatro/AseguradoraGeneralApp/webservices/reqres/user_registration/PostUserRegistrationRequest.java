/*
 * Builds the body of a user-registration request from a UserRegistrationBean. It copies the bean's
 * fields into a User, nests that User under the key "user" in a Content object, and stores it in
 * the content field.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration;

import com.selsatro.AseguradoraGeneralApp.beans.UserRegistrationBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import app.common.DateUtils;

import com.google.gson.annotations.SerializedName;

public class PostUserRegistrationRequest extends ARequest
{

	public PostUserRegistrationRequest(UserRegistrationBean bean)
	{
		Content content;
		User user;
		user = new User();
		user.first_name = bean.getFirstName();
		user.last_name = bean.getLastName();
		// The birthday is formatted with DateUtils.formatDateSlash only when present, and a
		// missing birthday stays null.
		user.birthdate = bean.getBirthday() == null ? null : DateUtils.formatDateSlash(bean.getBirthday());
		user.nit = bean.getNit();
		user.country = bean.getCountry();
		user.phone = bean.getPhone();
		user.email = bean.getEmail();
		user.password = bean.getPassword();
		user.facebook_id = bean.getFacebookID();
		
		// A PersonalIdentification is created only when the bean has one, so otherwise the
		// "personal_identification" value is null.
		if(bean.getPersonalIdentification() != null)
		{
			user.personal_identification = new PersonalIdentification();
			user.personal_identification.type = bean.getPersonalIdentification().getType();
			user.personal_identification.number = bean.getPersonalIdentification().getNumber();
		}
		
		content = new Content(user);
		this.content = content;
	}

	static class Content
	{
		public Content(User user)
		{
			this.user = user;
		}

		@SerializedName("user")
		public User user;
	}
	
	static class User
	{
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
		
		@SerializedName("email")
		protected String email;
		
		@SerializedName("password")
		protected String password;
		
		@SerializedName("facebook_id")
		protected String facebook_id;
	}
	
	static class PersonalIdentification
	{
		/**
		 * Whenever the constructor above creates this object, it overwrites both defaults with the
		 * bean's values.
		 */
		@SerializedName("type")
		protected int type = 0 ;
		
		@SerializedName("number")
		protected String number = "";
	}
	
	protected Content content;

}
