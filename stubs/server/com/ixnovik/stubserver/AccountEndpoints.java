/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * the business and personal profiles, gallery, countries, password and contact messages.
 */
package com.ixnovik.stubserver;

/** Registers the endpoints for the business and personal profiles, gallery, countries, password and contact messages. */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;
    }
}
