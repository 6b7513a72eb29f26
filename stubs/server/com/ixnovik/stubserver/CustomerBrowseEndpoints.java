/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * finding businesses, their services, profiles, reviews and favourites.
 */
package com.ixnovik.stubserver;

/** Registers the endpoints for finding businesses, their services, profiles, reviews and favourites. */
final class CustomerBrowseEndpoints {

    private CustomerBrowseEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;
    }
}
