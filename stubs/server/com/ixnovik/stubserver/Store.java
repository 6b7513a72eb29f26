/*
 * Stand-in for the app's backend, written for tests and the start example: the in-memory data
 * of the stub server, as named tables of rows.
 */
package com.ixnovik.stubserver;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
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
