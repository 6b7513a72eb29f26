/*
 * Checks the signed-in customer's list of booked service providers and the detail screen a row
 * opens, against rows seeded into the stub server's store. Each test seeds businesses and services
 * through the Businesses fixtures and bookings through the booking helper, builds the activity,
 * then polls with waitFor until the asynchronous load has filled the views. Lists are laid out
 * before rows are read, because RecyclerView only creates view holders during layout. The tests
 * cover grouping and totals, the way on to the detail and profile screens, the empty state,
 * recreation, and the picture of a row rebound to another provider.
 */
package com.ixnovik.Activity;

import static com.ixnovik.Activity.Customer.Businesses.layout;
import static com.ixnovik.Activity.Customer.Businesses.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.Customer.Businesses;
import com.ixnovik.Activity.Customer.CustomerProfileActivity;
import com.ixnovik.Activity.Customer.MyServicesProviderDetailsActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.stubserver.Store;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The service providers I booked with (ServiceProviderFragment) and D8, one provider's detail. */
public class ServiceProviderActivityTest extends ServerTest {

    /**
     * Inserts one completed men's booking at a fixed time, priced from the service's men_cost; the
     * total and the payment flag are passed in so a test can mix paid and unpaid rows.
     */
    private void booking(Map<String, String> customer, Map<String, String> service, String date, String total, String paid) {
        Map<String, String> booking = server.store.insert("bookings", "booking_id", Store.row("user_id", customer.get("user_id"),
                "business_user_id", service.get("user_id"), "service_id", service.get("service_id"), "booking_for", "men",
                "service_cost", service.get("men_cost"), "total_amount", total, "appointment_date", date,
                "appointment_time", "10:00:00", "booking_status", "completed", "payment_status", paid));
        // The booking number is built from the id the store assigns on insert, so it can only be
        // added afterwards; the second booking inserted gets "BK00002".
        booking.put("booking_number", "BK0000" + booking.get("booking_id"));
    }

    @Test
    public void providersListTheirBookingsAndOneShowsItsDetail() {
        Map<String, String> cara = signIn("customer", "Cara");
        Map<String, String> dan = server.store.addUser(Store.row("user_type", "customer", "name", "Dan"));
        Map<String, String> ann = Businesses.add(server.store, "Ann", "barber", 40.71, -74.0);
        Map<String, String> bob = Businesses.add(server.store, "Bob", "stylist", 40.72, -74.0);
        Map<String, String> haircut = Businesses.service(server.store, ann, "Haircut", "25", "");
        booking(cara, haircut, "2024-05-01", "27.50", "1");
        booking(cara, Businesses.service(server.store, ann, "Shave", "15", ""), "2024-06-01", "15.00", "0");
        booking(cara, Businesses.service(server.store, bob, "Trim", "20", ""), "2024-05-02", "20.00", "1");
        // Three bookings belong to the signed-in customer and one to another customer on the same
        // haircut, which must not count toward any row.
        booking(dan, haircut, "2024-05-03", "25.00", "1");

        ServiceProviderActivity providers = Robolectric.buildActivity(ServiceProviderActivity.class).setup().get();
        RecyclerView rows = providers.findViewById(R.id.recyleview_list);
        waitFor(() -> rows.getAdapter() != null);
        layout(rows, 600);
        // Two rows means one row per provider booked, not one per booking.
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ann", text(first, R.id.name_tv));
        assertEquals("Haircut, Shave", text(first, R.id.services_tv));
        assertEquals("2", text(first, R.id.number_of_booking_tv));
        // Expects 27.50, the paid haircut alone: the unpaid shave's 15.00 and the other customer's
        // 25.00 are both left out.
        assertEquals("27.50", text(first, R.id.paid_amount_tv));

        first.findViewById(R.id.root_layout).performClick();
        Intent next = shadowOf(providers).getNextStartedActivity();
        assertEquals(ann.get("user_id"), next.getStringExtra("busniss_user_id"));
        MyServicesProviderDetailsActivity detail = Robolectric.buildActivity(MyServicesProviderDetailsActivity.class, next).setup().get();
        View screen = detail.getWindow().getDecorView();
        // The owner name is the sign that the detail load finished; the header fields checked next
        // come from the same load.
        waitFor(() -> text(screen, R.id.owner_name_tv).equals("Ann"));
        assertEquals("Ann Shop", text(screen, R.id.salon_name_tv));
        assertEquals("5550199", text(screen, R.id.phone_tv));
        assertEquals("1 Elm St, Springfield, IL", text(screen, R.id.address_tv));
        assertEquals("2", text(screen, R.id.bookingNo_tv));
        assertEquals("27.50", text(screen, R.id.bookingPaidamount_tv));
        RecyclerView bookings = detail.findViewById(R.id.recyleview_services);
        layout(bookings, 600);
        View newest = bookings.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 holds the later-dated shave booking, so bookings are listed newest first; its
        // date is shown as month-day-two-digit-year.
        assertEquals("BK00002", text(newest, R.id.booking_no_tv));
        assertEquals("06-01-24", text(newest, R.id.booking_date_tv));
        assertEquals("$15", text(newest, R.id.booking_price_tv));
        assertEquals(2, bookings.getAdapter().getItemCount());

        // right_layout leads to the provider's profile, passing the same user id under
        // service_user_id.
        detail.findViewById(R.id.right_layout).performClick();
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(CustomerProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann.get("user_id"), profile.getStringExtra("service_user_id"));
    }

