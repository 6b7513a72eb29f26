/*
 * Tests of the customer's notification list, reached from the dashboard drawer, from the toolbar
 * bell (a separate activity) and from a push intent carrying intentOn "notificationFragment". Rows
 * are put straight into the stub server's notifications table with chosen ages, and each list is
 * read only after its adapter is set. The tests check that only the signed-in user's rows appear,
 * newest first, with relative times. They also check where each notification type leads when
 * tapped, the empty state, the sign-out on a rejected token, and that recreating the screen keeps
 * one fragment.
 */
package com.ixnovik.fragment.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.Customer.BookingDetailsActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.CustomerNotificationActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.stubserver.Store;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job C17: the customer's notifications from the drawer, the toolbar bell and a tapped push. */
public class CustomerNotificationTest extends CustomerScreenTest {

    /**
     * Stores the time as UTC "yyyy-MM-dd HH:mm:ss", minutesAgo minutes plus one second in the
     * past. The long literal keeps the product in long arithmetic. The extra second (plus the
     * dropped milliseconds) puts the age just past the whole minute, so 5 shows as "5 minutes
     * ago". Rows start unread ("0").
     */
    private void notification(String userId, String title, String type, String recodeId, int minutesAgo) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        server.store.insert("notifications", "notification_id", Store.row("user_id", userId, "title", title,
                "text", title + " text", "type", type, "recode_id", recodeId, "is_read", "0",
                "created_datetime", utc.format(new Date(System.currentTimeMillis() - minutesAgo * 60000L - 1000))));
    }

    /** Taps the row and returns the screen it opened. */
    private static Intent tap(Activity activity, RecyclerView list, int position) {
        // getNextStartedActivity takes the intent off Robolectric's queue. Each tap therefore
        // returns the screen it started, or null if it started none.
        row(list, position).findViewById(R.id.root_layout).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerListsMyNotificationsAndRowsOpenTheirBooking() {
        Map<String, String> me = signIn("customer", "Cy Client");
        notification(me.get("user_id"), "Booking approved", "booking_request_approved", "7", 90);
        notification(me.get("user_id"), "Payment requested", "payment_request", "8", 5);
        notification(me.get("user_id"), "Booking cancelled", "cancelled_booking", "9", 3 * 60);
        notification(me.get("user_id"), "Booking rejected", "booking_request_rejected", "6", 2 * 24 * 60 + 60);
        // This row belongs to another user and is the newest of all, yet it must not be listed.
        notification("999", "Not mine", "cancelled_booking", "1", 1);
        CustomerDashBoardActivity dashboard = openFromDrawer(R.id.nav_notification);
        RecyclerView list = loadedList(dashboard.getWindow().getDecorView());

        // Only the signed-in user's four rows are listed.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Notifications", text(dashboard.getWindow().getDecorView(), R.id.title1));
        // Rows are ordered newest first: 5 minutes (payment), 90 minutes (approved, "7"), 3 hours
        // (cancelled, "9"), then 2 days 1 hour (rejected, "6").
        View newest = row(list, 0);
        assertEquals("Payment requested", text(newest, R.id.name_tv));
        assertEquals("Payment requested text", text(newest, R.id.description_tv));
        assertEquals("5 minutes ago", text(newest, R.id.time_tv));
        // 2 days and 1 hour reads as "2 days ago", so the leftover hour is dropped.
        assertEquals("2 days ago", text(row(list, 3), R.id.time_tv));

        // Approved, cancelled and rejected rows open the booking details, passing the row's
        // recode_id as booking_id.
        Intent approved = tap(dashboard, list, 1);
        assertEquals(BookingDetailsActivity.class.getName(), approved.getComponent().getClassName());
        assertEquals("7", approved.getStringExtra("booking_id"));
        assertEquals("9", tap(dashboard, list, 2).getStringExtra("booking_id"));
        assertEquals("6", tap(dashboard, list, 3).getStringExtra("booking_id"));
        Intent payment = tap(dashboard, list, 0);
        // A payment request opens no details screen. It starts the dashboard again with intentOn
        // "payment_request".
        assertEquals(CustomerDashBoardActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("payment_request", payment.getStringExtra("intentOn"));
    }

    @Test
    public void toolbarBellAndTappedPushShowTheList() {
        Map<String, String> me = signIn("customer", "Cy Client");
        notification(me.get("user_id"), "Booking approved", "booking_request_approved", "7", 2);
        CustomerDashBoardActivity dashboard = Robolectric.buildActivity(CustomerDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.notification_img).performClick();
        Intent bell = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CustomerNotificationActivity.class.getName(), bell.getComponent().getClassName());
        // Starting the screen with the bell's own intent runs it as the tap would.
        CustomerNotificationActivity screen = Robolectric.buildActivity(CustomerNotificationActivity.class, bell).setup().get();
        assertEquals("Booking approved", text(row(loadedList(screen.getWindow().getDecorView()), 0), R.id.name_tv));
        screen.findViewById(R.id.back_img).performClick();
        assertTrue(screen.isFinishing());

        // A tapped push of a type without its own screen, as MyFirebaseMessagingService builds it.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), CustomerDashBoardActivity.class)
                .putExtra("intentOn", "notificationFragment")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The push intent goes straight to the dashboard, which must show the notification list on
        // its own.
        CustomerDashBoardActivity fromPush = Robolectric.buildActivity(CustomerDashBoardActivity.class, push).setup().get();
        RecyclerView list = loadedList(fromPush.getWindow().getDecorView());
        assertEquals("Notifications", text(fromPush.getWindow().getDecorView(), R.id.title1));
        assertEquals("7", tap(fromPush, list, 0).getStringExtra("booking_id"));
    }

    @Test
    public void noNotificationsShowsEmptyTextAndAStaleSessionSignsOut() {
        signIn("customer", "Cy Client");
        CustomerDashBoardActivity dashboard = openFromDrawer(R.id.nav_notification);
        // loadedList returns once the adapter is set even with no rows. The empty text then
        // replaces the list.
        loadedList(dashboard.getWindow().getDecorView());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.error_tv).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.recyleview_list).getVisibility());

        // The stub server rejects this token, so the next load should sign the user out.
        CommonUtility.setGlobalString(RuntimeEnvironment.getApplication(), "mobile_auth_token", "stale");
        CustomerNotificationActivity screen = Robolectric.buildActivity(CustomerNotificationActivity.class).setup().get();
        waitFor(screen::isFinishing);
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        // Signing out clears the stored user id to an empty string.
        assertEquals("", CommonUtility.getGlobalString(RuntimeEnvironment.getApplication(), "user_id"));
        // The rejected load never sets an adapter on the list.
        assertNull(((RecyclerView) screen.findViewById(R.id.recyleview_list)).getAdapter());
    }

    @Test
    public void rotatedScreenKeepsOneList() {
        signIn("customer", "Cy Client");
        ActivityController<CustomerNotificationActivity> screen = Robolectric.buildActivity(CustomerNotificationActivity.class).setup();
        screen.recreate();
        // After recreate, one fragment remains, so the restored fragment is not joined by a second
        // copy.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }
}
