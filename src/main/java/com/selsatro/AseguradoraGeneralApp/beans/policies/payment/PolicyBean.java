/*
 * Identifies a policy by number, URL number, type and category. Only category can be read back;
 * the other fields have setters alone, and number starts null.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.payment;

import base.IncidentItem;

public class PolicyBean extends IncidentItem {

    private String number = null;
    private String urlNumber;
    private String type;
    private String category;

    @Override
    public Object clone() {
        return null;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrlNumber(String urlNumber) {
        this.urlNumber = urlNumber;
    }

}
