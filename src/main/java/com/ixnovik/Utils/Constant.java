package com.ixnovik.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

/**
 * App-wide values: the last known device position and small input and network checks.
 */
public class Constant {

    /**
     * Last device position found by a location lookup; 0 until one succeeds.
     */
    public static double latitude_current;
    public static double longitude_current;

    public static boolean emailValidator(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
