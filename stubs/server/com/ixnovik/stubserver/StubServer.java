/*
 * Stand-in for the app's backend, written for tests and the start example: a small in-memory HTTP
 * server that answers POST/GET /app/<name> with the {"data": {...}} replies the app reads.
 */
package com.ixnovik.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves the registered endpoints at /app/<name>, uploaded files at /uploads/<file> and plain
 * HTML pages at /<name>. All data lives in {@link #store}. Every endpoint reply is HTTP 200 with
 * {"data": {"status", "msg", ...}, "message": msg}; an unknown name gets HTTP 404.
 */
public class StubServer {

    /** One endpoint: reads the request and returns the reply's "data" object. */
    public interface Endpoint {
        JSONObject answer(Request request) throws Exception;
    }

    /** Thrown by a handler (or {@link Request#auth()}) to answer fail(status, msg) at once. */
    public static class Refusal extends RuntimeException {
        final String status;

        public Refusal(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    public final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final AtomicInteger uploadCount = new AtomicInteger();
    private final File uploadDir;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);

    private StubServer() throws IOException {
        uploadDir = Files.createTempDirectory("stubserver-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        Endpoints.register(this);
    }

    /** Starts a server on a free port of the loopback address. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    /** Base URL for the app's server setting, e.g. "http://127.0.0.1:41234/". */
    public String url() {
        String host = http.getAddress().getAddress().getHostAddress();
        if (host.contains(":")) {
            host = "[" + host + "]";
        }
        return "http://" + host + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        File[] files = uploadDir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        uploadDir.delete();
    }

    /** Registers the endpoint answering /app/<name>. */
    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Registers an HTML page answering GET /<name>. */
    public void page(String name, String html) {
        pages.put(name, html);
    }

    /** Saves bytes as an uploaded file and returns its relative path "uploads/<n>_<name>". */
    public String saveUpload(String fileName, byte[] bytes) throws IOException {
        String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
        name = uploadCount.incrementAndGet() + "_" + name;
        Files.write(new File(uploadDir, name).toPath(), bytes);
        return "uploads/" + name;
    }

    /** Reply data {status:"1", msg}; add keys with put(). */
    public static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("status", "1").put("msg", msg);
    }

    /** Reply data {status:"1", msg, details}; details may be a row map, a list of rows or JSON. */
    public static JSONObject ok(String msg, Object details) throws JSONException {
        return ok(msg).put("details", JSONObject.wrap(details));
    }

    /** Reply data {status, msg}, e.g. fail("0", "Not found") or fail("4", ...) for a bad session. */
    public static JSONObject fail(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    /** A JSON object of the row's values of the given fields, "" for those it lacks. */
    public static JSONObject fields(Map<String, String> row, String... names) throws JSONException {
        JSONObject object = new JSONObject();
        for (String name : names) {
            object.put(name, Store.value(row, name));
        }
        return object;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/app/") && endpoints.containsKey(path.substring(5))) {
                Request request = new Request(this, exchange);
                JSONObject data;
                try {
                    synchronized (store) {
                        data = endpoints.get(path.substring(5)).answer(request);
                    }
                } catch (Refusal refusal) {
                    data = fail(refusal.status, refusal.getMessage());
                }
                JSONObject reply = new JSONObject().put("data", data).put("message", data.optString("msg"));
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/uploads/") && !path.contains("..")
                    && new File(uploadDir, path.substring(9)).isFile()) {
                send(exchange, 200, "application/octet-stream",
                        Files.readAllBytes(new File(uploadDir, path.substring(9)).toPath()));
            } else if (pages.containsKey(path.substring(1))) {
                send(exchange, 200, "text/html; charset=utf-8", pages.get(path.substring(1)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", ("No such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
