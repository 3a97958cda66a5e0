package com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration;

import com.selsatro.AseguradoraGeneralApp.beans.PersonalIdentificationBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import app.common.DateUtils;

import json.JsonName;

public class PostUserRegistrationResponse extends AResponse
{
	/**
	 * This runs after super(responseStr), so the user object is read from content that is already
	 * parsed.
	 */
	protected User user = getContentObject("user", User.class);
	
	public PostUserRegistrationResponse(String responseStr)
	{
		super(responseStr);
	}
	
	/**
	 * This only works after validateContent, because a null user throws NullPointerException here.
	 */
	public UserBean toBean()
	{
		return this.user.toBean();
	}

	public void validateContent() throws ApiErrorException, EmptyResponseException
	{
		validate();
		if (this.user == null)
			throw new EmptyResponseException();
	}
	
	class User
	{
		@JsonName("id") 
		protected long id;
		
		@JsonName("first_name") 
		protected String first_name;
		
		@JsonName("last_name") 
		protected String last_name;
		
		@JsonName("birthdate") 
		protected String birthdate;
		
		@JsonName("nit") 
		protected String nit;
		
		@JsonName("country") 
		protected int country;
		
		@JsonName("phone") 
		protected long phone;
		
		@JsonName("email") 
		protected String email;
		
		@JsonName("avatar") 
		protected String avatar;
		
		@JsonName("office_phone") 
		protected long office_phone;
		
		@JsonName("home_phone") 
		protected long home_phone;
		
		@JsonName("first_login") 
		protected boolean first_login;
		
		@JsonName("personal_identification") 
		protected PersonalIdentification personal_identification;

		/**
		 * personal_identification is dereferenced without a check, so a user without it throws
		 * NullPointerException. validateContent checks only that the user object is there.
		 */
		public UserBean toBean()
		{
			UserBean bean = new UserBean();
			bean.setId(id);
			bean.setFirstName(this.first_name);
			bean.setLastName(this.last_name);
			// birthdate must be two-digit day, two-digit month and four-digit year, separated by
			// slashes. A null birthdate stays null.
			bean.setBirthday(birthdate == null ? null : DateUtils.parseDate(birthdate, "dd/MM/yyyy"));
			bean.setPersonalIdentification(personal_identification.toBean());
			bean.setNit(nit);
			bean.setCountry(country);
			bean.setPhone(phone);
			bean.setOfficePhone(office_phone);
			bean.setHomePhone(home_phone);
			bean.setEmail(email);
			bean.setAvatarUrl(avatar);
			// first_login goes into the session data, not into the user fields.
			bean.getSessionData().setFirstLogin(first_login);
			return bean;
		}
	}
	
	class PersonalIdentification
	{
		@JsonName("type")
		protected int type;
		
		@JsonName("number")
		protected String number;

		public PersonalIdentificationBean toBean()
		{
			PersonalIdentificationBean personalIdentificationBean = new PersonalIdentificationBean();
			personalIdentificationBean.setType(this.type);
			personalIdentificationBean.setNumber(this.number);
			return personalIdentificationBean;
		}
	}
}
