package com.ixnovik;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.stubserver.Store;

import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;

/**
 * Base of the business booking tests: a signed-in business with one service, a customer, and
 * bookings put into the server as a customer's request_booking leaves them.
 */
public abstract class BookingTest extends ServerTest {
    protected Map<String, String> business;
    protected Map<String, String> customer;
    protected Map<String, String> service;

    @Before
    public void addBusinessCustomerAndService() {
        business = signIn("business", "Kim Cuts");
        customer = server.store.addUser(Store.row("user_type", "customer", "name", "Ann Lee", "email", "ann@example.com",
                "mobile", "5550111", "user_image", ""));
        service = server.store.insert("services", "service_id", Store.row("user_id", business.get("user_id"),
                "service_name", "Haircut", "duration", "30", "men_cost", "25", "women_cost", "30", "days", "1,2,3,4,5,6,7"));
    }

    /** A booking of the customer for the service on the date at the UTC time (HH:mm:ss). */
    protected Map<String, String> booking(String status, LocalDate date, String time) {
        Map<String, String> booking = server.store.insert("bookings", "booking_id", Store.row("user_id", customer.get("user_id"),
                "business_user_id", business.get("user_id"), "service_id", service.get("service_id"), "booking_for", "women",
                "service_cost", "30", "processing_fee", "1.50", "tip", "0", "total_amount", "31.50",
                "booking_date", LocalDate.now().toString(), "appointment_date", date.toString(), "appointment_time", time,
                "note", "Short please", "booking_status", status, "payment_status", "0", "payment_request", "0",
                "repeat_type", "no", "deleted_by_customer", "0", "deleted_by_business", "0"));
        booking.put("booking_number", String.format(Locale.US, "BK%05d", Integer.parseInt(booking.get("booking_id"))));
        return booking;
    }

    /** The row at the position, after laying the list out as on screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
