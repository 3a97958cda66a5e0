package com.selsatro.AseguradoraGeneralApp.webservices.reqres.quotation;

import com.selsatro.AseguradoraGeneralApp.beans.quotations.CarBean;
import com.selsatro.AseguradoraGeneralApp.beans.quotations.QuoteBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import app.common.DateUtils;

import json.JsonField;

/**
 * Quote request that copies a QuoteBean into the client and optional car shapes the JSON expects.
 */
public class PostQuoteRequest extends ARequest {
    @JsonField("content")
    protected Content content;

    public PostQuoteRequest(QuoteBean quakeBean) {
        Client client = new Client();
        client.first_name = quakeBean.getFirstName();
        client.last_name = quakeBean.getLastName();
        // A missing birthdate stays null instead of going to the formatter.
        client.birthdate = quakeBean.getBirthdate() == null ? null : DateUtils.formatDateSlash(quakeBean.getBirthdate());
        client.country = quakeBean.getCountry();
        client.phone = quakeBean.getPhone();
        client.email = quakeBean.getEmail();
        client.isSmoker = quakeBean.getIsSmoker();
        client.addDentalCoverage = quakeBean.getAddDentalCoverage();
        client.hasInsurance = quakeBean.getHasInsurance();
        client.spouseAge = quakeBean.getSpouseAge();
        // This assignment and the gender one overwrite the "" field defaults, so those defaults
        // never survive this constructor.
        client.message = quakeBean.getMessage();
        client.gender = quakeBean.getGender();
        client.numberOfChildren = quakeBean.getNumberOfChildren();
        CarBean carBean = quakeBean.getCar();
        // The car block is built only when the bean has one. Otherwise client.car stays null.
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

    static class Content {
        @JsonField("client")
        public Client client;

        public Content(Client client) {
            this.client = client;
        }
    }

    static class Client {
        @JsonField("first_name")
        protected String first_name;

        @JsonField("last_name")
        protected String last_name;

        /**
         * phone and country are primitives and always carry a value, unlike the boxed fields
         * below, which can be null.
         */
        @JsonField("phone")
        protected long phone;

        @JsonField("email")
        protected String email;

        @JsonField("birthdate")
        protected String birthdate;

        @JsonField("country")
        protected int country;

        @JsonField("gender")
        protected String gender = "";

        @JsonField("number_of_children")
        protected Integer numberOfChildren;

        @JsonField("message")
        protected String message = "";

        @JsonField("spouse_age")
        protected Integer spouseAge;

        @JsonField("has_insurance")
        protected Boolean hasInsurance;

        @JsonField("is_smoker")
        protected Boolean isSmoker;

        @JsonField("car")
        protected Car car;

        @JsonField("add_dental_coverage")
        protected Boolean addDentalCoverage;
    }

    static class Car {
        @JsonField("brand")
        protected String brand;

        @JsonField("model")
        protected Integer model;

        @JsonField("line")
        protected String line;

        /**
         * price is a primitive double and always has a value, while specialEquipmentPrice is boxed
         * and can be null.
         */
        @JsonField("price")
        protected double price;

        @JsonField("coverage_to_minors")
        protected String coverageToMinors;

        @JsonField("capacity")
        protected Integer capacity;

        @JsonField("special_equipment_price")
        protected Double specialEquipmentPrice;
    }


}