    @Test
    public void noBookingsShowsTheEmptyView() {
        signIn("customer", "Cara");
        ServiceProviderActivity providers = Robolectric.buildActivity(ServiceProviderActivity.class).setup().get();
        // With no bookings the list is hidden and error_tv shown instead.
        waitFor(() -> providers.findViewById(R.id.error_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, providers.findViewById(R.id.recyleview_list).getVisibility());
    }

    @Test
    public void rotatedScreenKeepsOneList() {
        signIn("customer", "Cara");
        ActivityController<ServiceProviderActivity> providers = Robolectric.buildActivity(ServiceProviderActivity.class).setup();
        providers.recreate();
        // After recreate, exactly one fragment must remain; a second one would stack a duplicate
        // list over the restored one.
        assertEquals(1, providers.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aRowReboundToAProviderWithoutAPictureShowsThePlaceholder() throws Exception {
        Map<String, String> cara = signIn("customer", "Cara");
        Map<String, String> ann = Businesses.add(server.store, "Ann", "barber", 40.71, -74.0);
        Map<String, String> bob = Businesses.add(server.store, "Bob", "stylist", 40.72, -74.0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Only the first provider gets an uploaded picture; the second's empty business_image is
        // what should produce the placeholder.
        ann.put("business_image", server.saveUpload("ann.png", png.toByteArray()));
        bob.put("business_image", "");
        booking(cara, Businesses.service(server.store, ann, "Haircut", "25", ""), "2024-05-01", "25.00", "1");
        booking(cara, Businesses.service(server.store, bob, "Trim", "20", ""), "2024-05-02", "20.00", "1");

        ServiceProviderActivity providers = Robolectric.buildActivity(ServiceProviderActivity.class).setup().get();
        RecyclerView rows = providers.findViewById(R.id.recyleview_list);
        waitFor(() -> rows.getAdapter() != null);
        layout(rows, 600);
        RecyclerView.ViewHolder annsRow = rows.findViewHolderForAdapterPosition(0);
        ImageView picture = annsRow.itemView.findViewById(R.id.user_image_img);
        // Waits until the first row's picture is no longer the placeholder, meaning the uploaded
        // image has loaded.
        waitFor(() -> {
            // Picasso hands a finished load over after a delay on the clock, which only moves here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(picture.getDrawable()).getCreatedFromResId() != R.mipmap.user_placeholder;
        });
        // Scrolling hands Ann's row to Bob, who has no picture.
        rows.getAdapter().bindViewHolder(annsRow, 1);
        // Rebinding must reset the picture, or a recycled row would keep the previous provider's
        // photo.
        assertEquals(R.mipmap.user_placeholder, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }
}
