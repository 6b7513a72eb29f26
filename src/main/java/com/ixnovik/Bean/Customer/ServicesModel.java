/*
 * Describes one service a business offers, with separate men's and women's service and cost fields
 * plus duration, image and detail text. All are Strings stored as passed, so nothing here ties a
 * cost to its matching service field.
 */
package com.ixnovik.Bean.Customer;

/**
 * One service offered by a business, with men's and women's prices.
 */
public class ServicesModel {
    private String serviceId;
    private String serviceName;
    /**
     * Duration is text in whatever unit the source uses; this class does not convert it.
     */
    private String duration;
    /**
     * menService and womenService are plain strings too, so any yes or no meaning depends entirely
     * on the text set.
     */
    private String menService;
    /**
     * menCost and womenCost are independent strings; choosing which one applies to a booking is
     * left to the caller.
     */
    private String menCost;
    private String womenService;
    private String womenCost;
    private String serviceImage;
    private String detail;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMenService() {
        return menService;
    }

    public void setMenService(String menService) {
        this.menService = menService;
    }

    public String getMenCost() {
        return menCost;
    }

    public void setMenCost(String menCost) {
        this.menCost = menCost;
    }

    public String getWomenService() {
        return womenService;
    }

    public void setWomenService(String womenService) {
        this.womenService = womenService;
    }

    public String getWomenCost() {
        return womenCost;
    }

    public void setWomenCost(String womenCost) {
        this.womenCost = womenCost;
    }

    public String getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(String serviceImage) {
        this.serviceImage = serviceImage;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
