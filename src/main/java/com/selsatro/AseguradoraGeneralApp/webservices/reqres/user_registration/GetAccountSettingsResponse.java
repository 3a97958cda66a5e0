/*
 * Wraps an account-settings response string and turns its "notifications" content array into an
 * AccountSettingsBean holding one NotificationSettingBean per entry. Call validateContent before
 * toBean, because toBean loops over the array without a null check.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration;

import com.selsatro.AseguradoraGeneralApp.beans.account_settings.AccountSettingsBean;
import com.selsatro.AseguradoraGeneralApp.beans.account_settings.NotificationSettingBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetAccountSettingsResponse extends AResponse
{
	/**
	 * A field initializer runs after super(responseStr) completes, so getContentValue is called
	 * only once the base constructor has received the response string.
	 */
	protected Notification[] notifications = getContentValue("notifications", Notification[].class);
	
	public GetAccountSettingsResponse(String responseStr)
	{
		super(responseStr);
	}
	
	public AccountSettingsBean toBean()
	{
		AccountSettingsBean bean = new AccountSettingsBean();
		
		// If the array is null this loop throws NullPointerException, and validateContent reports
		// that case as EmptyResponseException instead.
		for (Notification n : this.notifications)
			bean.getNotificationSettingList().add(n.toBean());
		
		return bean;
	}
	
	public void validateContent() throws ApiErrorException, EmptyResponseException
	{
		// If validate() throws ApiErrorException, the notifications check below is never reached.
		validate();
		if (this.notifications == null)
			throw new EmptyResponseException();
	}
	
	/**
	 * Maps one JSON notification entry (id, name, active) onto a NotificationSettingBean.
	 */
	class Notification
	{
		@SerializedName("id") 
		protected int id;
		
		@SerializedName("name") 
		protected String name;
		
		@SerializedName("active") 
		protected boolean active;
		
		public NotificationSettingBean toBean()
		{
			NotificationSettingBean bean = new NotificationSettingBean();
			bean.setId(id);
			bean.setName(name);
			bean.setActive(active);
			return bean;
		}
	}
}
