/*
 * Holds one business row of a search result: identity, display text, distance, rating, image,
 * location and type as Strings, plus a nested list of InnerRecycleModel tags. Values are stored as
 * passed, with no parsing or checks.
 */
package com.ixnovik.Bean.Customer;

import java.util.ArrayList;

/**
 * One business in the search result list, with its tags.
 */
public class ListModel {
    private String id;
    private String name;
    private String salonName;
    private String address;
    /**
     * Distance is text supplied from outside; this class does not compute it from businessLat and
     * businessLong.
     */
    private String distance;
    private String rating;
    private String businessImage;
    /**
     * Latitude and longitude stay as Strings, so a caller needing coordinates must parse them and
     * deal with null or malformed text.
     */
    private String businessLat;
    private String businessLong;
    private String businessType;
    /**
     * Stored by reference, so the getter hands back the same list object and edits through it
     * change this row's tags; it is null until set.
     */
    private ArrayList<InnerRecycleModel> allItemsInSection;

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

    public String getSalonName() {
        return salonName;
    }

    public void setSalonName(String salonName) {
        this.salonName = salonName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getBusinessImage() {
        return businessImage;
    }

    public void setBusinessImage(String businessImage) {
        this.businessImage = businessImage;
    }

    public void setBusinessLat(String businessLat) {
        this.businessLat = businessLat;
    }

    public void setBusinessLong(String businessLong) {
        this.businessLong = businessLong;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public ArrayList<InnerRecycleModel> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<InnerRecycleModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
