/*
 * Robolectric tests of the business gallery screen against the stub server. The first test seeds
 * one uploaded image row for the signed-in user and opens the gallery from the profile dashboard.
 * It then adds a photo through the add tile, opens the full-screen pager and deletes a photo after
 * confirming. After each step it checks GalleryActivity's static galleryModels list and the
 * server's gallery table. The second test shows that an empty gallery still renders the add tile.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixnovik.Activity.ImageViewPager;
import com.ixnovik.R;
import com.ixnovik.stubserver.Store;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job B2: the business's gallery, its uploads and the full-screen viewer. */
public class GalleryTest extends AccountScreenTest {

    @Test
    public void photosAreListedAddedViewedAndDeleted() throws Exception {
        Map<String, String> user = signIn("business", "Ann Barber");
        // saveUpload stores the bytes and returns a relative path; the gallery later reports it as
        // the server's URL followed by that path.
        String chair = server.saveUpload("chair.jpg", new byte[] {1, 2, 3});
        // The row's user_id ties the upload to the signed-in user, which is what puts it in this
        // user's gallery reply.
        server.store.insert("gallery", "gallery_id", Store.row("user_id", user.get("user_id"), "path", chair,
                "video_image", "", "type", "image"));
        ProfileDashBoardActivity dashboard = Robolectric.buildActivity(ProfileDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.my_gallery_tv).performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // galleryModels is static and is filled when the reply is handled, so polling its size
        // marks the load.
        waitFor(() -> GalleryActivity.galleryModels.size() == 1);
        assertEquals(server.url() + chair, GalleryActivity.galleryModels.get(0).getItemUrl());

        // The first tile adds a photo from the device.
        RecyclerView list = gallery.findViewById(R.id.gallery_recycler);
        // Adapter position 0 is the add tile, so each photo sits one position after its index in
        // galleryModels; model 1 is at row 2.
        row(list, 0).findViewById(R.id.add_photo_layout).performClick();
        answerPicker(gallery);
        // The picked image is uploaded and a second model appears only once the server has
        // accepted it.
        waitFor(() -> GalleryActivity.galleryModels.size() == 2);
        assertEquals("Photo added to the gallery", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> rows = server.store.where("gallery", "user_id", user.get("user_id"));
        assertEquals(2, rows.size());
        // Reading a byte from the new item's URL shows the upload is actually served, not only
        // recorded in the table.
        try (InputStream served = new URL(GalleryActivity.galleryModels.get(1).getItemUrl()).openStream()) {
            assertTrue(served.read() >= 0);
        }

        // A tap on the new photo opens it full screen, paged with the other.
        row(list, 2).findViewById(R.id.photo_img).performClick();
        // Tapping row 2, which is model 1, starts the full-screen viewer.
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageViewPager.class.getName(), viewer.getComponent().getClassName());
        ViewPager pager = Robolectric.buildActivity(ImageViewPager.class, viewer).setup().get().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager holds both photos and starts at index 1, the tapped photo's index in
        // galleryModels.
        assertEquals(1, pager.getCurrentItem());

        // Deleting the first photo, after confirming, leaves the uploaded one.
        row(list, 1).findViewById(R.id.delete_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 1 is model 0, the seeded chair photo, so after the delete only the uploaded photo is
        // left.
        waitFor(() -> GalleryActivity.galleryModels.size() == 1);
        rows = server.store.where("gallery", "user_id", user.get("user_id"));
        assertEquals(1, rows.size());
        // The remaining model's URL must match the path of the one row still in the table.
        assertEquals(server.url() + rows.get(0).get("path"), GalleryActivity.galleryModels.get(0).getItemUrl());
    }

    @Test
    public void emptyGalleryShowsOnlyTheAddTile() {
        signIn("business", "Ann Barber");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The reply is in when the progress dialog closes.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, GalleryActivity.galleryModels.size());
        // With zero models the adapter still holds one item, the add tile.
        assertEquals(1, ((RecyclerView) gallery.findViewById(R.id.gallery_recycler)).getAdapter().getItemCount());
    }
}
