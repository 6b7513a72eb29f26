package com.ixnovik.Bean.Customer;

/**
 * One service provider the customer has booked with.
 */
public class ServiceProviderModel {
    private String name;
    private String services;
    private String numOfBooking;
    private String paidAmount;
    private String userImage;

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
}
