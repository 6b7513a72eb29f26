/*
 * Receives Firebase Cloud Messaging data pushes and reads the "type", "recode_id" and "message"
 * keys, plus "msg_detail" for chat. Depending on which screen reports itself visible, it relays
 * the text to that screen over a local broadcast or posts a system notification. onMessageReceived
 * stores the type and record id in instance fields before calling sendNotification, which reads
 * them back. sendNotification combines them with the stored login id and user type to pick the
 * activity that a tap opens. Token refreshes reach onNewToken, which only logs them.
 */
package com.ixnovik.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnovik.Activity.Business.AppointmentRequestActivity;
import com.ixnovik.Activity.Business.MyCustomerReviewsActivity;
import com.ixnovik.Activity.Business.MyWalkInActivity;
import com.ixnovik.Activity.Business.NotificationActivity;
import com.ixnovik.Activity.Customer.BookingDetailsActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.MyAppointmentDetailsActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.chatting.BaseActivity;
import com.ixnovik.chatting.BusinessChatActivity;
import com.ixnovik.chatting.ChattingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Set anew for each push and replaced by "" when the key is missing, so the equalsIgnoreCase
     * checks here and in sendNotification never run on null.
     */
    String notificationType = "";
    /**
     * Can be null when the push has no "recode_id" key; the "" + recode_id concatenations in
     * sendNotification then pass the text "null" as the booking id.
     */
    String recode_id = "";
    NotificationCompat.Builder notification;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Null when the key is absent; the null then goes unchanged into the broadcast extra and
        // the notification text.
        String message = remoteMessage.getData().get("message");

        // These fields are the only channel to sendNotification, so they must be assigned before
        // it is called further down.
        notificationType = remoteMessage.getData().get("type");
        recode_id = remoteMessage.getData().get("recode_id");
        if (notificationType == null)
            notificationType = "";

        // Chat pushes get three outcomes, chosen by which screen's static visibility flag is set;
        // the chat screen's flag is checked first.
        if (notificationType.equalsIgnoreCase("chat")) {

            try {

                // A malformed "msg_detail" string throws JSONException, which is caught below, so
                // that push produces neither a broadcast nor a notification.
                JSONObject jsonObject = new JSONObject(remoteMessage.getData().get("msg_detail"));
                // optString yields "" when "sender_name" is missing, so the title extra is never
                // null.
                String title = jsonObject.optString("sender_name");

                //show notification if chat activity not in foreground
                if (ChattingActivity.isActivityVisible) {
                    //show chat data
                    Intent intent = new Intent();
                    intent.setAction("com.ixnovik.broadcast.chatscreen.notification");
                    //Here data must be your message
                    intent.putExtra("message", message);
                    // Only receivers registered with LocalBroadcastManager for this action, in
                    // this process, receive the intent; no notification is posted in this case.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                } else if (BaseActivity.isActivityVisible) {
                    // Same action as the chat-screen case, but with the sender's name added as a
                    // title for the generic screen to display.
                    Intent intent = new Intent();
                    intent.setAction("com.ixnovik.broadcast.chatscreen.notification");

                    intent.putExtra("title", title);
                    intent.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                } else {

                    // The broadcast is still sent when no screen is visible; if no receiver is
                    // registered, it simply reaches nobody.
                    Intent intent = new Intent();
                    intent.setAction("com.ixnovik.broadcast.chatscreen.notification");
                    //Here data must be your message
                    intent.putExtra("message", message);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    // The notification shows the raw message with the app name as title, not the
                    // sender name parsed above.
                    sendNotification(remoteMessage.getData().get("message"));
                }

            } catch (JSONException e) {
                // Swallowing the exception means a bad chat payload is dropped silently apart from
                // the stack trace.
                e.printStackTrace();
            }
        } else {
            // Every non-chat type, including an empty or missing one, takes this path.
            Log.d("FCM", " when msg received, BaseActivity  is " + (BaseActivity.isActivityVisible ? "visible" : "invisible"));
            //show notification if BaseActivity not in foreground
            if (BaseActivity.isActivityVisible) {
                // Non-chat broadcasts always carry the app name as title, since the payload has no
                // sender.
                Intent intent = new Intent();
                intent.setAction("com.ixnovik.broadcast.chatscreen.notification");
                //Here data must be your message
                intent.putExtra("title", getResources().getString(R.string.app_name));
                intent.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            } else {

                // Reached only when BaseActivity reports itself not visible.
                sendNotification(remoteMessage.getData().get("message"));
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token received");
        sendRegistrationToServer(token);
    }

    /**
     * Only writes a log line; the token is neither stored nor sent anywhere.
     */
    private void sendRegistrationToServer(String token) {
        Log.e("sendtoken", "token refreshed");
    }

    /**
     * Picks the tap target from user_id, user_type and the stored notificationType. For example,
     * user_type "business", type "payment_walkin" and recode_id "42" open MyWalkInActivity with
     * bookingId "42".
     */
    private void sendNotification(String messageBody) {
        Intent intent = null;
        // An empty stored user_id sends every push type to SelectTypeActivity.
        if (CommonUtility.getGlobalString(MyFirebaseMessagingService.this, "user_id").equalsIgnoreCase("")) {
            intent = new Intent(this, SelectTypeActivity.class);
        } else if (CommonUtility.getGlobalString(MyFirebaseMessagingService.this, "user_type").equalsIgnoreCase("customer")) {
            // Customer pushes open customer screens, and the booking types pass the id under
            // "booking_id", unlike the "bookingId" key used on the business side.
            if (notificationType.equalsIgnoreCase("chat")) {
                intent = new Intent(this, CustomerDashBoardActivity.class);
                intent.putExtra("intentOn", "chatFragment");
            } else if (notificationType.equalsIgnoreCase("cancelled_booking")) {

                intent = new Intent(this, BookingDetailsActivity.class);
                intent.putExtra("booking_id",  "" + recode_id);
                intent.putExtra("comeFrom", "Notification");


            } else if (notificationType.equalsIgnoreCase("booking_request_rejected")) {
                intent = new Intent(this, BookingDetailsActivity.class);
                intent.putExtra("booking_id",  "" + recode_id);
                intent.putExtra("comeFrom", "Notification");
            } else if (notificationType.equalsIgnoreCase("booking_request_approved")) {
                intent = new Intent(this, BookingDetailsActivity.class);
                intent.putExtra("booking_id",  "" + recode_id);
                intent.putExtra("comeFrom", "Notification");
            } else if (notificationType.equalsIgnoreCase("payment_request")) {
                intent = new Intent(this, CustomerDashBoardActivity.class);
                intent.putExtra("intentOn", "payment_request");
            } else {
                // Unknown or empty types for customers land on the dashboard's notification
                // section.
                intent = new Intent(this, CustomerDashBoardActivity.class);
                intent.putExtra("intentOn", "notificationFragment");
            }
        } else if (CommonUtility.getGlobalString(MyFirebaseMessagingService.this, "user_type").equalsIgnoreCase("business")) {
            if (notificationType.equalsIgnoreCase("chat")) {
                // Business chat opens its own chat activity, not a dashboard fragment.
                intent = new Intent(this, BusinessChatActivity.class);
                intent.putExtra("intentOn", "chatFragment");
            } else if (notificationType.equalsIgnoreCase("cancelled_booking")) {
                // Cancelled bookings and payments both open appointment details with an empty
                // status.
                intent = new Intent(this, MyAppointmentDetailsActivity.class);
                intent.putExtra("bookingId", "" + recode_id);
                intent.putExtra("status", "");
                intent.putExtra("comeFrom", "Notification");
            } else if (notificationType.equalsIgnoreCase("payment")) {
                intent = new Intent(this, MyAppointmentDetailsActivity.class);
                intent.putExtra("bookingId", "" + recode_id);
                intent.putExtra("status", "");
                intent.putExtra("comeFrom", "Notification");
            } else if (notificationType.equalsIgnoreCase("payment_walkin")) {
                intent = new Intent(this, MyWalkInActivity.class);
                intent.putExtra("bookingId", "" + recode_id);
                intent.putExtra("status", "");
                intent.putExtra("comeFrom", "Notification");
            } else if (notificationType.equalsIgnoreCase("booking_request")) {
                // Booking requests and reviews open list screens, so no record id is passed.
                intent = new Intent(this, AppointmentRequestActivity.class);
                intent.putExtra("comeFrom", "Notification");
            } else if (notificationType.equalsIgnoreCase("review")) {
                intent = new Intent(this, MyCustomerReviewsActivity.class);
                intent.putExtra("comeFrom", "Notification");
            } else {
                intent = new Intent(this, NotificationActivity.class);
                intent.putExtra("intentOn", "notificationFragment");
            }
        } else {
            // A logged-in user whose user_type is neither "customer" nor "business" is sent to the
            // type selection screen.
            intent = new Intent(this, SelectTypeActivity.class);
        }
        // Combined with NEW_TASK, which a service needs to start an activity, this clears the
        // existing task so the target becomes the root of a fresh one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Extras are not part of PendingIntent matching: FLAG_UPDATE_CURRENT puts this push's
        // extras into an existing matching PendingIntent, so the tap opens the newest item.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Applies only below Android O; from O on, the sound comes from the channel's own
        // settings.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // This id has to equal NOTIFICATION_CHANNEL_ID below, or on O and later the notification
        // is posted to a channel that was never created.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "id_notification_channel");
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_notification_status)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // Every branch sets the same yellow accent. Only API 26 and later also create the channel,
        // and API 22 to 25 fall through to the last branch.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(getResources().getColor(R.color.yellow));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String NOTIFICATION_CHANNEL_ID = "id_notification_channel";
            // Recreating an existing channel id leaves most settings as first created. Name and
            // description can still update, so the channel description shown in system settings
            // becomes the latest message body.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "IxnoVik", importance);

            notificationChannel.setDescription(messageBody);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(getResources().getColor(R.color.yellow));
            notificationManager.createNotificationChannel(notificationChannel);

            // From Android O on, channel importance decides how the notification appears; the
            // builder priority affects only older releases.
            notificationBuilder
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setNumber(1)
                    .setColor(getResources().getColor(R.color.yellow))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setWhen(System.currentTimeMillis());
        } else {
            notificationBuilder.setColor(getResources().getColor(R.color.yellow));
        }

        // Posting with a constant id means each new push replaces the previous notification rather
        // than stacking.
        notificationManager.notify(1 /* ID of notification */, notificationBuilder.build());

    }

}
