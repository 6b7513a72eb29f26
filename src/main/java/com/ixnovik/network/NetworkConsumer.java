package com.ixnovik.network;

import android.content.Context;

import com.ixnovik.Utils.Constant;

/**
 * Tells whether the device currently has a network connection.
 */
public class NetworkConsumer {

    private Context context;

    public NetworkConsumer(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        return Constant.isNetworkAvailable(context);
    }
}
