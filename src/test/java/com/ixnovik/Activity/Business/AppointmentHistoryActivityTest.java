/*
 * Drives the business appointment history screen from the dashboard and checks it against bookings
 * seeded in the stub server's store. Each test seeds rows with booking, opens the screen with
 * openHistory, then reads laid-out rows through row and the local text helper. The tests cover
 * which bookings land in the approved, completed and cancelled tabs and the name search. They also
 * cover deleting a cancelled booking behind two dialogs, the empty and expired-session cases, and
 * two open histories that each keep their own tab.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.BookingTest;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.stubserver.Store;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs B14 (appointment history: tabs and search) and B15 (delete a booking from the history). */
public class AppointmentHistoryActivityTest extends BookingTest {

    /**
     * Opens the history the way a user does: it taps the dashboard entry, then builds the activity
     * from the intent the dashboard started.
     */
    private AppointmentHistoryActivity openHistory() {
        AppointmentDashBoardActivity dashboard = Robolectric.buildActivity(AppointmentDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.my_appointment_history_tv).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        AppointmentHistoryActivity history = Robolectric.buildActivity(AppointmentHistoryActivity.class, next).setup().get();
        // The wait also ends when the screen is finishing. With a token the server rejects, the
        // history closes without ever setting an adapter, so the adapter check alone would never
        // pass.
        waitFor(() -> history.appointment_history_recyle.getAdapter() != null || history.isFinishing());
        return history;
    }

    /**
     * Looks up the id inside the given row view rather than the whole screen, so each row's own
     * fields are read.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyShowsEachTabAndSearchFiltersRows() {
        // Of the six bookings, only Ann's and Bob's are approved bookings of this business,
        // because the 14:00 one is moved to business 999. So the approved tab expects 2 rows,
        // completed 1 and cancelled 1, and the pending one is in none of the tabs checked.
        LocalDate day = LocalDate.now().plusDays(3);
        Map<String, String> ann = booking("approved", day, "10:00:00");
        Map<String, String> bob = booking("approved", day, "11:30:00");
        // Gives Bob's booking a new customer named Bob Stone, so typing bob below matches only his
        // row by name.
        bob.put("user_id", server.store.addUser(Store.row("user_type", "customer", "name", "Bob Stone")).get("user_id"));
        booking("completed", day.minusDays(10), "09:00:00");
        booking("cancelled", day, "12:00:00");
        booking("pending", day, "13:00:00");
        booking("approved", day, "14:00:00").put("business_user_id", "999");

        AppointmentHistoryActivity history = openHistory();
        RecyclerView list = history.appointment_history_recyle;
        assertEquals(2, count(list));
        View first = row(list, 0);
        assertEquals("Ann Lee", text(first, R.id.name_tv));
        assertEquals("Haircut", text(first, R.id.services_tv));
        assertEquals("30 min", text(first, R.id.duretion_tv));
        // The date shows as two-digit month, day and year joined by dashes, and the stored
        // 10:00:00 shows in 12-hour form as 10:00 AM.
        assertEquals(day.format(DateTimeFormatter.ofPattern("MM-dd-yy")), text(first, R.id.date_tv));
        assertEquals("10:00 AM", text(first, R.id.time_tv));
        assertEquals(ann.get("booking_number"), text(first, R.id.booking_number_tv));

        ((EditText) history.findViewById(R.id.search_et)).setText("bob");
        // The search narrows the approved tab to Bob's booking, which its booking number confirms.
        assertEquals(1, count(list));
        assertEquals(bob.get("booking_number"), text(row(list, 0), R.id.booking_number_tv));

        // Switching tabs keeps working after a search. Completed shows its one row with the
        // completed layout visible, and cancelled shows its 12:00:00 booking as 12:00 PM.
        history.findViewById(R.id.completed_booking_tab_btn).performClick();
        assertEquals(1, count(list));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.completed_layout).getVisibility());
        history.findViewById(R.id.cancelled_booking_tab_btn).performClick();
        assertEquals(1, count(list));
        assertEquals("12:00 PM", text(row(list, 0), R.id.time_tv));
    }

    @Test
    public void deletingACancelledBookingRemovesItFromTheHistory() {
        // A cancelled booking a day ahead is the only row of the cancelled tab.
        Map<String, String> cancelled = booking("cancelled", LocalDate.now().plusDays(1), "10:00:00");
        AppointmentHistoryActivity history = openHistory();
        history.findViewById(R.id.cancelled_booking_tab_btn).performClick();

        // Deleting takes three taps. The row's menu icon opens a bottom sheet, its delete button
        // opens an AlertDialog, and only that dialog's positive button sends the delete.
        row(history.appointment_history_recyle, 0).findViewById(R.id.swip_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_button_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Booking deleted".equals(ShadowToast.getTextOfLatestToast()));

        // After the delete, the list is empty with the no-data text shown, the stored booking
        // carries deleted_by_business 1, and a freshly opened history still lists nothing.
        assertEquals(0, count(history.appointment_history_recyle));
        assertEquals(View.VISIBLE, history.error_tv.getVisibility());
        assertEquals("1", cancelled.get("deleted_by_business"));
        assertEquals(0, count(openHistory().appointment_history_recyle));
    }

    @Test
    public void emptyHistoryShowsNoDataAndAnExpiredSessionLogsOut() {
        // With no bookings, the no-data text shows and the search field is hidden.
        AppointmentHistoryActivity history = openHistory();
        assertEquals(View.VISIBLE, history.error_tv.getVisibility());
        assertEquals(View.GONE, history.search_et.getVisibility());

        // Storing a token the server does not accept makes the next history close itself, start
        // SelectTypeActivity and clear the saved user_id to an empty string.
        CommonUtility.setGlobalString(history, "mobile_auth_token", "stale");
        AppointmentHistoryActivity expired = openHistory();
        assertTrue(expired.isFinishing());
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", CommonUtility.getGlobalString(expired, "user_id"));
    }

    @Test
    public void eachOpenHistorySearchesItsOwnTab() {
        LocalDate day = LocalDate.now().plusDays(3);
        booking("approved", day, "10:00:00");
        booking("completed", day.minusDays(10), "09:00:00");
        // A double tap opens the history twice; the top one moves to the completed tab.
        AppointmentHistoryActivity first = openHistory();
        openHistory().findViewById(R.id.completed_booking_tab_btn).performClick();

        // Back on the first, a search runs over its own approved rows.
        ((EditText) first.findViewById(R.id.search_et)).setText("ann");
        // One row at 10:00 AM shows that the first screen filtered its own approved list, not the
        // completed booking the second screen switched to.
        assertEquals(1, count(first.appointment_history_recyle));
        assertEquals("10:00 AM", text(row(first.appointment_history_recyle, 0), R.id.time_tv));
    }
}
