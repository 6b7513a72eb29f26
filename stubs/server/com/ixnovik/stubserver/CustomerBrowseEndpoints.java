/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * finding businesses, their services, profiles, reviews and favourites.
 */
package com.ixnovik.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers the endpoints for finding businesses, their services, profiles, reviews and
 * favourites. Businesses are the businesses rows with a business_name, of the owner's
 * users.business_type; distance is in miles from the request's lat/long, rating the average of
 * the business's reviews. The list, search, detail, service, profile and review calls also answer
 * a guest, who sends an empty user_id and token.
 */
final class CustomerBrowseEndpoints {

    /** Businesses per page of customer_get_business_list. */
    private static final int PAGE_SIZE = 10;

    private CustomerBrowseEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        server.on("customer_get_business_list", request -> {
            guestOrAuth(request);
            List<JSONObject> found = near(store, request, "");
            int page = Math.max(1, toInt(request.param("page")));
            List<JSONObject> shown = found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE),
                    Math.min(found.size(), page * PAGE_SIZE));
            if (shown.isEmpty()) {
                return StubServer.fail("0", "No service provider found");
            }
            return StubServer.ok("Service providers", new JSONArray(shown));
        });

        server.on("customer_get_business_search", request -> {
            guestOrAuth(request);
            List<JSONObject> found = near(store, request, request.param("text").trim().toLowerCase(Locale.ROOT));
            if (found.isEmpty()) {
                return StubServer.fail("0", "No service provider found");
            }
            return StubServer.ok("Service providers", new JSONArray(found));
        });

        server.on("customer_get_business_detail", request -> {
            guestOrAuth(request);
            Map<String, String> business = store.find("businesses", "user_id", request.param("business_user_id"));
            if (business == null) {
                return StubServer.fail("0", "Service provider not found");
            }
            JSONArray services = new JSONArray();
            for (Map<String, String> service : store.where("services", "user_id", business.get("user_id"))) {
                services.put(StubServer.fields(service, "service_id", "service_name", "duration", "men_service", "women_service",
                        "men_cost", "women_cost", "detail").put("service_image", store.firstImage(service.get("service_id"))));
            }
            return StubServer.ok("Service provider", summary(store, business, request).put("service", services));
        });

        server.on("customer_get_service_detail", request -> {
            guestOrAuth(request);
            Map<String, String> service = store.find("services", "service_id", request.param("service_id"));
            if (service == null) {
                return StubServer.fail("0", "Service not found");
            }
            JSONArray images = new JSONArray();
            for (Map<String, String> image : store.where("service_images", "service_id", service.get("service_id"))) {
                images.put(new JSONObject().put("service_image", Store.value(image, "service_image")));
            }
            return StubServer.ok("Service", StubServer.fields(service, "service_id", "user_id", "service_name", "duration", "men_cost",
                    "women_cost", "detail", "men_service", "women_service").put("image", images));
        });

        server.on("customer_get_business_profile", request -> {
            Map<String, String> user = guestOrAuth(request);
            Map<String, String> business = store.find("businesses", "user_id", request.param("business_user_id"));
            if (business == null) {
                return StubServer.fail("0", "Service provider not found");
            }
            JSONArray gallery = new JSONArray();
            for (Map<String, String> item : store.where("gallery", "user_id", business.get("user_id"))) {
                gallery.put(StubServer.fields(item, "path", "video_image", "type"));
            }
            boolean favourite = user != null && favourite(store, user.get("user_id"), business.get("user_id")) != null;
            JSONObject details = summary(store, business, request).put("business_phone", Store.value(business, "business_phone"))
                    .put("business_about", Store.value(business, "business_about")).put("me_favourite", favourite ? "yes" : "no");
            return StubServer.ok("Service provider profile", details.put("gallery", gallery));
        });

        server.on("customer_make_favourite", request -> {
            Map<String, String> user = request.auth();
            Map<String, String> business = store.find("businesses", "user_id", request.param("business_user_id"));
            if (business == null) {
                return StubServer.fail("0", "Service provider not found");
            }
            Map<String, String> favourite = favourite(store, user.get("user_id"), business.get("user_id"));
            if (!request.param("flag").equals("yes")) {
                store.rows("favourites").remove(favourite);
                return StubServer.ok("Removed from your favourites");
            }
            if (favourite == null) {
                store.insert("favourites", "favourite_id", Store.row("user_id", user.get("user_id"),
                        "business_user_id", business.get("user_id")));
            }
            return StubServer.ok("Added to your favourites");
        });

        // Newest first, with the reviewer's name and image.
        server.on("customer_get_business_review", request -> {
            guestOrAuth(request);
            List<Map<String, String>> reviews = store.where("reviews", "business_user_id", request.param("business_user_id"));
            Store.sortDescending(reviews, "created_datetime");
            JSONArray details = new JSONArray();
            for (Map<String, String> review : reviews) {
                Map<String, String> reviewer = store.find("users", "user_id", review.get("user_id"));
                details.put(StubServer.fields(review, "rating_id", "review", "rating", "created_datetime")
                        .put("name", reviewer == null ? "" : Store.value(reviewer, "name"))
                        .put("user_image", reviewer == null ? "" : Store.value(reviewer, "user_image")));
            }
            return StubServer.ok("Reviews", details);
        });

        // The business hears of the review (notification type "review").
        server.on("customer_write_review", request -> {
            Map<String, String> user = request.auth();
            Map<String, String> business = store.find("businesses", "user_id", request.param("service_user_id"));
            double rating = Store.number(request.param("rating"));
            if (business == null) {
                return StubServer.fail("0", "Service provider not found");
            }
            if (rating < 1 || rating > 5 || request.param("review").trim().isEmpty()) {
                return StubServer.fail("0", "Please give a rating from 1 to 5 and write your review");
            }
            Map<String, String> review = store.insert("reviews", "rating_id", Store.row("business_user_id", business.get("user_id"),
                    "user_id", user.get("user_id"), "rating", request.param("rating"), "review", request.param("review").trim(),
                    "created_datetime", Store.now()));
            store.notify(business.get("user_id"), "New review", user.get("name") + " rated you " + review.get("rating") + ": "
                    + review.get("review"), "review", review.get("rating_id"));
            return StubServer.ok("Thank you for your review");
        });

        // The businesses the customer has bookings with, in the order of the first booking.
        server.on("customer_my_service_provider", request -> {
            Map<String, String> user = request.auth();
            Map<String, List<Map<String, String>>> byBusiness = new LinkedHashMap<>();
            for (Map<String, String> booking : store.where("bookings", "user_id", user.get("user_id"))) {
                byBusiness.computeIfAbsent(Store.value(booking, "business_user_id"), id -> new ArrayList<>()).add(booking);
            }
            JSONArray details = new JSONArray();
            for (Map.Entry<String, List<Map<String, String>>> entry : byBusiness.entrySet()) {
                Map<String, String> business = store.find("businesses", "user_id", entry.getKey());
                if (business == null) {
                    continue;
                }
                List<String> names = new ArrayList<>();
                for (Map<String, String> booking : entry.getValue()) {
                    Map<String, String> service = store.find("services", "service_id", booking.get("service_id"));
                    if (service != null && !names.contains(service.get("service_name"))) {
                        names.add(service.get("service_name"));
                    }
                }
                details.put(StubServer.fields(business, "business_provider_name")
                        .put("business_user_id", entry.getKey()).put("services", String.join(", ", names))
                        .put("booking_count", String.valueOf(entry.getValue().size()))
                        .put("booking_amount", Store.paid(entry.getValue())).put("user_image", Store.value(business, "business_image")));
            }
            return StubServer.ok("Service providers", details);
        });

        server.on("customer_my_service_provider_detail", request -> {
            Map<String, String> user = request.auth();
            Map<String, String> business = store.find("businesses", "user_id", request.param("business_user_id"));
            if (business == null) {
                return StubServer.fail("0", "Service provider not found");
            }
            List<Map<String, String>> mine = new ArrayList<>();
            for (Map<String, String> booking : store.where("bookings", "user_id", user.get("user_id"))) {
                if (business.get("user_id").equals(booking.get("business_user_id"))) {
                    mine.add(booking);
                }
            }
            // Newest appointment first.
            Store.sortDescending(mine, "appointment_date", "appointment_time");
            JSONArray bookings = new JSONArray();
            for (Map<String, String> booking : mine) {
                bookings.put(StubServer.fields(booking, "booking_number", "service_cost", "appointment_date"));
            }
            Map<String, String> owner = store.find("users", "user_id", business.get("user_id"));
            JSONObject details = StubServer.fields(business, "business_name", "business_provider_name", "business_address",
                    "business_city", "business_state").put("service_user_id", business.get("user_id"))
                    .put("user_image", Store.value(business, "business_image")).put("mobile", owner == null ? "" : Store.value(owner, "mobile"))
                    .put("rating", store.rating(business.get("user_id"))).put("booking_count", String.valueOf(mine.size()))
                    .put("booking_amount", Store.paid(mine));
            return StubServer.ok("Service provider", details.put("bookings", bookings));
        });
    }

    /** A guest sends no user_id and token; anyone else must send a valid pair (else status 4). */
    private static Map<String, String> guestOrAuth(Request request) {
        if (request.param("user_id").isEmpty() && request.param("mobile_auth_token").isEmpty()) {
            return null;
        }
        return request.auth();
    }

    /**
     * The businesses of the request's service_type ("both" = all) whose name, provider name or a
     * tag contains the text ("" = all), as list rows nearest first; those without a place last.
     */
    private static List<JSONObject> near(Store store, Request request, String text) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (Map<String, String> business : store.rows("businesses")) {
            Map<String, String> owner = store.find("users", "user_id", business.get("user_id"));
            String type = request.param("service_type");
            if (Store.value(business, "business_name").isEmpty() || owner == null
                    || !type.equals("both") && !type.equals(Store.value(owner, "business_type"))) {
                continue;
            }
            JSONObject row = summary(store, business, request);
            if (text.isEmpty() || matches(row, text)) {
                found.add(row);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(sortDistance(a), sortDistance(b));
            }
        });
        return found;
    }

    private static boolean matches(JSONObject row, String text) {
        boolean match = row.optString("business_name").toLowerCase(Locale.ROOT).contains(text)
                || row.optString("business_provider_name").toLowerCase(Locale.ROOT).contains(text);
        JSONArray tags = row.optJSONArray("tags");
        for (int i = 0; !match && i < tags.length(); i++) {
            match = tags.optJSONObject(i).optString("tag_name").toLowerCase(Locale.ROOT).contains(text);
        }
        return match;
    }

    private static double sortDistance(JSONObject row) {
        return row.optString("distance").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(row.optString("distance"));
    }

    /** The fields of a business that the list, detail and profile replies share, with its tags. */
    private static JSONObject summary(Store store, Map<String, String> business, Request request) throws Exception {
        Map<String, String> owner = store.find("users", "user_id", business.get("user_id"));
        JSONArray tags = new JSONArray();
        for (Map<String, String> tag : store.where("tags", "user_id", business.get("user_id"))) {
            tags.put(StubServer.fields(tag, "tag_id", "tag_name"));
        }
        return StubServer.fields(business, "user_id", "business_provider_name", "business_name", "business_image", "business_address",
                "business_city", "business_state", "business_latitude", "business_longitude")
                .put("business_country_name", store.countryName(business.get("business_country")))
                .put("business_type", owner == null ? "" : Store.value(owner, "business_type"))
                .put("rating", store.rating(business.get("user_id")))
                .put("distance", distance(request, business)).put("tags", tags);
    }

    /** Great-circle miles between the request's lat/long and the business, or "" if either is unknown. */
    private static String distance(Request request, Map<String, String> business) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(request.param("lat")));
            double lat2 = Math.toRadians(Double.parseDouble(Store.value(business, "business_latitude")));
            double dLat = lat2 - lat1;
            double dLong = Math.toRadians(Double.parseDouble(Store.value(business, "business_longitude"))
                    - Double.parseDouble(request.param("long")));
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLong / 2), 2);
            return String.format(Locale.US, "%.2f", 3958.8 * 2 * Math.asin(Math.sqrt(a)));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static Map<String, String> favourite(Store store, String userId, String businessUserId) {
        for (Map<String, String> favourite : store.where("favourites", "user_id", userId)) {
            if (businessUserId.equals(favourite.get("business_user_id"))) {
                return favourite;
            }
        }
        return null;
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
