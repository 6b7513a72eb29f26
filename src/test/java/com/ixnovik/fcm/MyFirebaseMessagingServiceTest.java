/*
 * Tests how the app's Firebase messaging service turns data messages into notifications, and which
 * screen a tap on each opens for the signed-in user type. push builds a data message as the server
 * sends it and hands it straight to the service. tapAfter reads the posted notification, fires its
 * content intent and returns the activity intent that results. Each test begins with only the
 * service created, so pushes post notifications until a chat screen is started.
 */
package com.ixnovik.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;
import com.ixnovik.Activity.Business.AppointmentRequestActivity;
import com.ixnovik.Activity.Business.MyCustomerReviewsActivity;
import com.ixnovik.Activity.Customer.BookingDetailsActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.MyAppointmentDetailsActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.chatting.BusinessChatActivity;
import com.ixnovik.chatting.ChatScreen;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs N1 (a push with the app in the background posts a notification), N2 (tapping it opens the
 * screen for its type) and N3 (a refreshed token).
 */
public class MyFirebaseMessagingServiceTest extends ServerTest {
    /**
     * The application's notification manager and its record of started activities are read
     * throughout.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;

    @Before
    public void appInTheBackground() throws Exception {
        // Only the service is created and no activity is started, so the app counts as being in
        // the background.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }


    @Test
    public void businessPushesOpenTheirScreens() {
        signIn("business", "Ann Barber");
        Intent chat = tapAfter("chat", "7", "Is 3 pm free?");
        assertEquals(BusinessChatActivity.class.getName(), chat.getComponent().getClassName());
        // The business's chat tap clears the task, so the inbox opens as the only screen.
        assertTrue((chat.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        assertEquals(AppointmentRequestActivity.class.getName(),
                tapAfter("booking_request", "4", "New booking request").getComponent().getClassName());
        for (String type : new String[] {"cancelled_booking", "payment"}) {
            Intent details = tapAfter(type, "4", "Booking 1001 " + type);
            assertEquals(MyAppointmentDetailsActivity.class.getName(), details.getComponent().getClassName());
            // The push's recode_id is handed on as the id of the booking the details screen shows.
            assertEquals("4", details.getStringExtra("bookingId"));
            assertEquals("Notification", details.getStringExtra("comeFrom"));
        }
        assertEquals(MyCustomerReviewsActivity.class.getName(),
                tapAfter("review", "2", "Cy rated you 5").getComponent().getClassName());
    }

    @Test
    public void customerPushesOpenTheirScreens() {
        signIn("customer", "Cy Client");
        Intent chat = tapAfter("chat", "7", "Yes, it is");
        assertEquals(CustomerDashBoardActivity.class.getName(), chat.getComponent().getClassName());
        // A customer's chat opens the dashboard on its chat section rather than a separate chat
        // screen.
        assertEquals("chatFragment", chat.getStringExtra("intentOn"));
        // The dashboard built from that intent must really show the chat list.
        CustomerDashBoardActivity dashboard = Robolectric.buildActivity(CustomerDashBoardActivity.class, chat).setup().get();
        waitFor(() -> dashboard.findViewById(R.id.chat_recyclerView) != null);

        for (String type : new String[] {"booking_request_approved", "booking_request_rejected", "cancelled_booking"}) {
            Intent booking = tapAfter(type, "4", "Your booking 1001 " + type);
            assertEquals(BookingDetailsActivity.class.getName(), booking.getComponent().getClassName());
            assertEquals("4", booking.getStringExtra("booking_id"));
            assertEquals("Notification", booking.getStringExtra("comeFrom"));
        }
        // A push that comes before the last is tapped: the tap opens the newest item.
        push("chat", "8", "Are you there?");
        Intent payment = tapAfter("payment_request", "4", "Please pay 20.00");
        // The tap carries payment_request as intentOn, not the chatFragment of the earlier chat
        // push.
        assertEquals("payment_request", payment.getStringExtra("intentOn"));
    }

    @Test
    public void signedOutPushOpensTypeChoiceAndForegroundPushPostsNothing() {
        // No one is signed in here, so the tap opens the user type choice.
        assertEquals(SelectTypeActivity.class.getName(),
                tapAfter("booking_request", "4", "New booking request").getComponent().getClassName());

        // A chat screen clears the app's notifications when it starts; while it is in front,
        // pushes are only broadcast in-app.
        Robolectric.buildActivity(ChatScreen.class).setup();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        push("booking_request", "5", "Another request");
        // Runs the posted work so the in-app alert is shown.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's own receiver shows its loading dialog after the alert.
        Dialog alert = ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog).findFirst().get();
        assertTrue(alert.isShowing());
        // The alert shows the push's own text.
        assertEquals("Another request", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        push("chat", "8", "Hello");
        // A chat push while the chat screen is in front posts no notification either.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void refreshedTokenIsOnlyLogged() {
        Map<String, String> user = signIn("business", "Ann Barber");
        service.onNewToken("new-token");
        // The new token is not sent to the server: the users row gets no device_id.
        assertNull(user.get("device_id"));
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /** Delivers the data message the server sends for a notifications row (a chat adds msg_detail). */
    private void push(String type, String recodeId, String text) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com").addData("type", type)
                .addData("recode_id", recodeId).addData("message", text);
        // Only chat messages carry msg_detail, a JSON object with the sender's name.
        if (type.equals("chat")) {
            message.addData("msg_detail", "{\"sender_name\":\"Cy Client\"}");
        }
        service.onMessageReceived(message.build());
    }

    /** Pushes, checks the posted notification shows the text, taps it and returns the screen it starts. */
    private Intent tapAfter(String type, String recodeId, String text) {
        push(type, recodeId, text);
        // Every push is read back under notification id 1, so a newer push replaces the older one;
        // this is why the tap after the extra chat push opens the payment request.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("id_notification_channel", notification.getChannelId());
        try {
            // Sending the content intent starts its activity, which Robolectric records on the
            // application.
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // A canceled intent fails the test instead of returning an activity from an earlier
            // tap.
            throw new AssertionError(e);
        }
        return shadowOf(app).getNextStartedActivity();
    }
}
