/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * the customer's bookings and payment requests.
 */
package com.ixnovik.stubserver;

/** Registers the endpoints for the customer's bookings and payment requests. */
final class CustomerBookingEndpoints {

    private CustomerBookingEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;
    }
}
