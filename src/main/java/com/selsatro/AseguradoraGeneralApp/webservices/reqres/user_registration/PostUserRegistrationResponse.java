/*
 * Wraps the registration response, reads its "user" object with getContentObject and turns it into
 * a UserBean, nesting a PersonalIdentificationBean when one is present. validateContent must pass
 * before toBean, because toBean dereferences user directly.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration;

import com.selsatro.AseguradoraGeneralApp.beans.PersonalIdentificationBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import app.common.DateUtils;

import com.google.gson.annotations.SerializedName;

public class PostUserRegistrationResponse extends AResponse
{
	/**
	 * This initializer runs after super(responseStr) has completed.
	 */
	protected User user = getContentObject("user", User.class);
	
	public PostUserRegistrationResponse(String responseStr)
	{
		super(responseStr);
	}
	
	public UserBean toBean()
	{
		// Throws NullPointerException when the response had no user, which is the case
		// validateContent reports as EmptyResponseException.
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
		@SerializedName("id") 
		protected long id;
		
		@SerializedName("first_name") 
		protected String first_name;
		
		@SerializedName("last_name") 
		protected String last_name;
		
		@SerializedName("birthdate") 
		protected String birthdate;
		
		@SerializedName("nit") 
		protected String nit;
		
		@SerializedName("country") 
		protected int country;
		
		@SerializedName("phone") 
		protected long phone;
		
		@SerializedName("email") 
		protected String email;
		
		@SerializedName("avatar") 
		protected String avatar;
		
		/**
		 * Being primitives, the two phone numbers cannot be null, and a value never set reads as
		 * 0.
		 */
		@SerializedName("office_phone") 
		protected long office_phone;
		
		@SerializedName("home_phone") 
		protected long home_phone;
		
		@SerializedName("first_login") 
		protected boolean first_login;
		
		@SerializedName("personal_identification") 
		protected PersonalIdentification personal_identification;

		/**
		 * A missing personal_identification stays null. validateContent checks only that the user
		 * object is there.
		 */
		public UserBean toBean()
		{
			UserBean bean = new UserBean();
			bean.setId(id);
			bean.setFirstName(this.first_name);
			bean.setLastName(this.last_name);
			// The date is parsed with the day-first pattern dd/MM/yyyy, so "05/03/1990" means the
			// 5th of March. A missing birthdate becomes a null birthday.
			bean.setBirthday(birthdate == null ? null : DateUtils.parseDate(birthdate, "dd/MM/yyyy"));
			bean.setPersonalIdentification(personal_identification == null ? null : personal_identification.toBean());
			bean.setNit(nit);
			bean.setCountry(country);
			bean.setPhone(phone);
			bean.setOfficePhone(office_phone);
			bean.setHomePhone(home_phone);
			bean.setEmail(email);
			bean.setAvatarUrl(avatar);
			// first_login is stored in the bean's session data rather than as a top-level bean
			// field.
			bean.getSessionData().setFirstLogin(first_login);
			return bean;
		}
	}
	
	/**
	 * Maps the nested type and number values onto a PersonalIdentificationBean.
	 */
	class PersonalIdentification
	{
		@SerializedName("type")
		protected int type;
		
		@SerializedName("number")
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
