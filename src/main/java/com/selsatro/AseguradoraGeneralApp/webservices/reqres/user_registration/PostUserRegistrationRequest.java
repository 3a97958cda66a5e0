package com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration;

import com.selsatro.AseguradoraGeneralApp.beans.UserRegistrationBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import app.common.DateUtils;

import json.JsonName;

public class PostUserRegistrationRequest extends ARequest
{

	/**
	 * Copies the bean field by field into the JSON shape sent to the endpoint.
	 */
	public PostUserRegistrationRequest(UserRegistrationBean bean)
	{
		Content content;
		User user;
		user = new User();
		user.first_name = bean.getFirstName();
		user.last_name = bean.getLastName();
		// A missing birthday is sent as null. A present date is formatted with the slash format
		// from DateUtils.
		user.birthdate = bean.getBirthday() == null ? null : DateUtils.formatDateSlash(bean.getBirthday());
		user.nit = bean.getNit();
		user.country = bean.getCountry();
		user.phone = bean.getPhone();
		user.email = bean.getEmail();
		user.password = bean.getPassword();
		user.facebook_id = bean.getFacebookID();
		
		// Without an identification on the bean, the nested object stays null instead of being
		// filled with the class defaults.
		if(bean.getPersonalIdentification() != null)
		{
			user.personal_identification = new PersonalIdentification();
			user.personal_identification.type = bean.getPersonalIdentification().getType();
			user.personal_identification.number = bean.getPersonalIdentification().getNumber();
		}
		
		content = new Content(user);
		// content wraps the user under the "user" key.
		this.content = content;
	}

	static class Content
	{
		public Content(User user)
		{
			this.user = user;
		}

		@JsonName("user")
		public User user;
	}
	
	static class User
	{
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
		
		@JsonName("email")
		protected String email;
		
		@JsonName("password")
		protected String password;
		
		@JsonName("facebook_id")
		protected String facebook_id;
	}
	
	static class PersonalIdentification
	{
		@JsonName("type")
		protected int type = 0 ;
		
		@JsonName("number")
		protected String number = "";
	}
	
	protected Content content;

}
