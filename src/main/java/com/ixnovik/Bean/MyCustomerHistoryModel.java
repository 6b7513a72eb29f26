/*
 * Summarises one customer for a history list: id, name, image, booking count and amount paid, each
 * stored as the String passed.
 */
package com.ixnovik.Bean;

/**
 * One customer of the business, with number of bookings and amount paid.
 */
public class MyCustomerHistoryModel {
    private String id;
    private String name;
    private String userImage;
    /**
     * Count and amount are text rather than numbers, so sorting or totalling these rows needs
     * parsing, and the caller must handle a null or non-numeric value.
     */
    private String numOfBooking;
    private String paidAmount;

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

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getNumOfBooking() {
        return numOfBooking;
    }

    public void setNumOfBooking(String numOfBooking) {
        this.numOfBooking = numOfBooking;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }
}
