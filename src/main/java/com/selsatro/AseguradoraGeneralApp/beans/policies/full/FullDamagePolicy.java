/*
 * Damage-policy detail that adds a list of insured properties. The list starts empty and, since
 * there is no setter, callers fill it through the list that the getter returns.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.full;

import java.util.ArrayList;
import java.util.List;

public class FullDamagePolicy
        extends AFullPolicy
{


    protected List<InsuredPropertiesBean> insuredPropertiesList = new ArrayList<InsuredPropertiesBean>();


    public FullDamagePolicy () {}

    public List<InsuredPropertiesBean> getInsuredPropertiesList () {
        return insuredPropertiesList;
    }

}
