/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * vacations, break times and blocked time slots.
 */
package com.ixnovik.stubserver;

/** Registers the endpoints for vacations, break times and blocked time slots. */
final class AvailabilityEndpoints {

    private AvailabilityEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;
    }
}
