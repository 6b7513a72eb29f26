/*
 * Checks the business's walk-in screens against the stub server: the list from the business
 * dashboard, the add form, the details screen with its dial and mail actions, delete with
 * confirmation, and paying a pending walk-in through PaymentRequestActivity. walkIns seeds one
 * paid and one pending walk-in for the signed-in business, plus one of another user that must stay
 * hidden. Each screen is built from the intent the previous one started. After a change, the list
 * is reloaded with pause and resume on its controller. Amounts, payment status and the walk_ins
 * and payments rows in the store are read after each server-driven step.
 */
package com.ixnovik.Activity.Business;

import static com.ixnovik.Activity.Business.CustomerHistoryTest.row;
import static com.ixnovik.Activity.Business.CustomerHistoryTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.AddWalkInActivity;
import com.ixnovik.Activity.PaymentRequestActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.Activity.WalkInDetailsActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.stubserver.Store;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs B42-B46: the business's walk-ins (dashboard -> My Walk-In): list, add, details, delete, complete and pay. */
public class WalkInTest extends ServerTest {
    /**
     * The signed-in business's row, set by walkIns or by the case itself; its user_id owns the
     * seeded walk-ins.
     */
    private Map<String, String> me;

    /** A paid walk-in of March and a pending one of today, as add_walkin and the payment leave them. */
    private void walkIns() {
        me = signIn("business", "Cut Studio");
        // A paid walk-in whose amounts add up: 40.00 cost plus 2.00 fee plus 5.00 tip is 47.00,
        // with payment status 1.
        walkIn("Wendy Walker", "W10001", "2026-03-02", "14:30:00", "40.00", "2.00", "5.00", "47.00", "1");
        // A pending walk-in with every amount at 0.00 and payment status 0, waiting to be
        // completed.
        walkIn("Pete Pending", "W10002", "2026-03-05", "09:15:00", "0.00", "0.00", "0.00", "0.00", "0");
        // A walk-in of user 999, which this business's list must leave out.
        server.store.insert("walk_ins", "walkin_id", Store.row("user_id", "999", "name", "Other Shop", "date", "2026-03-06",
                "time", "10:00:00", "payment_status", "0"));
    }

    private void walkIn(String name, String number, String date, String time, String cost, String fee, String tip,
                        String total, String paid) {
        server.store.insert("walk_ins", "walkin_id", Store.row("user_id", me.get("user_id"), "name", name,
                "email", name.toLowerCase().replace(' ', '.') + "@example.com", "phone", "5550123456", "booking_number", number,
                "date", date, "time", time, "cost", cost, "proccesing_fees", fee, "tip", tip, "total_amount", total, "payment_status", paid));
    }

    /**
     * Returns the controller rather than the activity so a case can pause and resume the list to
     * reload it.
     */
    private ActivityController<MyWalkInActivity> openWalkIns() {
        BusinessDashBoardActivity dashboard = Robolectric.buildActivity(BusinessDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.my_walk_in_tv).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MyWalkInActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MyWalkInActivity> controller = Robolectric.buildActivity(MyWalkInActivity.class, next).setup();
        // Waits for either a loaded list or, with an expired session, the screen closing.
        waitFor(() -> list(controller.get()).getAdapter() != null || controller.get().isFinishing());
        return controller;
    }

    private static RecyclerView list(MyWalkInActivity walkIns) {
        return walkIns.findViewById(R.id.walk_in_recyle);
    }

    private static View walkInRow(MyWalkInActivity walkIns, int position) {
        return row(walkIns, R.id.walk_in_recyle, position);
    }

    @Test
    public void walkInListShowsOwnWalkInsPaidAndPending() {
        walkIns();
        MyWalkInActivity walkIns = openWalkIns().get();
        // Two rows, because the other user's walk-in is not listed.
        assertEquals(2, list(walkIns).getAdapter().getItemCount());
        // Wendy's walk-in dated March 2 is row 1, after Pete's dated March 5.
        View paid = walkInRow(walkIns, 1);
        assertEquals("Wendy Walker", text(paid, R.id.name_tv));
        assertEquals("Booking No : W10001", text(paid, R.id.booking_number_tv));
        assertEquals("03-02-26", text(paid, R.id.date_tv));
        // Dates show as MM-dd-yy, the stored 14:30:00 as 02:30 PM, and amounts with a dollar sign.
        assertEquals("02:30 PM", text(paid, R.id.time_tv));
        assertEquals("$40.00", text(paid, R.id.service_fee_tv));
        assertEquals("$47.00", text(paid, R.id.total_fee_tv));
        assertEquals("Paid", text(paid, R.id.payment_status_tv));
        assertEquals("Pending", text(walkInRow(walkIns, 0), R.id.payment_status_tv));
        // The pending row's button reads Complete and Pay.
        assertEquals("Complete and Pay", text(walkInRow(walkIns, 0), R.id.pay_now_btn));
    }

