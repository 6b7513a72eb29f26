/*
 * Holds one possible recipient with a changeable checked flag; id, name and image are Strings
 * stored as passed.
 */
package com.ixnovik.Bean;

/**
 * One recipient in the send-notification list, with its checked flag.
 */
public class SendNotificationModel {
    private String id;
    private String name;
    private String userImage;
    /**
     * Starts false; setting it on one recipient leaves the others unchanged, so several can be
     * checked at once.
     */
    private boolean checked;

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

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
