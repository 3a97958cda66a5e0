/*
 * Holds one country entry as an IncidentItem: a numeric code, a name, an icon and an order.
 * toString returns the name, so anything that displays the bean through its string form shows the
 * country name.
 */
package com.selsatro.AseguradoraGeneralApp.beans;

import base.IncidentItem;

public class CountryBean extends IncidentItem {

    private int code;
    private String name;
    private String icon;
    private int order;
    private String identifier;

    public String getIcon() {
        return icon;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public Object clone() {
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }
}
