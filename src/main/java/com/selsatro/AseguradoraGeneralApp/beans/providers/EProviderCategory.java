/*
 * Fixes four provider categories, each pairing a numeric identifier from 1 to 4 in declaration
 * order with a Spanish label; toString yields the label, so printing FARMACIAS gives "Farmacias".
 */
package com.selsatro.AseguradoraGeneralApp.beans.providers;

public enum EProviderCategory {

    MEDICOS(1,"Médicos"),TALLERES(2,"Talleres"),LABORATORIOS(3,"Laboratorios"),FARMACIAS(4,"Farmacias");

    private int identifier;
    private String typeName;

    EProviderCategory(int identifier, String typeName) {
        this.identifier = identifier;
        this.typeName = typeName;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        return getTypeName();
    }
}
