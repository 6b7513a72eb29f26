package com.ixnovik.Bean;

/**
 * One image of a service being edited: its image path or URL, and the server id to delete
 * when the image is removed.
 */
public class AddServicesImageModel {
    private String image;
    private String deleteImageId;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDeleteImageId() {
        return deleteImageId;
    }

    public void setDeleteImageId(String deleteImageId) {
        this.deleteImageId = deleteImageId;
    }
}
