/*
 * Holds one speciality entry with id, name and order; it keeps its own id field and overrides
 * getId and setId to use it, so id reads and writes made through the parent type land on this
 * field. toString returns the name.
 */
package com.selsatro.AseguradoraGeneralApp.beans.providers;

import base.IncidentItem;

public class SpecialityBean extends IncidentItem {

    private long id;
    private String name;
    private int order;

    @Override
    public Object clone() {
        return null;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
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
