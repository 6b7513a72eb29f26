/*
 * Runs the chat screens end to end against the stub server. Before each test a customer and a
 * business are signed in and one customer message is stored on the server. Each test then builds
 * inboxes and conversations under Robolectric and checks their rows only after waitFor has let the
 * server's replies land. The device holds a single session, whichever user signed in or was set
 * last, so useSession switches sides. All screens in a test share the local chat database, which
 * is why one test empties it to stand in for a second device.
 */
package com.ixnovik.chatting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnovik.Activity.Business.BusinessDashBoardActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.fcm.MyFirebaseMessagingService;
import com.ixnovik.stubserver.Store;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs CH1-CH4 (the business and customer inboxes, a conversation, sending a message), N4 (the
 * chat broadcast refreshes an open conversation) and D5 (ChatScreen, started on its own).
 */
public class ChatTest extends ServerTest {
    private Map<String, String> customer;
    private Map<String, String> business;

    @Before
    public void customerHasWrittenToBusiness() throws Exception {
        customer = signIn("customer", "Cy Client");
        // Signed in second, so the session stored on the device is the business's unless a test
        // calls useSession.
        business = signIn("business", "Ann Barber");
        // The businesses row gets a name that differs from the users name, so the customer inbox
        // is shown to read the business name.
        server.store.find("businesses", "user_id", business.get("user_id")).put("business_name", "Ann's Cuts");
        say(customer, business, "Is 3 pm free?");
    }

    @Test
    public void businessInboxListsTheCustomerAndOpensTheConversation() {
        BusinessChatActivity inbox = businessInbox();
        // listOf waits until the adapter holds exactly one row, so the assertions see the server's
        // reply, not an empty list.
        RecyclerView list = listOf(inbox, R.id.chat_recyclerView, 1);
        assertEquals("Cy Client", text(row(list, 0), R.id.name_tv));
        assertEquals("Is 3 pm free?", text(row(list, 0), R.id.msg_tv));
        // Loading the inbox also wrote the fetched message into the local chat store, which was
        // empty at the start of the test.
        assertEquals(1, inbox.dataHelper.getAllUserChatListHistory(business.get("user_id")).size());

        row(list, 0).performClick();
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(customer.get("user_id"), open.getStringExtra("other_user_id"));
        // Only the first word of "Cy Client" travels as other_user_name.
        assertEquals("Cy", open.getStringExtra("other_user_name"));
    }

