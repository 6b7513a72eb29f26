/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * the business's customers, offers, reviews, payments, notifications and walk-ins.
 */
package com.ixnovik.stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Registers the endpoints for the business's customers, offers, reviews, payments, notifications and walk-ins. */
final class BusinessCustomerEndpoints {

    private BusinessCustomerEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        // Each customer who booked with this business, with the number of bookings and the sum paid.
        server.on("business_my_customer_history", request -> {
            Map<String, String> me = request.auth();
            Map<String, List<Map<String, String>>> byCustomer = new LinkedHashMap<>();
            for (Map<String, String> booking : store.where("bookings", "business_user_id", me.get("user_id"))) {
                if (!byCustomer.containsKey(booking.get("user_id"))) {
                    byCustomer.put(booking.get("user_id"), new ArrayList<Map<String, String>>());
                }
                byCustomer.get(booking.get("user_id")).add(booking);
            }
            List<Map<String, Object>> customers = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, String>>> entry : byCustomer.entrySet()) {
                Map<String, String> customer = store.find("users", "user_id", entry.getKey());
                if (customer != null) {
                    customers.add(summary(customer, entry.getValue()));
                }
            }
            return StubServer.ok("Customer history", customers);
        });

        // One customer's bookings with this business, newest appointment first.
        server.on("business_my_customer_history_detail", request -> {
            Map<String, String> me = request.auth();
            Map<String, String> customer = store.find("users", "user_id", request.param("customer_user_id"));
            if (customer == null) {
                return StubServer.fail("0", "Customer not found");
            }
            List<Map<String, String>> bookings = new ArrayList<>();
            for (Map<String, String> booking : store.where("bookings", "user_id", customer.get("user_id"))) {
                if (me.get("user_id").equals(booking.get("business_user_id"))) {
                    bookings.add(booking);
                }
            }
            Store.sortDescending(bookings, "appointment_date", "appointment_time", "booking_id");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> booking : bookings) {
                rows.add(Store.row("booking_number", booking.get("booking_number"), "service_cost", booking.get("service_cost"),
                        "appointment_date", booking.get("appointment_date")));
            }
            Map<String, Object> details = summary(customer, bookings);
            details.put("bookings", rows);
            return StubServer.ok("Customer history", details);
        });

        // An offer from the business: one notification row for each chosen customer.
        server.on("business_send_notifation", request -> {
            Map<String, String> me = request.auth();
            String title = request.param("title").trim();
            String text = request.param("text").trim();
            if (title.isEmpty() || text.isEmpty()) {
                return StubServer.fail("0", "Please enter title and message");
            }
            int sent = 0;
            for (String id : request.param("user_list").split(",")) {
                Map<String, String> customer = store.find("users", "user_id", id.trim());
                if (customer != null && "customer".equals(customer.get("user_type"))) {
                    store.notify(customer.get("user_id"), title, text, "offer", me.get("user_id"));
                    sent++;
                }
            }
            if (sent == 0) {
                return StubServer.fail("0", "Please select at least one customer");
            }
            return StubServer.ok("Notification sent to " + sent + (sent == 1 ? " customer" : " customers"));
        });

        // Payments received by this business, newest first, for the period the filter names.
        server.on("business_get_payment_history", request -> {
            Map<String, String> me = request.auth();
            String[] period = period(request.param("search_keyword"), request.param("start_date"), request.param("end_date"));
            if (period == null) {
                return StubServer.fail("0", "Please select a valid date range");
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> payment : store.where("payments", "business_user_id", me.get("user_id"))) {
                String date = String.valueOf(payment.get("payment_date"));
                date = date.length() > 10 ? date.substring(0, 10) : date;
                if (period.length == 0 || (date.compareTo(period[0]) >= 0 && date.compareTo(period[1]) <= 0)) {
                    Map<String, String> customer = store.find("users", "user_id", payment.get("user_id"));
                    Map<String, String> walkIn = store.find("walk_ins", "walkin_id", payment.get("walkin_id"));
                    String name = customer != null ? customer.get("name") : walkIn != null ? walkIn.get("name") : "";
                    rows.add(Store.row("user_id", payment.get("user_id"), "booking_number", payment.get("booking_number"),
                            "paid_amount", payment.get("paid_amount"), "name", name, "payment_date", date));
                }
            }
            Store.sortDescending(rows, "payment_date");
            return StubServer.ok("Payment history", rows);
        });

        // The signed-in user's notifications, newest first (customers and businesses alike).
        server.on("notification_list", request -> {
            Map<String, String> me = request.auth();
            List<Map<String, String>> rows = store.where("notifications", "user_id", me.get("user_id"));
            Store.sortDescending(rows, "created_datetime", "notification_id");
            return StubServer.ok("Notifications", rows);
        });

        server.on("get_business_walkin", request -> {
            Map<String, String> me = request.auth();
            List<Map<String, String>> rows = store.where("walk_ins", "user_id", me.get("user_id"));
            Store.sortDescending(rows, "date", "time", "walkin_id");
            return StubServer.ok("Walk-ins", rows);
        });

        // A walk-in starts today with nothing paid; is_register tells whether a customer account
        // has this email or phone.
        server.on("add_walkin", request -> {
            Map<String, String> me = request.auth();
            String name = request.param("name").trim();
            String email = request.param("email").trim();
            String phone = request.param("phone").trim();
            if (name.isEmpty() || email.isEmpty() || phone.isEmpty()) {
                return StubServer.fail("0", "Please enter name, email and phone");
            }
            boolean registered = store.findCustomer(email, phone) != null;
            LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
            Map<String, String> walkIn = store.insert("walk_ins", "walkin_id", Store.row("user_id", me.get("user_id"), "name", name,
                    "email", email, "phone", phone, "date", now.toLocalDate().toString(), "time", now.format(Slots.TIME),
                    "cost", "0.00", "proccesing_fees", "0.00", "tip", "0.00", "total_amount", "0.00", "payment_status", "0"));
            walkIn.put("booking_number", "W" + (10000 + Integer.parseInt(walkIn.get("walkin_id"))));
            return StubServer.ok("Walk-in added").put("is_register", registered ? "yes" : "no");
        });

        server.on("delete_walkin", request -> {
            store.rows("walk_ins").remove(store.owned(request.auth(), "walk_ins", "walkin_id", request.param("walkin_id"),
                    "user_id", "Walk-in not found"));
            return StubServer.ok("Walk-in deleted");
        });
    }

    /** user_id, name, user_image, booking_count and booking_amount (the paid bookings' totals). */
    private static Map<String, Object> summary(Map<String, String> customer, List<Map<String, String>> bookings) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", customer.get("user_id"));
        row.put("name", customer.get("name"));
        row.put("user_image", customer.get("user_image") == null ? "" : customer.get("user_image"));
        row.put("booking_count", String.valueOf(bookings.size()));
        row.put("booking_amount", Store.paid(bookings));
        return row;
    }

    /**
     * First and last day (yyyy-MM-dd, UTC) of the filter's period; an empty array for no filter,
     * null for a date range that does not parse (its dates come as MM-dd-yy). Weeks start on Sunday.
     */
    private static String[] period(String keyword, String startDate, String endDate) {
        LocalDate today = Store.today();
        switch (keyword) {
            case "today":
                return days(today, today);
            case "yesterday":
                return days(today.minusDays(1), today.minusDays(1));
            case "this_week":
                return days(today.minusDays(today.getDayOfWeek().getValue() % 7), today);
            case "this_month":
                return days(today.withDayOfMonth(1), today);
            case "date_range":
                try {
                    return days(LocalDate.parse(startDate, Slots.APP_DATE), LocalDate.parse(endDate, Slots.APP_DATE));
                } catch (DateTimeParseException e) {
                    return null;
                }
            default:
                return new String[0];
        }
    }

    /** The two days as yyyy-MM-dd. */
    private static String[] days(LocalDate first, LocalDate last) {
        return new String[] {first.toString(), last.toString()};
    }
}
