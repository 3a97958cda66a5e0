/*
 * Builds the quote request body from a QuoteBean. The constructor copies the person's details and
 * answers into a Client, turns the birthday into a slash-formatted string, and attaches a Car only
 * when the bean carries one. The whole thing sits under content.client. The SerializedName
 * annotations fix the JSON keys that go out, independent of the Java field names.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.quotation;

import com.selsatro.AseguradoraGeneralApp.beans.quotations.CarBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuoteBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import app.common.DateUtils;

import com.google.gson.annotations.SerializedName;

public class PostQuoteRequest extends ARequest {
    @SerializedName("content")
    protected Content content;

    /**
     * quakeBean must not be null, since every value is read from it. The values are copied into
     * immutable or primitive fields at construction, so setter calls on the bean afterwards do not
     * change this request.
     */
    public PostQuoteRequest(QuoteBean quakeBean) {
        Client client = new Client();
        client.first_name = quakeBean.getFirstName();
        client.last_name = quakeBean.getLastName();
        // A null birthday stays null instead of being handed to DateUtils.formatDateSlash.
        client.birthdate = quakeBean.getBirthday() == null ? null : DateUtils.formatDateSlash(quakeBean.getBirthday());
        client.country = quakeBean.getCountry();
        client.phone = quakeBean.getPhone();
        client.email = quakeBean.getEmail();
        client.isSmoker = quakeBean.getIsSmoker();
        client.addDentalCoverage = quakeBean.getAddDentalCoverage();
        client.hasInsurance = quakeBean.getHasInsurance();
        client.spouseAge = quakeBean.getSpouseAge();
        client.message = quakeBean.getMessage();
        client.gender = quakeBean.getGender();
        client.numberOfChildren = quakeBean.getNumberOfChildren();
        // Without a CarBean, client.car is left null. With one, each car value is copied one to
        // one into a new Car.
        CarBean carBean = quakeBean.getCar();
        if (carBean != null){
            Car car = new Car();
            car.brand = carBean.getBrand();
            car.capacity = carBean.getCapacity();
            car.coverageToMinors = carBean.getCoverageToMinors();
            car.line = carBean.getLine();
            car.model = carBean.getModel();
            car.price = carBean.getPrice();
            car.specialEquipmentPrice = carBean.getSpecialEquipmentPrice();
            client.car = car;
        }
        content = new Content(client);
    }

    /**
     * Exists only to nest the client one level down, giving the shape content.client.
     */
    static class Content {
        @SerializedName("client")
        public Client client;

        public Content(Client client) {
            this.client = client;
        }
    }

    /**
     * Java names and wire names differ, and the annotations decide the wire names. For example,
     * numberOfChildren goes out as number_of_children and isSmoker as is_smoker.
     */
    static class Client {
        @SerializedName("first_name")
        protected String first_name;

        @SerializedName("last_name")
        protected String last_name;

        /**
         * phone and country are primitives, so they always carry a number. The boxed fields below
         * can be null.
         */
        @SerializedName("phone")
        protected long phone;

        @SerializedName("email")
        protected String email;

        @SerializedName("birthdate")
        protected String birthdate;

        @SerializedName("country")
        protected int country;

        /**
         * The empty-string defaults on gender and message hold only until the constructor assigns
         * the bean's values, which may themselves be null.
         */
        @SerializedName("gender")
        protected String gender = "";

        @SerializedName("number_of_children")
        protected Integer numberOfChildren;

        @SerializedName("message")
        protected String message = "";

        @SerializedName("spouse_age")
        protected Integer spouseAge;

        @SerializedName("has_insurance")
        protected Boolean hasInsurance;

        @SerializedName("is_smoker")
        protected Boolean isSmoker;

        @SerializedName("car")
        protected Car car;

        @SerializedName("add_dental_coverage")
        protected Boolean addDentalCoverage;
    }

    /**
     * Only attached to a Client when the QuoteBean has a CarBean.
     */
    static class Car {
        @SerializedName("brand")
        protected String brand;

        /**
         * model is numeric, unlike brand and line, which are text.
         */
        @SerializedName("model")
        protected Integer model;

        @SerializedName("line")
        protected String line;

        /**
         * price is a primitive double and always has a value. specialEquipmentPrice is boxed and
         * may be null.
         */
        @SerializedName("price")
        protected double price;

        @SerializedName("coverage_to_minors")
        protected String coverageToMinors;

        @SerializedName("capacity")
        protected Integer capacity;

        @SerializedName("special_equipment_price")
        protected Double specialEquipmentPrice;
    }


}