    @Test
    public void customerInboxFromTheDrawerShowsTheBusinessName() {
        useSession(customer);
        CustomerDashBoardActivity dashboard = Robolectric.buildActivity(CustomerDashBoardActivity.class).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_chat, 0);
        // The drawer's chat item was picked programmatically just above. This wait is for the chat
        // list view to exist at all; listOf then waits for its row.
        waitFor(() -> dashboard.findViewById(R.id.chat_recyclerView) != null);
        RecyclerView list = listOf(dashboard, R.id.chat_recyclerView, 1);
        assertEquals("Ann's Cuts", text(row(list, 0), R.id.name_tv));
        assertEquals("Is 3 pm free?", text(row(list, 0), R.id.msg_tv));
        assertEquals("Chat", ((TextView) dashboard.findViewById(R.id.title1)).getText().toString());
    }

    @Test
    public void conversationOpenedFromTheInboxShowsTheMessages() {
        // A reply in the other direction gives the conversation two messages from different
        // senders.
        say(business, customer, "Yes, it is");
        BusinessChatActivity inbox = businessInbox();
        row(listOf(inbox, R.id.chat_recyclerView, 1), 0).performClick();
        // Replays the intent that the inbox row started, so the conversation gets exactly the
        // extras the row put in.
        ChattingActivity conversation = Robolectric.buildActivity(ChattingActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        RecyclerView list = listOf(conversation, R.id.recyclerView, 2);
        assertEquals("Cy", ((TextView) conversation.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Is 3 pm free?", text(row(list, 0), R.id.other_user_msg_txt));
        // The screen belongs to the business, so the customer's message at row 0 shows only the
        // other-user bubble, and the business's own reply at row 1 uses the my-profile bubble.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.my_profile_msg_txt).getVisibility());
        assertEquals("Yes, it is", text(row(list, 1), R.id.my_profile_msg_txt));
    }

    @Test
    public void sentMessageReachesTheOtherSidesInboxAndConversation() {
        useSession(customer);
        ChattingActivity conversation = conversationWith(business, "Ann's");
        RecyclerView list = listOf(conversation, R.id.recyclerView, 1);
        TextView input = conversation.findViewById(R.id.msg_input_et);
        // The surrounding spaces check that the text is trimmed before it is both shown and
        // stored.
        input.setText("  See you at 3 ");
        conversation.findViewById(R.id.send_btn).performClick();
        // The send counts as done once the list grows from one row to two.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("", input.getText().toString());
        assertEquals("See you at 3", text(row(list, 1), R.id.my_profile_msg_txt));
        // The setup message is the only other chat message in the store, and the new one is looked
        // up under id 2.
        Map<String, String> stored = server.store.find("chat_messages", "id", "2");
        assertEquals(customer.get("user_id"), stored.get("sender_id"));
        assertEquals(business.get("user_id"), stored.get("receiver_id"));

        // The business, on its own device, sees it in the inbox and in the conversation.
        conversation.dataHelper.deleteMessageTable();
        // With the local store emptied just above, the business can read the message only from the
        // server, and the device session now switches to the business.
        useSession(business);
        BusinessChatActivity inbox = businessInbox();
        RecyclerView rows = listOf(inbox, R.id.chat_recyclerView, 1);
        assertEquals("See you at 3", text(row(rows, 0), R.id.msg_tv));
        assertEquals("Cy Client", text(row(rows, 0), R.id.name_tv));
        // On the business side the customer's new message belongs to the other user, so it sits in
        // the other-user bubble at row 1, after the setup message.
        RecyclerView messages = listOf(conversationWith(customer, "Cy"), R.id.recyclerView, 2);
        assertEquals("See you at 3", text(row(messages, 1), R.id.other_user_msg_txt));
    }

    @Test
    public void sendChecksTextNetworkAndReceiver() {
        ChattingActivity conversation = conversationWith(customer, "Cy");
        TextView input = conversation.findViewById(R.id.msg_input_et);
        // Text of only spaces counts as empty.
        input.setText("   ");
        conversation.findViewById(R.id.send_btn).performClick();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());

        input.setText("Hello");
        ConnectivityManager network = (ConnectivityManager) conversation.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the send stops at the connectivity check, before any request is
        // made. The saved info is put back so later requests still go out.
        shadowOf(network).setActiveNetworkInfo(null);
        conversation.findViewById(R.id.send_btn).performClick();
        assertEquals("Internet connection is not available.", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);

        // User 99 has no users row on the server, so the conversation loads nothing and a send to
        // it is refused.
        ChattingActivity nobody = conversationWith(Store.row("user_id", "99"), "Nobody");
        waitFor(() -> "No messages yet".equals(ShadowToast.getTextOfLatestToast()));
        TextView toNobody = nobody.findViewById(R.id.msg_input_et);
        toNobody.setText("Hello");
        nobody.findViewById(R.id.send_btn).performClick();
        waitFor(() -> "The receiver was not found".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused send the typed text stays in the field, and the server still holds only
        // the setup message.
        assertEquals("Hello", toNobody.getText().toString());
        assertEquals(1, server.store.rows("chat_messages").size());
    }

    @Test
    public void emptyInboxAndExpiredSession() {
        // With the server's messages gone, the inbox has nothing to load and shows its error text
        // instead of the list.
        server.store.rows("chat_messages").clear();
        BusinessChatActivity inbox = businessInbox();
        waitFor(() -> inbox.findViewById(R.id.error_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, inbox.findViewById(R.id.chat_recyclerView).getVisibility());

        // business is the users row in the store, so changing its token makes the token saved on
        // the device at sign-in stale for the server.
        business.put("mobile_auth_token", "replaced-by-a-later-login");
        BusinessChatActivity expired = businessInbox();
        waitFor(expired::isFinishing);
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        // The expired session also clears the user id stored on the device.
        assertEquals("", CommonUtility.getGlobalString(RuntimeEnvironment.getApplication(), "user_id"));
    }

    @Test
    public void chatPushWhileTheConversationIsOpenRefreshesIt() {
        ChattingActivity conversation = conversationWith(customer, "Cy");
        RecyclerView list = listOf(conversation, R.id.recyclerView, 1);
        // Stored only on the server; the open conversation learns of it only through the push
        // below.
        Map<String, String> message = say(customer, business, "Or 4 pm?");

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A chat data message as the server sends it, with recode_id carrying the stored message's
        // id.
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com").addData("type", "chat")
                .addData("message", message.get("message")).addData("recode_id", message.get("id"))
                .addData("msg_detail", "{\"sender_name\":\"Cy Client\"}").build());
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Or 4 pm?", text(row(list, 1), R.id.other_user_msg_txt));
        // While the conversation is open, the push refreshes it in place and posts no
        // notification.
        assertTrue(shadowOf(conversation.getSystemService(android.app.NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void chatScreenStartedOnItsOwnListsTheInbox() {
        // Built with no intent extras, yet it still lists the inbox of the signed-in business.
        ChatScreen screen = Robolectric.buildActivity(ChatScreen.class).setup().get();
        RecyclerView list = listOf(screen, R.id.chat_recyclerView, 1);
        assertEquals("Cy Client", text(row(list, 0), R.id.name_tv));
        row(list, 0).performClick();
        assertEquals(customer.get("user_id"), shadowOf(screen).getNextStartedActivity().getStringExtra("other_user_id"));
    }

    @Test
    public void closedChatScreensNoLongerAnswerTheChatBroadcast() {
        // This inbox is loaded, then finished and taken through pause, stop and destroy, as Back
        // leaves it.
        ActivityController<ChatScreen> inbox = Robolectric.buildActivity(ChatScreen.class).setup();
        listOf(inbox.get(), R.id.chat_recyclerView, 1);
        inbox.get().finish();
        inbox.pause().stop().destroy();
        // A conversation closed with Back ignores the broadcast; the old one of a rotated screen doesn't.
        ActivityController<ChattingActivity> rotated = Robolectric.buildActivity(ChattingActivity.class,
                new Intent().putExtra("other_user_id", customer.get("user_id"))).setup();
        listOf(rotated.get(), R.id.recyclerView, 1);
        // recreate destroys this instance and builds a new one, as a rotation does.
        rotated.recreate();
        listOf(Robolectric.buildActivity(ChatScreen.class).setup().get(), R.id.chat_recyclerView, 1);

        // The broadcast reaches every receiver still registered. A closed screen that answered it
        // would leave a progress dialog showing.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(ChatScreen.mBroadcastStringAction));
        // An always-true wait only drains the looper until no request is in flight.
        waitFor(() -> true);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    @Test
    public void reusedRowOfAPartnerWithoutPictureShowsThePlaceholder() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8x8 PNG is uploaded so the customer's picture can actually be decoded and shown.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.store.find("users", "user_id", customer.get("user_id")).put("user_image", server.saveUpload("cy.png", png.toByteArray()));
        // A second partner, Dee, has no picture, so the list has two rows and one of them keeps
        // the placeholder.
        say(server.store.addUser(Store.row("user_type", "customer", "name", "Dee", "user_image", "")), business, "Hi");
        RecyclerView list = listOf(businessInbox(), R.id.chat_recyclerView, 2);
        // The two messages share a send time, so the customer's row is found by name rather than
        // assumed.
        int cy = text(row(list, 0), R.id.name_tv).equals("Cy Client") ? 0 : 1;
        ImageView picture = row(list, cy).findViewById(R.id.profile_pic_iv);
        // Picasso hands its loads over in batches after a 200 ms delay on the device clock.
        waitFor(() -> {
            // Each pass moves the looper clock forward by that delay before checking whether the
            // loaded picture has replaced the placeholder.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(picture.getDrawable()).getCreatedFromResId() != R.mipmap.user_placeholder;
        });
        // Rebinds the holder that shows the customer's picture to Dee's position; the placeholder
        // must return instead of the old picture staying.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(cy), 1 - cy);
        assertEquals(R.mipmap.user_placeholder, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    private BusinessChatActivity businessInbox() {
        // Opens the inbox the way the dashboard's chat item does, by replaying the intent it
        // started.
        BusinessDashBoardActivity dashboard = Robolectric.buildActivity(BusinessDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.chat_tv).performClick();
        return Robolectric.buildActivity(BusinessChatActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
    }

    /** The conversation as an inbox row opens it. */
    private static ChattingActivity conversationWith(Map<String, String> other, String firstName) {
        // An explicit component lets a conversation open for an id with no inbox row, as with user
        // 99.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("other_user_id", other.get("user_id")).putExtra("other_user_name", firstName);
        return Robolectric.buildActivity(ChattingActivity.class, intent).setup().get();
    }

    /** A message as send_message stores it. */
    private Map<String, String> say(Map<String, String> from, Map<String, String> to, String text) {
        // Goes straight into the server's store, and every message gets the same send_time. No
        // screen sees it until it loads or is pushed.
        return server.store.insert("chat_messages", "id", Store.row("sender_id", from.get("user_id"),
                "receiver_id", to.get("user_id"), "message", text, "send_time", "2024-05-01 10:00:00"));
    }

    /** The session of the user as a login stores it. */
    private static void useSession(Map<String, String> user) {
        // Only these four fields change; the rest of the device session keeps the values from the
        // last signIn.
        for (String field : new String[] {"user_id", "mobile_auth_token", "user_type", "name"}) {
            CommonUtility.setGlobalString(RuntimeEnvironment.getApplication(), field, user.get(field));
        }
    }

    private RecyclerView listOf(android.app.Activity screen, int listId, int count) {
        RecyclerView list = screen.findViewById(listId);
        // Waits for an exact count, so a list with fewer or more rows keeps waiting until waitFor
        // times out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out at 1080x1920 so view holders exist for the visible rows;
        // findViewHolderForAdapterPosition would give null for a row that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
