/*
 * Checks the customer's My Booking list: which bookings each status tab shows, what a row
 * displays, how a row leads to its details screen, and how a cancelled booking is removed. Each
 * test signs users in, writes bookings straight into the server's store, and then opens the drawer
 * item through openMyBookings, which also keeps the dashboard for reading started activities. The
 * row helper lays the list out before it reads a holder.
 */
package com.ixnovik.fragment.Customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixnovik.Activity.Customer.BookingDetailsActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.stubserver.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs C13 (my bookings by tab), C14 (remove one from the list) and the way into C15 (a row opens its details). */
public class MyBookingFragmentTest extends ServerTest {
    /**
     * Set by openMyBookings; tests read the activities the dashboard started from here.
     */
    private CustomerDashBoardActivity dashboard;

    @Test
    public void tabsSortMyBookingsAndARowOpensItsDetails() {
        Map<String, String> business = signIn("business", "Bella Cuts");
        Map<String, String> service = server.store.insert("services", "service_id", Store.row("user_id", business.get("user_id"),
                "service_name", "Colour", "duration", "60", "men_cost", "40", "women_cost", "55"));
        Map<String, String> customer = signIn("customer", "Ann Lee");
        // Six bookings cover the tabs. Of the customer's five, only the approved one should show
        // at first, and the business's own booking should appear in no tab for this customer.
        Map<String, String> approved = booking(customer, service, "approved", "0");
        booking(customer, service, "pending", "0");
        // Marked as deleted by the customer, so the pending tab is expected to hide it and show
        // only the other pending booking.
        booking(customer, service, "pending", "1");
        booking(customer, service, "cancelled", "0");
        booking(customer, service, "rejected", "0");
        booking(business, service, "approved", "0");

        RecyclerView list = openMyBookings();
        waitFor(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("Bella Cuts", text(row, R.id.name_tv));
        assertEquals("Colour", text(row, R.id.services_tv));
        // The duration 60 is shown with " min" appended, and 2031-06-15 appears as month, day and
        // two-digit year: 06-15-31.
        assertEquals("60 min", text(row, R.id.duretion_tv));
        assertEquals("06-15-31", text(row, R.id.date_tv));
        assertEquals(approved.get("booking_number"), text(row, R.id.booking_number_tv));
        // booking_for "women" is expected to show as Female.
        assertEquals("Female", text(row, R.id.male_female_tv));
        list.getRootView().findViewById(R.id.pending_booking_tab_btn).performClick();
        assertEquals(1, count(list));
        list.getRootView().findViewById(R.id.completed_booking_tab_btn).performClick();
        // No booking has a completed status, so this tab shows the empty text.
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.error_tv).getVisibility());
        list.getRootView().findViewById(R.id.cancelled_booking_tab_btn).performClick();
        // Cancelled and rejected bookings share this tab, which gives two rows.
        assertEquals(2, count(list));

        list.getRootView().findViewById(R.id.approved_booking_tab_btn).performClick();
        // The approved tab is chosen again so that row 0 is the approved booking whose id the
        // details intent must carry.
        row(list, 0).findViewById(R.id.root_layout).performClick();
        Intent details = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(BookingDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(approved.get("booking_id"), details.getStringExtra("booking_id"));
    }

    @Test
    public void deletingACancelledBookingRemovesItFromTheList() {
        Map<String, String> business = signIn("business", "Bella Cuts");
        Map<String, String> service = server.store.insert("services", "service_id", Store.row("user_id", business.get("user_id"),
                "service_name", "Colour", "duration", "60"));
        Map<String, String> customer = signIn("customer", "Ann Lee");
        booking(customer, service, "unanswered", "0");
        Map<String, String> cancelled = booking(customer, service, "cancelled", "0");

        RecyclerView list = openMyBookings();
        // Neither booking is approved, so the first tab is empty. Waiting for 0 rather than -1
        // makes sure the list has loaded first.
        waitFor(() -> count(list) == 0);
        list.getRootView().findViewById(R.id.cancelled_booking_tab_btn).performClick();
        // The unanswered booking also shows under the cancelled tab, so the tab has two rows, and
        // the first is expected to be the cancelled one.
        assertEquals(2, count(list));
        row(list, 0).findViewById(R.id.open_dialog).performClick();
        // The row's menu opens a bottom sheet. Its delete button raises a confirmation, and only
        // that dialog's positive button deletes.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_button_delete).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        ((AlertDialog) sure).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(list) == 1);
        assertEquals("Booking deleted successfully", ShadowToast.getTextOfLatestToast());
        // This reads the map that insert returned, so it passes only if that map is the row the
        // server changes.
        assertEquals("1", cancelled.get("deleted_by_customer"));
        // The other booking keeps deleted_by_customer "0", which shows that only the chosen row
        // was marked.
        assertEquals("0", server.store.find("bookings", "booking_status", "unanswered").get("deleted_by_customer"));
    }

    @Test
    public void noBookingsShowsTheEmptyText() {
        signIn("customer", "Ann Lee");
        RecyclerView list = openMyBookings();
        waitFor(() -> count(list) == 0);
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.error_tv).getVisibility());
        // An empty result hides the list as well as showing the text.
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Opens the customer's dashboard and picks My Booking in the drawer. */
    private RecyclerView openMyBookings() {
        dashboard = Robolectric.buildActivity(CustomerDashBoardActivity.class).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_booking, 0);
        // The fragment's list is not in the view tree right after the menu action, so the test
        // waits for it to appear.
        waitFor(() -> dashboard.findViewById(R.id.appointment_history_recyle) != null);
        return dashboard.findViewById(R.id.appointment_history_recyle);
    }

    /** A booking of the user on 2031-06-15, as request_booking leaves it, in the given state. */
    private Map<String, String> booking(Map<String, String> user, Map<String, String> service, String status, String deleted) {
        // Every booking shares the same date, time, cost and booking_for, so only the user, status
        // and deleted_by_customer tell them apart.
        Map<String, String> booking = server.store.insert("bookings", "booking_id", Store.row("user_id", user.get("user_id"),
                "business_user_id", service.get("user_id"), "service_id", service.get("service_id"), "booking_for", "women",
                "service_cost", "55", "appointment_date", "2031-06-15", "appointment_time", "10:00:00",
                "booking_status", status, "deleted_by_customer", deleted));
        // The expected booking number is BK0000 followed by the id, so id 3 gives BK00003.
        booking.put("booking_number", "BK0000" + booking.get("booking_id"));
        return booking;
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView binds view holders only during a layout pass, so the list is measured and
        // laid out at a fixed 1080 by 4000 first. A position with no laid-out row gives a null
        // holder and a NullPointerException here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(RecyclerView list) {
        // -1 means no adapter yet, which keeps it apart from an adapter with no items, so a wait
        // for 0 ends only after loading.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
