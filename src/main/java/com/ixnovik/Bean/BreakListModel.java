/*
 * Plain holder for one break's id and its start and end, each stored exactly as the string passed
 * to its setter.
 */
package com.ixnovik.Bean;

/**
 * One break of the business, from one date/time to another.
 */
public class BreakListModel {
    private String id;
    private String fromDate;
    /**
     * Nothing here parses these bounds or checks that fromDate comes before toDate.
     */
    private String toDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }
}
