/*
 * Wraps one benefit name given to the constructor; there is no setter, only getName and
 * same-package field access.
 */
package com.selsatro.AseguradoraGeneralApp.beans.quotations;

import base.IncidentItem;

public class BenefitBean extends IncidentItem {

    String name;

    public BenefitBean(String name) {
        this.name = name;
    }

    @Override
    public Object clone() {
        return null;
    }

    public String getName() {
        return name;
    }
}
