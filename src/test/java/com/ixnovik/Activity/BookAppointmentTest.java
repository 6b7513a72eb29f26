/*
 * Runs the customer booking flow against the stub server's store: service details, calendar,
 * repeat screen and summary. It then checks the stored booking and the business's notification.
 * Each test first signs in as a business to seed data, then signs in as the customer, whose id the
 * resulting booking carries. A second test checks that a day whose only start time is taken shows
 * the no-slot message. pickDay finds the calendar's month grid and clicks a day through its
 * accessibility provider.
 */
package com.ixnovik.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.Customer.AppointmentSummaryActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.Customer.CustomerRepeatScheduleActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.stubserver.Store;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job C8: book a service from its details page through the calendar, repeat choice and summary. */
public class BookAppointmentTest extends ServerTest {

    @Test
    public void customerBooksAFreeSlotAndTheBusinessGetsTheRequest() {
        Map<String, String> business = signIn("business", "Bella Cuts");
        // Both genders and all seven days are offered, so the booking day is open whatever weekday
        // tomorrow falls on.
        Map<String, String> service = server.store.insert("services", "service_id", Store.row("user_id", business.get("user_id"),
                "service_name", "Beard trim", "duration", "30", "detail", "Trim and shape", "men_service", "1", "women_service", "1",
                "men_cost", "25", "women_cost", "30", "days", "1,2,3,4,5,6,7"));
        // Tomorrow in UTC; toString gives yyyy-MM-dd, the form the stored booking date is compared
        // in below.
        LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(1);
        // A booking under another user id at 09:00 takes that slot, so it must drop out of the
        // customer's list.
        server.store.insert("bookings", "booking_id", Store.row("user_id", "0", "business_user_id", business.get("user_id"),
                "service_id", service.get("service_id"), "appointment_date", day.toString(), "appointment_time", "09:00:00",
                "booking_status", "approved"));
        // Signing in as the customer now makes the requests that follow carry the customer's id.
        Map<String, String> customer = signIn("customer", "Ann Lee");

        ServicesDetailsActivity details = Robolectric.buildActivity(ServicesDetailsActivity.class,
                new Intent().putExtra("service_id", service.get("service_id"))).setup().get();
        waitFor(() -> text(details, R.id.service_name_tv).contains("Beard trim"));
        details.findViewById(R.id.book_appo_btn).performClick();
        // A booking without a chosen gender is refused first.
        assertEquals("Please select gender", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.male_tv).performClick();
        details.findViewById(R.id.book_appo_btn).performClick();

        MyCalendarActivity calendar = Robolectric.buildActivity(MyCalendarActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // Waits for the loading dialog to close, so the first reply has arrived before the
        // calendar is used.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        calendar.findViewById(R.id.next_btn).performClick();
        // Next without a chosen slot is refused.
        assertEquals("Please select time slot", ShadowToast.getTextOfLatestToast());
        assertTrue(pickDay(calendar.findViewById(R.id.calendarView), day));
        RecyclerView slots = calendar.findViewById(R.id.recyleview_list);
        // 09:00 to 16:30 every 30 minutes, less the booked 09:00.
        waitFor(() -> slots.getAdapter().getItemCount() == 15);
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // by hand; without that, findViewHolderForAdapterPosition returns null.
        slots.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        slots.layout(0, 0, 900, 1600);
        View first = slots.findViewHolderForAdapterPosition(0).itemView;
        // Position 0 is 09:30 because 09:00 is taken; slots are shown on a 12-hour clock.
        assertEquals("09:30 AM", ((TextView) first.findViewById(R.id.slot_name_tv)).getText().toString());
        first.findViewById(R.id.root_layout).performClick();
        calendar.findViewById(R.id.next_btn).performClick();

        Intent toRepeat = shadowOf(calendar).getNextStartedActivity();
        assertEquals(CustomerRepeatScheduleActivity.class.getName(), toRepeat.getComponent().getClassName());
        // The repeat screen gets the date as dd-MM-yyyy, not the yyyy-MM-dd form the store keeps.
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), toRepeat.getStringExtra("appointment_date"));
        CustomerRepeatScheduleActivity repeat = Robolectric.buildActivity(CustomerRepeatScheduleActivity.class, toRepeat).setup().get();
        // Skipping the repeat choice leads straight to the summary.
        repeat.findViewById(R.id.skip_btn).performClick();

