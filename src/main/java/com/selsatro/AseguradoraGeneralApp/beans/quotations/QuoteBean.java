/*
 * Collects what a person enters to request a quote: names, birthday, gender, email, phone, a
 * country code, an optional car, a free message, and family and health answers. Every field has a
 * setter and a getter, and nothing is checked or derived here. The nested Insurance enum names the
 * insurance lines, though no field in the class stores one.
 */
package com.selsatro.AseguradoraGeneralApp.beans.quotations;

import java.util.Date;

import base.IncidentItem;

public class QuoteBean extends IncidentItem {

    /**
     * Constants are lower-case with underscores, so name() returns text such as "living_place" or
     * "genauto" directly.
     */
    public enum Insurance {safe_people,genauto,mediflex,psm,living_place,student_insurance,personal_accidents}

    private Date birthday = null;
    private CarBean car;
    private int country;
    private String email = null;
    private String firstName = null;
    /**
     * Gender starts as an empty string while the other text fields start as null, so an unset
     * gender reads as "" but an unset name or email reads as null.
     */
    private String gender = "";
    private String lastName = null;
    private String message;
    private Integer numberOfChildren;
    /**
     * A long keeps no leading zeros, so digits 0221 are held as 221, and a phone never set reads
     * as the default 0.
     */
    private long phone = 0;
    private Integer spouseAge;
    /**
     * These answers, like the children count and spouse age, use wrapper types, so null marks a
     * question left unanswered, distinct from false or 0.
     */
    private Boolean addDentalCoverage;
    private Boolean hasInsurance;
    private Boolean isSmoker;

    public void setAddDentalCoverage(Boolean addDentalCoverage) {
        this.addDentalCoverage = addDentalCoverage;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public void setCar(CarBean car) {
        this.car = car;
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

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasInsurance(Boolean hasInsurance) {
        this.hasInsurance = hasInsurance;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNumberOfChildren(Integer numberOfChildren) {
        this.numberOfChildren = numberOfChildren;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public void setIsSmoker(Boolean isSmoker) {
        this.isSmoker = isSmoker;
    }

    public void setSpouseAge(Integer spouseAge) {
        this.spouseAge = spouseAge;
    }

    @Override
    public Object clone() {
        return null;
    }

    public Date getBirthday() {
        return birthday;
    }

    public CarBean getCar() {
        return car;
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

    public String getGender() {
        return gender;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMessage() {
        return message;
    }

    public Integer getNumberOfChildren() {
        return numberOfChildren;
    }

    public long getPhone() {
        return phone;
    }

    public Integer getSpouseAge() {
        return spouseAge;
    }

    public Boolean getAddDentalCoverage() {
        return addDentalCoverage;
    }

    public Boolean getHasInsurance() {
        return hasInsurance;
    }

    public Boolean getIsSmoker() {
        return isSmoker;
    }
}
