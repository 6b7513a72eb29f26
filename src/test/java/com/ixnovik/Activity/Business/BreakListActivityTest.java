/*
 * Drives the business break list screen, opened from the dashboard, against break_times rows in
 * the stub server's store. Tests seed breaks with addBreak and tomorrow's bookings with book, open
 * the screen with openBreaks, and wait for its list with listOf. Adding goes through fillAddForm,
 * which opens the add form and sets both times through pick; editing and deleting start from a
 * row's menu. In these tests, a break over a pending or approved booking asks first and
 * nextInDialog confirms, while a break over a cancelled booking saves at once.
 */
package com.ixnovik.Activity.Business;

import static com.ixnovik.Activity.Business.VacationActivityTest.row;
import static com.ixnovik.Activity.Business.VacationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.stubserver.Store;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs B29-B32: a business lists, adds, edits and deletes its daily break times. */
public class BreakListActivityTest extends ServerTest {
    private String userId;

    @Before
    public void signInBusiness() {
        userId = signIn("business", "Cut Above").get("user_id");
    }

    @Test
    public void listsOwnBreaks() {
        addBreak(userId, "12:00:00", "13:00:00");
        addBreak(userId, "15:30:00", "15:45:00");
        // A break of another business must not appear, so the list shows only the two own breaks.
        // Stored 24-hour times show in 12-hour form joined by To, so 15:30:00 reads 03:30 PM.
        addBreak(server.store.addUser(Store.row("user_type", "business", "name", "Other Shop")).get("user_id"), "08:00:00", "09:00:00");

        RecyclerView list = listOf(openBreaks());

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("12:00 PM To 01:00 PM", text(row(list, 0), R.id.vacation_date_tv));
        assertEquals("03:30 PM To 03:45 PM", text(row(list, 1), R.id.vacation_date_tv));
    }

    @Test
    public void addsBreakWithTimePickers() {
        BreakListActivity screen = openBreaks();
        RecyclerView list = listOf(screen);

        // Picking 12:30 and 13:15 stores 12:30:00 and 13:15:00 and shows 12:30 PM To 01:15 PM.
        fillAddForm(screen, 12, 30, 13, 15);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("12:30 PM To 01:15 PM", text(row(list, 0), R.id.vacation_date_tv));
        Map<String, String> saved = server.store.find("break_times", "user_id", userId);
        assertEquals("12:30:00", saved.get("break_from"));
        assertEquals("13:15:00", saved.get("break_to"));
    }

