/*
 * Wraps the response that supplies the user-form catalogs: a "countries" array plus the
 * digital-documentation and terms-and-conditions strings. toBean copies the two strings and
 * converts each country into a CountryBean. validateContent should run first, since toBean
 * iterates countryArray without a null check.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration;

import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;
import com.selsatro.AseguradoraGeneralApp.beans.UserFormCatalogsBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetCatalogsUserFormsResponse extends AResponse
{
	public GetCatalogsUserFormsResponse(String responseStr)
	{
		super(responseStr);
	}
	
	/**
	 * These initializers are written after the constructor but still run after super(responseStr)
	 * returns, in declaration order.
	 */
	private Country[] countryArray = getContentValue("countries", Country[].class);
	private String digitalDocumentation = getContentValue("digital_documentation", String.class);
	private String termsAndConditions = getContentValue("terms_and_conditions", String.class);

	public UserFormCatalogsBean toBean()
	{
		UserFormCatalogsBean bean = new UserFormCatalogsBean();
		
		bean.setDigitalDocumentation(this.digitalDocumentation);
		bean.setTermsAndConditions(this.termsAndConditions);
		
		// An empty array produces an empty country list with both text fields still set, while a
		// null array throws NullPointerException.
		for(Country c : countryArray)
		{
			CountryBean countryBean = new CountryBean();
			countryBean.setId(c.id);
			countryBean.setCode(c.code);
			countryBean.setIcon(c.icon);
			countryBean.setName(c.name);
			countryBean.setOrder(c.order);
			bean.getCountryBeanList().add(countryBean);
		}
		
		return bean;
	}

	public void validateContent() throws ApiErrorException, EmptyResponseException
	{
		validate();
		// The response counts as empty if any one of the three values is missing.
		if (this.countryArray == null || this.digitalDocumentation == null || this.termsAndConditions == null)
			throw new EmptyResponseException();
	}

	class Countries
	{
		@SerializedName("countries")
		protected List<Country>   countryList;
	}

	class Country
	{
		@SerializedName("id") 
		protected long id;
		
		@SerializedName("code") 
		protected int code;
		
		/**
		 * The country name is read from the JSON key "tvTitle", not "name".
		 */
		@SerializedName("tvTitle") 
		protected String name;
		
		@SerializedName("order") 
		protected int order;
		
		@SerializedName("icon") 
		protected String icon;
	}
}
