/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints of the
 * stub server and its starting data.
 */
package com.ixnovik.stubserver;

import java.util.Map;

/**
 * Registers each /app/<name> endpoint on a {@link StubServer}. Replies follow the api notes
 * (status "1" success, "4" bad session, "0" other failure).
 */
final class Endpoints {

    private Endpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        // Version row per platform type (1 = Android). Not above the app's versionCode 1, so no
        // update dialog unless a test raises it.
        store.insert("app_version", "id", Store.row("type", "1", "app_version", "1", "force_update", "0"));

        // Read by the four version checks as data.status, app_version and force_update.
        server.on("get_app_version", request -> {
            Map<String, String> version = store.find("app_version", "type", request.param("type"));
            if (version == null) {
                return StubServer.fail("0", "No app version for this type");
            }
            return StubServer.ok("App version").put("app_version", version.get("app_version"))
                    .put("force_update", version.get("force_update"));
        });

        AuthEndpoints.register(server);
        AccountEndpoints.register(server);
        ServiceEndpoints.register(server);
        BusinessBookingEndpoints.register(server);
        AvailabilityEndpoints.register(server);
        BusinessCustomerEndpoints.register(server);
        CustomerBrowseEndpoints.register(server);
        CustomerBookingEndpoints.register(server);
        CustomerAccountEndpoints.register(server);
        ChatEndpoints.register(server);
    }
}
