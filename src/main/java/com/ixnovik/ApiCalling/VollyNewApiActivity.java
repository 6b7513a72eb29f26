/*
 * Makes one POST to the server per object. All the work happens in the constructor: it shows the
 * dialog and queues the request through VolleySingleton. The context and dialog are kept in fields
 * so that both Volley callbacks can close the dialog and show toasts later. The four-argument
 * constructor always asks for the dialog.
 */
package com.ixnovik.ApiCalling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnovik.chatting.VolleySingleton;
import com.ixnovik.network.JsonResponce;
import com.ixnovik.network.SoapServicePath;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * One server call. Constructing it posts params as a form to the named endpoint and hands the
 * parsed reply to listener.getFinalLogger(json, requestCode) on the main thread. A progress
 * dialog is shown while waiting; on a network or parse error only a toast appears.
 */
public class VollyNewApiActivity {

    private Context context;
    private ProgressDialog progressDialog;

    public VollyNewApiActivity(Context context, JsonResponce listener, HashMap<String, String> params,
                               String apiName, int requestCode) {
        // Delegates with isProgressShow set to true.
        this(context, listener, params, apiName, requestCode, true);
    }

    public VollyNewApiActivity(Context context, final JsonResponce listener, HashMap<String, String> params,
                               String apiName, final int requestCode, boolean isProgressShow) {
        this.context = context;
        // The dialog is created only for an Activity that is not finishing. For any other context
        // the request still goes out, and progressDialog stays null.
        if (isProgressShow && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Loading");
            progressDialog.setIndeterminate(true);
            // The dialog cannot be cancelled, so it stays until a reply or an error closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        VolleySingleton.getInstance(context).post(SoapServicePath.GetSoapServicePath(apiName), params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before parsing, so it also goes away when the reply
                        // is not valid JSON.
                        dismissDialog();
                        JSONObject json;
                        try {
                            json = new JSONObject(response);
                        } catch (JSONException e) {
                            showError("Unexpected reply from the server");
                            // Returns before the listener is called, so on bad JSON, as on a
                            // network error, the caller gets no callback at all.
                            return;
                        }
                        listener.getFinalLogger(json, requestCode);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        showError("Could not reach the server, please try again");
                    }
                });
    }

    private void dismissDialog() {
        // The null check covers calls made without a dialog. isShowing stops a second dismiss of a
        // dialog that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
