package com.ixnovik.network;

/**
 * Callback from the send-notification list when a recipient's checkbox changes.
 */
public interface NotificationInterface {
    void itemSelected(int selectedItem, boolean isSelected);
}
