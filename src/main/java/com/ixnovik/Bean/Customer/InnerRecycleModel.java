/*
 * Pairs a tag id with its display name; both are Strings stored as passed, and only the name can
 * be read back.
 */
package com.ixnovik.Bean.Customer;

/**
 * One tag shown inside a business row.
 */
public class InnerRecycleModel {
    private String tagID;
    private String tagName;

    public void setTagID(String tagID) {
        this.tagID = tagID;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
