/*
 * Describes one favourite business for a list row, with its tags as a nested list of
 * InnerRecycleModel items; all other fields are Strings stored as given.
 */
package com.ixnovik.Bean.Customer;

import java.util.ArrayList;

/**
 * One favourite business of the customer, with its tags.
 */
public class FavoriteModel {
    private String id;
    private String name;
    private String salonName;
    private String address;
    /**
     * Rating is text; turning it into a number is left to the caller.
     */
    private String rating;
    private String userImage;
    /**
     * Stored by reference, so the getter returns the same list object and edits through it change
     * this model's tags; it stays null until set.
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

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public ArrayList<InnerRecycleModel> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<InnerRecycleModel> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
