/*
 * Robolectric tests of the business payment history screen, its local search and its period
 * filter, run against the stub server. openWithPayments signs in and seeds a customer, a walk-in
 * and five payments dated relative to today, one of them from another business. It then opens the
 * screen from the business dashboard and waits for the adapter. bookingNumbers reads every row's
 * booking number in adapter order, and filterBy and apply click a period option and wait for the
 * progress dialog to close. The tests check newest-first order, search, each period option, the
 * range's required dates and reset. They also check that the range gives the same rows with the
 * default zone set to Tokyo. The row and text helpers come from CustomerHistoryTest.
 */
package com.ixnovik.Activity.Business;

import static com.ixnovik.Activity.Business.CustomerHistoryTest.row;
import static com.ixnovik.Activity.Business.CustomerHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.stubserver.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs B38 (payment history with local search) and B39 (its period filter). */
public class PaymentHistoryTest extends ServerTest {

    /** Payments of today, yesterday, 10 days ago (a walk-in) and 40 days ago, and one of another business. */
    private PaymentHistoryActivity openWithPayments() {
        Map<String, String> me = signIn("business", "Cut Studio");
        Map<String, String> ann = server.store.addUser(Store.row("user_type", "customer", "name", "Ann Lee",
                "email", "ann@example.com", "mobile", "5550111", "user_image", ""));
        // The walk-in row supplies the name for the payment below that has an empty user_id and
        // points at this walkin_id.
        Map<String, String> walkIn = server.store.insert("walk_ins", "walkin_id", Store.row("user_id", me.get("user_id"),
                "name", "Walt Inn", "booking_number", "W10001", "payment_status", "1"));
        payment(me.get("user_id"), ann.get("user_id"), "", "BK00001", "45.00", 0);
        payment(me.get("user_id"), ann.get("user_id"), "", "BK00002", "30.00", 1);
        payment(me.get("user_id"), "", walkIn.get("walkin_id"), "W10001", "25.00", 10);
        payment(me.get("user_id"), ann.get("user_id"), "", "BK00003", "60.00", 40);
        // This payment belongs to business 999 and must never be listed; every full list in these
        // tests holds four rows, not five.
        payment("999", ann.get("user_id"), "", "BK00009", "99.00", 0);

        BusinessDashBoardActivity dashboard = Robolectric.buildActivity(BusinessDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.my_payment_history_tv).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PaymentHistoryActivity.class.getName(), next.getComponent().getClassName());
        PaymentHistoryActivity history = Robolectric.buildActivity(PaymentHistoryActivity.class, next).setup().get();
        // The adapter is set only after the reply has been handled, so a non-null adapter marks
        // the load.
        waitFor(() -> list(history).getAdapter() != null);
        return history;
    }

    private void payment(String businessId, String customerId, String walkInId, String number, String amount, int daysAgo) {
        // payment_date uses the yyyy-MM-dd form from day; for example, daysAgo 10 gives the date
        // ten days before today in the default time zone.
        server.store.insert("payments", "payment_id", Store.row("business_user_id", businessId, "user_id", customerId,
                "walkin_id", walkInId, "booking_number", number, "paid_amount", amount, "payment_date", day(daysAgo, "yyyy-MM-dd")));
    }

    /**
     * The date is today in the default zone minus daysAgo days, formatted with a US locale, so the
     * same helper builds both the stored date and the MM-dd-yy text a row shows.
     */
    private static String day(int daysAgo, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    private static RecyclerView list(PaymentHistoryActivity history) {
        return history.findViewById(R.id.payment_history_recyle);
    }

    private static List<String> bookingNumbers(PaymentHistoryActivity history) {
        List<String> numbers = new ArrayList<>();
        // getItemCount reflects the current search or filter, so only visible rows are read, each
        // laid out through the row helper.
        for (int i = 0; i < list(history).getAdapter().getItemCount(); i++) {
            numbers.add(text(row(history, R.id.payment_history_recyle, i), R.id.booking_no_tv));
        }
        return numbers;
    }

    /**
     * The filter dialog is taken as the newest AlertDialog, so this must be called right after the
     * click that opens it.
     */
    private static AlertDialog openFilter(PaymentHistoryActivity history) {
        history.findViewById(R.id.filter_img).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Applies the dialog and waits until the reply (its progress dialog) is done. */
    private void apply(AlertDialog filter) {
        filter.findViewById(R.id.apply_btn).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void filterBy(PaymentHistoryActivity history, int optionId) {
        AlertDialog filter = openFilter(history);
        filter.findViewById(optionId).performClick();
        apply(filter);
    }

    /**
     * Sets the newest DatePickerDialog to daysAgo days before today and confirms it; idling the
     * main looper then runs the date callback before the next click.
     */
    private static void pickDate(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyListsPaymentsNewestFirstAndSearchFilters() {
        PaymentHistoryActivity history = openWithPayments();
        // Newest first follows the dates: 0, 1, 10 and 40 days ago.
        assertEquals(Arrays.asList("BK00001", "BK00002", "W10001", "BK00003"), bookingNumbers(history));
        View first = row(history, R.id.payment_history_recyle, 0);
        assertEquals("Ann Lee", text(first, R.id.name_tv));
        assertEquals("$45.00", text(first, R.id.price_tv));
        // The row shows the payment date as MM-dd-yy, matched here against day(0).
        assertEquals(day(0, "MM-dd-yy"), text(first, R.id.date_tv));
        assertEquals("Walt Inn", text(row(history, R.id.payment_history_recyle, 2), R.id.name_tv));

        ((EditText) history.findViewById(R.id.search_et)).setText("walt");
        // Search runs over the loaded rows without a server call; "walt" matches the walk-in's
        // name regardless of case.
        assertEquals(Arrays.asList("W10001"), bookingNumbers(history));
        ((EditText) history.findViewById(R.id.search_et)).setText("bk0000");
        // "bk0000" matches BK00001, BK00002 and BK00003 but not W10001; BK00009 was never listed.
        assertEquals(3, bookingNumbers(history).size());
    }

    @Test
    public void periodFilterNarrowsTheListAndResetRestoresIt() {
        PaymentHistoryActivity history = openWithPayments();
        // Only the payment from one day ago falls on yesterday.
        filterBy(history, R.id.yesterday_rb);
        assertEquals(Arrays.asList("BK00002"), bookingNumbers(history));
        filterBy(history, R.id.today_rb);
        assertEquals(Arrays.asList("BK00001"), bookingNumbers(history));
        // Whether yesterday is in this week depends on the weekday, so only today's inclusion and
        // the exclusion of 10 and 40 days ago are asserted.
        filterBy(history, R.id.this_week_rb);
        assertTrue(bookingNumbers(history).contains("BK00001"));
        assertTrue(!bookingNumbers(history).contains("W10001") && !bookingNumbers(history).contains("BK00003"));
        // One and ten days ago may fall into the previous month, so only today's inclusion and the
        // exclusion of 40 days ago hold on every date.
        filterBy(history, R.id.this_month_rb);
        assertTrue(bookingNumbers(history).contains("BK00001") && !bookingNumbers(history).contains("BK00003"));

        // A range needs its dates: from 10 days ago to yesterday.
        AlertDialog range = openFilter(history);
        range.findViewById(R.id.date_range_rb).performClick();
        // Choosing a date range shows mid_layout, which holds the from and to date fields.
        assertEquals(View.VISIBLE, range.findViewById(R.id.mid_layout).getVisibility());
        range.findViewById(R.id.apply_btn).performClick();
        // A missing date gives a toast and leaves the dialog open, so the same dialog is used for
        // the next steps.
        assertEquals("Please select From Date", ShadowToast.getTextOfLatestToast());
        range.findViewById(R.id.from_date_tv).performClick();
        pickDate(10);
        range.findViewById(R.id.apply_btn).performClick();
        assertEquals("Please select To Date", ShadowToast.getTextOfLatestToast());
        range.findViewById(R.id.to_date_tv).performClick();
        pickDate(1);
        apply(range);
        // The range includes both ends, so it holds the payments from 1 and 10 days ago but not
        // today's or the 40-day-old one.
        assertEquals(Arrays.asList("BK00002", "W10001"), bookingNumbers(history));

        AlertDialog reset = openFilter(history);
        reset.findViewById(R.id.reset_btn).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Reset restores all four of this business's payments.
        assertEquals(4, bookingNumbers(history).size());
    }

    @Test
    public void aheadOfUtcADateRangeKeepsItsDays() {
        TimeZone zone = TimeZone.getDefault();
        // The payments are created after this switch, so their stored dates are Tokyo days; local
        // midnight there falls on the previous day in UTC, and the range must still keep both of
        // its end days.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            PaymentHistoryActivity history = openWithPayments();
            AlertDialog range = openFilter(history);
            range.findViewById(R.id.date_range_rb).performClick();
            range.findViewById(R.id.from_date_tv).performClick();
            pickDate(10);
            range.findViewById(R.id.to_date_tv).performClick();
            pickDate(1);
            apply(range);
            assertEquals(Arrays.asList("BK00002", "W10001"), bookingNumbers(history));
        } finally {
            // Restoring the default zone in finally keeps later tests in their own zone even when
            // an assertion here fails.
            TimeZone.setDefault(zone);
        }
    }
}
