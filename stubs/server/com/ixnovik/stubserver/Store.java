/*
 * Stand-in for the app's backend, written for tests and the start example: the in-memory data
 * of the stub server, as named tables of rows.
 */
package com.ixnovik.stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables of rows (field name to string value). Ids are auto-increment numbers kept per table.
 * The server runs each endpoint while holding this object's lock, so tests may call these
 * methods from their own thread at any time.
 */
public class Store {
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

    /** A fresh random session token. */
    public String newToken() {
        return new java.math.BigInteger(128, random).toString(16);
    }
}
