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

    public String getItemUrl() {
        return itemUrl;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }
}
