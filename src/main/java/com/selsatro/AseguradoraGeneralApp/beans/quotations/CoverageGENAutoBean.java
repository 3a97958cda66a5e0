/*
 * Holds the coverage amounts of a quotation: accidental death of pilot, civil liability and own
 * damages as single amounts, GENAssistPlus as text, and medical expenses and personal accidents as
 * LimitPerPersonBean pairs of a limit and an up-to amount. Amounts are Double wrappers, so an
 * unset coverage reads as null rather than 0.
 */
package com.selsatro.AseguradoraGeneralApp.beans.quotations;

import base.IncidentItem;

public class CoverageGENAutoBean extends IncidentItem {

    /**
     * Fields are protected, so subclasses and same-package classes can write them directly without
     * going through the setters.
     */
    protected Double accidentalDeathOfPilot;
    protected Double civilLiability;
    protected String GENAssistPlus;
    protected LimitPerPersonBean medicalExpenses;
    protected Double ownDamages;
    protected LimitPerPersonBean personalAccidents;

    @Override
    public Object clone() {
        return null;
    }

    public Double getAccidentalDeathOfPilot() {
        return accidentalDeathOfPilot;
    }

    public Double getCivilLiability() {
        return civilLiability;
    }

    public String getGENAssistPlus() {
        return GENAssistPlus;
    }

    public LimitPerPersonBean getMedicalExpenses() {
        return medicalExpenses;
    }

    public Double getOwnDamages() {
        return ownDamages;
    }

    public LimitPerPersonBean getPersonalAccidents() {
        return personalAccidents;
    }

    public void setAccidentalDeathOfPilot(Double accidentalDeathOfPilot) {
        this.accidentalDeathOfPilot = accidentalDeathOfPilot;
    }

    public void setCivilLiability(Double civilLiability) {
        this.civilLiability = civilLiability;
    }

    public void setGENAssistPlus(String GENAssistPlus) {
        this.GENAssistPlus = GENAssistPlus;
    }

    public void setMedicalExpenses(LimitPerPersonBean medicalExpenses) {
        this.medicalExpenses = medicalExpenses;
    }

    public void setOwnDamages(Double ownDamages) {
        this.ownDamages = ownDamages;
    }

    public void setPersonalAccidents(LimitPerPersonBean personalAccidents) {
        this.personalAccidents = personalAccidents;
    }
}
