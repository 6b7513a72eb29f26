/*
 * Carries one booking of the customer for display: identifiers, service text, duration, date,
 * price, status and image, each a String stored exactly as passed. Nothing here parses or
 * validates the values.
 */
package com.ixnovik.Bean.Customer;

/**
 * One booking of the customer.
 */
public class MyBookingModel {
    private String id;
    private String name;
    /**
     * One string for all services; this class does not split or join them.
     */
    private String services;
    private String duretion;
    private String date;
    /**
     * Price is text; any arithmetic on it needs parsing first.
     */
    private String price;
    /**
     * id and booking_number are separate fields, so a booking's record id and its displayed number
     * can differ.
     */
    private String booking_number;
    private String maleFemale;
    /**
     * Status is free text; this class defines no set of allowed values.
     */
    private String status;
    private String userImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getDuretion() {
        return duretion;
    }

    public void setDuretion(String duretion) {
        this.duretion = duretion;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBooking_number() {
        return booking_number;
    }

    public void setBooking_number(String booking_number) {
        this.booking_number = booking_number;
    }

    public String getMaleFemale() {
        return maleFemale;
    }

    public void setMaleFemale(String maleFemale) {
        this.maleFemale = maleFemale;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
