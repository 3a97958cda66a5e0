/*
 * Holds one endorsement's number, title and year together with its list of fees. The fee list
 * starts empty and is filled through its getter; number and year can be set but not read back
 * here.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.payment;

import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.FeeBean;

import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

public class EndorsementBean extends IncidentItem {

    /**
     * Starts null and only has a setter, so this class never exposes it.
     */
    private String number = null;
    private String title;
    /**
     * Stays 0 until setYear is called.
     */
    private int year;
    private List<FeeBean> feesBeanList = new ArrayList<>();

    @Override
    public Object clone() {
        return null;
    }

    public List<FeeBean> getFeesBeanList() {
        return feesBeanList;
    }

    public String getTitle() {
        return title;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(int year) {
        this.year = year;
    }

}
