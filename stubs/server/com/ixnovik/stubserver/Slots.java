/*
 * Stand-in for the app's backend, written for tests and the start example: the time slots of a
 * business's day, shared by the endpoints that offer or block times.
 */
package com.ixnovik.stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Candidate times run from the business's appointment_start_time to appointment_end_time in steps
 * of appointment_interval minutes, inside business_start_time..business_end_time (all UTC
 * HH:mm:ss in the businesses table). Times inside a break are left out; a vacation day, or a
 * weekday the service isn't offered on, has none. A time is "blocked" if the business blocked it
 * for that date, "booked" if a booking that is not cancelled or rejected holds it, else "available".
 */
public final class Slots {
    /** A slot time as the app sends and shows it, e.g. "09:30 AM". */
    public static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    /** A time as the tables keep it, e.g. "09:30:00". */
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.US);
    /** A date as the app sends it, e.g. "03-02-26". */
    public static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MM-dd-yy", Locale.US);

    private Slots() {
    }

    /** The day's slots ("hh:mm a" UTC to status), in order; serviceId may be null. */
    public static Map<String, String> forDay(Store store, String businessUserId, LocalDate date, String serviceId) {
        Map<String, String> slots = new LinkedHashMap<>();
        Map<String, String> business = store.find("businesses", "user_id", businessUserId);
        if (business == null || onVacation(store, businessUserId, date)) {
            return slots;
        }
        Map<String, String> service = serviceId == null ? null : store.find("services", "service_id", serviceId);
        String weekday = String.valueOf(date.getDayOfWeek().getValue() % 7 + 1);
        if (service != null && !Arrays.asList(service.getOrDefault("days", "").split(",")).contains(weekday)) {
            return slots;
        }
        LocalTime start = max(time(business, "appointment_start_time"), time(business, "business_start_time"));
        LocalTime end = min(time(business, "appointment_end_time"), time(business, "business_end_time"));
        String every = business.getOrDefault("appointment_interval", "30");
        int interval = every.isEmpty() ? 0 : Integer.parseInt(every);
        for (LocalTime t = start; t != null && end != null && t.isBefore(end) && interval > 0; t = next(t, interval)) {
            if (!inBreak(store, businessUserId, t)) {
                slots.put(t.format(SLOT), status(store, businessUserId, date, t));
            }
        }
        return slots;
    }

    /** True if the time is an available slot of the day (serviceId may be null) and not past. */
    public static boolean free(Store store, String businessUserId, String serviceId, LocalDate date, LocalTime time) {
        return "available".equals(forDay(store, businessUserId, date, serviceId).get(time.format(SLOT))) && !past(date, time);
    }

    /** True if the UTC date and time is now or earlier. */
    public static boolean past(LocalDate date, LocalTime time) {
        return !LocalDateTime.of(date, time).isAfter(LocalDateTime.now(ZoneOffset.UTC));
    }

    /** True if the booking holds its slot: it is not cancelled or rejected. */
    public static boolean holds(Map<String, String> booking) {
        String state = booking.getOrDefault("booking_status", "");
        return !state.equals("cancelled") && !state.equals("rejected");
    }

    private static LocalTime next(LocalTime t, int minutes) {
        LocalTime n = t.plusMinutes(minutes);
        return n.isAfter(t) ? n : null;
    }

    private static boolean onVacation(Store store, String userId, LocalDate date) {
        for (Map<String, String> v : store.where("vacations", "user_id", userId)) {
            if (!date.isBefore(LocalDate.parse(v.get("vacation_from"))) && !date.isAfter(LocalDate.parse(v.get("vacation_to")))) {
                return true;
            }
        }
        return false;
    }

    private static boolean inBreak(Store store, String userId, LocalTime t) {
        for (Map<String, String> b : store.where("break_times", "user_id", userId)) {
            if (!t.isBefore(LocalTime.parse(b.get("break_from"))) && t.isBefore(LocalTime.parse(b.get("break_to")))) {
                return true;
            }
        }
        return false;
    }

    private static String status(Store store, String userId, LocalDate date, LocalTime t) {
        for (Map<String, String> b : store.where("blocked_slots", "user_id", userId)) {
            if (date.toString().equals(b.get("date")) && t.format(SLOT).equalsIgnoreCase(b.get("time"))) {
                return "blocked";
            }
        }
        for (Map<String, String> b : store.where("bookings", "business_user_id", userId)) {
            if (date.toString().equals(b.get("appointment_date")) && t.equals(LocalTime.parse(b.get("appointment_time"))) && holds(b)) {
                return "booked";
            }
        }
        return "available";
    }

    private static LocalTime time(Map<String, String> row, String field) {
        String value = row.get(field);
        return value == null || value.isEmpty() ? null : LocalTime.parse(value);
    }

    private static LocalTime max(LocalTime a, LocalTime b) {
        return a == null ? b : b == null || a.isAfter(b) ? a : b;
    }

    private static LocalTime min(LocalTime a, LocalTime b) {
        return a == null ? b : b == null || a.isBefore(b) ? a : b;
    }
}
