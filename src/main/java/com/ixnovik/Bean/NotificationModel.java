/*
 * Holds one notification as seven Strings set and read through plain accessors, with no parsing or
 * checks.
 */
package com.ixnovik.Bean;

/**
 * One notification: type and record id say which screen a tap opens.
 */
public class NotificationModel {
    private String id;
    private String name;
    private String description;
    private String time;
    private String type;
    /**
     * Neither type nor recode_id is validated here, so a caller acting on them must handle null or
     * unknown values.
     */
    private String recode_id;
    /**
     * The read flag is text, not a boolean, and can be set but not read back through this class.
     */
    private String is_read;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecode_id() {
        return recode_id;
    }

    public void setRecode_id(String recode_id) {
        this.recode_id = recode_id;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
}
