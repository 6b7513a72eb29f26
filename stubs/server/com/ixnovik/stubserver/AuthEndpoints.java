/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * log in, sign up, password reset and log out.
 */
package com.ixnovik.stubserver;

import org.json.JSONObject;

import java.util.Map;

/** Registers the endpoints for log in, sign up, password reset and log out, and the terms pages. */
final class AuthEndpoints {

    /** The users fields a login or sign-up hands back as details (api.md 6.1.1). */
    private static final String[] SESSION_FIELDS = {"user_id", "name", "mobile", "email", "user_type", "login_type",
            "is_logged_in", "mobile_auth_token", "fb_id", "user_image", "business_type"};

    private AuthEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        // Normal: the account of that type with this email and password. Facebook: the account of
        // that type with this fb_id (or email); none yet answers status 2 so the app signs up.
        server.on("login", request -> {
            boolean facebook = request.param("login_type").equals("facebook");
            Map<String, String> user = facebook ? account(store, "fb_id", request.param("fb_id"), request.param("user_type")) : null;
            if (user == null) {
                user = account(store, "email", request.param("email"), request.param("user_type"));
            }
            if (facebook && user == null) {
                return StubServer.fail("2", "Please complete your registration");
            }
            if (user == null || !facebook && !request.param("password").equals(user.get("password"))) {
                return StubServer.fail("0", "Invalid email or password");
            }
            return StubServer.ok("Login successfully", startSession(store, user, request));
        });

        server.on("sign_up", request -> {
            if (account(store, "email", request.param("email"), request.param("user_type")) != null) {
                return StubServer.fail("0", "This email address is already registered");
            }
            // The app sends a Facebook picture as an absolute address, which is not kept.
            Map<String, String> user = store.addUser(Store.row("user_type", request.param("user_type"),
                    "name", request.param("name"), "email", request.param("email"), "mobile", request.param("mobile"),
                    "password", request.param("password"), "login_type", request.param("login_type"),
                    "fb_id", request.param("fb_id"), "user_image", "", "business_type", request.param("business_type")));
            if (user.get("user_type").equals("business")) {
                store.insert("businesses", "business_id", Store.row("user_id", user.get("user_id"),
                        "business_provider_name", user.get("name")));
            }
            return StubServer.ok("Registered successfully", startSession(store, user, request));
        });

        // The account's password is replaced by a new one, which the server would send by email.
        server.on("forgot_password", request -> {
            Map<String, String> user = account(store, "email", request.param("email"), request.param("user_type"));
            if (user == null) {
                return StubServer.fail("0", "No account is registered with this email address");
            }
            user.put("password", store.newToken().substring(0, 8));
            return StubServer.ok("A new password has been sent to " + user.get("email"));
        });

        server.on("logout_app", request -> {
            Map<String, String> user = request.auth();
            user.put("mobile_auth_token", "");
            user.put("device_id", "");
            user.put("is_logged_in", "0");
            return StubServer.ok("Logout successfully");
        });

        server.page("business_term_condition", "<html><body><h1>Terms and conditions for businesses</h1></body></html>");
        server.page("customer_term_condition", "<html><body><h1>Terms and conditions for customers</h1></body></html>");
    }

    /** The account of the user type whose field equals the value (email ignoring case), or null. */
    private static Map<String, String> account(Store store, String field, String value, String userType) {
        for (Map<String, String> user : store.where("users", "user_type", userType)) {
            if (!value.isEmpty() && value.equalsIgnoreCase(user.get(field))) {
                return user;
            }
        }
        return null;
    }

    /** Issues a new token (ending any other session) and returns the session details. */
    private static JSONObject startSession(Store store, Map<String, String> user, Request request) throws Exception {
        user.put("mobile_auth_token", store.newToken());
        user.put("device_id", request.param("device_id"));
        user.put("device_type", request.param("device_type"));
        user.put("is_logged_in", "1");
        return StubServer.fields(user, SESSION_FIELDS);
    }
}
