package com.ixnovik.Bean;

/**
 * One time slot in the block list, with its blocked/unblocked status.
 */
public class BlockListModel {
    private String id;
    private String timeSlote;
    private String status;

    public void setId(String id) {
        this.id = id;
    }

    public String getTimeSlote() {
        return timeSlote;
    }

    public void setTimeSlote(String timeSlote) {
        this.timeSlote = timeSlote;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
