/*
 * Drives the business requests screen from the dashboard and checks each answer against the stub
 * server's store. openRequests builds the screen from the intent the dashboard started and waits
 * for the list adapter. row reads a laid-out row of that list, and confirm presses the positive
 * button of the latest dialog. The tests cover splitting requests between the pending tab and a
 * second tab holding unanswered and rejected ones, approving, rejecting after confirming and
 * deleting a rejected request. They also check that a request the customer cancelled after the
 * list loaded cannot be approved.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixnovik.BookingTest;
import com.ixnovik.R;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs B20 (requests: pending and unanswered/rejected tabs), B21 (approve), B22 (reject after
 * confirming) and B23 (delete a rejected request).
 */
public class AppointmentRequestActivityTest extends BookingTest {
    /**
     * Five days ahead, so pending bookings on this date stay pending instead of becoming
     * unanswered like the booking dated yesterday in the split test.
     */
    private final LocalDate later = LocalDate.now().plusDays(5);

    private AppointmentRequestActivity openRequests() {
        AppointmentDashBoardActivity dashboard = Robolectric.buildActivity(AppointmentDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.my_appointment_request_tv).performClick();
        AppointmentRequestActivity requests = Robolectric.buildActivity(AppointmentRequestActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        waitFor(() -> requests.appointment_request_list_recyle.getAdapter() != null);
        return requests;
    }

    /**
     * Narrows the shared row helper to this screen's request list.
     */
    private View row(AppointmentRequestActivity requests, int position) {
        return row(requests.appointment_request_list_recyle, position);
    }

    /**
     * The latest dialog must be an androidx AlertDialog, or the cast fails.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void requestsAreSplitIntoPendingAndUnansweredOrRejected() {
        // Only the future pending booking is in the first tab. The pending one dated yesterday
        // ends up with status unanswered and, together with the rejected one, fills the second tab
        // as two rows, unanswered first. The approved booking appears in neither tab.
        Map<String, String> pending = booking("pending", later, "10:00:00");
        Map<String, String> missed = booking("pending", LocalDate.now().minusDays(1), "10:00:00");
        booking("rejected", later, "11:00:00");
        booking("approved", later, "12:00:00");

        AppointmentRequestActivity requests = openRequests();
        assertEquals(1, count(requests.appointment_request_list_recyle));
        assertEquals(pending.get("booking_number"), ((TextView) row(requests, 0).findViewById(R.id.booking_number_tv)).getText());
        assertEquals(View.VISIBLE, row(requests, 0).findViewById(R.id.approved_layout).getVisibility());

        requests.cancelled_booking_tab_btn.performClick();
        assertEquals(2, count(requests.appointment_request_list_recyle));
        assertEquals(View.VISIBLE, row(requests, 0).findViewById(R.id.unasnwered_layout).getVisibility());
        assertEquals(View.VISIBLE, row(requests, 1).findViewById(R.id.rejected_layout).getVisibility());
        assertEquals("unanswered", missed.get("booking_status"));
    }

    @Test
    public void approvingARequestTellsTheCustomer() {
        Map<String, String> pending = booking("pending", later, "10:00:00");
        AppointmentRequestActivity requests = openRequests();
        row(requests, 0).findViewById(R.id.approved_layout).performClick();
        waitFor(() -> "Booking approved".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> count(requests.appointment_request_list_recyle) == 0);
        assertEquals("approved", pending.get("booking_status"));
        // Approving stores a booking_request_approved notification addressed to the customer, with
        // recode_id holding the booking id.
        Map<String, String> notification = server.store.find("notifications", "type", "booking_request_approved");
        assertEquals(customer.get("user_id"), notification.get("user_id"));
        assertEquals(pending.get("booking_id"), notification.get("recode_id"));
    }

    @Test
    public void rejectingAfterConfirmingMovesTheRequestToTheRejectedTab() {
        Map<String, String> pending = booking("pending", later, "10:00:00");
        AppointmentRequestActivity requests = openRequests();
        // Reject goes through only after the confirmation's positive button. The request then
        // leaves the pending tab and shows as the one row of the second tab.
        row(requests, 0).findViewById(R.id.reject_layout).performClick();
        confirm();
        waitFor(() -> "Booking rejected".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> count(requests.appointment_request_list_recyle) == 0);
        assertEquals("rejected", pending.get("booking_status"));
        assertEquals(customer.get("user_id"), server.store.find("notifications", "type", "booking_request_rejected").get("user_id"));
        requests.cancelled_booking_tab_btn.performClick();
        assertEquals(1, count(requests.appointment_request_list_recyle));
    }

    @Test
    public void deletingARejectedRequestRemovesIt() {
        Map<String, String> rejected = booking("rejected", later, "10:00:00");
        AppointmentRequestActivity requests = openRequests();
        requests.cancelled_booking_tab_btn.performClick();
        // Rejected requests are in the second tab; their menu opens a bottom sheet whose delete
        // needs one more confirmation.
        row(requests, 0).findViewById(R.id.open_dialog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_button_delete).performClick();
        confirm();
        waitFor(() -> "Booking deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The emptied list shows the no-data text, and the stored booking carries
        // deleted_by_business 1.
        assertEquals(0, count(requests.appointment_request_list_recyle));
        assertEquals(View.VISIBLE, requests.error_tv.getVisibility());
        assertEquals("1", rejected.get("deleted_by_business"));
    }

    @Test
    public void aRequestTheCustomerCancelledMeanwhileCannotBeApproved() {
        Map<String, String> pending = booking("pending", later, "10:00:00");
        AppointmentRequestActivity requests = openRequests();
        // The status changes in the store after the list has loaded, so the row still offers
        // approve. The server refuses it, the row stays, and find returns null because no approval
        // notification was stored.
        pending.put("booking_status", "cancelled");
        row(requests, 0).findViewById(R.id.approved_layout).performClick();
        waitFor(() -> "This request is no longer pending".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, count(requests.appointment_request_list_recyle));
        assertEquals(null, server.store.find("notifications", "type", "booking_request_approved"));
    }
}
