/*
 * Stand-in for the app's backend, written for tests and the start example: the in-memory data
 * of the stub server, as named tables of rows.
 */
package com.ixnovik.stubserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables of rows (field name to string value). Ids are auto-increment numbers kept per table.
 * The server runs each endpoint while holding this object's lock, so tests may call these
 * methods from their own thread at any time.
 */
public class Store {
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Builds a row from name/value pairs: row("name", "Ann", "user_type", "customer"). */
    public static Map<String, String> row(String... namesAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            row.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    /** The table's rows (live list, created when first used). */
    public synchronized List<Map<String, String>> rows(String table) {
        if (!tables.containsKey(table)) {
            tables.put(table, new ArrayList<Map<String, String>>());
        }
        return tables.get(table);
    }

    /** Adds the row with the next id of the table in idField and returns it. */
    public synchronized Map<String, String> insert(String table, String idField, Map<String, String> row) {
        int id = lastIds.containsKey(table) ? lastIds.get(table) + 1 : 1;
        lastIds.put(table, id);
        row.put(idField, String.valueOf(id));
        rows(table).add(row);
        return row;
    }

    /** The row's value of the field, "" if it has none. */
    public static String value(Map<String, String> row, String name) {
        String value = row.get(name);
        return value == null ? "" : value;
    }

    /** The current UTC time as "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(STAMP);
    }

    /** Today's date in UTC. */
    public static LocalDate today() {
        return LocalDate.now(ZoneOffset.UTC);
    }

    /** The text as a number, 0 if it is not one. */
    public static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The amount with two decimals, e.g. "45.00". */
    public static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** The processing fee on a price at the business's proccesing_percent: 2.0 for 40 at 5 percent. */
    public synchronized double processingFee(String businessUserId, double price) {
        Map<String, String> business = find("businesses", "user_id", businessUserId);
        return price * number(business == null ? "" : business.get("proccesing_percent")) / 100;
    }

    /** Sum of the paid bookings' total_amount, e.g. "45.00". */
    public static String paid(List<Map<String, String>> bookings) {
        double sum = 0;
        for (Map<String, String> booking : bookings) {
            if ("1".equals(booking.get("payment_status"))) {
                sum += number(booking.get("total_amount"));
            }
        }
        return money(sum);
    }

    /** Sorts rows by the fields in turn, each descending (ids compare as numbers): newest first. */
    public static void sortDescending(List<Map<String, String>> rows, final String... fields) {
        Collections.sort(rows, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                for (String field : fields) {
                    int order = key(value(b, field)).compareTo(key(value(a, field)));
                    if (order != 0) {
                        return order;
                    }
                }
                return 0;
            }
        });
    }

    private static String key(String text) {
        return text.matches("\\d+") ? String.format("%012d", Long.parseLong(text)) : text;
    }

    /** Rows whose field equals the value (a copy of the list). */
    public synchronized List<Map<String, String>> where(String table, String field, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows(table)) {
            if (value != null && value.equals(row.get(field))) {
                found.add(row);
            }
        }
        return found;
    }

    /** First row whose field equals the value, or null. */
    public synchronized Map<String, String> find(String table, String field, String value) {
        List<Map<String, String>> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The row of the table whose idField is the id and whose ownerField is the user's user_id. If
     * there is none, the endpoint stops here and answers status "0" with the message.
     */
    public synchronized Map<String, String> owned(Map<String, String> user, String table, String idField, String id,
                                                  String ownerField, String notFound) {
        Map<String, String> row = find(table, idField, id);
        if (row == null || !user.get("user_id").equals(row.get(ownerField))) {
            throw new StubServer.Refusal("0", notFound);
        }
        return row;
    }

    /** The name of the countries row with the id, "" if there is none. */
    public synchronized String countryName(String countryId) {
        Map<String, String> country = find("countries", "country_id", countryId);
        return country == null ? "" : value(country, "country_name");
    }

    /** The photo of the service's first service_images row, "" if it has none. */
    public synchronized String firstImage(String serviceId) {
        Map<String, String> image = find("service_images", "service_id", serviceId);
        return image == null ? "" : value(image, "service_image");
    }

    /** The first customer account with the email (ignoring case) or the phone as mobile, or null; empty ones match nothing. */
    public synchronized Map<String, String> findCustomer(String email, String phone) {
        for (Map<String, String> user : where("users", "user_type", "customer")) {
            if (!email.isEmpty() && email.equalsIgnoreCase(user.get("email")) || !phone.isEmpty() && phone.equals(user.get("mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** Adds the bookings row, gives it its number "BK" + the id in five digits, and returns it. */
    public synchronized Map<String, String> addBooking(Map<String, String> booking) {
        insert("bookings", "booking_id", booking);
        booking.put("booking_number", String.format(Locale.US, "BK%05d", Integer.parseInt(booking.get("booking_id"))));
        return booking;
    }

    /** Adds a users row with a fresh random mobile_auth_token and returns it. */
    public synchronized Map<String, String> addUser(Map<String, String> user) {
        user.put("mobile_auth_token", newToken());
        return insert("users", "user_id", user);
    }

    /** Adds an unread notifications row for the user, stamped now, and returns it. */
    public synchronized Map<String, String> notify(String userId, String title, String text, String type, String recodeId) {
        return insert("notifications", "notification_id", row("user_id", userId, "title", title, "text", text, "type", type,
                "recode_id", recodeId, "is_read", "0", "created_datetime", now()));
    }

    /** Average rating of the business's reviews to one decimal, "0.0" without reviews. */
    public synchronized String rating(String businessUserId) {
        List<Map<String, String>> reviews = where("reviews", "business_user_id", businessUserId);
        double sum = 0;
        for (Map<String, String> review : reviews) {
            sum += Double.parseDouble(review.get("rating"));
        }
        return String.format(Locale.US, "%.1f", reviews.isEmpty() ? 0 : sum / reviews.size());
    }

    /** A fresh random session token. */
    public String newToken() {
        return new java.math.BigInteger(128, random).toString(16);
    }
}
