package com.ixnovik.Bean;

/**
 * One booking in a customer's history: number, date and price.
 */
public class MyCustomerHistoryDetailsModel {
    private String bookingNumber;
    private String bookingDate;
    private String bookingPrice;

    public String getBookingNumber() {
        return bookingNumber;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public String getBookingPrice() {
        return bookingPrice;
    }
}
