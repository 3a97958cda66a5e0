/*
 * Collects the data for registering a new user: names, birthday, identification, nit, one phone,
 * email, country, a Facebook ID, a password and a OneSignal ID. Unlike UserBean, it has a single
 * phone number and no session state. It also keeps the password and Facebook ID readable through
 * getters. Each field defaults to null or 0 until its setter runs, and values are stored and
 * returned unchanged.
 */
package com.selsatro.AseguradoraGeneralApp.beans;

import java.util.Date;

import base.IncidentItem;

public class UserRegistrationBean extends IncidentItem {

    private String firstName = null;
    private String lastName = null;
    private Date birthday = null;
    private PersonalIdentificationBean personalIdentification = null;
    private String nit = null;
    /**
     * 0 means unset. As a long, the phone loses leading zeros, a plus sign and separators, so
     * "0221" is stored as 221.
     */
    private long phone = 0L;
    private String email = null;
    private int country;
    private String facebookID = null;
    /**
     * Kept as a plain String; getPassword returns it exactly as set.
     */
    private String password = null;
    /**
     * Has a setter but no getter in this class.
     */
    private String oneSignalID = null;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public void setOneSignalID(String oneSignalID) {
        this.oneSignalID = oneSignalID;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPersonalIdentification(PersonalIdentificationBean personalIdentification) {
        this.personalIdentification = personalIdentification;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    @Override
    public Object clone() {
        return null;
    }

    public Date getBirthday() {
        return birthday;
    }

    public int getCountry() {
        return country;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookID() {
        return facebookID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNit() {
        return nit;
    }

    public String getPassword() {
        return password;
    }

    public PersonalIdentificationBean getPersonalIdentification() {
        return personalIdentification;
    }

    public long getPhone() {
        return phone;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFacebookID(String facebookID) {
        this.facebookID = facebookID;
    }
}
