/*
 * Covers the Customers dashboard for a signed-in business: the customer list with booking counts
 * and paid totals, search, one customer's bookings, sending an offer to picked customers or to
 * all, and reviews of the business. Fixtures are written straight into the server's store.
 * customersWithBookings sets the shared fields me, ann and bob. row and text are package-visible
 * static helpers that BusinessNotificationTest also uses. row forces a layout so a RecyclerView
 * row can be read.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.MyCustomerHistoryDetailsActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.Activity.SendNotificationActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.stubserver.Store;
import com.ixnovik.stubserver.StubServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs B34-B37: the business's customers (Customers dashboard), one customer's bookings, offers and reviews. */
public class CustomerHistoryTest extends ServerTest {
    /**
     * me, ann and bob are set by customersWithBookings, or me alone by a test that signs in
     * itself.
     */
    private Map<String, String> me, ann, bob;

    /** Ann booked twice (one paid), Bob once (paid) and once with another business. */
    private void customersWithBookings() {
        // The expected figures follow from these rows. Ann has 2 bookings, and only BK00001 is
        // paid, with a total of 45.00 (not its 40.00 cost). Bob shows 1 booking paid at 20.00,
        // because BK00004 belongs to business "999" and is left out.
        me = signIn("business", "Cut Studio");
        ann = customer("Ann Lee");
        bob = customer("Bob Stone");
        booking(ann, me.get("user_id"), "BK00001", "2026-03-02", "40.00", "45.00", "1");
        booking(ann, me.get("user_id"), "BK00002", "2026-04-06", "30.00", "30.00", "0");
        booking(bob, me.get("user_id"), "BK00003", "2026-03-05", "20.00", "20.00", "1");
        booking(bob, "999", "BK00004", "2026-03-06", "90.00", "90.00", "1");
    }

    private Map<String, String> customer(String name) {
        return server.store.addUser(Store.row("user_type", "customer", "name", name,
                "email", name.toLowerCase().replace(' ', '.') + "@example.com", "mobile", "5550111", "user_image", ""));
    }

    private void booking(Map<String, String> customer, String businessId, String number, String date, String cost,
                         String total, String paid) {
        // A paid booking is marked completed; an unpaid one is marked approved.
        server.store.insert("bookings", "booking_id", Store.row("user_id", customer.get("user_id"), "business_user_id", businessId,
                "booking_number", number, "service_cost", cost, "total_amount", total, "appointment_date", date,
                "appointment_time", "10:00:00", "booking_status", paid.equals("1") ? "completed" : "approved", "payment_status", paid));
    }

    private Intent fromCustomersDashboard(int tileId) {
        CustDashBoardActivity dashboard = Robolectric.buildActivity(CustDashBoardActivity.class).setup().get();
        dashboard.findViewById(tileId).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    private MyCustomerHistoryActivity openHistory() {
        Intent next = fromCustomersDashboard(R.id.my_customer_history_tv);
        assertEquals(MyCustomerHistoryActivity.class.getName(), next.getComponent().getClassName());
        MyCustomerHistoryActivity history = Robolectric.buildActivity(MyCustomerHistoryActivity.class, next).setup().get();
        // Also stops when the screen finishes, because with a stale session it closes without ever
        // setting an adapter.
        waitFor(() -> list(history, R.id.appointment_history_recyle).getAdapter() != null || history.isFinishing());
        return history;
    }

    private static RecyclerView list(Activity activity, int listId) {
        return activity.findViewById(listId);
    }

    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Measures and lays out the list at 1080 by 4000 pixels so it binds view holders for its
        // rows. findViewHolderForAdapterPosition returns null for unbound positions, and reading
        // itemView would then throw. Calling this after each data change rebinds the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsCustomersWithCountAndPaidAmountAndSearchFilters() {
        customersWithBookings();
        MyCustomerHistoryActivity history = openHistory();
        assertEquals(2, list(history, R.id.appointment_history_recyle).getAdapter().getItemCount());
        View first = row(history, R.id.appointment_history_recyle, 0);
        assertEquals("Ann Lee", text(first, R.id.name_tv));
        assertEquals("2", text(first, R.id.number_of_booking_tv));
        // Ann's paid amount is the total of her paid booking, 45.00, not the sum of both bookings.
        assertEquals("45.00", text(first, R.id.paid_amount_tv));
        assertEquals("20.00", text(row(history, R.id.appointment_history_recyle, 1), R.id.paid_amount_tv));

        ((EditText) history.findViewById(R.id.search_et)).setText("BOB");
        assertEquals(1, list(history, R.id.appointment_history_recyle).getAdapter().getItemCount());
        assertEquals("Bob Stone", text(row(history, R.id.appointment_history_recyle, 0), R.id.name_tv));
        ((EditText) history.findViewById(R.id.search_et)).setText("");
        assertEquals(2, list(history, R.id.appointment_history_recyle).getAdapter().getItemCount());
    }

