/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * the business's bookings, requests, payment requests and repeat schedules.
 */
package com.ixnovik.stubserver;

/** Registers the endpoints for the business's bookings, requests, payment requests and repeat schedules. */
final class BusinessBookingEndpoints {

    private BusinessBookingEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;
    }
}