    @Test
    public void emptyListAndExpiredSession() {
        me = signIn("business", "Cut Studio");
        MyWalkInActivity empty = openWalkIns().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.error_tv).getVisibility());
        // With no walk-ins the empty text shows and the list is hidden.
        assertEquals(View.GONE, list(empty).getVisibility());

        // Giving the signed-in user's row a new token leaves the app holding the old one, so the
        // next list request is refused as an expired session.
        me.put("mobile_auth_token", server.store.newToken());
        MyWalkInActivity expired = openWalkIns().get();
        assertTrue(expired.isFinishing());
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }

    private AddWalkInActivity openAdd(MyWalkInActivity walkIns) {
        walkIns.findViewById(R.id.add_walk_in_btn).performClick();
        Intent next = shadowOf(walkIns).getNextStartedActivity();
        assertEquals(AddWalkInActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddWalkInActivity.class, next).setup().get();
    }

    /**
     * Fills name, e-mail and phone and presses save; the caller reads the toast or waits on the
     * outcome.
     */
    private static void fill(AddWalkInActivity add, String name, String email, String phone) {
        ((EditText) add.findViewById(R.id.name_et)).setText(name);
        ((EditText) add.findViewById(R.id.email_et)).setText(email);
        ((EditText) add.findViewById(R.id.phone_et)).setText(phone);
        add.findViewById(R.id.save_btn).performClick();
    }

    @Test
    public void addWalkInChecksFieldsAndInvitesUnregisteredCustomerBySms() {
        me = signIn("business", "Cut Studio");
        server.store.addUser(Store.row("user_type", "customer", "name", "Rita Reg", "email", "rita@example.com", "mobile", "5550777777"));
        ActivityController<MyWalkInActivity> controller = openWalkIns();
        AddWalkInActivity add = openAdd(controller.get());

        // Each of these entries breaks one rule: a blank name, an e-mail without a dot after the
        // @, and a five-digit phone.
        fill(add, " ", "new@example.com", "5550123456");
        assertEquals(StandardMessages.NAME, ShadowToast.getTextOfLatestToast());
        fill(add, "Nina New", "new@example", "5550123456");
        assertEquals(StandardMessages.INVALIDEMAIL, ShadowToast.getTextOfLatestToast());
        fill(add, "Nina New", "new@example.com", "55501");
        assertEquals(StandardMessages.PHONENO_Valid, ShadowToast.getTextOfLatestToast());
        // None of the refused saves reached the store.
        assertTrue(server.store.rows("walk_ins").isEmpty());

        fill(add, "Nina New", "new@example.com", "5550123456");
        // A valid save for a phone no user has leads to the SMS app; the wait lasts until that
        // intent is recorded.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent sms = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:5550123456", sms.getDataString());
        assertEquals("Simple Dummy Text", sms.getStringExtra("sms_body"));
        Map<String, String> added = server.store.find("walk_ins", "name", "Nina New");
        assertEquals(me.get("user_id"), added.get("user_id"));
        // The new walk-in belongs to the signed-in business and starts unpaid, with status 0.
        assertEquals("0", added.get("payment_status"));

        // A registered customer's phone: no invitation, the screen closes.
        AddWalkInActivity registered = openAdd(controller.get());
        // Rita's mobile matches a registered customer, so no SMS is sent, even with a different
        // e-mail, and the screen just closes.
        fill(registered, "Rita Reg", "rita.other@example.com", "5550777777");
        waitFor(registered::isFinishing);
        assertNull(shadowOf(registered).getNextStartedActivity());

        // Pausing and resuming makes the list load again; it now holds both added walk-ins, with
        // Rita's, added last, as row 0.
        controller.pause().resume();
        waitFor(() -> list(controller.get()).getAdapter().getItemCount() == 2);
        assertEquals("Rita Reg", text(walkInRow(controller.get(), 0), R.id.name_tv));
    }

    @Test
    public void walkInDetailsOpenDialerAndMail() {
        walkIns();
        MyWalkInActivity walkIns = openWalkIns().get();
        // Row 1 is Wendy's paid walk-in; tapping the row body opens its details.
        walkInRow(walkIns, 1).findViewById(R.id.main_layout).performClick();
        Intent next = shadowOf(walkIns).getNextStartedActivity();
        assertEquals(WalkInDetailsActivity.class.getName(), next.getComponent().getClassName());
        WalkInDetailsActivity details = Robolectric.buildActivity(WalkInDetailsActivity.class, next).setup().get();
        assertEquals("Wendy Walker", ((TextView) details.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("W10001", ((TextView) details.findViewById(R.id.booking_no_tv)).getText().toString());
        assertEquals("$5.00", ((TextView) details.findViewById(R.id.tip_tv)).getText().toString());
        assertEquals("Paid", ((TextView) details.findViewById(R.id.payment_status_tv)).getText().toString());

        details.findViewById(R.id.phone_tv).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        // The phone opens the dialer with the number filled in rather than placing a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550123456", dial.getDataString());
        details.findViewById(R.id.email_tv).performClick();
        // The mail action starts an intent carrying an ACTION_SEND under EXTRA_INTENT, as a
        // chooser does, addressed to the walk-in's e-mail.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"wendy.walker@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void deleteWalkInAfterConfirming() {
        walkIns();
        MyWalkInActivity walkIns = openWalkIns().get();
        walkInRow(walkIns, 0).findViewById(R.id.delete_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, list(walkIns).getAdapter().getItemCount());

        walkInRow(walkIns, 0).findViewById(R.id.delete_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button deletes row 0, Pete's pending walk-in, and the list drops to one row
        // after the server replies.
        waitFor(() -> list(walkIns).getAdapter().getItemCount() == 1);
        assertEquals("Walk-in deleted", ShadowToast.getTextOfLatestToast());
        assertEquals("Wendy Walker", text(walkInRow(walkIns, 0), R.id.name_tv));
        assertNull(server.store.find("walk_ins", "name", "Pete Pending"));
        // Two rows remain in the store: Wendy's and the other user's.
        assertEquals(2, server.store.rows("walk_ins").size());
    }

    @Test
    public void completeAndPayPendingWalkInAtThePriceTheBusinessGives() {
        walkIns();
        // Sets a 5 percent processing rate on the business row, which the payment screen uses to
        // work out the fee.
        server.store.find("businesses", "user_id", me.get("user_id")).put("proccesing_percent", "5");
        ActivityController<MyWalkInActivity> controller = openWalkIns();
        walkInRow(controller.get(), 1).findViewById(R.id.pay_now_btn).performClick();
        // The paid row's button starts nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        walkInRow(controller.get(), 0).findViewById(R.id.pay_now_btn).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PaymentRequestActivity.class.getName(), next.getComponent().getClassName());
        // The payment screen is told it was opened from the walk-in list.
        assertEquals("WalkInList", next.getStringExtra("comeFrom"));

        PaymentRequestActivity pay = Robolectric.buildActivity(PaymentRequestActivity.class, next).setup().get();
        waitFor(() -> true);
        assertEquals("W10002", ((TextView) pay.findViewById(R.id.booking_no_tv)).getText().toString());
        ((EditText) pay.findViewById(R.id.tip_et)).setText("5");
        pay.findViewById(R.id.send_btn).performClick();
        // A tip without a price is refused, and no payment row is written.
        assertEquals("Please enter the service price", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.rows("payments").isEmpty());

        ((EditText) pay.findViewById(R.id.price_et)).setText("40");
        // Fee and total follow the price at once: 5 percent of 40 is 2.00, and 40 plus 2.00 plus
        // the 5 tip is 47.00.
        assertEquals("$2.00", ((TextView) pay.findViewById(R.id.processing_fee_tv)).getText().toString());
        assertEquals("$47.00", ((TextView) pay.findViewById(R.id.total_tv)).getText().toString());
        pay.findViewById(R.id.send_btn).performClick();
        // Sending goes through the server, and the screen closes after the reply.
        waitFor(pay::isFinishing);

        Map<String, String> paid = server.store.find("walk_ins", "name", "Pete Pending");
        assertEquals("1", paid.get("payment_status"));
        // The pending walk-in now holds the same amounts as the paid one, with status 1.
        assertEquals("40.00 2.00 5.00 47.00", paid.get("cost") + " " + paid.get("proccesing_fees") + " " + paid.get("tip") + " "
                + paid.get("total_amount"));
        List<Map<String, String>> payments = server.store.where("payments", "walkin_id", paid.get("walkin_id"));
        // A payment row for this walk-in records the full 47.00.
        assertEquals("47.00", payments.get(0).get("paid_amount"));
        controller.pause().resume();
        // After a reload, row 0 shows Paid with the new total.
        waitFor(() -> text(walkInRow(controller.get(), 0), R.id.payment_status_tv).equals("Paid"));
        assertEquals("$47.00", text(walkInRow(controller.get(), 0), R.id.total_fee_tv));
    }
}
