/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * the customer's bookings and payment requests.
 */
package com.ixnovik.stubserver;

import org.json.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers the endpoints for the customer's bookings and payment requests. A booking request
 * takes a free slot of the day (Slots.forDay, not in the past): if the chosen slot isn't free the
 * answer is status 7 (nothing can be skipped); if some weekly repeat dates aren't free it is
 * status 6, and the resend with skip=yes books the free ones only.
 */
final class CustomerBookingEndpoints {
    private static final List<String> OPTIONS = Arrays.asList("one_week", "two_week", "three_week");

    private CustomerBookingEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        // MyCalendarActivity: the free slots of a day as plain UTC "hh:mm a" strings.
        server.on("customer_get_time_slot", request -> {
            request.auth();
            LocalDate date;
            try {
                date = LocalDate.parse(request.param("date"));
            } catch (Exception e) {
                return StubServer.fail("0", "Please choose a valid date");
            }
            List<String> free = new ArrayList<>();
            for (Map.Entry<String, String> slot : Slots.forDay(store, request.param("business_user_id"), date,
                    request.param("service_id")).entrySet()) {
                if (slot.getValue().equals("available") && !Slots.past(date, LocalTime.parse(slot.getKey(), Slots.SLOT))) {
                    free.add(slot.getKey());
                }
            }
            return StubServer.ok(free.isEmpty() ? "No time slots available on this date" : "Time slots", free);
        });

        // AppointmentSummaryActivity: a pending booking, plus its weekly repeats when repeat_type is yes.
        server.on("request_booking", request -> {
            Map<String, String> user = request.auth();
            Map<String, String> service = store.find("services", "service_id", request.param("service_id"));
            if (service == null || !service.get("user_id").equals(request.param("business_user_id"))) {
                return StubServer.fail("0", "This service is no longer offered");
            }
            LocalDate date;
            LocalDate bookedOn;
            LocalTime time;
            try {
                date = LocalDate.parse(request.param("appointment_date"), Slots.APP_DATE);
                bookedOn = LocalDate.parse(request.param("booking_date"), Slots.APP_DATE);
                time = LocalTime.parse(request.param("appointment_time"), Slots.SLOT);
            } catch (Exception e) {
                return StubServer.fail("0", "Please choose a valid date and time");
            }
            if (!Slots.free(store, service.get("user_id"), service.get("service_id"), date, time)) {
                return StubServer.fail("7", "The chosen time slot is not available any more. Please choose another time.");
            }
            List<LocalDate> repeats = new ArrayList<>();
            LocalTime repeatTime = time;
            List<String> clashes = new ArrayList<>();
            if (request.param("repeat_type").equals("yes")) {
                DayOfWeek day;
                try {
                    day = DayOfWeek.valueOf(request.param("day_name").toUpperCase(Locale.US));
                    repeatTime = LocalTime.parse(request.param("repeat_time"), Slots.SLOT);
                } catch (Exception e) {
                    return StubServer.fail("0", "Please choose a day and time to repeat");
                }
                if (!OPTIONS.contains(request.param("option"))) {
                    return StubServer.fail("0", "Please choose how long to repeat");
                }
                // The first such weekday after the appointment, then weekly: one date a week.
                LocalDate next = date.plusDays(1);
                while (next.getDayOfWeek() != day) {
                    next = next.plusDays(1);
                }
                for (int week = 0; week <= OPTIONS.indexOf(request.param("option")); week++, next = next.plusWeeks(1)) {
                    if (Slots.free(store, service.get("user_id"), service.get("service_id"), next, repeatTime)) {
                        repeats.add(next);
                    } else {
                        clashes.add(next + " " + repeatTime.format(Slots.SLOT));
                    }
                }
            }
            if (!clashes.isEmpty() && !request.param("skip").equals("yes")) {
                return StubServer.fail("6", "These repeat dates are not available: " + String.join(", ", clashes)
                        + ". Skip them and book the rest?");
            }
            Map<String, String> booking = book(store, user, service, request, bookedOn, date, time);
            for (LocalDate repeat : repeats) {
                book(store, user, service, request, bookedOn, repeat, repeatTime);
            }
            store.notify(booking.get("business_user_id"), "Booking request", user.get("name") + " requested "
                    + service.get("service_name") + " on " + date + " at " + time.format(Slots.SLOT)
                    + (repeats.isEmpty() ? "" : ", repeated on " + repeats.size() + " more dates"), "booking_request",
                    booking.get("booking_id"));
            return StubServer.ok("Your booking request has been submitted successfully");
        });