    @Test
    public void noCustomersShowsEmptyTextAndExpiredSessionLogsOut() {
        me = signIn("business", "Cut Studio");
        MyCustomerHistoryActivity empty = openHistory();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.error_tv).getVisibility());
        // With no customers, the search box is hidden along with the list.
        assertEquals(View.GONE, empty.findViewById(R.id.search_et).getVisibility());

        me.put("mobile_auth_token", server.store.newToken());
        MyCustomerHistoryActivity expired = openHistory();
        // A stale token makes the screen finish right after opening and return to type choice.
        assertTrue(expired.isFinishing());
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReplyWithoutDetailsShowsTheEmptyText() {
        customersWithBookings();
        MyCustomerHistoryActivity history = openHistory();
        // From here on, the history call is answered with an OK reply that carries only a message.
        // The request is then made again directly.
        server.on("business_my_customer_history", request -> StubServer.ok("No customers yet"));
        history.callGetcustomerHistoryApiMethod();
        waitFor(() -> history.findViewById(R.id.error_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(history, R.id.appointment_history_recyle).getVisibility());
        // The earlier rows are cleared rather than kept.
        assertEquals(0, list(history, R.id.appointment_history_recyle).getAdapter().getItemCount());
    }

    @Test
    public void customerRowOpensTheirBookings() {
        customersWithBookings();
        MyCustomerHistoryActivity history = openHistory();
        // Row 0 is Ann, so her user id is passed on as customer_user_id.
        row(history, R.id.appointment_history_recyle, 0).findViewById(R.id.root_layout).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(MyCustomerHistoryDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ann.get("user_id"), next.getStringExtra("customer_user_id"));

        MyCustomerHistoryDetailsActivity details = Robolectric.buildActivity(MyCustomerHistoryDetailsActivity.class, next).setup().get();
        waitFor(() -> list(details, R.id.recyleview_services).getAdapter() != null);
        assertEquals("Ann Lee", ((TextView) details.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("2", ((TextView) details.findViewById(R.id.bookingNo_tv)).getText().toString());
        assertEquals("45.00", ((TextView) details.findViewById(R.id.bookingPaidamount_tv)).getText().toString());
        assertEquals(2, list(details, R.id.recyleview_services).getAdapter().getItemCount());
        View latest = row(details, R.id.recyleview_services, 0);
        // Bookings are listed newest first, so BK00002 (2026-04-06) comes before BK00001. Its date
        // is shown as "04-06-26".
        assertEquals("BK00002", text(latest, R.id.booking_no_tv));
        assertEquals("04-06-26", text(latest, R.id.booking_date_tv));
        assertEquals("$30.00", text(latest, R.id.booking_price_tv));
    }

    private SendNotificationActivity openSendNotification() {
        MyCustomerHistoryActivity history = openHistory();
        history.findViewById(R.id.fab_notification).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(SendNotificationActivity.class.getName(), next.getComponent().getClassName());
        SendNotificationActivity send = Robolectric.buildActivity(SendNotificationActivity.class, next).setup().get();
        ((EditText) send.findViewById(R.id.offer_et)).setText("Spring offer");
        ((EditText) send.findViewById(R.id.notificationMessage_et)).setText("20% off all cuts this week");
        // Fills in a valid title and message, so each test changes only the parts it checks.
        return send;
    }

    @Test
    public void offerGoesToPickedCustomersOrToAll() {
        customersWithBookings();
        SendNotificationActivity send = openSendNotification();
        ((EditText) send.findViewById(R.id.offer_et)).setText(" ");
        send.findViewById(R.id.send_btn).performClick();
        assertEquals("Please enter title", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.offer_et)).setText("Spring offer");
        send.findViewById(R.id.send_btn).performClick();
        // Without a picked customer, nothing is sent. The message text is matched exactly as the
        // app shows it.
        assertEquals("Please select at least one membar", ShadowToast.getTextOfLatestToast());

        // Pick Bob only.
        row(send, R.id.recyleview_customer, 1).findViewById(R.id.root_layout).performClick();
        send.findViewById(R.id.send_btn).performClick();
        waitFor(send::isFinishing);
        assertEquals("Notification sent to 1 customer", ShadowToast.getTextOfLatestToast());
        // Exactly one notification reaches Bob, with the offer's title and message and the type
        // "offer"; Ann gets none.
        List<Map<String, String>> bobs = server.store.where("notifications", "user_id", bob.get("user_id"));
        assertEquals(1, bobs.size());
        assertEquals("Spring offer", bobs.get(0).get("title"));
        assertEquals("20% off all cuts this week", bobs.get(0).get("text"));
        assertEquals("offer", bobs.get(0).get("type"));
        assertTrue(server.store.where("notifications", "user_id", ann.get("user_id")).isEmpty());

        // Select all.
        SendNotificationActivity all = openSendNotification();
        all.findViewById(R.id.select_all_tv).performClick();
        // Selecting all turns the same control's label into "Clear all".
        assertEquals("Clear all", ((TextView) all.findViewById(R.id.select_all_tv)).getText().toString());
        all.findViewById(R.id.send_btn).performClick();
        waitFor(all::isFinishing);
        assertEquals("Notification sent to 2 customers", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.where("notifications", "user_id", ann.get("user_id")).size());
        // Counts build up across sends: Bob now has 2 (1 before, 1 now) and Ann has 1.
        assertEquals(2, server.store.where("notifications", "user_id", bob.get("user_id")).size());

        // Select all, clear all, then pick Bob only.
        SendNotificationActivity cleared = openSendNotification();
        cleared.findViewById(R.id.select_all_tv).performClick();
        cleared.findViewById(R.id.select_all_tv).performClick();
        row(cleared, R.id.recyleview_customer, 1).findViewById(R.id.root_layout).performClick();
        cleared.findViewById(R.id.send_btn).performClick();
        waitFor(cleared::isFinishing);
        assertEquals(1, server.store.where("notifications", "user_id", ann.get("user_id")).size());
        // The second tap clears the selection, so only Bob gains a notification. Ann stays at 1
        // and Bob goes to 3.
        assertEquals(3, server.store.where("notifications", "user_id", bob.get("user_id")).size());
    }

    @Test
    public void reviewsOfMyBusinessNewestFirst() {
        customersWithBookings();
        review(me.get("user_id"), ann, "4", "Great cut", 3 * 24);
        review(me.get("user_id"), bob, "5", "Quick and friendly", 2);
        // A review of another business must not appear in the list.
        review("999", bob, "1", "Not this shop", 1);
        Intent next = fromCustomersDashboard(R.id.custom_review_tv);
        assertEquals(MyCustomerReviewsActivity.class.getName(), next.getComponent().getClassName());
        MyCustomerReviewsActivity reviews = Robolectric.buildActivity(MyCustomerReviewsActivity.class, next).setup().get();
        waitFor(() -> list(reviews, R.id.recyleview_list).getAdapter() != null);

        assertEquals(2, list(reviews, R.id.recyleview_list).getAdapter().getItemCount());
        View newest = row(reviews, R.id.recyleview_list, 0);
        assertEquals("Bob Stone", text(newest, R.id.name_tv));
        assertEquals("Quick and friendly", text(newest, R.id.description_tv));
        // The rating is shown both as "(5)" in text and as a full 5 on the RatingBar.
        assertEquals("(5)", text(newest, R.id.rating_tv));
        assertEquals(5f, ((RatingBar) newest.findViewById(R.id.ratingBar)).getRating(), 0f);
        // The review is 2 h 1 min old, because the review helper subtracts one extra minute, and
        // it reads "2 hours ago".
        assertEquals("2 hours ago", text(newest, R.id.time_tv));
        assertEquals("Great cut", text(row(reviews, R.id.recyleview_list, 1), R.id.description_tv));
    }

    /**
     * Writes created_datetime in UTC, backdated by hoursAgo hours plus one minute. The 3600000L
     * literal keeps the product in long.
     */
    private void review(String businessId, Map<String, String> reviewer, String rating, String text, int hoursAgo) {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        server.store.insert("reviews", "rating_id", Store.row("business_user_id", businessId, "user_id", reviewer.get("user_id"),
                "rating", rating, "review", text,
                "created_datetime", utc.format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L - 60000))));
    }
}
