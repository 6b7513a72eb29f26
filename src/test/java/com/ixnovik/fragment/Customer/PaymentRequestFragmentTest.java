/*
 * Checks the customer's list of payment requests and the PayPal payment made from a row.
 * ShadowPayPal replaces PayPal's checkout so that a test chooses whether a payment goes through.
 * The first test fails a payment and checks that nothing was recorded, then lets it succeed and
 * checks the booking, the payments row and the business's notification. Bookings are written
 * straight into the server's store, and the list is opened from the drawer through
 * openPaymentRequests.
 */
package com.ixnovik.fragment.Customer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.stubserver.Store;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalAdvancedPayment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Job C18: the payment requests businesses sent me, and paying one through PayPal. */
public class PaymentRequestFragmentTest extends ServerTest {

    /** PayPal answering paid once a test sets paid; the billing stand-in itself always answers unpaid. */
    @Implements(PayPal.class)
    public static class ShadowPayPal {
        /**
         * Static because Robolectric creates the shadow itself. A test sets it before tapping pay,
         * and every checkout call returns it.
         */
        static boolean paid;

        @Implementation
        protected boolean checkout(PayPalAdvancedPayment payment, Context context) {
            // The payment and the context are ignored; the answer depends only on paid.
            return paid;
        }
    }

    @Test
    @Config(shadows = ShadowPayPal.class, instrumentedPackages = "com.paypal.android.MEP")
    public void requestedUnpaidBookingsAreListedAndPaidThroughPayPal() {
        // Reset first, because a static value can carry over from an earlier test in the same
        // class loader.
        ShadowPayPal.paid = false;
        Map<String, String> business = signIn("business", "Bella Cuts");
        // The provider name is set on the business record so that the row can show it apart from
        // the business name, Bella Cuts.
        server.store.find("businesses", "user_id", business.get("user_id")).put("business_provider_name", "Bella Stone");
        Map<String, String> customer = signIn("customer", "Ann Lee");
        // Of the four bookings, only this one belongs to the customer and is both requested and
        // unpaid. One is already paid, one was never requested, and one belongs to the business
        // itself.
        Map<String, String> requested = booking(customer, business, "1", "0");
        booking(customer, business, "1", "1");
        booking(customer, business, "0", "0");
        booking(business, business, "1", "0");

        RecyclerView list = openPaymentRequests();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list is laid out at 1080 by 2000 so that RecyclerView binds a holder for position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bella Stone", text(row, R.id.service_provider_name_tv));
        assertEquals("Bella Cuts", text(row, R.id.salon_name_tv));
        assertEquals(requested.get("booking_number"), text(row, R.id.number_of_booking_tv));
        // $61.65 is total_amount, which equals the 55 cost plus the 1.65 fee plus the 5 tip.
        assertEquals("$61.65", text(row, R.id.price_tv));

        row.findViewById(R.id.pay_now_btn).performClick();
        // A declined checkout leaves the booking unpaid and writes no payment row.
        assertEquals("Payment of $61.65 did not go through. Nothing was paid.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", requested.get("payment_status"));
        assertEquals(0, server.store.rows("payments").size());

        ShadowPayPal.paid = true;
        row.findViewById(R.id.pay_now_btn).performClick();
        // Once its only request is paid, the list is empty and hidden, which marks the end of the
        // payment's server calls.
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals("Payment completed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1", requested.get("payment_status"));
        Map<String, String> payment = server.store.find("payments", "booking_id", requested.get("booking_id"));
        // Joining the two fields lets one assertion check both the payee and the amount.
        assertEquals(business.get("user_id") + " 61.65", payment.get("business_user_id") + " " + payment.get("paid_amount"));
        Map<String, String> notice = server.store.find("notifications", "user_id", business.get("user_id"));
        // The notification's recode_id carries the booking id.
        assertEquals("payment " + requested.get("booking_id"), notice.get("type") + " " + notice.get("recode_id"));
    }

    @Test
    public void noRequestsShowsTheEmptyText() {
        signIn("customer", "Ann Lee");
        RecyclerView list = openPaymentRequests();
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list.getRootView().findViewById(R.id.error_tv).getVisibility());
    }

    /** Opens the customer's dashboard and picks Payment Request in the drawer. */
    private RecyclerView openPaymentRequests() {
        CustomerDashBoardActivity dashboard = Robolectric.buildActivity(CustomerDashBoardActivity.class).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_payment_request, 0);
        // Waits for the fragment's list to enter the view tree, since it is not there right after
        // the menu action.
        waitFor(() -> dashboard.findViewById(R.id.recyleview_list) != null);
        return dashboard.findViewById(R.id.recyleview_list);
    }

    /** A booking as business_payment_request leaves it (payment_request "1" once asked). */
    private Map<String, String> booking(Map<String, String> user, Map<String, String> business, String requested, String paid) {
        // All bookings share the same amounts and approved status. Only user_id, payment_request
        // and payment_status vary.
        Map<String, String> booking = server.store.insert("bookings", "booking_id", Store.row("user_id", user.get("user_id"),
                "business_user_id", business.get("user_id"), "service_cost", "55", "processing_fee", "1.65", "tip", "5",
                "total_amount", "61.65", "booking_status", "approved", "payment_request", requested, "payment_status", paid));
        booking.put("booking_number", "BK0000" + booking.get("booking_id"));
        return booking;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