        // MyBookingFragment: all of the customer's bookings not removed from the list, newest first.
        server.on("customer_get_booking", request -> {
            Map<String, String> user = request.auth();
            List<JSONObject> list = new ArrayList<>();
            for (Map<String, String> booking : store.where("bookings", "user_id", user.get("user_id"))) {
                if (!"1".equals(booking.get("deleted_by_customer"))) {
                    list.add(describe(store, booking));
                }
            }
            Collections.reverse(list);
            return StubServer.ok(list.isEmpty() ? "No bookings found" : "Bookings", list);
        });

        // MyBookingFragment's delete: only cancelled, rejected or unanswered bookings leave the list.
        server.on("customer_delete_booking", request -> {
            Map<String, String> booking = own(store, request.auth(), request);
            if (!Arrays.asList("cancelled", "rejected", "unanswered").contains(booking.get("booking_status"))) {
                return StubServer.fail("0", "Only cancelled, rejected or unanswered bookings can be deleted");
            }
            booking.put("deleted_by_customer", "1");
            return StubServer.ok("Booking deleted successfully");
        });

        // BookingDetailsActivity's cancel: a pending or approved booking; the business is told.
        server.on("customer_cancel_booking", request -> {
            Map<String, String> user = request.auth();
            Map<String, String> booking = own(store, user, request);
            if (!Arrays.asList("pending", "approved").contains(booking.get("booking_status"))) {
                return StubServer.fail("0", "This booking can no longer be cancelled");
            }
            booking.put("booking_status", "cancelled");
            store.notify(booking.get("business_user_id"), "Booking cancelled", user.get("name") + " cancelled booking "
                    + booking.get("booking_number"), "cancelled_booking", booking.get("booking_id"));
            return StubServer.ok("Booking cancelled successfully");
        });

        // BookingDetailsActivity: one booking with its fees and the business.
        server.on("customer_get_booking_detail", request -> {
            Map<String, String> booking = own(store, request.auth(), request);
            JSONObject details = describe(store, booking);
            Map<String, String> business = business(store, booking);
            double total = 0;
            List<Map<String, String>> reviews = store.where("reviews", "business_user_id", booking.get("business_user_id"));
            for (Map<String, String> review : reviews) {
                total += Double.parseDouble(review.get("rating"));
            }
            for (String field : new String[] {"processing_fee", "tip", "total_amount", "payment_status", "note", "booking_date",
                    "appointment_time"}) {
                details.put(field, booking.get(field));
            }
            for (String field : new String[] {"business_image", "business_provider_name", "business_address", "business_city",
                    "business_state"}) {
                details.put(field, business.getOrDefault(field, ""));
            }
            return StubServer.ok("Booking details", details.put("service_user_id", booking.get("business_user_id"))
                    .put("business_country_name", store.countryName(business.get("business_country")))
                    .put("rating", reviews.isEmpty() ? "0" : String.format(Locale.US, "%.1f", total / reviews.size())));
        });

        // PaymentRequestFragment: the customer's bookings a business asked to be paid, not yet paid.
        server.on("customer_get_payment_request", request -> {
            Map<String, String> user = request.auth();
            List<JSONObject> list = new ArrayList<>();
            for (Map<String, String> booking : store.where("bookings", "user_id", user.get("user_id"))) {
                if ("1".equals(booking.get("payment_request")) && !"1".equals(booking.get("payment_status"))) {
                    Map<String, String> business = business(store, booking);
                    list.add(new JSONObject().put("booking_id", booking.get("booking_id"))
                            .put("business_paypal_id", business.getOrDefault("business_paypal_id", ""))
                            .put("business_provider_name", business.getOrDefault("business_provider_name", ""))
                            .put("business_name", business.getOrDefault("business_name", ""))
                            .put("booking_number", booking.get("booking_number"))
                            .put("total_amount", booking.get("total_amount")));
                }
            }
            return StubServer.ok(list.isEmpty() ? "No payment requests" : "Payment requests", list);
        });

