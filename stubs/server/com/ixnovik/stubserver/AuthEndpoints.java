/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * log in, sign up, password reset and log out.
 */
package com.ixnovik.stubserver;

/** Registers the endpoints for log in, sign up, password reset and log out. */
final class AuthEndpoints {

    private AuthEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;
    }
}
