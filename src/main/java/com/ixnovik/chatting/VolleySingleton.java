package com.ixnovik.chatting;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's one Volley request queue. postMethod sends a form POST and hands the raw reply
 * to the listener registered for the call type; a later registration replaces the earlier one.
 */
public class VolleySingleton {

    public enum CallType { CHECK_VERSION, GET_ALL_CHAT, GET_ONE_TO_ONE_CHAT, SEND_MESSAGE }

    private static VolleySingleton instance;

    private RequestQueue requestQueue;
    private Map<CallType, ResponseListener> listeners = new EnumMap<CallType, ResponseListener>(CallType.class);

    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context.getApplicationContext());
        }
        return instance;
    }

    public void addResponseListener(CallType callType, ResponseListener listener) {
        listeners.put(callType, listener);
    }

    /**
     * Posts params as x-www-form-urlencoded to url and hands the raw reply to the listener
     * registered for the call type when it arrives.
     */
    public void postMethod(final CallType callType, String url, Map<String, String> params) {
        post(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseListener listener = listeners.get(callType);
                if (listener != null) {
                    listener.onSuccess(callType, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ResponseListener listener = listeners.get(callType);
                if (listener != null) {
                    listener.onFailure(callType, error);
                }
            }
        });
    }

    /** Posts params as x-www-form-urlencoded to url; null values are sent as empty. */
    public void post(String url, Map<String, String> params, Response.Listener<String> onReply, Response.ErrorListener onError) {
        final Map<String, String> form = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, onReply, onError) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return form;
            }
        };
        // A POST is not repeated on timeout, so a booking or a message is never sent twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
}
