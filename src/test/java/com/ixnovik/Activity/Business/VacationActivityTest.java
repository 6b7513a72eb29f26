/*
 * Checks the vacation screen, reached from the appointment dashboard, against the stub server for
 * a signed-in business. Vacations are seeded into the store with ISO dates and must appear in the
 * list as MM-dd-yy. Adding and editing go through a form dialog whose dates come from
 * DatePickerDialogs; deleting goes through the row's options sheet and a confirm dialog. The add
 * flow also runs in one zone ahead of UTC and one behind, and the picked days must not shift in
 * the list or on the server. An empty list, a missing start date and a stale token have their own
 * cases.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.stubserver.Store;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs B25-B28: a business lists, adds, edits and deletes its vacations. */
public class VacationActivityTest extends ServerTest {
    /**
     * The form the screen shows dates in; the store keeps LocalDate.toString, yyyy-MM-dd.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("MM-dd-yy");
    /**
     * Ten days ahead, so every vacation used here lies in the future.
     */
    private final LocalDate day = LocalDate.now().plusDays(10);
    private String userId;

    @Before
    public void signInBusiness() {
        // Each case runs as a freshly signed-in business whose id owns the seeded vacations.
        userId = signIn("business", "Cut Above").get("user_id");
    }

    @Test
    public void listsOwnVacations() {
        addVacation(userId, day, day.plusDays(2));
        addVacation(userId, day.plusDays(30), day.plusDays(30));
        // Another business's vacation on the same day must not be listed, so the count is 2.
        addVacation(server.store.addUser(Store.row("user_type", "business", "name", "Other Shop")).get("user_id"), day, day);

        RecyclerView list = openVacations().findViewById(R.id.vacation_list_recyle);
        waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getItemCount());
        // Rows keep the store's order: the vacation starting on day comes before the one 30 days
        // later.
        assertEquals(day.format(SHOWN), text(row(list, 0), R.id.vacation_from_date_tv));
        assertEquals(day.plusDays(2).format(SHOWN), text(row(list, 0), R.id.vacation_to_date_tv));
        assertEquals(day.plusDays(30).format(SHOWN), text(row(list, 1), R.id.vacation_from_date_tv));
    }

    @Test
    public void addsVacationWithDatePickers() {
        addVacationWithDatePickers();
    }

    @Test
    public void aheadOfUtcAnAddedVacationKeepsItsDays() {
        // Same add flow with the default zone ahead of UTC; the days shown and stored must still
        // be the ones picked.
        addVacationWithDatePickersIn("Asia/Tokyo");
    }

    @Test
    public void behindUtcAnAddedVacationIsShownOnItsDays() {
        // Same add flow with the default zone behind UTC, checking the same days.
        addVacationWithDatePickersIn("America/New_York");
    }

    /**
     * Saves the default zone, runs the add flow in the given one and restores the saved zone in
     * finally, so a failing assertion does not leave other tests in the changed zone.
     */
    private void addVacationWithDatePickersIn(String zoneId) {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(zoneId));
        try {
            addVacationWithDatePickers();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Adds day to day + 3 through the dialog; the list and the server hold those days. */
    private void addVacationWithDatePickers() {
        VacationActivity screen = openVacations();
        RecyclerView list = screen.findViewById(R.id.vacation_list_recyle);
        // Waits for the empty list to load first, so the count of 1 below comes from the added
        // vacation.
        waitFor(() -> list.getAdapter() != null);

        screen.findViewById(R.id.add_vacation_btn).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.from_date_tv).performClick();
        // Each date field opens its own DatePickerDialog; pick sets the date and presses OK.
        pick(day);
        form.findViewById(R.id.to_date_tv).performClick();
        pick(day.plusDays(3));
        form.findViewById(R.id.add_vacation_btn).performClick();
        // The save goes to the server, and the list reloads after its reply.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(day.format(SHOWN), text(row(list, 0), R.id.vacation_from_date_tv));
        assertEquals(day.plusDays(3).format(SHOWN), text(row(list, 0), R.id.vacation_to_date_tv));
        Map<String, String> saved = server.store.find("vacations", "user_id", userId);
        // The store keeps the picked days in ISO form, day to day plus 3, with no shift.
        assertEquals(day.toString(), saved.get("vacation_from"));
        assertEquals(day.plusDays(3).toString(), saved.get("vacation_to"));
    }

    @Test
    public void editsVacationEndDate() {
        Map<String, String> vacation = addVacation(userId, day, day.plusDays(1));
        VacationActivity screen = openVacations();
        RecyclerView list = screen.findViewById(R.id.vacation_list_recyle);
        waitFor(() -> list.getAdapter() != null);

        row(list, 0).findViewById(R.id.ivOpenDIalog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_button_edit).performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // The edit form opens with the vacation's dates filled in, shown as MM-dd-yy.
        assertEquals(day.plusDays(1).format(SHOWN), ((TextView) form.findViewById(R.id.to_date_tv)).getText().toString());
        form.findViewById(R.id.to_date_tv).performClick();
        pick(day.plusDays(5));
        form.findViewById(R.id.add_vacation_btn).performClick();
        waitFor(() -> "Vacation updated".equals(ShadowToast.getTextOfLatestToast()));
        // The toast and the refreshed row are awaited separately, so the row text is read only
        // once it holds the new end date.
        waitFor(() -> text(row(list, 0), R.id.vacation_to_date_tv).equals(day.plusDays(5).format(SHOWN)));

        // vacation is the map that insert returned, so reading it after the edit relies on it
        // being the store's row, updated in place; the start date is unchanged.
        assertEquals(day.plusDays(5).toString(), vacation.get("vacation_to"));
        assertEquals(day.toString(), vacation.get("vacation_from"));
    }

    @Test
    public void deletesVacationAfterConfirming() {
        addVacation(userId, day, day);
        addVacation(userId, day.plusDays(7), day.plusDays(8));
        VacationActivity screen = openVacations();
        RecyclerView list = screen.findViewById(R.id.vacation_list_recyle);
        waitFor(() -> list.getAdapter() != null);

        // Row 0 is the vacation on day, the earlier of the two.
        row(list, 0).findViewById(R.id.ivOpenDIalog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_button_delete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete only the vacation from day plus 7 remains, on screen and in the store.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("Vacation deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(day.plusDays(7).format(SHOWN), text(row(list, 0), R.id.vacation_from_date_tv));
        List<Map<String, String>> left = server.store.where("vacations", "user_id", userId);
        assertEquals(1, left.size());
        assertEquals(day.plusDays(7).toString(), left.get(0).get("vacation_from"));
    }

    @Test
    public void noVacationsShowsMessageAndMissingStartDateIsNotSent() {
        VacationActivity screen = openVacations();
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.vacation_list_recyle)).getAdapter() != null);
        // With no vacations the empty message shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_tv).getVisibility());

        screen.findViewById(R.id.add_vacation_btn).performClick();
        // Pressing add with no dates picked is refused with a toast and no request, so the store
        // stays empty.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.add_vacation_btn).performClick();
        assertEquals("Please select vacation start date", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.rows("vacations").isEmpty());
    }

    @Test
    public void expiredSessionLogsOut() {
        // A token the server does not know makes the list request fail as an expired session,
        // which ends the screen, opens SelectTypeActivity and clears the saved user id.
        CommonUtility.setGlobalString(RuntimeEnvironment.getApplication(), "mobile_auth_token", "stale");
        VacationActivity screen = openVacations();
        waitFor(screen::isFinishing);

        assertEquals(SelectTypeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", CommonUtility.getGlobalString(screen, "user_id"));
    }

    private VacationActivity openVacations() {
        // setupActivity builds the dashboard and runs it through start-up; the vacation row's
        // click starts VacationActivity, which is built from that intent.
        AppointmentDashBoardActivity dashboard = Robolectric.setupActivity(AppointmentDashBoardActivity.class);
        dashboard.findViewById(R.id.vacation_tv).performClick();
        return Robolectric.buildActivity(VacationActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    private Map<String, String> addVacation(String owner, LocalDate from, LocalDate to) {
        // Puts a vacation straight into the store with ISO dates, without the screen, and returns
        // the stored row.
        return server.store.insert("vacations", "vacation_id", Store.row("user_id", owner,
                "vacation_from", from.toString(), "vacation_to", to.toString()));
    }

    /** Picks the date in the date picker that is showing and presses OK. */
    private static void pick(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so the month is lowered by one: March is set as
        // month 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks so the picked date reaches the form before the next
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, int position) {
        // Measures and lays out the list at a fixed 1000 by 3000 so its view holders exist;
        // without layout findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
