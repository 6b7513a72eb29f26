/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * chat messages.
 */
package com.ixnovik.stubserver;

/** Registers the endpoints for chat messages. */
final class ChatEndpoints {

    private ChatEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;
    }
}