        AppointmentSummaryActivity summary = Robolectric.buildActivity(AppointmentSummaryActivity.class,
                shadowOf(repeat).getNextStartedActivity()).setup().get();
        // Male was chosen on the details page, so the summary shows the men's cost of 25, not the
        // women's 30.
        assertEquals("$25", text(summary, R.id.male_tv));
        ((EditText) summary.findViewById(R.id.writeNote_et)).setText("Short on the sides");
        // Clears earlier dialogs, so the wait below can end only on the dialog opened by
        // confirming.
        ShadowAlertDialog.reset();
        summary.findViewById(R.id.confirm_requst_btn).performClick();
        // The dialog must exist and hold messgae_tv before its text is read.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.messgae_tv) != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your booking request has been submitted successfully",
                ((TextView) done.findViewById(R.id.messgae_tv)).getText().toString());
        done.findViewById(R.id.ok_btn).performClick();
        Intent next = shadowOf(summary).getNextStartedActivity();
        assertEquals(CustomerDashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MybookingFragment", next.getStringExtra("intentOn"));

        // Only the customer's bookings are fetched, so the seeded booking under user "0" is not
        // counted and exactly one row is expected.
        List<Map<String, String>> mine = server.store.where("bookings", "user_id", customer.get("user_id"));
        assertEquals(1, mine.size());
        Map<String, String> booking = mine.get(0);
        assertEquals(day.toString(), booking.get("appointment_date"));
        // The slot shown as 09:30 AM is stored on a 24-hour clock with seconds.
        assertEquals("09:30:00", booking.get("appointment_time"));
        assertEquals("pending", booking.get("booking_status"));
        assertEquals("men", booking.get("booking_for"));
        assertEquals("25", booking.get("service_cost"));
        assertEquals("Short on the sides", booking.get("note"));
        // The notification points to the booking through recode_id, goes to the business and names
        // the customer.
        Map<String, String> notice = server.store.find("notifications", "recode_id", booking.get("booking_id"));
        assertEquals(business.get("user_id"), notice.get("user_id"));
        assertEquals("booking_request", notice.get("type"));
        assertTrue(notice.get("text").contains("Ann Lee"));
    }

    @Test
    public void aFullyBookedDayShowsNoSlots() {
        Map<String, String> business = signIn("business", "Bella Cuts");
        // Ending the business day at 09:30 leaves 09:00 as the only start that fits a 30-minute
        // service.
        server.store.find("businesses", "user_id", business.get("user_id")).put("appointment_end_time", "09:30:00");
        Map<String, String> service = server.store.insert("services", "service_id", Store.row("user_id", business.get("user_id"),
                "service_name", "Beard trim", "duration", "30", "days", "1,2,3,4,5,6,7"));
        LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(2);
        // This booking is only pending, yet the test expects it to take 09:00 all the same,
        // leaving the day with no slots.
        server.store.insert("bookings", "booking_id", Store.row("user_id", "0", "business_user_id", business.get("user_id"),
                "service_id", service.get("service_id"), "appointment_date", day.toString(), "appointment_time", "09:00:00",
                "booking_status", "pending"));
        signIn("customer", "Ann Lee");

        // Opened directly with the service and business ids, skipping the details page.
        MyCalendarActivity calendar = Robolectric.buildActivity(MyCalendarActivity.class, new Intent()
                .putExtra("service_id", service.get("service_id")).putExtra("business_user_id", business.get("user_id"))).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(pickDay(calendar.findViewById(R.id.calendarView), day));
        // A second wait, for the slot request that picking the day starts.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.notTime_slot_tv).getVisibility());
        assertEquals(View.GONE, calendar.findViewById(R.id.recyleview_list).getVisibility());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the day in the calendar's month grid, as the accessibility click on a day does. */
    static boolean pickDay(View view, LocalDate day) {
        // Matched by class name, with its fields read through reflection; mMonth counts from 0, so
        // the month value is lowered by one.
        if (view.getClass().getSimpleName().equals("SimpleMonthView")
                && (int) ReflectionHelpers.getField(view, "mYear") == day.getYear()
                && (int) ReflectionHelpers.getField(view, "mMonth") == day.getMonthValue() - 1) {
            // The grid's accessibility provider uses the day of the month as the virtual view id,
            // so clicking id 15 picks the 15th.
            return view.getAccessibilityNodeProvider().performAction(day.getDayOfMonth(), AccessibilityNodeInfo.ACTION_CLICK, null);
        }
        // Otherwise each child is searched depth first; false means no grid for that month is in
        // the tree, which the callers' assertTrue turns into a failure.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pickDay(((ViewGroup) view).getChildAt(i), day)) {
                return true;
            }
        }
        return false;
    }
}
