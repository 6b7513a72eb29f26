package com.ixnovik.Bean.Customer;

/**
 * One payment request sent to the customer.
 */
public class PaymentRequestListModel {
    private String serviceProviderName;
    private String saloonName;
    private String serviceId;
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
}
