/*
 * Keeps the screen informed while it is open: in onCreate it registers a receiver for one in-app
 * broadcast action, and each broadcast on that action pops up a simple dialog. The static
 * isActivityVisible flag is set true in onCreate, onStart and onResume and false in onPause, so
 * other code can check whether a screen of this kind is in the foreground. onStart also clears the
 * app's notifications, and onDestroy unregisters the receiver that onCreate registered.
 */
package com.ixnovik.chatting;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixnovik.chatting.AppDatabase.DataHelper;

public class BaseActivity extends AppCompatActivity {

    /**
     * The same action string is declared in BusinessChatActivity and ChatFragment, so one local
     * broadcast on it reaches every receiver registered by any of them.
     */
    public static final String mBroadcastStringAction = "com.ixnovik.broadcast.chatscreen.notification";
    /**
     * Static, so every BaseActivity instance and subclass shares one value, and the most recent
     * lifecycle call from any of them decides it.
     */
    public static boolean isActivityVisible;

    LocalBroadcastManager bManager;
    DataHelper dataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isActivityVisible = true;

        Log.d("FCM", " onCreate(), BaseActivity  is " + (isActivityVisible ? "visible" : "invisible"));

        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mBroadcastStringAction);
        // Registered in onCreate and removed in onDestroy; the receiver refers to this activity,
        // so both halves of the pair must stay in step.
        bManager.registerReceiver(bReceiver, intentFilter);
        dataHelper = DataHelper.getInstance(this);
    }

    /**
     * Shows a dialog built from the "title" and "message" extras. A missing extra gives null.
     */
    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is built on the activity rather than on the receiver's context argument,
            // because a dialog needs an activity window to attach to.
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(BaseActivity.this);

            mBuilder.setTitle(intent.getStringExtra("title"));
            mBuilder.setMessage(intent.getStringExtra("message"));
            mBuilder.setPositiveButton(getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        // The empty listener gives the button a label only; pressing it just
                        // closes the dialog.
                        public void onClick(DialogInterface dialog,
                                            int which) {
                        }
                    });

            mBuilder.show();
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        isActivityVisible = true;
        Log.d("FCM", " onStart(), BaseActivity  is " + (isActivityVisible ? "visible" : "invisible"));
        //remove all previous notification
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, so alerts already shown are cleared once
        // the user is back on a screen.
        nMgr.cancelAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
        Log.d("FCM", " onResume(), BaseActivity  is " + (isActivityVisible ? "visible" : "invisible"));
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so anything that reads the flag from this point on sees
        // the screen as hidden.
        isActivityVisible = false;
        Log.d("FCM", " onPause(), BaseActivity  is " + (isActivityVisible ? "visible" : "invisible"));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        bManager.unregisterReceiver(bReceiver);
        super.onDestroy();
    }
}
