package com.ixnovik.Utils;

/**
 * Callback from a list adapter: the row position and a string saying which action was chosen.
 */
public interface GalleryInterface {
    void galleryInterface(int position, String value);
}
