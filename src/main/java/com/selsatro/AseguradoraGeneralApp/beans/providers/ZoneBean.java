/*
 * Holds one zone entry as a code, a display name and an order value, each filled through its own
 * setter; only code and name can be read back, and toString returns the name unchanged.
 */
package com.selsatro.AseguradoraGeneralApp.beans.providers;

import base.IncidentItem;

public class ZoneBean extends IncidentItem {

    private int code;
    private String name;
    private int order;

    @Override
    public Object clone() {
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return getName();
    }
}
