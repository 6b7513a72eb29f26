/*
 * Callback pair that reports a request's result, tagged with its call type.
 */
package com.ixnovik.chatting;

import com.android.volley.VolleyError;

public interface ResponseListener {
    void onSuccess(VolleySingleton.CallType type , String response);
    void onFailure(VolleySingleton.CallType type , VolleyError message);
}
