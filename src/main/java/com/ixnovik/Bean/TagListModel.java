package com.ixnovik.Bean;

import java.io.Serializable;

/**
 * One tag (service category) with its checked flag. Serializable because lists of it are
 * passed as an Intent extra.
 */
public class TagListModel implements Serializable {
    private String tagId;
    private String tagName;
    private boolean checked;

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
