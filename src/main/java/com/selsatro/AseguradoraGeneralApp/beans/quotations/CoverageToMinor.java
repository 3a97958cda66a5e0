/*
 * Names one option for covering minor drivers, identified by a numeric id written to the inherited
 * id field; getAll supplies the fixed option list.
 */
package com.selsatro.AseguradoraGeneralApp.beans.quotations;

import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

public class CoverageToMinor extends IncidentItem {

    private String name;

    public CoverageToMinor(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Builds a new list on each call with four entries whose ids 0 to 3 match their list
     * positions, so a caller may change the list without affecting later calls.
     */
    public static List<CoverageToMinor> getAll() {
        List<CoverageToMinor> coverages = new ArrayList<>();
        coverages.add(new CoverageToMinor(0, "0"));
        coverages.add(new CoverageToMinor(1, "No aplica"));
        coverages.add(new CoverageToMinor(2, "Conductores menores de 21 an\u0303os y mayores de 18 an\u0303os"));
        coverages.add(new CoverageToMinor(3, "Conductores menores de 21 an\u0303os y mayores de 16 an\u0303os"));
        return coverages;
    }

    @Override
    public Object clone() {
        return null;
    }

    public String getName() {
        return name;
    }
}
