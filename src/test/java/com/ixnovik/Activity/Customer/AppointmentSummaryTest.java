/*
 * Follows a booking from the repeat screen to the summary, where confirming runs into an already
 * booked slot. When only a repeat date is taken, the answer dialog offers SKIP, and skipping
 * resends the request without that date. When the first date itself is taken, it offers CANCEL,
 * which books nothing. A stale auth token on confirm ends in a session-expired toast, a return to
 * the type choice screen and a cleared user id. The default time zone changed by the first test is
 * put back after each test.
 */
package com.ixnovik.Activity.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.stubserver.Store;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job C8's repeat and its answers: a repeat date taken (SKIP resends), the slot itself taken (CANCEL), a lost session. */
public class AppointmentSummaryTest extends ServerTest {
    private Map<String, String> business;
    private Map<String, String> service;
    private Map<String, String> customer;
    /**
     * Tomorrow by the UTC calendar, so the appointment always lies in the future.
     */
    private final LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(1);
    /**
     * Read when the test instance is created, before any test body runs, so deviceZone can restore
     * the JVM-wide default that the first test changes.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void businessWithAService() {
        business = signIn("business", "Bella Cuts");
        service = server.store.insert("services", "service_id", Store.row("user_id", business.get("user_id"),
                "service_name", "Colour", "duration", "60", "men_cost", "40", "women_cost", "55", "days", "1,2,3,4,5,6,7"));
        // The customer signs in last, so the session belongs to the customer when bookings are
        // sent.
        customer = signIn("customer", "Ann Lee");
    }

    @After
    public void deviceZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void takenRepeatDateOffersSkipAndTheResendBooksTheFreeDates() {
        // On a device at UTC-5 the 10:00 AM slot is 15:00 UTC, in the first request and the resend alike.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        // Only the date two weeks on is taken, at 15:00 UTC, which is the 10:00 AM slot at UTC-5.
        taken(day.plusWeeks(2), "15:00:00");
        CustomerRepeatScheduleActivity repeat = Robolectric.buildActivity(CustomerRepeatScheduleActivity.class, fromCalendar()).setup().get();
        assertEquals(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US),
                ((TextView) repeat.findViewById(R.id.day_tv)).getText().toString());
        // The expected result shows that three weeks of repeats give four dates: the day, then
        // one, two and three weeks later.
        repeat.findViewById(R.id.three_week_rb).performClick();
        repeat.findViewById(R.id.confirm_btn).performClick();

        AlertDialog skip = confirm(shadowOf(repeat).getNextStartedActivity(), R.id.skip_tv);
        assertEquals("SKIP", ((TextView) skip.findViewById(R.id.skip_tv)).getText().toString());
        assertTrue(((TextView) skip.findViewById(R.id.message_tv)).getText().toString().contains(day.plusWeeks(2).toString()));
        // Nothing is booked yet, because the first request is refused as a whole.
        assertTrue(mine().isEmpty());
        skip.findViewById(R.id.skip_tv).performClick();
        // After SKIP the test waits for a later dialog that carries a messgae_tv view before it
        // reads the store.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.messgae_tv) != null);

        List<String> dates = new ArrayList<>();
        for (Map<String, String> booking : mine()) {
            dates.add(booking.get("appointment_date") + " " + booking.get("appointment_time") + " " + booking.get("booking_status"));
        }
        // Of the four dates only the taken one, two weeks on, is missing, and all three stored
        // bookings keep the UTC time and are pending.
        assertEquals(day + " 15:00:00 pending, " + day.plusWeeks(1) + " 15:00:00 pending, " + day.plusWeeks(3) + " 15:00:00 pending",
                String.join(", ", dates));
    }

    @Test
    public void takenSlotOnlyCancelsAndALostSessionLogsOut() {
        // This time the first date itself is taken.
        taken(day, "10:00:00");
        CustomerRepeatScheduleActivity repeat = Robolectric.buildActivity(CustomerRepeatScheduleActivity.class, fromCalendar()).setup().get();
        repeat.findViewById(R.id.skip_btn).performClick();
        // The intent to the summary is kept so the same booking can be confirmed again later with
        // a stale token.
        Intent toSummary = shadowOf(repeat).getNextStartedActivity();
        AlertDialog cancel = confirm(toSummary, R.id.skip_tv);
        assertEquals("CANCEL", ((TextView) cancel.findViewById(R.id.skip_tv)).getText().toString());
        cancel.findViewById(R.id.skip_tv).performClick();
        waitFor(() -> true);
        assertFalse(cancel.isShowing());
        assertTrue(mine().isEmpty());

        // Replacing the stored token makes the server turn down the next confirm as an expired
        // session.
        CommonUtility.setGlobalString(RuntimeEnvironment.getApplication(), "mobile_auth_token", "stale");
        AppointmentSummaryActivity summary = Robolectric.buildActivity(AppointmentSummaryActivity.class, toSummary).setup().get();
        summary.findViewById(R.id.confirm_requst_btn).performClick();
        waitFor(() -> summary.isFinishing());
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        // The stored user id is cleared to an empty string.
        assertEquals("", CommonUtility.getGlobalString(RuntimeEnvironment.getApplication(), "user_id"));
    }

    /** The extras MyCalendarActivity passes on after the 10:00 AM slot of the day was picked. */
    private Intent fromCalendar() {
        // Dates go in as day-month-year text, and the price 55 is the women's cost, which matches
        // the female gender.
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        return new Intent().putExtra("service_id", service.get("service_id")).putExtra("business_user_id", business.get("user_id"))
                .putExtra("service_name", "Colour").putExtra("service_duretion", "60 min").putExtra("service_image", "")
                .putExtra("gender", "female").putExtra("price", "55").putExtra("appointment_date", day.format(shown))
                .putExtra("booking_date", LocalDate.now(ZoneOffset.UTC).format(shown)).putExtra("time", "10:00 AM");
    }

    /** Opens the summary, confirms, and returns the dialog holding the view with the id. */
    private AlertDialog confirm(Intent toSummary, int viewId) {
        AppointmentSummaryActivity summary = Robolectric.buildActivity(AppointmentSummaryActivity.class, toSummary).setup().get();
        // Earlier dialogs are cleared so that the latest one can only come from this confirm
        // click.
        ShadowAlertDialog.reset();
        summary.findViewById(R.id.confirm_requst_btn).performClick();
        // The wait also needs the view with the id, so a dialog without that view does not end it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(viewId) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Another customer's booking of the slot at the UTC time on the date. */
    private void taken(LocalDate date, String time) {
        // The booking belongs to user 0, not the signed-in customer, and its approved status makes
        // the slot taken.
        server.store.insert("bookings", "booking_id", Store.row("user_id", "0", "business_user_id", business.get("user_id"),
                "service_id", service.get("service_id"), "appointment_date", date.toString(), "appointment_time", time,
                "booking_status", "approved"));
    }

    private List<Map<String, String>> mine() {
        // Returns every booking row whose user_id is the customer's.
        return server.store.where("bookings", "user_id", customer.get("user_id"));
    }
}
