package com.ixnovik.Bean;

/**
 * One gallery item of the business: an image or a video with its thumbnail.
 */
public class GalleryModel {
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
