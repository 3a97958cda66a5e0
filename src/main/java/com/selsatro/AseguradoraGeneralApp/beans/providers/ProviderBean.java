/*
 * Describes a service provider as a mutable record of contact data, map coordinates, category and
 * speciality details, and links to its country, zone, municipality, department and category bean,
 * each filled through a setter. Getters exist for only part of these fields. Two nested records
 * sit alongside: Hours24 groups a contact name, phone and reception text, and Policy describes a
 * policy entry whose text form joins title and subtitle.
 */
package com.selsatro.AseguradoraGeneralApp.beans.providers;

import com.selsatro.AseguradoraGeneralApp.beans.CountryBean;

import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

public class ProviderBean extends IncidentItem {

    private String address;
    private int category;
    private String categoryIcon;
    private CountryBean country;
    /**
     * Starts as an empty list, so getExtraPhoneNumbers returns a non-null list until the setter
     * replaces it; the setter stores the given list itself, so passing null makes the getter
     * return null.
     */
    private List<String> extraPhoneNumbers = new ArrayList<>();
    private long hours24;
    /**
     * Latitude and longitude are primitive doubles defaulting to 0.0, so a provider whose
     * coordinates were never set reads as the point 0,0 rather than as missing.
     */
    private double latitude;
    private double longitude;
    private String name;
    private String phone;
    private String specialityId;
    private String specialityName;
    /**
     * Marked transient, so Java serialization and serializers that honour the modifier leave it
     * out, and it reads back as 0 after such a round trip.
     */
    private transient int type;
    private ZoneBean zone;
    private MunicipalityBean municipality;
    private DepartmentBean department;
    private ProviderCategoryBean categoryBean;

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCountry(CountryBean country) {
        this.country = country;
    }

    public void setDepartment(DepartmentBean department) {
        this.department = department;
    }

    public void setExtraPhoneNumbers(List<String> extraPhoneNumbers) {
        this.extraPhoneNumbers = extraPhoneNumbers;
    }

    public void setHours24(long hours24) {
        this.hours24 = hours24;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSpecialityId(String specialityId) {
        this.specialityId = specialityId;
    }

    public void setSpecialityName(String specialityName) {
        this.specialityName = specialityName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setZone(ZoneBean zone) {
        this.zone = zone;
    }

    @Override
    public Object clone() {
        return null;
    }

    public String getAddress() {
        return address;
    }

    public int getCategory() {
        return category;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    /**
     * Hands out the stored list itself, so adding numbers to the returned list changes this
     * provider's list too.
     */
    public List<String> getExtraPhoneNumbers() {
        return extraPhoneNumbers;
    }

    public long getHours24() {
        return hours24;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSpecialityName() {
        return specialityName;
    }

    public int getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCategoryBean(ProviderCategoryBean categoryBean) {
        this.categoryBean = categoryBean;
    }

    /**
     * Keeps a contact name, phone and reception text as protected fields with no accessors, so
     * only code in this package or subclasses can read or write them.
     */
    public static class Hours24 extends IncidentItem{

        protected String contactName;
        protected String phone;
        protected String reception;

        @Override
        public Object clone() {
            return null;
        }
    }

    /**
     * Every field but id has a setter, while only category, image, policy, subtitle and title have
     * getters; contractor, type and hasHomeAssistance are reachable afterwards only through the
     * protected fields.
     */
    public static class Policy extends IncidentItem{

        private String category;
        protected String contractor;
        protected boolean hasHomeAssistance;
        protected long id;
        protected String image;
        protected String policy;
        protected String subtitle;
        protected String title;
        protected String type;

        @Override
        public Object clone() {
            return null;
        }

        public String getCategory() {
            return category;
        }

        public String getImage() {
            return image;
        }

        public String getPolicy() {
            return policy;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setContractor(String contractor) {
            this.contractor = contractor;
        }

        public void setHasHomeAssistance(boolean hasHomeAssistance) {
            this.hasHomeAssistance = hasHomeAssistance;
        }

        /**
         * Joins title and subtitle with one space: title "Vida" and subtitle "Plan Familiar" give
         * "Vida Plan Familiar", and a null part prints as the text null.
         */
        @Override
        public String toString() {
            return getTitle() + " " + getSubtitle();
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setPolicy(String policy) {
            this.policy = policy;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


}
