/*
 * Medical-policy detail that adds a list of insured people. The list starts empty and has no
 * setter, so callers fill it through the getter's returned list.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.full;

import java.util.ArrayList;
import java.util.List;

public class FullMedicalPolicy
        extends AFullPolicy
{


    protected List<InsuredPeopleBean> insuredPeopleList = new ArrayList<InsuredPeopleBean>();


    public FullMedicalPolicy () {}

    public List<InsuredPeopleBean> getInsuredPeopleList () {
        return insuredPeopleList;
    }

}
