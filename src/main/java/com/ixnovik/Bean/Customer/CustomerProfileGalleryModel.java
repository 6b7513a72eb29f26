package com.ixnovik.Bean.Customer;

/**
 * One gallery item on a business profile seen by a customer: an image or a video.
 */
public class CustomerProfileGalleryModel {
    private String itemType;
    private String itemUrl;
    private String videoThumbnail;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }
}
