/*
 * Summarises one service provider for a customer list: name, services, booking count, amount paid,
 * image and id, each a String kept as passed.
 */
package com.ixnovik.Bean.Customer;

/**
 * One service provider the customer has booked with.
 */
public class ServiceProviderModel {
    private String name;
    private String services;
    /**
     * The booking count is text, not an int, so it is neither incremented nor checked here.
     */
    private String numOfBooking;
    /**
     * Amount paid likewise stays a String; sums or comparisons must parse it first.
     */
    private String paidAmount;
    private String userImage;
    private String id;

    public String getName() {
        return name;
    }

    public String getServices() {
        return services;
    }

    public String getNumOfBooking() {
        return numOfBooking;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public void setNumOfBooking(String numOfBooking) {
        this.numOfBooking = numOfBooking;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setId(String id) {
        this.id = id;
    }
}
