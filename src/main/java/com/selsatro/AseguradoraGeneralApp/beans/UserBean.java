/*
 * Holds a user's profile: names, birthday, identification, nit, three phone numbers, email,
 * country, an avatar given as Base64 text or a URL, and a SessionData. Every field is stored and
 * returned unchanged through its accessor. isSameUser decides identity by the id inherited from
 * IncidentItem and ignores every profile field.
 */
package com.selsatro.AseguradoraGeneralApp.beans;

import java.util.Date;

import base.IncidentItem;

public class UserBean extends IncidentItem {

    private String firstName = null;
    private String lastName = null;
    private Date birthday = null;
    private PersonalIdentificationBean personalIdentification = null;
    private String nit = null;
    /**
     * Phones are stored as longs with 0 meaning unset. A long cannot keep leading zeros, a plus
     * sign or separators, so "0221" is stored as 221.
     */
    private long phone = 0L;
    private long homePhone = 0L;
    private long officePhone = 0L;
    private String email = null;
    private int country;
    /**
     * Marked transient, so serializers that honour the keyword, such as Java serialization, leave
     * it out and it reads back as null.
     */
    private transient String avatarBase64 = null;
    private String avatarUrl = null;
    private String password = null;
    /**
     * Starts as a fresh SessionData, so getSessionData returns non-null unless
     * setSessionData(null) was called.
     */
    protected SessionData sessionData = new SessionData();


    public void setAvatarBase64(String avatar) {
        this.avatarBase64 = avatar;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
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

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHomePhone(long homePhone) {
        this.homePhone = homePhone;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public void setOfficePhone(long officePhone) {
        this.officePhone = officePhone;
    }

    public void setPersonalIdentification(PersonalIdentificationBean personalIdentification) {
        this.personalIdentification = personalIdentification;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    @Override
    public Object clone() {
        return null;
    }

    /**
     * @return the avatar
     */
    public String getAvatarBase64() {
        return avatarBase64;
    }

    public String getAvatarUrl() {
        return avatarUrl;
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

    public String getFirstName() {
        return firstName;
    }

    public long getHomePhone() {
        return homePhone;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNit() {
        return nit;
    }

    public long getOfficePhone() {
        return officePhone;
    }

    public PersonalIdentificationBean getPersonalIdentification() {
        return personalIdentification;
    }

    public long getPhone() {
        return phone;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    /**
     * Returns false when other is null. Otherwise only the inherited ids are compared: two beans
     * with id 5 and different names count as the same user, while ids 5 and 6 do not.
     */
    public boolean isSameUser(UserBean other) {

        return !(other == null || this.getId() != other.getId());

    }
}
