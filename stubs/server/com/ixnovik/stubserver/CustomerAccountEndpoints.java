/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * the customer's notifications, favourites list and FAQ.
 */
package com.ixnovik.stubserver;

/** Registers the endpoints for the customer's notifications, favourites list and FAQ. */
final class CustomerAccountEndpoints {

    private CustomerAccountEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;
    }
}
