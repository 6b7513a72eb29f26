/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * the customer's notifications, favourites list and FAQ.
 */
package com.ixnovik.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Registers the endpoints for the customer's favourites list and FAQ. The notification list
 * (notification_list) serves customers and businesses alike and is registered with the business
 * calls in {@link BusinessCustomerEndpoints}.
 */
final class CustomerAccountEndpoints {

    private CustomerAccountEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        // Starting data: the questions the FAQ screen lists.
        store.insert("faqs", "faq_id", Store.row("question", "How do I book an appointment?",
                "answer", "Open a provider, choose a service, pick a free time and send the request."));
        store.insert("faqs", "faq_id", Store.row("question", "Can I cancel a booking?",
                "answer", "Yes. Open the booking under My Booking and tap Cancel while it is pending or approved."));
        store.insert("faqs", "faq_id", Store.row("question", "How do I pay?",
                "answer", "When the provider sends a payment request, pay it from Payment Request."));

        // A guest call: the app sends no parameters.
        server.on("faq_list", request -> StubServer.ok("FAQ", store.rows("faqs")));

        // The customer's favourite businesses, with their rating and tags.
        server.on("customer_get_favourite", request -> {
            Map<String, String> me = request.auth();
            JSONArray details = new JSONArray();
            for (Map<String, String> favourite : store.where("favourites", "user_id", me.get("user_id"))) {
                Map<String, String> business = store.find("businesses", "user_id", favourite.get("business_user_id"));
                if (business == null) {
                    continue;
                }
                JSONObject row = StubServer.fields(business, "user_id", "business_provider_name", "business_image", "business_name",
                        "business_address", "business_city", "business_state");
                row.put("business_country_name", store.countryName(business.get("business_country")));
                row.put("rating", store.rating(business.get("user_id")));
                JSONArray tags = new JSONArray();
                for (Map<String, String> tag : store.where("tags", "user_id", business.get("user_id"))) {
                    tags.put(new JSONObject().put("tag_id", tag.get("tag_id")).put("tag_name", tag.get("tag_name")));
                }
                details.put(row.put("tags", tags));
            }
            return StubServer.ok("Favourites", details);
        });
    }
}
