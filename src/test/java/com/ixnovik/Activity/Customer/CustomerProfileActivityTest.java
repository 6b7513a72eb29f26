/*
 * Tests the business profile screen and the reviews screens reached from it, against the stub
 * server. Before each test the device is fixed just south of a business, Ann, which has two tags.
 * profile() opens the screen the way the services page does, with the business's
 * "service_user_id". loaded() waits until the server's reply has filled in the name. The tests
 * cover details and distance, the gallery and full-screen viewers, dial and directions intents,
 * the favourite toggle, review ordering and age, an empty review list, writing a review and a
 * profile that never loaded.
 */
package com.ixnovik.Activity.Customer;

import static com.ixnovik.Activity.Customer.Businesses.layout;
import static com.ixnovik.Activity.Customer.Businesses.text;
import static com.ixnovik.fragment.Customer.DeviceLocation.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixnovik.Activity.ProfileImageFullView;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.fragment.Customer.DeviceLocation;
import com.ixnovik.stubserver.Store;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs C9 (a business's profile), C10 (favourite), C11 (reviews) and C12 (writing one). */
@Config(shadows = DeviceLocation.Geocoding.class)
public class CustomerProfileActivityTest extends ServerTest {
    /**
     * Ann's row as added to the store; its id and image path feed the intents and expected values.
     */
    private Map<String, String> ann;

    @Before
    public void annsShop() {
        // The fix at latitude 40.70 is 0.01° south of Ann at 40.71, about 1.11 km or 0.69 miles,
        // which is the distance the profile shows.
        DeviceLocation.at(40.70, -74.0, place("12 Main St", "Springfield", 40.70, -74.0));
        // Two tags, "Fade" and "Beard trim", give the tag list its two items.
        ann = Businesses.add(server.store, "Ann", "barber", 40.71, -74.0, "Fade", "Beard trim");
    }

    /** The profile as CustomerServicesActivity opens it for the business. */
    static ActivityController<CustomerProfileActivity> profile(Map<String, String> business) {
        // setup() takes the activity through create, start and resume, so the profile request is
        // already sent when this returns.
        return Robolectric.buildActivity(CustomerProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerProfileActivity.class).putExtra("service_user_id", business.get("user_id"))).setup();
    }

    private CustomerProfileActivity loaded(ActivityController<CustomerProfileActivity> screen) {
        // The name comes from the server reply, so it being "Ann" marks the profile as loaded.
        waitFor(() -> text(screen.get().getWindow().getDecorView(), R.id.name_tv).equals("Ann"));
        return screen.get();
    }

    /**
     * Formats a time in the past in UTC with the same pattern as stored review dates; 30 hours ago
     * falls on the previous day, which the list shows as "yesterday".
     */
    private static String utc(long millisAgo) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() - millisAgo));
    }

    @Test
    public void profileShowsDetailsTagsAndGalleryWithFullScreenImages() {
        signIn("customer", "Cara");
        // An image and a video with its thumbnail; both count as gallery items and as pages in the
        // image viewer.
        server.store.insert("gallery", "gallery_id", Store.row("user_id", ann.get("user_id"), "path", "uploads/chair.jpg",
                "video_image", "", "type", "image"));
        server.store.insert("gallery", "gallery_id", Store.row("user_id", ann.get("user_id"), "path", "uploads/tour.mp4",
                "video_image", "uploads/tour.jpg", "type", "video"));
        CustomerProfileActivity page = loaded(profile(ann));
        View screen = page.getWindow().getDecorView();
        assertEquals("Ann Shop", text(screen, R.id.business_name_tv));
        assertEquals("Walk-ins welcome", text(screen, R.id.about_text_tv));
        assertEquals("5550123", text(screen, R.id.phone_tv));
        assertEquals("1 Elm St, Springfield, IL, United States", text(screen, R.id.address_tv));
        assertEquals("0.69 miles", text(screen, R.id.distance_tv));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.tag_recycler)).getAdapter().getItemCount());
        RecyclerView gallery = page.findViewById(R.id.gallery_recycler);
        assertEquals(2, gallery.getAdapter().getItemCount());

        // Only laid-out positions have view holders, so the list is laid out before a row is
        // looked up.
        layout(gallery, 300);
        gallery.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_img).performClick();
        Intent viewer = shadowOf(page).getNextStartedActivity();
        // The tapped gallery position, 0, goes to the viewer as "id".
        assertEquals(0, viewer.getIntExtra("id", -1));
        CustomerProfileImageViewPager images = Robolectric.buildActivity(CustomerProfileImageViewPager.class, viewer).setup().get();
        assertEquals(2, ((ViewPager) images.findViewById(R.id.pager)).getAdapter().getCount());

        page.findViewById(R.id.profile_image_img).performClick();
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals(ProfileImageFullView.class.getName(), full.getComponent().getClassName());
        ProfileImageFullView picture = Robolectric.buildActivity(ProfileImageFullView.class, full).setup().get();
        assertEquals(1, ((ViewPager) picture.findViewById(R.id.pager)).getAdapter().getCount());
        // The static profile_image is the server's URL followed by Ann's stored image path, and
        // the full-screen viewer shows it as one page.
        assertEquals(server.url() + ann.get("business_image"), CustomerProfileActivity.profile_image);

        page.findViewById(R.id.phone_tv).performClick();
        assertEquals("tel:5550123", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.direction_img).performClick();
        // The directions link goes from the device fix to Ann's location; 40.70 prints as "40.7"
        // because it is formatted as a double.
        assertEquals("http://maps.google.com/maps?saddr=40.7,-74.0&daddr=40.71,-74.0",
                shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void heartAddsAndRemovesTheFavourite() {
        Map<String, String> cara = signIn("customer", "Cara");
        CustomerProfileActivity page = loaded(profile(ann));
        ImageView heart = page.findViewById(R.id.favourite_img);
        // The heart starts off the inactive icon because Cara has no favourite row yet.
        assertEquals(R.mipmap.get_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());

        heart.performClick();
        // The icon changes only after the server replies, hence the wait instead of an immediate
        // check.
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.get_favorite_active);
        assertEquals(ann.get("user_id"), server.store.find("favourites", "user_id", cara.get("user_id")).get("business_user_id"));

        heart.performClick();
        waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.get_favorite);
        // A second tap deletes the row, so no favourite for Cara remains.
        assertNull(server.store.find("favourites", "user_id", cara.get("user_id")));
    }

    @Test
    public void reviewsListNewestFirstWithTheirAge() {
        Map<String, String> cara = signIn("customer", "Cara");
        Map<String, String> dan = server.store.addUser(Store.row("user_type", "customer", "name", "Dan", "user_image", ""));
        // Dan's older 3.0 and Cara's recent 5.0 average (3.0 + 5.0) / 2 = 4.0, shown as "(4.0)".
        Businesses.review(server.store, ann, dan, "3.0", "Slow but fine", "2024-05-01 12:00:00");
        Businesses.review(server.store, ann, cara, "5.0", "Best fade", utc(30 * 3600 * 1000L));
        CustomerProfileActivity page = loaded(profile(ann));
        assertEquals("(4.0)", text(page.getWindow().getDecorView(), R.id.rating_tv));

        page.findViewById(R.id.view_review_btn).performClick();
        ReviewsActivity reviews = Robolectric.buildActivity(ReviewsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView rows = reviews.findViewById(R.id.recyleview_list);
        waitFor(() -> rows.getAdapter() != null);
        layout(rows, 600);
        // Cara's review is newest, so it comes first even though Dan's was stored earlier.
        View newest = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cara", text(newest, R.id.name_tv));
        assertEquals("Best fade", text(newest, R.id.description_tv));
        assertEquals("(5.0)", text(newest, R.id.rating_tv));
        assertEquals(5f, ((RatingBar) newest.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals("yesterday", text(newest, R.id.time_tv));
        // The older review shows its date as month-day-year, "05-01-24", rather than a relative
        // age.
        assertEquals("05-01-24", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.time_tv));
    }

    @Test
    public void noReviewsShowsTheEmptyView() {
        signIn("customer", "Cara");
        // Opened straight with only the business id; Ann has no reviews here, so the empty view
        // shows and the list is hidden.
        ReviewsActivity reviews = Robolectric.buildActivity(ReviewsActivity.class,
                new Intent().putExtra("service_user_id", ann.get("user_id"))).setup().get();
        waitFor(() -> reviews.findViewById(R.id.error_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reviews.findViewById(R.id.recyleview_list).getVisibility());
    }

    @Test
    public void writtenReviewIsKeptTellsTheBusinessAndMovesTheRating() {
        Map<String, String> cara = signIn("customer", "Cara");
        Map<String, String> dan = server.store.addUser(Store.row("user_type", "customer", "name", "Dan", "user_image", ""));
        Businesses.review(server.store, ann, dan, "5.0", "Great", "2024-05-01 12:00:00");
        ActivityController<CustomerProfileActivity> screen = profile(ann);
        CustomerProfileActivity page = loaded(screen);

        page.findViewById(R.id.write_review_btn).performClick();
        WriteReviewActivity write = Robolectric.buildActivity(WriteReviewActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        // Submitting checks the rating before the text, so the first tap complains about the
        // rating and the next one about the text.
        write.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) write.findViewById(R.id.ratingBar)).setRating(4);
        write.findViewById(R.id.submit_btn).performClick();
        assertEquals("Please write your review", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.review_et)).setText("Neat lines ");
        write.findViewById(R.id.submit_btn).performClick();
        waitFor(write::isFinishing);
        assertEquals("Thank you for your review", ShadowToast.getTextOfLatestToast());

        Map<String, String> review = server.store.find("reviews", "user_id", cara.get("user_id"));
        // The trailing space typed in the review is trimmed before storing, and rating 4 is stored
        // as "4.0".
        assertEquals("Neat lines", review.get("review"));
        assertEquals("4.0", review.get("rating"));
        Map<String, String> note = server.store.find("notifications", "user_id", ann.get("user_id"));
        assertEquals("review", note.get("type"));
        // The business gets a "review" notification whose "recode_id" points at the new review
        // row.
        assertEquals(review.get("rating_id"), note.get("recode_id"));
        // Pause and resume make the profile reload, picking up the new average (5.0 + 4.0) / 2 =
        // 4.5.
        screen.pause().resume();
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.rating_tv).equals("(4.5)"));
    }

    @Test
    public void pictureOfAProfileThatDidNotLoadOpensEmpty() {
        signIn("customer", "Cara");
        // profile_image is static and keeps its value across tests, so it is cleared to mimic a
        // profile that never loaded.
        CustomerProfileActivity.profile_image = "";
        // User 999 is not in the store, so the server's answer produces the "not found" toast.
        CustomerProfileActivity page = profile(Store.row("user_id", "999")).get();
        waitFor(() -> "Service provider not found".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.profile_image_img).performClick();
        ViewPager pager = Robolectric.buildActivity(ProfileImageFullView.class, shadowOf(page).getNextStartedActivity())
                .setup().get().findViewById(R.id.pager);
        layout(pager, 600);
        // The viewer still shows one page when the image address is empty.
        assertEquals(1, pager.getChildCount());
    }
}
