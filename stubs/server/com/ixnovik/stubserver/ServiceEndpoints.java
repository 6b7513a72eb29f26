/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * tags and services.
 */
package com.ixnovik.stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers the endpoints for tags and services. A services row keeps its weekdays ("1" Sunday to
 * "7" Saturday) and its tag ids as CSV in "days" and "tags"; its photos are service_images rows.
 * A tag or service of another business is answered as not found.
 */
final class ServiceEndpoints {
    private static final String[] SERVICE_FIELDS = {"service_name", "duration", "detail", "men_service",
            "women_service", "men_cost", "women_cost", "days"};

    private ServiceEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        server.on("get_business_tag", request ->
                StubServer.ok("Tag list", store.where("tags", "user_id", request.auth().get("user_id"))));

        server.on("add_tag", request -> {
            Map<String, String> user = request.auth();
            String name = tagName(request);
            return StubServer.ok("Tag added successfully",
                    store.insert("tags", "tag_id", Store.row("user_id", user.get("user_id"), "tag_name", name)));
        });

        server.on("edit_tag", request -> {
            Map<String, String> tag = store.owned(request.auth(), "tags", "tag_id", request.param("tag_id"), "user_id", "Not found");
            tag.put("tag_name", tagName(request));
            return StubServer.ok("Tag updated successfully", tag);
        });

        // The tag also leaves the services it was attached to.
        server.on("delete_tag", request -> {
            Map<String, String> tag = store.owned(request.auth(), "tags", "tag_id", request.param("tag_id"), "user_id", "Not found");
            store.rows("tags").remove(tag);
            for (Map<String, String> service : store.where("services", "user_id", tag.get("user_id"))) {
                List<String> tags = new ArrayList<>(csv(service.get("tags")));
                tags.remove(tag.get("tag_id"));
                service.put("tags", String.join(",", tags));
            }
            return StubServer.ok("Tag deleted successfully");
        });

        // Each service with its first photo as service_image.
        server.on("get_business_service", request -> {
            List<Map<String, String>> services = new ArrayList<>();
            for (Map<String, String> row : store.where("services", "user_id", request.auth().get("user_id"))) {
                Map<String, String> service = new LinkedHashMap<>(row);
                service.put("service_image", store.firstImage(row.get("service_id")));
                services.add(service);
            }
            return StubServer.ok("Service list", services);
        });

        server.on("add_service", request -> {
            Map<String, String> service = fields(Store.row("user_id", request.auth().get("user_id")), request);
            addImages(store, store.insert("services", "service_id", service), request);
            return StubServer.ok("Service added successfully");
        });

        server.on("get_business_service_detail", request -> {
            Map<String, String> service = store.owned(request.auth(), "services", "service_id", request.param("service_id"),
                    "user_id", "Not found");
            List<Map<String, String>> days = new ArrayList<>();
            for (String day : csv(service.get("days"))) {
                days.add(Store.row("day_id", day));
            }
            List<Map<String, String>> tags = new ArrayList<>();
            for (String tagId : csv(service.get("tags"))) {
                Map<String, String> tag = store.find("tags", "tag_id", tagId);
                if (tag != null && tag.get("user_id").equals(service.get("user_id"))) {
                    tags.add(tag);
                }
            }
            return StubServer.ok("Service detail", new JSONObject(service).put("days", JSONObject.wrap(days))
                    .put("images", JSONObject.wrap(store.where("service_images", "service_id", service.get("service_id"))))
                    .put("tags", JSONObject.wrap(tags)));
        });

        // Saves the fields, removes the photos listed in delete_image and adds the new ones.
        server.on("edit_service", request -> {
            Map<String, String> service = store.owned(request.auth(), "services", "service_id", request.param("service_id"),
                    "user_id", "Not found");
            fields(service, request);
            List<String> deleted = csv(request.param("delete_image"));
            for (Map<String, String> image : store.where("service_images", "service_id", service.get("service_id"))) {
                if (deleted.contains(image.get("image_id"))) {
                    store.rows("service_images").remove(image);
                }
            }
            addImages(store, service, request);
            return StubServer.ok("Service updated successfully");
        });

        server.on("delete_service", request -> {
            Map<String, String> service = store.owned(request.auth(), "services", "service_id", request.param("service_id"),
                    "user_id", "Not found");
            store.rows("services").remove(service);
            store.rows("service_images").removeAll(store.where("service_images", "service_id", service.get("service_id")));
            return StubServer.ok("Service deleted successfully");
        });
    }

    /** The trimmed tag_name; an empty one is refused. */
    private static String tagName(Request request) {
        String name = request.param("tag_name").trim();
        if (name.isEmpty()) {
            throw new StubServer.Refusal("0", "Please enter tag name");
        }
        return name;
    }

    /** Copies the form fields and the tag CSV into the service; an empty name is refused. */
    private static Map<String, String> fields(Map<String, String> service, Request request) {
        if (request.param("service_name").trim().isEmpty()) {
            throw new StubServer.Refusal("0", "Please enter service name");
        }
        for (String field : SERVICE_FIELDS) {
            service.put(field, request.param(field).trim());
        }
        service.put("tags", request.param("tag"));
        return service;
    }

    /** Adds the uploaded service_image[] files as photos of the service. */
    private static void addImages(Store store, Map<String, String> service, Request request) {
        for (String path : request.list("service_image[]")) {
            store.insert("service_images", "image_id", Store.row("service_id", service.get("service_id"), "service_image", path));
        }
    }

    private static List<String> csv(String value) {
        return value == null || value.isEmpty() ? new ArrayList<String>() : Arrays.asList(value.split(","));
    }
}
