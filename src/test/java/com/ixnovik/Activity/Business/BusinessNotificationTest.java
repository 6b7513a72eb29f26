/*
 * Seeds notification rows straight into the server's store, with creation times set relative to
 * now. It then opens the list through the dashboard's bell and checks row count, order,
 * relative-time labels and the screen each type opens. Only rows for the signed-in business
 * appear, newest first. The rows are borrowed from CustomerHistoryTest's row and text helpers,
 * which force a layout so the rows can be read.
 */
package com.ixnovik.Activity.Business;

import static com.ixnovik.Activity.Business.CustomerHistoryTest.row;
import static com.ixnovik.Activity.Business.CustomerHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.MyAppointmentDetailsActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.stubserver.Store;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job B41: the business's notifications, and a tap on each type opens its screen. */
public class BusinessNotificationTest extends ServerTest {

    /**
     * Writes created_datetime in UTC and backdates it by minutesAgo minutes plus one extra second.
     * For example, 3 * 60 gives a time 3 h 0 min 1 s ago, which the list shows as "3 hours ago".
     * The 60000L literal keeps the multiplication in long.
     */
    private void notification(String userId, String title, String type, String recodeId, int minutesAgo) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        server.store.insert("notifications", "notification_id", Store.row("user_id", userId, "title", title,
                "text", title + " text", "type", type, "recode_id", recodeId, "is_read", "0",
                "created_datetime", utc.format(new Date(System.currentTimeMillis() - minutesAgo * 60000L - 1000))));
    }

    /**
     * Goes through the dashboard's bell so that the exact intent the dashboard builds is the one
     * passed into NotificationActivity. It then waits until the list has an adapter. The
     * empty-list test shows the adapter is set even with no rows, so this wait serves both tests.
     */
    private NotificationActivity openNotifications() {
        BusinessDashBoardActivity dashboard = Robolectric.buildActivity(BusinessDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.notification_img).performClick();
        assertTrue(dashboard.isFinishing());
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class, next).setup().get();
        waitFor(() -> ((RecyclerView) notifications.findViewById(R.id.recyleview_list)).getAdapter() != null);
        return notifications;
    }

    /** Taps the row and returns the screen it opened. */
    private static Intent tap(NotificationActivity notifications, int position) {
        // Returns null when the tap starts nothing, because every earlier intent has already been
        // taken from the queue.
        row(notifications, R.id.recyleview_list, position).findViewById(R.id.root_layout).performClick();
        return shadowOf(notifications).getNextStartedActivity();
    }

    @Test
    public void notificationsNewestFirstAndEachTypeOpensItsScreen() {
        Map<String, String> me = signIn("business", "Cut Studio");
        notification(me.get("user_id"), "New review", "review", "4", 5);
        notification(me.get("user_id"), "Booking request", "booking_request", "9", 90);
        notification(me.get("user_id"), "Walk-in paid", "payment_walkin", "3", 3 * 60);
        notification(me.get("user_id"), "Payment received", "payment", "8", 2 * 24 * 60 + 60);
        notification(me.get("user_id"), "Booking cancelled", "cancelled_booking", "7", 2);
        notification(me.get("user_id"), "Offer", "offer", "1", 1);
        // This row belongs to another user, so the list holds six rows rather than seven.
        notification("999", "Not mine", "review", "1", 1);
        NotificationActivity notifications = openNotifications();

        assertEquals(6, ((RecyclerView) notifications.findViewById(R.id.recyleview_list)).getAdapter().getItemCount());
        View newest = row(notifications, R.id.recyleview_list, 0);
        assertEquals("Offer", text(newest, R.id.name_tv));
        assertEquals("Offer text", text(newest, R.id.description_tv));
        // The offer row is 1 min 1 s old. Row 4, the walk-in payment at 180 minutes, reads "3
        // hours ago". Row 5, the payment at 2 days and 60 minutes, reads "2 days ago".
        assertEquals("a minute ago", text(newest, R.id.time_tv));
        assertEquals("3 hours ago", text(row(notifications, R.id.recyleview_list, 4), R.id.time_tv));
        assertEquals("2 days ago", text(row(notifications, R.id.recyleview_list, 5), R.id.time_tv));

        // Sorted by age, the rows are: 0 offer (1 min), 1 cancelled booking (2), 2 review (5), 3
        // booking request (90), 4 walk-in payment (180), 5 payment (2940).
        Intent cancelled = tap(notifications, 1);
        assertEquals(MyAppointmentDetailsActivity.class.getName(), cancelled.getComponent().getClassName());
        // The notification's recode_id is passed on as the bookingId extra.
        assertEquals("7", cancelled.getStringExtra("bookingId"));
        assertEquals(MyCustomerReviewsActivity.class.getName(), tap(notifications, 2).getComponent().getClassName());
        assertEquals(AppointmentRequestActivity.class.getName(), tap(notifications, 3).getComponent().getClassName());
        assertEquals(MyWalkInActivity.class.getName(), tap(notifications, 4).getComponent().getClassName());
        Intent payment = tap(notifications, 5);
        assertEquals(MyAppointmentDetailsActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("8", payment.getStringExtra("bookingId"));
        // Tapping an offer row starts no activity.
        assertNull(tap(notifications, 0));

        notifications.findViewById(R.id.back_img).performClick();
        // Back starts the dashboard again, because the dashboard finished itself when the bell was
        // tapped.
        assertEquals(BusinessDashBoardActivity.class.getName(), shadowOf(notifications).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noNotificationsShowsEmptyText() {
        signIn("business", "Cut Studio");
        NotificationActivity notifications = openNotifications();
        // With no rows, the error text is shown and the list is hidden.
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.error_tv).getVisibility());
        assertEquals(View.GONE, notifications.findViewById(R.id.recyleview_list).getVisibility());
    }
}
