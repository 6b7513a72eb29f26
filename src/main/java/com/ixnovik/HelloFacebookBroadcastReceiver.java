/*
 * Subclasses FacebookBroadcastReceiver with empty success and failure callbacks, so app-call
 * results trigger no action here.
 */
package com.ixnovik;

import android.os.Bundle;

import com.facebook.FacebookBroadcastReceiver;

public class HelloFacebookBroadcastReceiver extends FacebookBroadcastReceiver {

    @Override
    protected void onSuccessfulAppCall(String appCallId, String action, Bundle extras) {
    }

    @Override
    protected void onFailedAppCall(String appCallId, String action, Bundle extras) {
    }
}
