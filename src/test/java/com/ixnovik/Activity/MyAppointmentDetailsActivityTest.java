/*
 * BookingTest supplies booking(), the customer row and the signed-in business. Each test opens
 * MyAppointmentDetailsActivity, either from the history list or directly with the extras that list
 * passes, and waits for the booking number to appear. It then acts and checks the store rows and
 * notifications. Finally it switches the device prefs to the customer and checks what the
 * customer's own screens show. The tests cover contact intents, cancelling, a payment request with
 * a tip, and the refusal of a second request for a paid booking.
 */
package com.ixnovik.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.Business.AppointmentDashBoardActivity;
import com.ixnovik.Activity.Business.AppointmentHistoryActivity;
import com.ixnovik.Activity.Customer.BookingDetailsActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.BookingTest;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs B16 (appointment details, contacting the customer), B17 (cancel an appointment) and B18
 * (request payment).
 */
public class MyAppointmentDetailsActivityTest extends BookingTest {

    /** Details as the history row opens them (extras bookingId and status). */
    private MyAppointmentDetailsActivity openDetails(Map<String, String> booking) {
        // The booking's id and status go under the extras "bookingId" and "status", as the history
        // row sends them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAppointmentDetailsActivity.class)
                .putExtra("bookingId", booking.get("booking_id")).putExtra("status", booking.get("booking_status"));
        MyAppointmentDetailsActivity details = Robolectric.buildActivity(MyAppointmentDetailsActivity.class, intent).setup().get();
        // The booking number is filled only from the server reply, so a non-empty value marks the
        // load as done.
        waitFor(() -> text(details, R.id.booking_no_tv).length() > 0);
        return details;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Every notification of this type must be addressed to the customer's user_id, and the rows
     * are returned for further checks.
     */
    private List<Map<String, String>> notifications(String type) {
        List<Map<String, String>> rows = server.store.where("notifications", "type", type);
        for (Map<String, String> row : rows) {
            assertEquals(customer.get("user_id"), row.get("user_id"));
        }
        return rows;
    }

    /** Switches the device's session to the customer, as a customer login does. */
    private void signInCustomer() {
        // The screens read the session from these prefs, so activities built after this call make
        // requests as the customer.
        for (String field : new String[] {"user_id", "mobile_auth_token", "name", "email"}) {
            CommonUtility.setGlobalString(RuntimeEnvironment.getApplication(), field, customer.get(field));
        }
        CommonUtility.setGlobalString(RuntimeEnvironment.getApplication(), "user_type", "customer");
    }

    @Test
    public void historyRowOpensDetailsAndTheCustomerCanBeCalledAndMailed() {
        // A fixed date keeps the formatted values stable. 4 March 2031 shows as "03-04-31" and
        // 14:30:00 as "02:30 PM".
        Map<String, String> booking = booking("approved", LocalDate.of(2031, 3, 4), "14:30:00");
        AppointmentDashBoardActivity dashboard = Robolectric.buildActivity(AppointmentDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.my_appointment_history_tv).performClick();
        AppointmentHistoryActivity history = Robolectric.buildActivity(AppointmentHistoryActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(R.id.appointment_history_recyle);
        waitFor(() -> count(list) == 1);
        row(list, 0).findViewById(R.id.main_layout).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(booking.get("booking_id"), next.getStringExtra("bookingId"));

        MyAppointmentDetailsActivity details = Robolectric.buildActivity(MyAppointmentDetailsActivity.class, next).setup().get();
        waitFor(() -> text(details, R.id.booking_no_tv).length() > 0);
        assertEquals(booking.get("booking_number"), text(details, R.id.booking_no_tv));
        assertEquals("Haircut", text(details, R.id.services_tv));
        assertEquals("03-04-31", text(details, R.id.appointment_date_tv));
        assertEquals("02:30 PM", text(details, R.id.appointment_time_tv));
        assertEquals("Approved", text(details, R.id.booking_status_tv));
        assertEquals("$31.50", text(details, R.id.total_tv));
        assertEquals("Ann Lee", text(details, R.id.owner_name_tv));
        assertEquals(View.VISIBLE, details.findViewById(R.id.last_layout).getVisibility());

        details.findViewById(R.id.owner_phon_tv).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent only fills in the number and does not place the call.
        assertEquals("tel:5550111", dial.getDataString());
        details.findViewById(R.id.owner_email_tv).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser's EXTRA_INTENT, and the address is checked
        // there.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void cancellingAnAppointmentShowsItCancelledToTheCustomer() {
        // A date two days ahead keeps the booking in the future whatever day the test runs.
        Map<String, String> booking = booking("approved", LocalDate.now().plusDays(2), "10:00:00");
        MyAppointmentDetailsActivity details = openDetails(booking);
        details.findViewById(R.id.cancel_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen finishes only after the server confirms the cancel.
        waitFor(details::isFinishing);
        assertEquals("Booking cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("cancelled", booking.get("booking_status"));

        // The notification's "recode_id" holds the booking id, which opens the customer's details.
        Map<String, String> notification = notifications("cancelled_booking").get(0);
        signInCustomer();
        BookingDetailsActivity customerSide = Robolectric.buildActivity(BookingDetailsActivity.class,
                new Intent().putExtra("booking_id", notification.get("recode_id"))).setup().get();
        // The customer side shows the new status and hides its own cancel button.
        waitFor(() -> text(customerSide, R.id.booking_status_tv).equals("Cancelled"));
        assertEquals(View.GONE, customerSide.findViewById(R.id.cancel_booking_btn).getVisibility());
    }

    @Test
    public void paymentRequestReachesTheCustomersPaymentRequests() {
        Map<String, String> booking = booking("approved", LocalDate.now().plusDays(2), "10:00:00");
        MyAppointmentDetailsActivity details = openDetails(booking);
        details.findViewById(R.id.get_payment_btn).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(PaymentRequestActivity.class.getName(), next.getComponent().getClassName());

        PaymentRequestActivity payment = Robolectric.buildActivity(PaymentRequestActivity.class, next).setup().get();
        assertEquals(booking.get("booking_number"), text(payment, R.id.booking_no_tv));
        ((EditText) payment.findViewById(R.id.tip_et)).setText("5");
        assertEquals("$36.50", text(payment, R.id.total_tv));
        payment.findViewById(R.id.send_btn).performClick();
        waitFor(payment::isFinishing);
        assertEquals("Payment request sent", ShadowToast.getTextOfLatestToast());
        assertEquals("1", booking.get("payment_request"));
        // The stored total has no dollar sign and keeps two decimals.
        assertEquals("36.50", booking.get("total_amount"));
        assertEquals(booking.get("booking_id"), notifications("payment_request").get(0).get("recode_id"));

        signInCustomer();
        CustomerDashBoardActivity customerSide = Robolectric.buildActivity(CustomerDashBoardActivity.class,
                new Intent().putExtra("intentOn", "payment_request")).setup().get();
        RecyclerView requests = customerSide.findViewById(R.id.recyleview_list);
        waitFor(() -> count(requests) == 1);
        assertEquals("$36.50", ((TextView) row(requests, 0).findViewById(R.id.price_tv)).getText().toString());
    }

    @Test
    public void aPaidBookingIsRefused() {
        Map<String, String> booking = booking("approved", LocalDate.now().plusDays(2), "10:00:00");
        // The booking is marked paid straight in the store, with no screen involved.
        booking.put("payment_status", "1");
        // The extras copy what the details screen would pass, and the request still goes to the
        // server.
        PaymentRequestActivity again = Robolectric.buildActivity(PaymentRequestActivity.class, new Intent()
                .putExtra("booking_id", booking.get("booking_id")).putExtra("price", "30").putExtra("comeFrom", "AppDetails")
                .putExtra("alreadyRequest", "0")).setup().get();
        again.findViewById(R.id.send_btn).performClick();
        // The server refuses the request, so the screen stays open and no notification is stored.
        waitFor(() -> "This booking is already paid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertTrue(notifications("payment_request").isEmpty());
    }
}
