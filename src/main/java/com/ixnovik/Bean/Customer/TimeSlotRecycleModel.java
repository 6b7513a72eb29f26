/*
 * Holds one time slot's label and status text with a boolean selection flag for a list.
 */
package com.ixnovik.Bean.Customer;

/**
 * One time slot with its status and selected flag.
 */
public class TimeSlotRecycleModel {
    private String slotName;
    private String status;
    /**
     * False until setSelected is called; this class does not clear other slots when one is
     * selected.
     */
    private boolean selected;

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
