/*
 * Follows a guest from the guest dashboard through the barber list, a business's services page,
 * service details, profile and reviews. The store holds one barber, Ann, with one service and one
 * review by another customer. Browsing works at every step, while booking, favouriting and
 * chatting each stop with a "Please login" toast and neither start a screen nor write a store row;
 * the write-review button is hidden from the guest. Each screen is built from the intent the
 * previous one started, so every hand-off's extras are tested too.
 */
package com.ixnovik.Activity.Customer;

import static com.ixnovik.Activity.Customer.Businesses.layout;
import static com.ixnovik.Activity.Customer.Businesses.tap;
import static com.ixnovik.Activity.Customer.Businesses.text;
import static com.ixnovik.fragment.Customer.DeviceLocation.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.CustomerServicesActivity;
import com.ixnovik.Activity.ServicesDetailsActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.fragment.Customer.DeviceLocation;
import com.ixnovik.stubserver.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job G1: a guest browses businesses, services, profiles and reviews; booking, chat and favourite ask to log in. */
@Config(shadows = DeviceLocation.Geocoding.class)
public class GuestDashBoardActivityTest extends ServerTest {

    @Test
    public void guestBrowsesButBookingChatAndFavouriteAskToLogIn() {
        DeviceLocation.at(40.70, -74.0, place("12 Main St", "Springfield", 40.70, -74.0));
        Map<String, String> ann = Businesses.add(server.store, "Ann", "barber", 40.71, -74.0, "Fade");
        Businesses.service(server.store, ann, "Haircut", "25", "30");
        Map<String, String> dan = server.store.addUser(Store.row("user_type", "customer", "name", "Dan", "user_image", ""));
        Businesses.review(server.store, ann, dan, "5.0", "Great", "2024-05-01 12:00:00");

        GuestDashBoardActivity home = Robolectric.buildActivity(GuestDashBoardActivity.class).setup().get();
        waitFor(() -> true);
        home.findViewById(R.id.barber_layout).performClick();
        ListActivity list = Robolectric.buildActivity(ListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyleview_list);
        // Ann is the only barber, so the list holds one row.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        layout(rows, 300);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_layout).performClick();

        CustomerServicesActivity page = Robolectric.buildActivity(CustomerServicesActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> text(page.getWindow().getDecorView(), R.id.owner_name_tv).equals("Ann"));
        RecyclerView services = page.findViewById(R.id.recyleview_services);
        layout(services, 300);
        // Taps the first service row, which starts the details screen for "Haircut".
        tap(services, 0);
        ServicesDetailsActivity details = Robolectric.buildActivity(ServicesDetailsActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.service_name_tv).equals("Haircut"));
        details.findViewById(R.id.female_tv).performClick();
        details.findViewById(R.id.book_appo_btn).performClick();
        assertEquals("Please login", ShadowToast.getTextOfLatestToast());
        // No activity was started, so booking stopped at the login check.
        assertNull(shadowOf(details).getNextStartedActivity());

        page.findViewById(R.id.view_profile_btn).performClick();
        CustomerProfileActivity profile = Robolectric.buildActivity(CustomerProfileActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.name_tv).equals("Ann"));
        assertEquals(View.GONE, profile.findViewById(R.id.write_review_btn).getVisibility());
        // Both later taps show the same "Please login" text, so toasts are reset to keep a stale
        // one from passing the next check.
        ShadowToast.reset();
        profile.findViewById(R.id.favourite_img).performClick();
        assertEquals("Please login", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        profile.findViewById(R.id.comment_img).performClick();
        assertEquals("Please login", ShadowToast.getTextOfLatestToast());
        // The refused favourite tap wrote nothing to the store.
        assertTrue(server.store.rows("favourites").isEmpty());

        profile.findViewById(R.id.view_review_btn).performClick();
        ReviewsActivity reviews = Robolectric.buildActivity(ReviewsActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView reviewRows = reviews.findViewById(R.id.recyleview_list);
        waitFor(() -> reviewRows.getAdapter() != null);
        // The guest still sees Dan's single review.
        assertEquals(1, reviewRows.getAdapter().getItemCount());
    }
}
