/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * tags and services.
 */
package com.ixnovik.stubserver;

/** Registers the endpoints for tags and services. */
final class ServiceEndpoints {

    private ServiceEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;
    }
}
