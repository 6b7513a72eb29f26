/*
 * Drives the repeat-schedule screen through Robolectric against the stub server, then checks which
 * repeat bookings land in the store. One case starts on the appointment details screen. It changes
 * the day in the weekday dialog and the time through SelectTimeActivity, chooses every two weeks,
 * and confirms. The other cases build the screen straight from an intent and confirm. A clash
 * brings up a dialog that offers SKIP when some dates are free and only CANCEL when a vacation
 * covers them all. The last case runs in Tokyo's zone, and every case reads the outcome through
 * repeats.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixnovik.Activity.MyAppointmentDetailsActivity;
import com.ixnovik.BookingTest;
import com.ixnovik.R;
import com.ixnovik.stubserver.Store;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job B19: repeat schedule of an appointment, with the time picked in SelectTimeActivity. */
public class RepeatScheduleActivityTest extends BookingTest {
    /**
     * A Tuesday 7 to 13 days ahead: one week from today, then forward to the first Tuesday on or
     * after it. If today is a Wednesday, for example, a week on is a Wednesday and the next
     * Tuesday is six days later, 13 days out.
     */
    private final LocalDate tuesday = LocalDate.now().plusWeeks(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.TUESDAY));

    /** Appointment dates of the repeats made of the booking. */
    private List<String> repeats(Map<String, String> booking) {
        // Collects every row marked repeat_type yes, in the store's order, and fails at once if
        // any belongs to another user or is not approved. Each entry is the ISO date and the time
        // joined by a space, matching LocalDate.toString plus a time such as 10:00:00.
        List<String> dates = new ArrayList<>();
        for (Map<String, String> row : server.store.where("bookings", "repeat_type", "yes")) {
            assertEquals(booking.get("user_id"), row.get("user_id"));
            assertEquals("approved", row.get("booking_status"));
            dates.add(row.get("appointment_date") + " " + row.get("appointment_time"));
        }
        return dates;
    }

    @Test
    public void repeatEveryTwoWeeksAtAPickedTimeBooksTheRepeats() {
        // The original booking, approved, on tuesday at 14:00:00, which the repeat screen shows as
        // Tuesday and 02:00 PM.
        Map<String, String> booking = booking("approved", tuesday, "14:00:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAppointmentDetailsActivity.class)
                .putExtra("bookingId", booking.get("booking_id")).putExtra("status", "approved");
        MyAppointmentDetailsActivity details = Robolectric.buildActivity(MyAppointmentDetailsActivity.class, intent).setup().get();
        // The details load from the server after setup, and a filled booking number shows they
        // arrived before the repeat button is pressed.
        waitFor(() -> ((TextView) details.findViewById(R.id.booking_no_tv)).length() > 0);
        details.findViewById(R.id.repet_schedule_btn).performClick();
        // Robolectric records started intents without launching them, so the repeat screen is
        // built from the one the details screen started.
        RepeatScheduleActivity repeat = Robolectric.buildActivity(RepeatScheduleActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("Tuesday", repeat.day_tv.getText().toString());
        assertEquals("02:00 PM", repeat.time_tv.getText().toString());

        // Choosing Wednesday in the weekday dialog moves the repeats to the day after the original
        // Tuesday.
        repeat.day_tv.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wednesday_tv).performClick();
        repeat.time_tv.performClick();
        // The time is picked in a screen started for a result; the recorded request is kept so its
        // result can be delivered later.
        ShadowActivity.IntentForResult pick = shadowOf(repeat).getNextStartedActivityForResult();
        SelectTimeActivity select = Robolectric.buildActivity(SelectTimeActivity.class, pick.intent).setup().get();
        // The slot list fills after a server reply, so the count is awaited before a row is
        // tapped; row index 2 gives 10:00 AM.
        waitFor(() -> count(select.recyleview_list) > 0);
        assertEquals(16, count(select.recyleview_list));
        row(select.recyleview_list, 2).findViewById(R.id.root_layout).performClick();
        assertTrue(select.isFinishing());
        // Robolectric does not pass results between screens by itself, so the picker's result
        // intent is handed to the repeat screen against the original request.
        shadowOf(repeat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("10:00 AM", repeat.time_tv.getText().toString());
        repeat.two_week_rb.performClick();

        repeat.confirm_btn.performClick();
        // Confirming books through the server, and the screen closes only after the reply, so the
        // wait comes before the toast and the store are read.
        waitFor(repeat::isFinishing);
        assertEquals("4 repeat appointments booked", ShadowToast.getTextOfLatestToast());
        // Four repeats two weeks apart, starting on the Wednesday right after the original
        // Tuesday: offsets 0, 2, 4 and 6 weeks, all at 10:00:00.
        LocalDate first = tuesday.plusDays(1);
        assertEquals(Arrays.asList(first + " 10:00:00", first.plusWeeks(2) + " 10:00:00", first.plusWeeks(4) + " 10:00:00",
                first.plusWeeks(6) + " 10:00:00"), repeats(booking));
    }

    @Test
    public void clashesOfferSkipAndNoFreeDateOnlyCancels() {
        // A second approved booking one week later at the same hour makes that date a clash for a
        // weekly repeat.
        Map<String, String> booking = booking("approved", tuesday, "14:00:00");
        booking("approved", tuesday.plusWeeks(1), "14:00:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepeatScheduleActivity.class)
                .putExtra("bookingId", booking.get("booking_id")).putExtra("service_id", service.get("service_id"))
                .putExtra("day", "Tuesday").putExtra("appointmentDate", tuesday.format(DateTimeFormatter.ofPattern("MM-dd-yy")))
                .putExtra("time", "02:00 PM");
        RepeatScheduleActivity repeat = Robolectric.buildActivity(RepeatScheduleActivity.class, intent).setup().get();
        repeat.confirm_btn.performClick();
        // The clash check answers from the server, so the test waits until a dialog with a skip_tv
        // exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.skip_tv) != null);
        AlertDialog skip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SKIP", ((TextView) skip.findViewById(R.id.skip_tv)).getText().toString());
        assertTrue(((TextView) skip.findViewById(R.id.message_tv)).getText().toString()
                .contains(tuesday.plusWeeks(1).format(DateTimeFormatter.ofPattern("MM-dd-yy"))));
        // Nothing is booked while the dialog waits for a choice.
        assertTrue(repeats(booking).isEmpty());
        skip.findViewById(R.id.skip_tv).performClick();
        waitFor(repeat::isFinishing);
        // Without a change the repeat is weekly, with candidates in weeks 1 to 4 after the
        // original. Skipping drops week 1, the clash, and leaves weeks 2, 3 and 4 at 14:00:00.
        assertEquals(Arrays.asList(tuesday.plusWeeks(2) + " 14:00:00", tuesday.plusWeeks(3) + " 14:00:00",
                tuesday.plusWeeks(4) + " 14:00:00"), repeats(booking));

        // A vacation for the business from the original Tuesday to three months later covers every
        // candidate date, so none is free.
        server.store.insert("vacations", "vacation_id", Store.row("user_id", business.get("user_id"),
                "vacation_from", tuesday.toString(), "vacation_to", tuesday.plusMonths(3).toString()));
        RepeatScheduleActivity closed = Robolectric.buildActivity(RepeatScheduleActivity.class, intent).setup().get();
        // Clears the earlier SKIP dialog, which also has a skip_tv; without the reset the wait
        // below would pass on that old dialog.
        ShadowAlertDialog.reset();
        closed.confirm_btn.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.skip_tv) != null);
        TextView cancel = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.skip_tv);
        assertEquals("CANCEL", cancel.getText().toString());
        cancel.performClick();
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Cancelling only dismisses the dialog: the screen stays open and the store still holds
        // just the three earlier repeats.
        assertFalse(closed.isFinishing());
        assertEquals(3, repeats(booking).size());
    }

    @Test
    public void aheadOfUtcConfirmAndSkipSendTheAppointmentDay() {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is nine hours ahead of UTC with no daylight saving, so the 07:00 PM in the intent
        // is 10:00 UTC on the same Tuesday, the time the rows hold.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            Map<String, String> booking = booking("approved", tuesday, "10:00:00");
            booking("approved", tuesday.plusWeeks(1), "10:00:00");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepeatScheduleActivity.class)
                    .putExtra("bookingId", booking.get("booking_id")).putExtra("service_id", service.get("service_id"))
                    .putExtra("day", "Tuesday").putExtra("appointmentDate", tuesday.format(DateTimeFormatter.ofPattern("MM-dd-yy")))
                    .putExtra("time", "07:00 PM");
            RepeatScheduleActivity repeat = Robolectric.buildActivity(RepeatScheduleActivity.class, intent).setup().get();
            repeat.confirm_btn.performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.skip_tv) != null);
            AlertDialog skip = ShadowAlertDialog.getLatestAlertDialog();
            // The message lists the clashing dates in MM-dd-yy form; here only the second Tuesday
            // clashes.
            assertEquals("These dates are not free: " + tuesday.plusWeeks(1).format(DateTimeFormatter.ofPattern("MM-dd-yy"))
                    + ". Skip them and book the others?", ((TextView) skip.findViewById(R.id.message_tv)).getText().toString());
            skip.findViewById(R.id.skip_tv).performClick();
            waitFor(repeat::isFinishing);
            // The repeats stay on Tuesdays at 10:00:00 in weeks 2 to 4, so converting 07:00 PM
            // Tokyo time to UTC did not move the day.
            assertEquals(Arrays.asList(tuesday.plusWeeks(2) + " 10:00:00", tuesday.plusWeeks(3) + " 10:00:00",
                    tuesday.plusWeeks(4) + " 10:00:00"), repeats(booking));
        } finally {
            // Restores the zone saved first, so later tests in the same JVM run in their usual
            // zone.
            TimeZone.setDefault(zone);
        }
    }
}
