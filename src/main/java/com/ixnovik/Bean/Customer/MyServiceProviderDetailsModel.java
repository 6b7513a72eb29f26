/*
 * Holds one booking's number, date and price as Strings stored exactly as passed, with no parsing,
 * formatting or checks.
 */
package com.ixnovik.Bean.Customer;

/**
 * One booking with a service provider: number, date and price.
 */
public class MyServiceProviderDetailsModel {
    private String bookingNumber;
    private String bookingDate;
    /**
     * Price stays text, so a total over several of these needs each value parsed and a null or bad
     * value handled.
     */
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
