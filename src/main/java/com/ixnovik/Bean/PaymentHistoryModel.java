/*
 * Holds one received payment as booking number, payer name, date and price Strings, stored as
 * passed.
 */
package com.ixnovik.Bean;

/**
 * One payment received by the business.
 */
public class PaymentHistoryModel {
    private String id;
    private String bookingNo;
    private String userName;
    /**
     * The date format is whatever the caller sets.
     */
    private String date;
    /**
     * Price is text; summing a list of payments means parsing each value and handling null or
     * malformed ones.
     */
    private String price;

    public void setId(String id) {
        this.id = id;
    }

    public String getBookingNo() {
        return bookingNo;
    }

    public void setBookingNo(String bookingNo) {
        this.bookingNo = bookingNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
}
