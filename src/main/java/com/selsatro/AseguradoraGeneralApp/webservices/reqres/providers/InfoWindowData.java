/*
 * Holds four display strings, name, phone, zone and distance, each replaced on its own through a
 * setter; a field stays null until it is set.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers;

public class InfoWindowData {
    private String name, phone, zone, distance;

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

}
