/*
 * Drives the business availability screen, opened from the dashboard's block slot entry, for a
 * business whose day runs 09:00-17:00. The first test seeds a break, a booking and a blocked slot,
 * checks how each marks the slot grid, toggles slots, and checks that confirming rewrites the
 * business's blocked slots in the store. The second test opens the date calendar from the header
 * and taps tomorrow's cell with real touch events while the availability screen is paused. On
 * resume, it expects the vacation day to show no slots and to refuse confirmation.
 */
package com.ixnovik.Activity.Business;

import static com.ixnovik.Activity.Business.VacationActivityTest.row;
import static com.ixnovik.Activity.Business.VacationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.stubserver.Store;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job B33: a business sees a day's slots (09:00-17:00 every 30 minutes, from its profile), blocks
 * and frees them, and picks another day in the calendar.
 */
public class AvailabilityActivityTest extends ServerTest {
    /**
     * LocalDate's ISO text form, the same form the test writes into date columns and expects back
     * from the saved blocked slot.
     */
    private final String today = LocalDate.now().toString();
    private String userId;

    @Before
    public void signInBusiness() {
        userId = signIn("business", "Cut Above").get("user_id");
    }

    @Test
    public void blocksAndFreesSlotsOfToday() {
        // Half-hour slots from 09:00 make 16 up to 16:30; the 12:00-13:00 break drops 12:00 PM and
        // 12:30 PM, leaving 14. Counting from 0, index 2 is 10:00 AM, which the approved booking
        // takes, and index 4 is 11:00 AM, the seeded blocked slot.
        server.store.insert("break_times", "break_id", Store.row("user_id", userId, "break_from", "12:00:00", "break_to", "13:00:00"));
        String customer = server.store.addUser(Store.row("user_type", "customer", "name", "Ann")).get("user_id");
        server.store.insert("bookings", "booking_id", Store.row("booking_number", "B1", "user_id", customer,
                "business_user_id", userId, "appointment_date", today, "appointment_time", "10:00:00", "booking_status", "approved"));
        server.store.insert("blocked_slots", "id", Store.row("user_id", userId, "date", today, "time", "11:00 AM"));
        ActivityController<AvailabilityActivity> controller = openAvailability();
        AvailabilityActivity screen = controller.get();
        RecyclerView grid = slotsOf(screen);

        assertEquals(14, grid.getAdapter().getItemCount());
        assertFalse(slotNames(grid).contains("12:00 PM"));
        assertEquals("09:00 AM", text(row(grid, 0), R.id.slot_name_tv));
        assertEquals("10:00 AM", text(row(grid, 2), R.id.slot_name_tv));
        assertEquals("booked", screen.timeSlotRecycleModelArrayList.get(2).getStatus());
        assertEquals("blocked", screen.timeSlotRecycleModelArrayList.get(4).getStatus());

        // Taps toggle slot states. The free 09:00 slot becomes selected with white text, the
        // booked slot ignores the tap, and the blocked 11:00 slot becomes available.
        row(grid, 0).performClick();
        row(grid, 2).performClick();
        row(grid, 4).performClick();
        assertEquals(screen.getResources().getColor(R.color.white),
                ((TextView) row(grid, 0).findViewById(R.id.slot_name_tv)).getCurrentTextColor());
        assertEquals("booked", screen.timeSlotRecycleModelArrayList.get(2).getStatus());
        assertEquals("available", screen.timeSlotRecycleModelArrayList.get(4).getStatus());

        // Confirming saves and closes the screen. The business is left with exactly one blocked
        // slot, 09:00 AM today, so the 11:00 AM block was cleared.
        screen.findViewById(R.id.confirm_btn).performClick();
        waitFor(screen::isFinishing);

        assertEquals("Your availability has been saved", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.where("blocked_slots", "user_id", userId).size());
        assertEquals("09:00 AM", server.store.find("blocked_slots", "user_id", userId).get("time"));
        assertEquals(today, server.store.find("blocked_slots", "user_id", userId).get("date"));
    }

