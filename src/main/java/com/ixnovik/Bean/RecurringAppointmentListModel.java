/*
 * Holds one occurrence as an id with separate date and time Strings, stored as passed; combining
 * them into one instant is left to the caller.
 */
package com.ixnovik.Bean;

/**
 * One recurring appointment entry: date and time.
 */
public class RecurringAppointmentListModel {
    private String id;
    private String date;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
