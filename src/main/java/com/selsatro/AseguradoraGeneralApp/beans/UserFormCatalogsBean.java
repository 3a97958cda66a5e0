/*
 * Bundles catalog data for a user form: a list of countries plus terms-and-conditions and
 * digital-documentation texts. The list is created empty and has no setter. getCountryBeanList
 * returns that same list, so callers fill it by adding to the returned list and changes show up in
 * the bean.
 */
package com.selsatro.AseguradoraGeneralApp.beans;

import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

public class UserFormCatalogsBean extends IncidentItem {

    private List<CountryBean> countryBeanList = new ArrayList<CountryBean>();
    private String termsAndConditions;
    private String digitalDocumentation;

    @Override
    public Object clone() {
        return null;
    }

    public List<CountryBean> getCountryBeanList() {
        return countryBeanList;
    }

    public String getDigitalDocumentation() {
        return digitalDocumentation;
    }

    public String getTermsAndConditions() {
        return termsAndConditions;
    }

    public void setDigitalDocumentation(String digitalDocumentation) {
        this.digitalDocumentation = digitalDocumentation;
    }

    public void setTermsAndConditions(String termsAndConditions) {
        this.termsAndConditions = termsAndConditions;
    }
}
