/*
 * Drives three business scheduling screens through Robolectric against the stub server. The
 * recurring-appointment form is reached from the appointment dashboard. Save is pressed after each
 * missing field to read the refusal toast, and the stored row is checked once every field passes.
 * The slot settings screen loads its first time, last time and interval from the business row and
 * takes new times through a TimePickerDialog; its checks and save are read from the toast and the
 * row. The recurring list shows its rows and deletes one by id after a confirm dialog.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixnovik.BookingTest;
import com.ixnovik.R;
import com.ixnovik.stubserver.Store;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs B24 (the create-recurring-appointment form, its checks and its save), D2 (AppointmentSlotActivity:
 * first and last appointment time and slot interval) and D4 (RecuringAppointmentActivity).
 */
public class SchedulingScreensTest extends BookingTest {

    /**
     * Clears earlier toasts before pressing save, so the text returned comes from this press and
     * not from a previous check.
     */
    private String saveAndToast(android.app.Activity screen) {
        ShadowToast.reset();
        screen.findViewById(R.id.save_btn).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void recurringAppointmentFormChecksNameDaysAndDetailsThenIsStored() {
        AppointmentDashBoardActivity dashboard = Robolectric.buildActivity(AppointmentDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.scheduling_tv).performClick();
        CreateRecurringAppointmentActivity form = Robolectric.buildActivity(CreateRecurringAppointmentActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();

        assertEquals("Please enter service name", saveAndToast(form));
        ((EditText) form.findViewById(R.id.service_name_et)).setText("  ");
        // A name of only spaces is refused like an empty one.
        assertEquals("Please enter service name", saveAndToast(form));
        ((EditText) form.findViewById(R.id.service_name_et)).setText("Weekly trim");
        assertEquals("Please select at least one day", saveAndToast(form));
        ((CheckBox) form.findViewById(R.id.monday_chkbox)).setChecked(true);
        assertEquals("Please enter Details", saveAndToast(form));
        ((EditText) form.findViewById(R.id.details_et)).setText("Every Monday morning");
        ((CheckBox) form.findViewById(R.id.wednesday_chkbox)).setChecked(true);
        form.findViewById(R.id.save_btn).performClick();
        // Saving goes through the server and the form closes after the reply, so the wait comes
        // before the toast and the row are read.
        waitFor(form::isFinishing);
        assertEquals("Recurring appointment saved successfully", ShadowToast.getTextOfLatestToast());
        Map<String, String> stored = server.store.find("recurring_appointments", "user_id", business.get("user_id"));
        assertEquals("Weekly trim", stored.get("service_name"));
        assertEquals("Every Monday morning", stored.get("detail"));
        // Checked days are stored as numbers joined by commas, with Monday as 2 and Wednesday as
        // 4.
        assertEquals("2,4", stored.get("days"));
    }

    private AppointmentSlotActivity openSlotSettings() {
        AppointmentSlotActivity slots = Robolectric.buildActivity(AppointmentSlotActivity.class).setup().get();
        // The three fields fill from a server reply after setup; a filled start time shows the
        // load is done.
        waitFor(() -> slots.appo_start_time_et.length() > 0);
        return slots;
    }

    /**
     * Clicking the field opens a TimePickerDialog; the hour is set with zero minutes and OK is
     * pressed, which writes the time back to the field.
     */
    private void pick(TextView field, int hour) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void appointmentSlotSettingsLoadAndSave() {
        AppointmentSlotActivity slots = openSlotSettings();
        assertEquals("09:00 AM", slots.appo_start_time_et.getText().toString());
        assertEquals("05:00 PM", slots.appo_end_time_et.getText().toString());
        assertEquals("30", slots.app_slot_interval_et.getText().toString());

        pick(slots.appo_start_time_et, 10);
        assertEquals("10:00 AM", slots.appo_start_time_et.getText().toString());
        slots.app_slot_interval_et.setText("45");
        slots.save_btn.performClick();
        waitFor(() -> "Appointment slot updated".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> row = server.store.find("businesses", "user_id", business.get("user_id"));
        // Times are sent in 24-hour form: 10:00 AM is stored as 10:00:00, and the untouched end
        // time as 17:00:00.
        assertEquals("10:00:00", row.get("appointment_start_time"));
        assertEquals("17:00:00", row.get("appointment_end_time"));
        assertEquals("45", row.get("appointment_interval"));
    }

    @Test
    public void appointmentSlotTimesMustFitBusinessHoursAndInterval() {
        AppointmentSlotActivity slots = openSlotSettings();
        slots.app_slot_interval_et.setText("");
        assertEquals("Appointment slot interval time should be exists between start and end time", saveAndToast(slots));
        slots.app_slot_interval_et.setText("481");
        // 481 minutes is one more than the 480 between 09:00 AM and 05:00 PM, so no slot fits;
        // this message ends with a space, unlike the one for an empty interval.
        assertEquals("Appointment slot interval time should be exists between start and end time ", saveAndToast(slots));
        pick(slots.appo_start_time_et, 8);
        // With an 08:00 AM start the span is 540 minutes, so 481 now fits and the start-time check
        // against business hours is what refuses the save.
        assertEquals("Appointment start time should be matched with business time", saveAndToast(slots));
        // None of the refused saves reached the server: the stored interval is still 30.
        assertEquals("30", server.store.find("businesses", "user_id", business.get("user_id")).get("appointment_interval"));
    }

    @Test
    public void appointmentSlotStartPickerOpensWhereTheLanguageWritesAmPmOtherwise() {
        Locale locale = Locale.getDefault();
        // Korean writes the AM/PM marker in its own words, yet the field must still read 10:00 AM.
        Locale.setDefault(Locale.KOREA);
        try {
            AppointmentSlotActivity slots = openSlotSettings();
            pick(slots.appo_start_time_et, 10);
            assertEquals("10:00 AM", slots.appo_start_time_et.getText().toString());
        } finally {
            // Restores the saved locale so later tests keep their own.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void recurringAppointmentListShowsItsRowsAndAsksBeforeDeleting() {
        RecuringAppointmentActivity recurring = Robolectric.buildActivity(RecuringAppointmentActivity.class).setup().get();
        // No wait is needed: right after setup the screen shows Body Massage and four rows.
        assertEquals("Body Massage", recurring.service_name_tv.getText().toString());
        assertEquals(4, count(recurring.recyleview));
        row(recurring.recyleview, 1).findViewById(R.id.delete_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dummy rows carry no id; the server finds no such tag.
        waitFor(() -> "Not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, count(recurring.recyleview));
        // A row with an id is deleted on the server too.
        recurring.recurringAppointmentListModelArrayList.get(1).setId(server.store.insert("tags", "tag_id",
                Store.row("user_id", business.get("user_id"), "tag_name", "Trim")).get("tag_id"));
        row(recurring.recyleview, 1).findViewById(R.id.delete_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Tag deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After the server confirms, the row leaves the list and the tag leaves the store.
        assertEquals(3, count(recurring.recyleview));
        assertNull(server.store.find("tags", "tag_name", "Trim"));
    }
}
