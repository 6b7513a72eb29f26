/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * vacations, break times and blocked time slots.
 */
package com.ixnovik.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Map;

/**
 * Registers the endpoints for vacations, break times and blocked time slots. Vacations are kept as
 * yyyy-MM-dd (the app sends MM-dd-yy), breaks as UTC HH:mm:ss (the app sends hh:mm a), blocked
 * slots as yyyy-MM-dd and hh:mm a.
 */
final class AvailabilityEndpoints {
    private AvailabilityEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        server.on("get_business_vacation", request -> StubServer.ok("Vacations",
                store.where("vacations", "user_id", request.auth().get("user_id"))));

        server.on("add_vacation", request -> {
            Map<String, String> user = request.auth();
            Map<String, String> vacation = Store.row("user_id", user.get("user_id"));
            String problem = setVacation(vacation, request);
            if (problem != null) {
                return StubServer.fail("0", problem);
            }
            store.insert("vacations", "vacation_id", vacation);
            return StubServer.ok("Vacation added");
        });

        server.on("edit_vacation", request -> {
            Map<String, String> vacation = store.owned(request.auth(), "vacations", "vacation_id", request.param("vacation_id"),
                    "user_id", "Vacation not found");
            String problem = setVacation(vacation, request);
            return problem != null ? StubServer.fail("0", problem) : StubServer.ok("Vacation updated");
        });

        server.on("delete_vacation", request -> {
            Map<String, String> vacation = store.owned(request.auth(), "vacations", "vacation_id", request.param("vacation_id"),
                    "user_id", "Vacation not found");
            store.rows("vacations").remove(vacation);
            return StubServer.ok("Vacation deleted");
        });

        server.on("get_business_breaktime", request -> StubServer.ok("Break times",
                store.where("break_times", "user_id", request.auth().get("user_id"))));

        server.on("add_breaktime", request -> {
            Map<String, String> user = request.auth();
            Map<String, String> pause = Store.row("user_id", user.get("user_id"));
            JSONObject refusal = setBreak(store, pause, request);
            if (refusal != null) {
                return refusal;
            }
            store.insert("break_times", "break_id", pause);
            return StubServer.ok("Break time added");
        });

        server.on("edit_breaktime", request -> {
            Map<String, String> pause = store.owned(request.auth(), "break_times", "break_id", request.param("break_id"),
                    "user_id", "Break time not found");
            JSONObject refusal = setBreak(store, pause, request);
            return refusal != null ? refusal : StubServer.ok("Break time updated");
        });

        server.on("delete_breaktime", request -> {
            Map<String, String> pause = store.owned(request.auth(), "break_times", "break_id", request.param("break_id"),
                    "user_id", "Break time not found");
            store.rows("break_times").remove(pause);
            return StubServer.ok("Break time deleted");
        });

        server.on("business_get_time_slot", request -> {
            Map<String, String> user = request.auth();
            LocalDate date = date(request);
            if (date == null) {
                return StubServer.fail("0", "Please select a date");
            }
            JSONArray details = new JSONArray();
            for (Map.Entry<String, String> slot : Slots.forDay(store, user.get("user_id"), date, null).entrySet()) {
                details.put(new JSONObject().put("time", slot.getKey()).put("type", slot.getValue()));
            }
            return details.length() == 0 ? StubServer.fail("0", "No time slots on this day")
                    : StubServer.ok("Time slots", details);
        });

        // The blocked times of the date become exactly the time[] sent (none unblocks all).
        // Without a date, the business's blocked times are listed, as BlockListActivity asks.
        server.on("block_time_slot", request -> {
            String userId = request.auth().get("user_id");
            if (request.param("date").isEmpty()) {
                JSONArray details = new JSONArray();
                for (Map<String, String> b : store.where("blocked_slots", "user_id", userId)) {
                    details.put(new JSONObject().put("id", b.get("id")).put("BLOCK", "BLOCK").put("time", b.get("time")));
                }
                return StubServer.ok("Blocked time slots", details);
            }
            LocalDate day = date(request);
            if (day == null) {
                return StubServer.fail("0", "Please select a date");
            }
            String date = day.toString();
            store.rows("blocked_slots").removeIf(b -> userId.equals(b.get("user_id")) && date.equals(b.get("date")));
            for (String time : request.list("time[]")) {
                store.insert("blocked_slots", "id", Store.row("user_id", userId, "date", date, "time", time));
            }
            return StubServer.ok("Your availability has been saved");
        });
    }

    /** The sent yyyy-MM-dd date, or null. */
    private static LocalDate date(Request request) {
        try {
            return LocalDate.parse(request.param("date"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Puts the sent dates into the row; returns why they can't be used, or null. */
    private static String setVacation(Map<String, String> vacation, Request request) {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(request.param("vacation_from"), Slots.APP_DATE);
            to = LocalDate.parse(request.param("vacation_to"), Slots.APP_DATE);
        } catch (RuntimeException e) {
            return "Please select the vacation dates";
        }
        if (to.isBefore(from)) {
            return "The vacation must end on or after its first day";
        }
        vacation.put("vacation_from", from.toString());
        vacation.put("vacation_to", to.toString());
        return null;
    }

    /**
     * Puts the sent times into the row, or returns the refusal: status 5 if the break covers an
     * upcoming booking and action is not "next".
     */
    private static JSONObject setBreak(Store store, Map<String, String> pause, Request request) throws Exception {
        LocalTime from;
        LocalTime to;
        try {
            from = LocalTime.parse(request.param("break_from"), Slots.SLOT);
            to = LocalTime.parse(request.param("break_to"), Slots.SLOT);
        } catch (RuntimeException e) {
            return StubServer.fail("0", "Please select the break times");
        }
        if (!from.isBefore(to)) {
            return StubServer.fail("0", "The break must end after it starts");
        }
        int clashes = 0;
        String today = Store.today().toString();
        for (Map<String, String> b : store.where("bookings", "business_user_id", pause.get("user_id"))) {
            LocalTime time = LocalTime.parse(b.get("appointment_time"));
            if (!time.isBefore(from) && time.isBefore(to) && b.get("appointment_date").compareTo(today) >= 0 && Slots.holds(b)) {
                clashes++;
            }
        }
        if (clashes > 0 && !request.param("action").equals("next")) {
            return StubServer.fail("5", "This break covers " + clashes + " booked appointment(s). Save it anyway?");
        }
        pause.put("break_from", from.format(Slots.TIME));
        pause.put("break_to", to.format(Slots.TIME));
        return null;
    }
}
