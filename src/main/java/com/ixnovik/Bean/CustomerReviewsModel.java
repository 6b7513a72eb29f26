/*
 * Exposes four getters and no setters; nothing in the class assigns its fields, so their values
 * come from outside this class's own methods.
 */
package com.ixnovik.Bean;

/**
 * One customer review: reviewer name, image, rating and text.
 */
public class CustomerReviewsModel {
    private String name;
    private String userImage;
    private String rating;
    private String description;

    public String getName() {
        return name;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getRating() {
        return rating;
    }

    public String getDescription() {
        return description;
    }
}
