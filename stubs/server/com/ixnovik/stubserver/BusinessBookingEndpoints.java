/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * the business's bookings, requests, payment requests, repeat schedules and recurring appointments.
 */
package com.ixnovik.stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers the endpoints for the business's bookings, requests, payment requests, repeat
 * schedules and recurring appointments. A business sees only bookings whose business_user_id is
 * its own user_id and that it has not deleted (deleted_by_business "1"). A pending request whose
 * appointment time has passed becomes "unanswered". A repeat schedule books {@link #REPEATS}
 * copies of a booking, the first on the chosen weekday after the booking's date, then every one
 * or two weeks or months (moved to that weekday), at the chosen time; a copy whose slot is past
 * or not available clashes.
 */
final class BusinessBookingEndpoints {
    private static final int REPEATS = 4;
    private static final List<String> HISTORY = Arrays.asList("approved", "completed", "cancelled");
    private static final List<String> REQUESTS = Arrays.asList("pending", "unanswered", "rejected");

    private BusinessBookingEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        server.on("business_get_appoinment_history", request ->
                StubServer.ok("Appointment history", list(store, request.auth().get("user_id"), HISTORY)));

        server.on("business_get_appoinment_request", request -> {
            String userId = request.auth().get("user_id");
            for (Map<String, String> booking : store.where("bookings", "business_user_id", userId)) {
                if ("pending".equals(booking.get("booking_status")) && Slots.past(LocalDate.parse(booking.get("appointment_date")),
                        LocalTime.parse(booking.get("appointment_time")))) {
                    booking.put("booking_status", "unanswered");
                }
            }
            return StubServer.ok("Appointment requests", list(store, userId, REQUESTS));
        });

        server.on("business_get_appoinment_detail", request ->
                StubServer.ok("Appointment details", view(store, booking(store, request))));

        server.on("business_delete_booking", request -> {
            booking(store, request).put("deleted_by_business", "1");
            return StubServer.ok("Booking deleted");
        });

        server.on("business_cancel_booking", request -> {
            Map<String, String> booking = booking(store, request);
            booking.put("booking_status", "cancelled");
            notify(store, booking, "Booking cancelled", "was cancelled by", "cancelled_booking");
            return StubServer.ok("Booking cancelled");
        });

        server.on("business_approved_reject_booking", request -> {
            Map<String, String> booking = booking(store, request);
            String action = request.param("action");
            if (!action.equals("approved") && !action.equals("rejected")) {
                return StubServer.fail("0", "Unknown action");
            }
            if (!"pending".equals(booking.get("booking_status"))) {
                return StubServer.fail("0", "This request is no longer pending");
            }
            booking.put("booking_status", action);
            notify(store, booking, action.equals("approved") ? "Booking approved" : "Booking rejected",
                    "was " + action + " by", "booking_request_" + action);
            return StubServer.ok(action.equals("approved") ? "Booking approved" : "Booking rejected");
        });

        // comeFrom AppDetails asks the customer to pay a booking; WalkInList records a walk-in's payment at the
        // price the business gives, with the fee on it that a booking has.
        server.on("business_payment_request", request -> {
            Map<String, String> user = request.auth();
            if (request.param("come_from").equals("WalkInList")) {
                Map<String, String> walkIn = store.owned(user, "walk_ins", "walkin_id", request.param("booking_id"), "user_id",
                        "Walk-in not found");
                if ("1".equals(walkIn.get("payment_status"))) {
                    return StubServer.fail("0", "This walk-in is already paid");
                }
                double price = Store.number(request.param("price"));
                if (price <= 0) {
                    return StubServer.fail("0", "Please enter the service price");
                }
                double fee = store.processingFee(user.get("user_id"), price);
                double tip = Store.number(request.param("tip"));
                walkIn.put("cost", Store.money(price));
                walkIn.put("proccesing_fees", Store.money(fee));
                walkIn.put("tip", Store.money(tip));
                walkIn.put("total_amount", Store.money(price + fee + tip));
                walkIn.put("payment_status", "1");
                Map<String, String> customer = store.findCustomer(Store.value(walkIn, "email"), Store.value(walkIn, "phone"));
                store.insert("payments", "payment_id", Store.row("walkin_id", walkIn.get("walkin_id"),
                        "business_user_id", user.get("user_id"), "user_id", customer == null ? "" : customer.get("user_id"),
                        "booking_number", Store.value(walkIn, "booking_number"), "cost", walkIn.get("cost"),
                        "processing_fee", walkIn.get("proccesing_fees"), "tip", walkIn.get("tip"),
                        "paid_amount", walkIn.get("total_amount"), "payment_date", Store.today().toString()));
                return StubServer.ok("Payment completed");
            }
            Map<String, String> booking = booking(store, request);
            if ("1".equals(booking.get("payment_status"))) {
                return StubServer.fail("0", "This booking is already paid");
            }
            booking.put("processing_fee", request.param("processing_fee"));
            booking.put("tip", request.param("tip"));
            booking.put("total_amount", request.param("total"));
            booking.put("payment_request", "1");
            notify(store, booking, "Payment request", "has a payment request of $" + request.param("total") + " from",
                    "payment_request");
            return StubServer.ok("Payment request sent");
        });

        server.on("get_time_slot_for_repeat_booking", request -> {
            request.auth();
            Map<String, String> service = store.find("services", "service_id", request.param("service_id"));
            if (service == null) {
                return StubServer.fail("0", "Service not found");
            }
            List<String> times = new ArrayList<>(Slots.forDay(store, service.get("user_id"), Store.today(), null).keySet());
            return times.isEmpty() ? StubServer.fail("0", "No time slots available") : StubServer.ok("Time slots", times);
        });

        server.on("repeat_appointment", request -> {
            Map<String, String> booking = booking(store, request);
            DayOfWeek day;
            LocalDate from;
            LocalTime time;
            try {
                day = DayOfWeek.valueOf(request.param("day_name").trim().toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                return StubServer.fail("0", "Please select a day");
            }
            try {
                from = LocalDate.parse(request.param("appointment_date"), Slots.APP_DATE);
                time = LocalTime.parse(request.param("appointment_time").trim().toUpperCase(Locale.US), Slots.SLOT);
            } catch (RuntimeException e) {
                return StubServer.fail("0", "Please select a time");
            }
            String option = request.param("option");
            if (!Arrays.asList("one_week", "two_week", "one_month", "two_month").contains(option)) {
                return StubServer.fail("0", "Please select how often to repeat");
            }
            int step = option.startsWith("one") ? 1 : 2;
            LocalDate first = from.with(TemporalAdjusters.next(day));
            List<LocalDate> free = new ArrayList<>();
            List<String> clashes = new ArrayList<>();
            for (int k = 0; k < REPEATS; k++) {
                LocalDate date = option.endsWith("week") ? first.plusWeeks((long) k * step)
                        : first.plusMonths((long) k * step).with(TemporalAdjusters.nextOrSame(day));
                if (Slots.free(store, booking.get("business_user_id"), booking.get("service_id"), date, time)) {
                    free.add(date);
                } else {
                    clashes.add(date.format(Slots.APP_DATE));
                }
            }
            if (free.isEmpty()) {
                return StubServer.fail("7", "None of the repeated dates is free at " + time.format(Slots.SLOT)
                        + ". Please choose another day or time.");
            }
            if (!clashes.isEmpty() && !request.param("skip").equals("yes")) {
                return StubServer.fail("6", "These dates are not free: " + String.join(", ", clashes) + ". Skip them and book the others?");
            }
            double fee = Store.number(booking.get("processing_fee"));
            for (LocalDate date : free) {
                Map<String, String> copy = new LinkedHashMap<>(booking);
                copy.putAll(Store.row("booking_date", Store.today().toString(), "appointment_date", date.toString(),
                        "appointment_time", time.format(Slots.TIME), "booking_status", "approved", "payment_status", "0",
                        "payment_request", "0", "tip", "0", "processing_fee", Store.money(fee),
                        "total_amount", Store.money(Store.number(booking.get("service_cost")) + fee), "repeat_type", "yes",
                        "day_name", request.param("day_name").trim(), "repeat_time", time.format(Slots.TIME), "option", option,
                        "deleted_by_customer", "0", "deleted_by_business", "0"));
                store.addBooking(copy);
            }
            return StubServer.ok(free.size() + " repeat appointments booked");
        });

        // CreateRecurringAppointmentActivity: the form as sent, kept as one of the business's recurring appointments.
        server.on("add_recurring_appointment", request -> {
            Map<String, String> recurring = Store.row("user_id", request.auth().get("user_id"));
            if (request.param("service_name").trim().isEmpty() || request.param("days").isEmpty()) {
                return StubServer.fail("0", "Please enter the service name and choose its days");
            }
            for (String field : new String[] {"service_name", "detail", "days", "men_service", "women_service", "price",
                    "duration", "processing_fee", "repeat_by", "from_date", "to_date", "time"}) {
                recurring.put(field, request.param(field).trim());
            }
            store.insert("recurring_appointments", "recurring_id", recurring);
            return StubServer.ok("Recurring appointment saved successfully");
        });

        server.on("get_business_appointment", request -> {
            Map<String, String> business = store.find("businesses", "user_id", request.auth().get("user_id"));
            if (business == null) {
                return StubServer.fail("0", "Please complete your business profile first");
            }
            return StubServer.ok("Appointment slot", StubServer.fields(business, "appointment_start_time", "appointment_end_time",
                    "business_start_time", "business_end_time", "appointment_interval"));
        });

        server.on("update_business_appointment", request -> {
            Map<String, String> business = store.find("businesses", "user_id", request.auth().get("user_id"));
            if (business == null) {
                return StubServer.fail("0", "Please complete your business profile first");
            }
            LocalTime start;
            LocalTime end;
            int interval;
            try {
                start = LocalTime.parse(request.param("appointment_start_time").trim().toUpperCase(Locale.US), Slots.SLOT);
                end = LocalTime.parse(request.param("appointment_end_time").trim().toUpperCase(Locale.US), Slots.SLOT);
                interval = Integer.parseInt(request.param("appointment_interval"));
            } catch (RuntimeException e) {
                return StubServer.fail("0", "Please enter the appointment times and interval");
            }
            if (!start.isBefore(end) || interval <= 0 || start.plusMinutes(interval).isAfter(end)) {
                return StubServer.fail("0", "Appointment slot interval time should be between start and end time");
            }
            business.put("appointment_start_time", start.format(Slots.TIME));
            business.put("appointment_end_time", end.format(Slots.TIME));
            business.put("appointment_interval", String.valueOf(interval));
            return StubServer.ok("Appointment slot updated");
        });
    }

    /** The business's bookings in the given states that it has not deleted, with their details. */
    private static List<Map<String, String>> list(Store store, String userId, List<String> states) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> booking : store.where("bookings", "business_user_id", userId)) {
            if (states.contains(booking.get("booking_status")) && !"1".equals(booking.get("deleted_by_business"))) {
                rows.add(view(store, booking));
            }
        }
        return rows;
    }

    /** The sent booking_id's row if it belongs to the signed-in business, else the reply status 0. */
    private static Map<String, String> booking(Store store, Request request) {
        Map<String, String> booking = store.owned(request.auth(), "bookings", "booking_id", request.param("booking_id"),
                "business_user_id", "Booking not found");
        if ("1".equals(booking.get("deleted_by_business"))) {
            throw new StubServer.Refusal("0", "Booking not found");
        }
        return booking;
    }

    /** A booking with its service's name, duration and first image and its customer's contact. */
    private static Map<String, String> view(Store store, Map<String, String> booking) {
        Map<String, String> view = new LinkedHashMap<>(booking);
        Map<String, String> service = store.find("services", "service_id", booking.get("service_id"));
        Map<String, String> customer = store.find("users", "user_id", booking.get("user_id"));
        view.put("service_name", service == null ? "" : service.getOrDefault("service_name", ""));
        view.put("service_duration", service == null ? "" : service.getOrDefault("duration", ""));
        view.put("service_image", store.firstImage(booking.get("service_id")));
        for (String field : new String[] {"name", "email", "mobile", "user_image"}) {
            view.put(field, customer == null ? "" : customer.getOrDefault(field, ""));
        }
        return view;
    }

    /** Tells the booking's customer that it "<what>" the business, e.g. "was cancelled by". */
    private static void notify(Store store, Map<String, String> booking, String title, String what, String type) {
        Map<String, String> business = store.find("businesses", "user_id", booking.get("business_user_id"));
        String name = business == null ? "" : business.getOrDefault("business_name", "");
        store.notify(booking.get("user_id"), title, "Your booking " + booking.get("booking_number") + " " + what + " " + name + ".",
                type, booking.get("booking_id"));
    }
}
