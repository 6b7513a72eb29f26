/*
 * Robolectric tests drive the customer's view of one business against the stub server that
 * ServerTest runs. Each test seeds server.store through the Businesses helpers, fixes the device
 * position with DeviceLocation, and opens CustomerServicesActivity with the business id. The
 * activity loads over the network, so each assertion first uses waitFor on a field that only the
 * server reply fills. Taps are checked through the intent they start, and the next activity is
 * then built from that same intent. The tests cover the full services-to-details-to-images path, a
 * single-gender service with a business that has no services, a denied location permission, and
 * the slideshow timer of a details screen that has closed.
 */
package com.ixnovik.Activity;

import static com.ixnovik.Activity.Customer.Businesses.layout;
import static com.ixnovik.Activity.Customer.Businesses.tap;
import static com.ixnovik.Activity.Customer.Businesses.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixnovik.Activity.Customer.Businesses;
import com.ixnovik.Activity.Customer.CustomerProfileActivity;
import com.ixnovik.Activity.ServiceDetailsFullImage.ServiceDetailsImageViewPager;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.fragment.Customer.DeviceLocation;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/** Jobs C6 (a business's services) and C7 (a service's details and its images full screen). */
public class CustomerServicesActivityTest extends ServerTest {

    /** The extra a ListActivity or FavoriteFragment row passes. */
    static CustomerServicesActivity open(Map<String, String> business) {
        // Puts the business map's "user_id" under the "business_id" extra. setup() runs create,
        // start and resume, so the load request has already been sent when this returns, but its
        // reply has not necessarily arrived.
        return Robolectric.buildActivity(CustomerServicesActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerServicesActivity.class).putExtra("business_id", business.get("user_id"))).setup().get();
    }

    @Test
    public void businessShowsItsServicesAndAServiceItsDetailsAndImages() {
        Map<String, String> cara = signIn("customer", "Cara");
        // With the customer at 40.70 and the business at 40.71 on the same longitude, the gap is
        // 0.01 degree of latitude, about 1.11 km, which is the "0.69 miles" checked below.
        DeviceLocation.at(40.70, -74.0);
        Map<String, String> ann = Businesses.add(server.store, "Ann", "barber", 40.71, -74.0);
        Businesses.review(server.store, ann, cara, "4.0", "Great cut", "2024-05-01 10:00:00");
        // Haircut is given a second price and two image paths. The details screen later shows both
        // prices and a two-page image pager for it.
        Map<String, String> cut = Businesses.service(server.store, ann, "Haircut", "25", "30", "uploads/cut1.jpg", "uploads/cut2.jpg");
        // The empty second price makes Shave a single-price service, so its row hides female_tv.
        Businesses.service(server.store, ann, "Shave", "15", "");
        CustomerServicesActivity page = open(ann);
        View header = page.getWindow().getDecorView();
        // The owner name is the first field the reply fills, so the header assertions that follow
        // can run without waiting.
        waitFor(() -> text(header, R.id.owner_name_tv).equals("Ann"));
        assertEquals("Ann Shop", text(header, R.id.salon_name_tv));
        assertEquals("1 Elm St, Springfield, IL, United States", text(header, R.id.address_tv));
        assertEquals("(4.0)", text(header, R.id.rating_tv));
        assertEquals("0.69 miles", text(header, R.id.distance_tv));
        RecyclerView rows = page.findViewById(R.id.recyleview_services);
        // layout gives the RecyclerView a real size, so view holders exist for positions 0 and 1.
        // Without it, findViewHolderForAdapterPosition returns null.
        layout(rows, 600);
        View haircut = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Haircut", text(haircut, R.id.services_tv));
        assertEquals("30 min", text(haircut, R.id.duretion_tv));
        assertEquals("$25", text(haircut, R.id.male_tv));
        assertEquals("$30", text(haircut, R.id.female_tv));
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.female_tv).getVisibility());

        // Row 0 is Haircut, so the started intent must carry Haircut's service_id.
        tap(rows, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(cut.get("service_id"), next.getStringExtra("service_id"));
        ServicesDetailsActivity details = Robolectric.buildActivity(ServicesDetailsActivity.class, next).setup().get();
        View service = details.getWindow().getDecorView();
        waitFor(() -> text(service, R.id.service_name_tv).equals("Haircut"));
        assertEquals("30 min", text(service, R.id.duretion_tv));
        assertEquals("$25", text(service, R.id.male_price_tv));
        assertEquals("$30", text(service, R.id.female_price_tv));
        assertEquals("Haircut with a hot towel", text(service, R.id.about_tv));
        assertEquals(View.VISIBLE, details.findViewById(R.id.male_tv).getVisibility());
        ViewPager pager = details.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // businessImage is static and holds full URLs: server.url() joined to each stored relative
        // path.
        assertEquals(server.url() + "uploads/cut2.jpg", ServicesDetailsActivity.businessImage.get(1));

        // The pager needs a layout pass before getChildAt(0) returns its first page.
        layout(pager, 400);
        pager.getChildAt(0).findViewById(R.id.busines_img).performClick();
        Intent full = shadowOf(details).getNextStartedActivity();
        assertEquals(ServiceDetailsImageViewPager.class.getName(), full.getComponent().getClassName());
        ServiceDetailsImageViewPager viewer = Robolectric.buildActivity(ServiceDetailsImageViewPager.class, full).setup().get();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());

        // The services page is still alive, so its profile button can be tested after the details
        // flow. The business id travels under "service_user_id".
        page.findViewById(R.id.view_profile_btn).performClick();
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(CustomerProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann.get("user_id"), profile.getStringExtra("service_user_id"));
    }

    @Test
    public void oneGenderServiceNeedsNoChoiceAndABusinessWithoutServicesShowsTheEmptyView() {
        signIn("customer", "Cara");
        DeviceLocation.at(40.70, -74.0);
        Map<String, String> ann = Businesses.add(server.store, "Ann", "barber", 40.71, -74.0);
        Map<String, String> shave = Businesses.service(server.store, ann, "Shave", "15", "");
        // Details are opened directly from a service_id, with no services page in front.
        ServicesDetailsActivity details = Robolectric.buildActivity(ServicesDetailsActivity.class,
                new Intent().putExtra("service_id", shave.get("service_id"))).setup().get();
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.service_name_tv).equals("Shave"));
        assertEquals(View.GONE, details.findViewById(R.id.male_tv).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.female_price_tv).getVisibility());
        // No images were stored for Shave, so the pager adapter is empty.
        assertEquals(0, ((ViewPager) details.findViewById(R.id.viewPager)).getAdapter().getCount());

        // Bob has no services, so the page shows error_tv and hides the list.
        Map<String, String> bob = Businesses.add(server.store, "Bob", "barber", 40.72, -74.0);
        CustomerServicesActivity page = open(bob);
        waitFor(() -> page.findViewById(R.id.error_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.recyleview_services).getVisibility());
    }

    @Test
    public void deniedLocationIsAskedOnceAndLeftDetailsStopTheirSlideshow() {
        signIn("customer", "Cara");
        Map<String, String> ann = Businesses.add(server.store, "Ann", "barber", 40.71, -74.0);
        // The controller is kept so the test can drive pause and resume itself. No DeviceLocation
        // is set, so the activity asks for location.
        ActivityController<CustomerServicesActivity> page = Robolectric.buildActivity(CustomerServicesActivity.class,
                new Intent().putExtra("business_id", ann.get("user_id"))).setup();
        PermissionsRequest asked = shadowOf(page.get()).getLastRequestedPermission();
        // The denial is delivered straight to the activity, as the system would do after the
        // dialog.
        page.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // Resuming could ask again. assertSame proves that the last recorded request is still the
        // same object, so no second request was made.
        page.pause().resume(); // the permission dialog closes
        assertSame(asked, shadowOf(page.get()).getLastRequestedPermission());
        waitFor(() -> text(page.get().getWindow().getDecorView(), R.id.owner_name_tv).equals("Ann"));

        // Timer threads that already exist are taken as a baseline. Opening details must add
        // exactly one.
        long timers = timerThreads();
        Map<String, String> cut = Businesses.service(server.store, ann, "Haircut", "25", "30", "uploads/cut1.jpg", "uploads/cut2.jpg");
        ActivityController<ServicesDetailsActivity> details = Robolectric.buildActivity(ServicesDetailsActivity.class,
                new Intent().putExtra("service_id", cut.get("service_id"))).setup();
        waitFor(() -> timerThreads() == timers + 1);
        details.get().finish();
        // The lifecycle is driven all the way to destroy. The count returning to the baseline
        // shows that the timer thread ended.
        details.pause().stop().destroy();
        waitFor(() -> timerThreads() == timers);
    }

    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" plus a number by default. getAllStackTraces
        // lists only live threads.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().startsWith("Timer-")).count();
    }
}
