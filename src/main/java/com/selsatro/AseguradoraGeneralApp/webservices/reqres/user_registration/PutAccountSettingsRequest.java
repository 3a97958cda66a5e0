/*
 * Builds the body of an account-settings update from an AccountSettingsBean. It sends each
 * notification setting's id and active flag as a "notifications" list inside content, and the
 * setting's name is not included. An empty settings list sends an empty list.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration;

import com.selsatro.AseguradoraGeneralApp.beans.account_settings.AccountSettingsBean;
import com.selsatro.AseguradoraGeneralApp.beans.account_settings.NotificationSettingBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PutAccountSettingsRequest extends ARequest
{
	public PutAccountSettingsRequest(AccountSettingsBean bean)
	{
		List<Notification> notificationList = new ArrayList<PutAccountSettingsRequest.Notification>();
		
		for (NotificationSettingBean c : bean.getNotificationSettingList())
		{
			Notification n = new Notification();
			n.id = c.getId();
			n.active = c.isActive();
			
			notificationList.add(n);
		}
		
		// The list is handed to Content as is, so Content and this constructor share the same list
		// object.
		this.content = new Content(notificationList);
	}

	static class Content
	{
		public Content(List<Notification> notifications)
		{
			this.notificationList = notifications;
		}

		@SerializedName("notifications")
		public List<Notification> notificationList;
	}
	
	/**
	 * The id is a long here, while GetAccountSettingsResponse reads the same value as an int.
	 */
	class Notification
	{
		@SerializedName("id") 
		protected long id;
		
		@SerializedName("active") 
		protected boolean active;
	}
	
	protected Content content;
}
