/*
 * Opens a customer's booking details by booking_id and checks each shown field. Some values come
 * from other tables, such as the salon's average rating and an address that ends in the country
 * name. Cancelling through the confirmation dialog marks the booking cancelled, notifies the
 * business and closes the screen. Reopening it then shows Cancelled and no cancel button. A second
 * test checks that a booking owned by another customer is not shown.
 */
package com.ixnovik.Activity.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.stubserver.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs C15 (a booking's details, opened from My Booking with its booking_id) and C16 (cancel it). */
public class BookingDetailsTest extends ServerTest {

    @Test
    public void detailsShowTheBookingAndCancelTellsTheBusiness() {
        Map<String, String> business = signIn("business", "Bella Cuts");
        // The business row holds the country's id, and the screen is expected to show its name.
        Map<String, String> country = server.store.insert("countries", "country_id", Store.row("country_name", "United Kingdom"));
        // The found row is edited in place, so the store now holds the new address fields.
        server.store.find("businesses", "user_id", business.get("user_id")).putAll(Store.row("business_address", "1 High St",
                "business_city", "Leeds", "business_state", "West Yorkshire", "business_country", country.get("country_id")));
        // Ratings 4 and 5 average to 4.5, which is shown as "(4.5)".
        server.store.insert("reviews", "rating_id", Store.row("business_user_id", business.get("user_id"), "rating", "4"));
        server.store.insert("reviews", "rating_id", Store.row("business_user_id", business.get("user_id"), "rating", "5"));
        Map<String, String> service = server.store.insert("services", "service_id", Store.row("user_id", business.get("user_id"),
                "service_name", "Colour", "duration", "60"));
        Map<String, String> customer = signIn("customer", "Ann Lee");
        // The stored values are raw: ISO dates, 24-hour time, "women", a lower-case status and
        // payment_status 0. The assertions below check how each one becomes display text.
        Map<String, String> booking = server.store.insert("bookings", "booking_id", Store.row("user_id", customer.get("user_id"),
                "business_user_id", business.get("user_id"), "service_id", service.get("service_id"), "booking_number", "BK00042",
                "booking_for", "women", "service_cost", "55", "processing_fee", "1.65", "tip", "5", "total_amount", "61.65",
                "booking_date", "2031-06-01", "appointment_date", "2031-06-15", "appointment_time", "14:30:00", "note", "Copper tones",
                "booking_status", "pending", "payment_status", "0"));

        BookingDetailsActivity details = Robolectric.buildActivity(BookingDetailsActivity.class,
                new Intent().putExtra("position", 0).putExtra("booking_id", booking.get("booking_id"))).setup().get();
        // The booking number appearing shows that the details have loaded.
        waitFor(() -> text(details, R.id.booking_no_tv).equals("BK00042"));
        assertEquals("Colour", text(details, R.id.services_tv));
        assertEquals("60 min", text(details, R.id.duretion_tv));
        assertEquals("Female", text(details, R.id.male_female_tv));
        // 2031-06-15 shows as month-day-two-digit year, 06-15-31, and 14:30:00 shows as 02:30 PM.
        assertEquals("06-15-31", text(details, R.id.appointment_date_tv));
        assertEquals("02:30 PM", text(details, R.id.appointment_time_tv));
        assertEquals("06-01-31", text(details, R.id.booking_date_tv));
        assertEquals("Pending", text(details, R.id.booking_status_tv));
        // payment_status 0 shows as Pending.
        assertEquals("Pending", text(details, R.id.payment_status_tv));
        assertEquals("$1.65", text(details, R.id.processing_fee_tv));
        // Amounts get a dollar sign with no added decimals, so a tip of 5 stays $5.
        assertEquals("$5", text(details, R.id.tip_tv));
        assertEquals("$61.65", text(details, R.id.total_tv));
        assertEquals("Copper tones", text(details, R.id.customer_note_tv));
        assertEquals("Bella Cuts", text(details, R.id.salon_name_tv));
        assertEquals("(4.5)", text(details, R.id.rating_tv));
        // The address, city, state and country name are joined with commas.
        assertEquals("1 High St, Leeds, West Yorkshire, United Kingdom", text(details, R.id.address_tv));

        // The cancel button asks first, and the dialog's positive button sends the cancellation.
        details.findViewById(R.id.cancel_booking_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(details::isFinishing);
        assertEquals("Booking cancelled successfully", ShadowToast.getTextOfLatestToast());
        // The booking map is the store's row, so the server's status change shows up here.
        assertEquals("cancelled", booking.get("booking_status"));
        // The notification is found by its recode_id, which holds the booking id, and it is
        // addressed to the business user.
        Map<String, String> notice = server.store.find("notifications", "recode_id", booking.get("booking_id"));
        assertEquals(business.get("user_id"), notice.get("user_id"));
        assertEquals("cancelled_booking", notice.get("type"));

        // Reopening without the position extra loads the booking again from the server.
        Activity again = Robolectric.buildActivity(BookingDetailsActivity.class,
                new Intent().putExtra("booking_id", booking.get("booking_id"))).setup().get();
        waitFor(() -> text(again, R.id.booking_status_tv).equals("Cancelled"));
        assertEquals(View.GONE, again.findViewById(R.id.cancel_booking_btn).getVisibility());
    }

    @Test
    public void anotherCustomersBookingIsNotShown() {
        // Bo Park owns the booking, and signing in Ann Lee afterwards makes her the one asking for
        // it.
        Map<String, String> other = signIn("customer", "Bo Park");
        Map<String, String> booking = server.store.insert("bookings", "booking_id", Store.row("user_id", other.get("user_id"),
                "booking_number", "BK00007", "booking_status", "pending"));
        signIn("customer", "Ann Lee");
        Activity details = Robolectric.buildActivity(BookingDetailsActivity.class,
                new Intent().putExtra("booking_id", booking.get("booking_id"))).setup().get();
        waitFor(() -> "Booking not found".equals(ShadowToast.getTextOfLatestToast()));
        // No field is filled for a booking that is not the signed-in customer's.
        assertTrue(text(details, R.id.booking_no_tv).isEmpty());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
