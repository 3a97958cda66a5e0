/*
 * Wraps a user's notification settings as a list that starts empty. getNotificationSettingList
 * returns that same list and the class has no setter, so entries are added through the returned
 * list.
 */
package com.selsatro.AseguradoraGeneralApp.beans.account_settings;

import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

public class AccountSettingsBean extends IncidentItem {


    private List<NotificationSettingBean> notificationSettingList = new ArrayList<NotificationSettingBean>();

    @Override
    public Object clone() {
        return null;
    }

    public List<NotificationSettingBean> getNotificationSettingList() {
        return notificationSettingList;
    }
}
