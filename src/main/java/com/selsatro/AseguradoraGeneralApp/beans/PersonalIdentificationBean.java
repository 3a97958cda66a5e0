/*
 * Pairs an integer identification type with the document number. The number is kept as a String,
 * so leading zeros and letters survive; for example "00123" stays "00123".
 */
package com.selsatro.AseguradoraGeneralApp.beans;

import base.IncidentItem;

public class PersonalIdentificationBean extends IncidentItem {

    private int type;
    private String number;

    @Override
    public Object clone() {
        return null;
    }

    public String getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(int type) {
        this.type = type;
    }
}
