/*
 * Represents one named notification switch, holding a name and an active flag. The flag is false
 * until setActive(true) is called, and the name stays null until setName runs.
 */
package com.selsatro.AseguradoraGeneralApp.beans.account_settings;

import base.IncidentItem;

public class NotificationSettingBean extends IncidentItem {

    private String name;
    private boolean active;

    @Override
    public Object clone() {
        return null;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }
}
