/*
 * Holds one payment request as four Strings set and read through plain accessors; values are kept
 * as passed, with no validation.
 */
package com.ixnovik.Bean.Customer;

/**
 * One payment request sent to the customer.
 */
public class PaymentRequestListModel {
    private String serviceProviderName;
    private String saloonName;
    private String serviceId;
    /**
     * Price is text; a caller that adds or compares amounts must parse it and handle null, since
     * no field has a default.
     */
    private String price;

    public String getServiceProviderName() {
        return serviceProviderName;
    }

    public String getSaloonName() {
        return saloonName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getPrice() {
        return price;
    }

    public void setServiceProviderName(String serviceProviderName) {
        this.serviceProviderName = serviceProviderName;
    }

    public void setSaloonName(String saloonName) {
        this.saloonName = saloonName;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
