/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * the business's customers, offers, reviews, payments, notifications and walk-ins.
 */
package com.ixnovik.stubserver;

/** Registers the endpoints for the business's customers, offers, reviews, payments, notifications and walk-ins. */
final class BusinessCustomerEndpoints {

    private BusinessCustomerEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;
    }
}
