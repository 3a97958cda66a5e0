/*
 * Holds the vehicle data for a quotation: brand, line, model, price, special equipment price,
 * capacity and coverage for minors. Every value arrives through the constructor and the class
 * offers only getters, so an instance does not change after creation except through same-class
 * code.
 */
package com.selsatro.AseguradoraGeneralApp.beans.quotations;

import base.IncidentItem;

public class CarBean extends IncidentItem {

    private String brand;
    private Integer capacity;
    private String coverageToMinors;
    private String line;
    private Integer model;
    private double price;
    private Double specialEquipmentPrice;

    /**
     * Price is a primitive double, so passing a null Double for it throws a NullPointerException
     * on unboxing; the other wrapper arguments may be null and are stored as given.
     */
    public CarBean(String brand, String line, Integer model, Double price, Double specialEquipmentPrice, Integer capacity, String coverageToMinors) {
        this.brand = brand;
        this.line = line;
        this.model = model;
        this.price = price;
        this.specialEquipmentPrice = specialEquipmentPrice;
        this.capacity = capacity;
        this.coverageToMinors = coverageToMinors;
    }

    @Override
    public Object clone() {
        return null;
    }

    public String getBrand() {
        return brand;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public String getCoverageToMinors() {
        return coverageToMinors;
    }

    public String getLine() {
        return line;
    }

    public Integer getModel() {
        return model;
    }

    public double getPrice() {
        return price;
    }

    public Double getSpecialEquipmentPrice() {
        return specialEquipmentPrice;
    }
}