    @Test
    public void pickingAVacationDayInTheCalendarShowsNoSlots() throws Exception {
        // The vacation runs from tomorrow to the day after next, so tomorrow has no slots.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        server.store.insert("vacations", "vacation_id", Store.row("user_id", userId,
                "vacation_from", tomorrow.toString(), "vacation_to", tomorrow.plusDays(2).toString()));
        ActivityController<AvailabilityActivity> controller = openAvailability();
        AvailabilityActivity screen = controller.get();
        slotsOf(screen);

        screen.findViewById(R.id.header).performClick();
        Intent calendarIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectDateCalendarActivity.class.getName(), calendarIntent.getComponent().getClassName());
        SelectDateCalendarActivity calendar = Robolectric.buildActivity(SelectDateCalendarActivity.class, calendarIntent).setup().get();
        // The availability screen is paused before the tap and resumed after it, as it would be
        // while covered by the calendar and shown again once the calendar finishes.
        controller.pause();
        tapDay(calendar.findViewById(R.id.calendarView), tomorrow);
        assertTrue(calendar.isFinishing());
        controller.resume();
        waitFor(() -> screen.findViewById(R.id.notTime_slot_tv).getVisibility() == View.VISIBLE);

        // The date field shows the picked day of the month with two digits, so day 5 reads 05.
        assertEquals(String.format("%02d", tomorrow.getDayOfMonth()), ((TextView) screen.findViewById(R.id.date_tv)).getText().toString());
        // With no slot selected, confirming only shows a toast and does not save.
        screen.findViewById(R.id.confirm_btn).performClick();
        assertEquals("Please select at least one time slot", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the controller rather than the activity, so a test can pause and resume the screen.
     */
    private ActivityController<AvailabilityActivity> openAvailability() {
        AppointmentDashBoardActivity dashboard = Robolectric.setupActivity(AppointmentDashBoardActivity.class);
        dashboard.findViewById(R.id.block_slot_tv).performClick();
        return Robolectric.buildActivity(AvailabilityActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
    }

    /**
     * Waits until at least one slot has loaded, so the vacation test knows today's slots arrived
     * before it switches dates.
     */
    private RecyclerView slotsOf(AvailabilityActivity screen) {
        RecyclerView grid = screen.findViewById(R.id.recyleview_list);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        return grid;
    }

    /**
     * Collects every slot's label by laying out and reading each row in turn.
     */
    private static List<String> slotNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(text(row(grid, i), R.id.slot_name_tv));
        }
        return names;
    }

    /** Shows the date's month in the calendar and taps the date's cell with a finger. */
    private static void tapDay(CalendarView calendarView, LocalDate date) throws Exception {
        // Moves the calendar to the date's month using the start of that day in the device's zone
        // as epoch milliseconds. It then lays the calendar out at a fixed size so the month views
        // and their day cells get real bounds.
        calendarView.setDate(date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        calendarView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        calendarView.layout(0, 0, 1080, 1400);
        // getBoundsForDay is private to the platform month view, so it is called by reflection to
        // fill the rectangle of the day's cell.
        View month = monthView(calendarView, date);
        Method bounds = month.getClass().getDeclaredMethod("getBoundsForDay", int.class, Rect.class);
        bounds.setAccessible(true);
        Rect cell = new Rect();
        bounds.invoke(month, date.getDayOfMonth(), cell);
        // A down event and an up event 50 ms later, both at the cell's centre, make a tap that
        // chooses that day.
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell.centerX(), cell.centerY(), 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, cell.centerX(), cell.centerY(), 0));
    }

    /**
     * Depth-first search for the platform's SimpleMonthView that shows the date's month and year;
     * mMonth counts from 0, hence the minus one. It returns the first match, or null when no view
     * in the tree shows that month.
     */
    private static View monthView(View view, LocalDate date) {
        if (view.getClass().getSimpleName().equals("SimpleMonthView")
                && (int) ReflectionHelpers.getField(view, "mMonth") == date.getMonthValue() - 1
                && (int) ReflectionHelpers.getField(view, "mYear") == date.getYear()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = monthView(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
