/*
 * Stand-in for the app's backend, written for tests and the start example: one parsed request
 * (query string, url-encoded form or multipart body) as handed to an endpoint.
 */
package com.ixnovik.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters of one request. A repeated field keeps its last value in {@link #params} (as PHP
 * does) and all values, in order, in {@link #lists} (e.g. "time[]"). A file part is saved as an
 * upload; its relative path "uploads/..." goes to {@link #files} and {@link #lists}.
 */
public class Request {
    public final Map<String, String> files = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, List<String>> lists = new HashMap<>();
    private final StubServer server;

    Request(StubServer server, HttpExchange exchange) throws IOException {
        this.server = server;
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            parseMultipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The field's value, or "" if it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** All values sent under the name (text or upload paths), or an empty list. */
    public List<String> list(String name) {
        List<String> values = lists.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /**
     * The users row matching the sent user_id and mobile_auth_token. If there is none, the
     * endpoint stops here and answers status "4".
     */
    public Map<String, String> auth() {
        Map<String, String> user = server.store.find("users", "user_id", param("user_id"));
        if (user == null || param("mobile_auth_token").isEmpty()
                || !param("mobile_auth_token").equals(user.get("mobile_auth_token"))) {
            throw new StubServer.Refusal("4", "Your session has expired. Please log in again.");
        }
        return user;
    }

    private void add(Map<String, String> target, String name, String value) {
        target.put(name, value);
        if (!lists.containsKey(name)) {
            lists.put(name, new ArrayList<String>());
        }
        lists.get(name).add(value);
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                add(params, URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    private void parseMultipart(byte[] body, byte[] boundary) throws IOException {
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null && fileName != null) {
                if (!fileName.isEmpty()) {
                    add(files, name, server.saveUpload(fileName, content));
                }
            } else if (name != null) {
                add(params, name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    /** Value of key="..." in the part headers (Content-Disposition), or null. */
    private static String headerValue(String headers, String key) {
        for (String piece : headers.split("[;\r\n]")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                return piece.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