        // PaymentRequestFragment, once PayPal took the payment: the booking is paid and the business is told.
        server.on("customer_make_payment", request -> {
            Map<String, String> user = request.auth();
            Map<String, String> booking = own(store, user, request);
            if (!"1".equals(booking.get("payment_request")) || "1".equals(booking.get("payment_status"))) {
                return StubServer.fail("0", "This booking has no payment request to pay");
            }
            booking.put("payment_status", "1");
            store.insert("payments", "payment_id", Store.row("booking_id", booking.get("booking_id"),
                    "business_user_id", booking.get("business_user_id"), "user_id", user.get("user_id"),
                    "booking_number", booking.get("booking_number"), "paid_amount", booking.get("total_amount"),
                    "payment_date", Store.today().toString()));
            store.notify(booking.get("business_user_id"), "Payment received", user.get("name") + " paid $"
                    + booking.get("total_amount") + " for booking " + booking.get("booking_number"), "payment", booking.get("booking_id"));
            return StubServer.ok("Payment completed successfully");
        });
    }

    private static Map<String, String> book(Store store, Map<String, String> user, Map<String, String> service,
                                            Request request, LocalDate bookedOn, LocalDate date, LocalTime time) {
        String cost = service.get(request.param("booking_for").equals("women") ? "women_cost" : "men_cost");
        double fee = store.processingFee(service.get("user_id"), Store.number(cost));
        return store.addBooking(Store.row("user_id", user.get("user_id"),
                "business_user_id", service.get("user_id"), "service_id", service.get("service_id"),
                "booking_for", request.param("booking_for"), "service_cost", cost,
                "processing_fee", Store.money(fee), "tip", "0", "total_amount", Store.money(Store.number(cost) + fee),
                "booking_date", bookedOn.toString(), "appointment_date", date.toString(), "appointment_time", time.format(Slots.TIME),
                "note", request.param("note"), "booking_status", "pending", "payment_status", "0", "payment_request", "0",
                "repeat_type", request.param("repeat_type"), "day_name", request.param("day_name"),
                "repeat_time", request.param("repeat_time"), "option", request.param("option"),
                "deleted_by_customer", "0", "deleted_by_business", "0"));
    }

    /** The user's booking named by booking_id, else the endpoint answers status 0. */
    private static Map<String, String> own(Store store, Map<String, String> user, Request request) {
        return store.owned(user, "bookings", "booking_id", request.param("booking_id"), "user_id", "Booking not found");
    }

    private static Map<String, String> business(Store store, Map<String, String> booking) {
        Map<String, String> business = store.find("businesses", "user_id", booking.get("business_user_id"));
        return business == null ? Store.row() : business;
    }

    /** A booking's list fields, with its service's name, duration and first image and the business name. */
    private static JSONObject describe(Store store, Map<String, String> booking) throws Exception {
        Map<String, String> service = store.find("services", "service_id", booking.get("service_id"));
        return new JSONObject().put("booking_id", booking.get("booking_id")).put("booking_number", booking.get("booking_number"))
                .put("service_name", service == null ? "" : service.get("service_name"))
                .put("service_duration", service == null ? "" : service.get("duration"))
                .put("service_cost", booking.get("service_cost")).put("booking_for", booking.get("booking_for"))
                .put("booking_status", booking.get("booking_status"))
                .put("service_image", store.firstImage(booking.get("service_id")))
                .put("business_name", business(store, booking).getOrDefault("business_name", ""))
                .put("appointment_date", booking.get("appointment_date"));
    }
}
