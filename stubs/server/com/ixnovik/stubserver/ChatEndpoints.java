/*
 * Stand-in for the app's backend, written for tests and the start example: the endpoints for
 * chat messages.
 */
package com.ixnovik.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Registers the endpoints for chat messages. Messages are chat_messages rows with an integer,
 * increasing id (the app's local primary key) and a UTC send_time taken by the server. Each
 * message goes out with the names and images of both sides: a business shows its business name
 * and image, a customer its user name and image.
 */
final class ChatEndpoints {

    private ChatEndpoints() {
    }

    static void register(final StubServer server) {
        final Store store = server.store;

        // Every message the user sent or received; the app keeps the newest one per partner.
        server.on("inbox", request -> {
            String me = request.auth().get("user_id");
            JSONArray details = new JSONArray();
            for (Map<String, String> row : store.rows("chat_messages")) {
                if (me.equals(row.get("sender_id")) || me.equals(row.get("receiver_id"))) {
                    details.put(message(store, row));
                }
            }
            return details.length() == 0 ? StubServer.fail("0", "No chat yet") : StubServer.ok("Chat list", details);
        });

        // The messages between the user and receiver_id, oldest first.
        server.on("one_to_one_chat", request -> {
            String me = request.auth().get("user_id");
            String other = request.param("receiver_id");
            JSONArray details = new JSONArray();
            for (Map<String, String> row : store.rows("chat_messages")) {
                if ((me.equals(row.get("sender_id")) && other.equals(row.get("receiver_id")))
                        || (other.equals(row.get("sender_id")) && me.equals(row.get("receiver_id")))) {
                    details.put(message(store, row));
                }
            }
            return details.length() == 0 ? StubServer.fail("0", "No messages yet") : StubServer.ok("Messages", details);
        });

        server.on("send_message", request -> {
            String me = request.auth().get("user_id");
            String text = request.param("message").trim();
            if (store.find("users", "user_id", request.param("receiver_id")) == null) {
                return StubServer.fail("0", "The receiver was not found");
            }
            if (text.isEmpty()) {
                return StubServer.fail("0", "Please enter message");
            }
            Map<String, String> row = store.insert("chat_messages", "id", Store.row("sender_id", me,
                    "receiver_id", request.param("receiver_id"), "message", text,
                    "send_time", Store.now()));
            return StubServer.ok("Message sent", message(store, row));
        });
    }

    /** The message object of api.md 6.11: the row with both sides' names and images. */
    private static JSONObject message(Store store, Map<String, String> row) throws Exception {
        JSONObject message = new JSONObject(row).put("id", Integer.parseInt(row.get("id")));
        for (String side : new String[] {"sender", "receiver"}) {
            Map<String, String> user = store.find("users", "user_id", row.get(side + "_id"));
            Map<String, String> business = store.find("businesses", "user_id", row.get(side + "_id"));
            String name = user == null ? "" : Store.value(user, "name");
            String image = user == null ? "" : Store.value(user, "user_image");
            if (business != null && !Store.value(business, "business_name").isEmpty()) {
                name = business.get("business_name");
            }
            if (business != null && !Store.value(business, "business_image").isEmpty()) {
                image = business.get("business_image");
            }
            message.put(side + "_name", name).put(side + "_image", image);
        }
        return message;
    }
}