    @Test
    public void addsBreakWhereTheLanguageWritesAmPmOtherwise() {
        Locale locale = Locale.getDefault();
        // Korean writes the AM/PM marker with other text, and the stored start must still be
        // 24-hour 12:30:00. The finally block restores the default locale so later tests run with
        // their own.
        Locale.setDefault(Locale.KOREA);
        try {
            BreakListActivity screen = openBreaks();
            RecyclerView list = listOf(screen);
            fillAddForm(screen, 12, 30, 13, 15);
            waitFor(() -> list.getAdapter().getItemCount() == 1);
            assertEquals("12:30:00", server.store.find("break_times", "user_id", userId).get("break_from"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void editingOverABookingAsksFirstThenSaves() {
        Map<String, String> pause = addBreak(userId, "12:00:00", "13:00:00");
        // An approved booking at 14:00 tomorrow, which the edit below stretches the break over.
        book("14:00:00", "approved");
        BreakListActivity screen = openBreaks();
        RecyclerView list = listOf(screen);

        // Editing opens from the row's menu: the bottom sheet's edit button shows the form, where
        // only the end time changes, to 14:30.
        row(list, 0).findViewById(R.id.ivOpenDIalog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_button_edit).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.to_time_tv).performClick();
        pick(14, 30);
        form.findViewById(R.id.add_vacation_btn).performClick();
        // Saving first reports the covered booking and leaves the stored end at 13:00:00. Only
        // after the confirmation's positive button is 14:30:00 stored and the row updated.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("This break covers 1 booked"));
        assertEquals("13:00:00", pause.get("break_to"));

        nextInDialog();
        waitFor(() -> text(row(list, 0), R.id.vacation_date_tv).equals("12:00 PM To 02:30 PM"));
        assertEquals("14:30:00", pause.get("break_to"));
    }

    @Test
    public void deletesBreakAfterConfirming() {
        addBreak(userId, "12:00:00", "13:00:00");
        addBreak(userId, "16:00:00", "16:30:00");
        RecyclerView list = listOf(openBreaks());

        // Deletes the first row, the 12:00 break, so the 16:00 one remains as the single row and
        // the single stored break.
        row(list, 0).findViewById(R.id.ivOpenDIalog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_button_delete).performClick();
        nextInDialog();
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("Break time deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("04:00 PM To 04:30 PM", text(row(list, 0), R.id.vacation_date_tv));
        assertEquals(1, server.store.where("break_times", "user_id", userId).size());
    }

    @Test
    public void addingOverABookingIsConfirmedOrSkippedAndEmptyStartIsRefused() {
        // A pending booking at 10:00 and a cancelled one at 12:00, both tomorrow; the list starts
        // empty with the no-data text shown.
        book("10:00:00", "pending");
        book("12:00:00", "cancelled");
        BreakListActivity screen = openBreaks();
        RecyclerView list = listOf(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_tv).getVisibility());

        screen.findViewById(R.id.add_break_btn).performClick();
        // Pressing ADD before picking any time is refused with a toast.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.add_vacation_btn).performClick();
        assertEquals("Please select break start time", ShadowToast.getTextOfLatestToast());

        // 12:00-12:30 overlaps only the cancelled booking, so it saves without asking.
        fillAddForm(screen, 12, 0, 12, 30);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // 09:30-10:30 covers the pending 10:00 booking. Declining the prompt leaves just the one
        // stored break, and the main looper is idled so queued work runs before the count.
        fillAddForm(screen, 9, 30, 10, 30);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("This break covers 1 booked"));
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.store.rows("break_times").size());

        // The same break again is confirmed once the androidx confirmation dialog is showing. It
        // stores a second row starting 09:30:00, which shows second in the list.
        fillAddForm(screen, 9, 30, 10, 30);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        nextInDialog();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("09:30:00", server.store.rows("break_times").get(1).get("break_from"));
        assertTrue(text(row(list, 1), R.id.vacation_date_tv).startsWith("09:30 AM"));
    }

    /**
     * Opens the screen from the intent the dashboard started on a tap of its break time entry.
     */
    private BreakListActivity openBreaks() {
        AppointmentDashBoardActivity dashboard = Robolectric.setupActivity(AppointmentDashBoardActivity.class);
        dashboard.findViewById(R.id.break_time_tv).performClick();
        return Robolectric.buildActivity(BreakListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /**
     * Waits for the adapter rather than a row count, because some tests start with no breaks.
     */
    private RecyclerView listOf(BreakListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.brea_liskt_recyle);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Opens the add form, picks both times and presses ADD. */
    private void fillAddForm(BreakListActivity screen, int fromHour, int fromMinute, int toHour, int toMinute) {
        screen.findViewById(R.id.add_break_btn).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.from_time_tv).performClick();
        pick(fromHour, fromMinute);
        form.findViewById(R.id.to_time_tv).performClick();
        pick(toHour, toMinute);
        form.findViewById(R.id.add_vacation_btn).performClick();
    }

    private Map<String, String> addBreak(String owner, String from, String to) {
        return server.store.insert("break_times", "break_id", Store.row("user_id", owner, "break_from", from, "break_to", to));
    }

    private void book(String time, String state) {
        String customer = server.store.addUser(Store.row("user_type", "customer", "name", "Ann")).get("user_id");
        // Booking numbers come from the time's hour, so 10:00:00 gives B10; every booking is dated
        // tomorrow.
        server.store.insert("bookings", "booking_id", Store.row("booking_number", "B" + time.substring(0, 2), "user_id", customer,
                "business_user_id", userId, "appointment_date", LocalDate.now().plusDays(1).toString(),
                "appointment_time", time, "booking_status", state));
    }

    /** Sets the time picker that is showing and presses OK. */
    private static void pick(int hour, int minute) {
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the picker's OK button runs before the next step
        // reads the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button (Yes / Next) of the confirmation showing. */
    private static void nextInDialog() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
