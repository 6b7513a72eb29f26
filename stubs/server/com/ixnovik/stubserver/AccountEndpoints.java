/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * the business and personal profiles, gallery, countries, password and contact messages.
 */
package com.ixnovik.stubserver;

import org.json.JSONObject;

import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.Map;

/**
 * Registers the endpoints for the business and personal profiles, gallery, countries, password
 * and contact messages. The personal profile, password and contact calls serve customers and
 * businesses alike; a business's country is kept as a countries id, sent by the app as a name.
 */
final class AccountEndpoints {

    /** The businesses fields get_business_profile hands back (api.md 6.7.1), "" when unset. */
    private static final String[] BUSINESS_FIELDS = {"business_id", "business_image", "business_provider_name",
            "business_name", "business_phone", "business_licence_id", "business_about", "business_address",
            "business_address_two", "business_city", "business_state", "business_zip",
            "business_latitude", "business_longitude", "business_paypal_id", "proccesing_percent",
            "appointment_start_time", "appointment_end_time", "business_start_time", "business_end_time",
            "appointment_interval"};

    /** The update_business fields stored under the same name. */
    private static final String[] UPDATE_FIELDS = {"business_name", "business_phone", "business_licence_id",
            "appointment_interval", "business_about", "business_address", "business_city", "business_state",
            "business_zip", "business_paypal_id", "business_latitude", "business_longitude"};

    /** The users fields get_user_profile and edit_profile hand back (api.md 6.1.4, 6.1.5). */
    private static final String[] PROFILE_FIELDS = {"user_id", "name", "mobile", "email", "password", "user_type",
            "login_type", "is_logged_in", "mobile_auth_token", "fb_id", "user_image", "business_type"};

    private AccountEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        // Starting data: the countries a business can choose.
        for (String name : new String[] {"Australia", "Canada", "India", "United Kingdom", "United States"}) {
            store.insert("countries", "country_id", Store.row("country_name", name));
        }

        server.on("get_business_profile", request -> {
            Map<String, String> business = store.find("businesses", "user_id", request.auth().get("user_id"));
            if (business == null) {
                return StubServer.fail("0", "No business profile found");
            }
            String country = store.countryName(business.get("business_country"));
            JSONObject details = StubServer.fields(business, BUSINESS_FIELDS)
                    .put("business_country", country.isEmpty() ? "0" : business.get("business_country"))
                    .put("business_country_name", country);
            return StubServer.ok("Business profile", details);
        });

        // The opening times come twice, local then UTC "hh:mm a"; the last (UTC) is kept as HH:mm:ss.
        // The screen calls them the first and last appointment times, so they set the slot window too.
        server.on("update_business", request -> {
            Map<String, String> user = request.auth();
            Map<String, String> business = store.find("businesses", "user_id", user.get("user_id"));
            if (business == null) {
                business = store.insert("businesses", "business_id", Store.row("user_id", user.get("user_id")));
            }
            String start;
            String end;
            try {
                start = LocalTime.parse(request.param("business_start_time"), Slots.SLOT).format(Slots.TIME);
                end = LocalTime.parse(request.param("business_end_time"), Slots.SLOT).format(Slots.TIME);
            } catch (DateTimeParseException e) {
                return StubServer.fail("0", "Please enter the business hours");
            }
            for (String field : UPDATE_FIELDS) {
                business.put(field, request.param(field));
            }
            business.put("business_provider_name", request.param("provider_name"));
            business.put("business_start_time", start);
            business.put("business_end_time", end);
            business.put("appointment_start_time", start);
            business.put("appointment_end_time", end);
            Map<String, String> country = null;
            for (Map<String, String> row : store.rows("countries")) {
                if (row.get("country_name").equalsIgnoreCase(request.param("business_country").trim())) {
                    country = row;
                }
            }
            business.put("business_country", country == null ? "0" : country.get("country_id"));
            if (request.files.containsKey("business_image")) {
                business.put("business_image", request.files.get("business_image"));
            }
            return StubServer.ok("Business profile updated successfully");
        });

        // A guest call: the app sends one empty-named field.
        server.on("get_country", request -> StubServer.ok("Country list", store.rows("countries")));

        server.on("get_gallery", request -> StubServer.ok("Gallery")
                .put("gallery", JSONObject.wrap(store.where("gallery", "user_id", request.auth().get("user_id")))));

        server.on("add_gallery", request -> {
            Map<String, String> user = request.auth();
            if (!request.files.containsKey("gallery_image")) {
                return StubServer.fail("0", "Please select a photo");
            }
            store.insert("gallery", "gallery_id", Store.row("user_id", user.get("user_id"),
                    "path", request.files.get("gallery_image"), "video_image", "", "type", "image"));
            return StubServer.ok("Photo added to the gallery");
        });

        server.on("delete_gallery", request -> {
            store.rows("gallery").remove(store.owned(request.auth(), "gallery", "gallery_id", request.param("gallery_id"),
                    "user_id", "Gallery item not found"));
            return StubServer.ok("Photo deleted from the gallery");
        });

        server.on("get_user_profile", request -> StubServer.ok("User profile", StubServer.fields(request.auth(), PROFILE_FIELDS)));

        // user_type stays as it is; a customer sends an empty business_type.
        server.on("edit_profile", request -> {
            Map<String, String> user = request.auth();
            for (String field : new String[] {"name", "email", "mobile", "business_type"}) {
                user.put(field, request.param(field));
            }
            if (request.files.containsKey("user_image")) {
                user.put("user_image", request.files.get("user_image"));
            }
            return StubServer.ok("Profile updated successfully", StubServer.fields(user, PROFILE_FIELDS));
        });

        server.on("change_password", request -> {
            Map<String, String> user = request.auth();
            if (!request.param("existing_password").equals(user.get("password"))) {
                return StubServer.fail("0", "Current password is incorrect");
            }
            if (request.param("newpassword").length() < 6) {
                return StubServer.fail("0", "New password must have at least 6 characters");
            }
            user.put("password", request.param("newpassword"));
            return StubServer.ok("Password changed successfully");
        });

        // Guests send an empty token and no user_id; a token that matches no account is status 4.
        server.on("help", request -> {
            String token = request.param("mobile_auth_token");
            Map<String, String> user = token.isEmpty() ? null : store.find("users", "mobile_auth_token", token);
            if (!token.isEmpty() && user == null) {
                throw new StubServer.Refusal("4", "Your session has expired. Please log in again.");
            }
            store.insert("help_messages", "help_id", Store.row("user_id", user == null ? "" : user.get("user_id"),
                    "name", request.param("name"), "email", request.param("email"), "mobile", request.param("mobile"),
                    "subject", request.param("subject"), "message", request.param("message"),
                    "created_datetime", Store.now()));
            return StubServer.ok("Thank you for contacting us, we will get back to you soon");
        });
    }
}
