/*
 * Holds one past booking's number, date and price as Strings stored as passed; no parsing or
 * checks happen here.
 */
package com.ixnovik.Bean;

/**
 * One booking in a customer's history: number, date and price.
 */
public class MyCustomerHistoryDetailsModel {
    private String bookingNumber;
    /**
     * The date text keeps whatever format and time zone the caller used, so display code must
     * convert it if needed.
     */
    private String bookingDate;
    private String bookingPrice;

    public String getBookingNumber() {
        return bookingNumber;
    }

    public void setBookingNumber(String bookingNumber) {
        this.bookingNumber = bookingNumber;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getBookingPrice() {
        return bookingPrice;
    }

    public void setBookingPrice(String bookingPrice) {
        this.bookingPrice = bookingPrice;
    }
}
