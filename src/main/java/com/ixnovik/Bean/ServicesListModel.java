/*
 * Holds one business service: id, name, duration, male and female prices and service text, details
 * and image, all as Strings stored as passed.
 */
package com.ixnovik.Bean;

import java.io.Serializable;

/**
 * One service of the business. Serializable because it is passed whole as an Intent extra.
 */
public class ServicesListModel implements Serializable {
    /**
     * With Serializable and no explicit serialVersionUID, Java derives one from the class shape,
     * so adding, removing or retyping a field can make older serialized copies unreadable.
     */
    private String id;
    private String serviceName;
    /**
     * Duration is text, with no unit conversion here.
     */
    private String duretion;
    /**
     * Prices are text; picking malePrice or femalePrice and doing any arithmetic on it are left to
     * the caller.
     */
    private String malePrice;
    private String femalePrice;
    private String maleServices;
    private String femaleServices;
    private String details;
    private String userImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDuretion() {
        return duretion;
    }

    public void setDuretion(String duretion) {
        this.duretion = duretion;
    }

    public String getMalePrice() {
        return malePrice;
    }

    public void setMalePrice(String malePrice) {
        this.malePrice = malePrice;
    }

    public String getFemalePrice() {
        return femalePrice;
    }

    public void setFemalePrice(String femalePrice) {
        this.femalePrice = femalePrice;
    }

    public void setMaleServices(String maleServices) {
        this.maleServices = maleServices;
    }

    public void setFemaleServices(String femaleServices) {
        this.femaleServices = femaleServices;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
