/*
 * Carries one review from its source to display code through getters and setters; every field is a
 * String stored unchanged, with no parsing or checks.
 */
package com.ixnovik.Bean.Customer;

/**
 * One review of a business: reviewer, rating, text and time.
 */
public class CustomerReviewsModel {
    private String id;
    private String name;
    private String userImage;
    /**
     * The rating is kept as text, so any numeric use must parse it and handle a null or
     * non-numeric value.
     */
    private String rating;
    private String description;
    /**
     * The time string keeps whatever format the caller supplies.
     */
    private String time;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
