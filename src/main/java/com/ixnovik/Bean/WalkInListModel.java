/*
 * Holds one walk-in booking: customer name, email and phone, date and time, price with service
 * fee, processing fee and tip, booking number and payment status. Every field is a String stored
 * as passed, so no totals, formats or contact details are checked here.
 */
package com.ixnovik.Bean;

/**
 * One walk-in booking with customer contact and payment details.
 */
public class WalkInListModel {
    private String id;
    private String name;
    /**
     * Email and phone are kept as typed; nothing here checks their format.
     */
    private String email;
    private String phoneNumber;
    private String date;
    private String time;
    /**
     * Price, serviceFee, processFee and tip are separate strings and this class computes no total,
     * so a caller summing them must parse each and handle null or malformed values; for example
     * "20.00", "1.50", "0.60" and "3.00" add up to 25.10 only after parsing.
     */
    private String price;
    private String serviceFee;
    private String processFee;
    private String tip;
    private String bookingNumber;
    /**
     * Payment status is free text with no fixed set of values in this class.
     */
    private String paymentStatus;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(String serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getProcessFee() {
        return processFee;
    }

    public void setProcessFee(String processFee) {
        this.processFee = processFee;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getBookingNumber() {
        return bookingNumber;
    }

    public void setBookingNumber(String bookingNumber) {
        this.bookingNumber = bookingNumber;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
}
