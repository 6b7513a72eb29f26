/*
 * Shows the first screen where the user picks a business or customer account, then opens
 * LoginActivity with that choice and closes itself. Each time the screen resumes it posts a
 * version check through VolleySingleton; the reply reaches onSuccess, which compares the server's
 * version number with the installed version code and may show an update dialog. The isUpdateShow
 * flag and the cached alertDialog are shared between onCreate, onSuccess and appUpdateAlertDialog,
 * and together they decide how often the dialog appears. Failed requests and getFinalLogger calls
 * are ignored, so a network error only means no dialog.
 */
package com.ixnovik.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixnovik.R;
import com.ixnovik.chatting.ResponseListener;
import com.ixnovik.chatting.Utils;
import com.ixnovik.chatting.VolleySingleton;
import com.ixnovik.network.SoapServicePath;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class SelectTypeActivity extends SuperActivity implements View.OnClickListener, ResponseListener {

    TextView business_tv,customer_tv;
    AlertDialog alertDialog;
    /**
     * Gates the update dialog: set true on each creation and cleared once an optional update has
     * been offered.
     */
    boolean isUpdateShow = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        business_tv =(TextView) findViewById(R.id.business_tv);
        customer_tv =(TextView) findViewById(R.id.customer_tv);

        business_tv.setOnClickListener(this);
        customer_tv.setOnClickListener(this);


        // Runs once per creation of this screen, through the dataHelper inherited from
        // SuperActivity, before any version check is sent.
        dataHelper.deleteMessageTable();

        // Allows the first version reply after creation to show the dialog; onSuccess clears it
        // again for optional updates.
        isUpdateShow = true;


    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.business_tv:

                // Both choices open LoginActivity with a "selectType" extra of "business" or
                // "customer", and finish() removes this screen so Back does not return to it.
                Intent intent = new Intent(SelectTypeActivity.this, LoginActivity.class);
                intent.putExtra("selectType", "business");
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                finish();

                break;

            case R.id.customer_tv:

                Intent customerintent = new Intent(SelectTypeActivity.this, LoginActivity.class);
                customerintent.putExtra("selectType", "customer");
                startActivity(customerintent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking here rather than in onCreate repeats the check every time the user comes back,
        // for example after returning from the store.
        checkApplicationVersion();
    }

    /**
     * Does nothing when Utils reports no network, so offline resumes show no dialog. The listener
     * is registered before the post so the CHECK_VERSION reply can reach onSuccess; the only
     * parameter sent is "type" = "1".
     */
    public void checkApplicationVersion() {
        if (Utils.isNetworkAvailable(this)) {
            VolleySingleton.getInstance(SelectTypeActivity.this).addResponseListener(VolleySingleton.CallType.CHECK_VERSION, this);
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "1");
            VolleySingleton.getInstance(SelectTypeActivity.this).postMethod(VolleySingleton.CallType.CHECK_VERSION, SoapServicePath.GetSoapServicePath("get_app_version"), map);
        }
    }

    @Override
    public void onSuccess(VolleySingleton.CallType callType, String result) {
        // Only CHECK_VERSION replies are handled. The "data" field is read with optString and
        // parsed again, so it is turned into a JSON string before its own fields are read.
        if (callType.equals(VolleySingleton.CallType.CHECK_VERSION)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String json = jsonObject.optString("data");
                JSONObject jsonObject1 = new JSONObject(json);
                String status = jsonObject1.optString("status");
                String msg = jsonObject1.optString("msg");
                // Any status other than "1" ends the check silently.
                if (status.equalsIgnoreCase("1")) {
                    // Fallback version code when the package info cannot be read
                    int aVersionCode = 9;
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        aVersionCode = pInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String aVersionName = jsonObject1.optString("app_version");
                    String force_update = jsonObject1.optString("force_update");

                    // The server version must be a whole number: for example "12" against an
                    // installed code of 10 shows the dialog. Text such as "1.2", or an empty
                    // field, makes parseInt throw, and the outer catch swallows it.
                    if (Integer.parseInt(aVersionName) > aVersionCode) {
                        if (isUpdateShow) {
                            // Optional updates clear the flag, so they are offered only once per
                            // creation; forced updates keep the flag set and are shown again on
                            // each resume.
                            if (force_update.equalsIgnoreCase("0")) {
                                isUpdateShow = false;
                            }
                            appUpdateAlertDialog(force_update, aVersionName);
                        }
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the dialog on the first call and only re-shows the cached one afterwards. The message
     * and the visibility of the "no" button are fixed by the force_update value of that first
     * call. aVersionName is not used in the body. The dialog cannot be cancelled by Back or by
     * touching outside it, so with the "no" button hidden, "yes" is the only way to close it.
     */
    public void appUpdateAlertDialog(String force_update, String aVersionName) {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectTypeActivity.this);
            View view = getLayoutInflater().inflate(R.layout.dialog_check_version, null);
            builder.setView(view);
            alertDialog = builder.create();
            TextView text = (TextView) view.findViewById(R.id.text);
            TextView yes_btn = (TextView) view.findViewById(R.id.yes_btn);
            TextView no_btn = (TextView) view.findViewById(R.id.no_btn);
            ImageView exit_iv = (ImageView) view.findViewById(R.id.exit_iv);

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (force_update.equalsIgnoreCase("0")) {
                no_btn.setVisibility(View.VISIBLE);
                text.setText("New version is available on the store. Updated to enjoy uninterrupted services.");
            } else {
                no_btn.setVisibility(View.GONE);
                text.setText("New version is available on the store. An updated version is required to enjoy uninterrupted services.");
            }

            yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appPackageName = getPackageName();
                    try {
                        // Opens the store app through the market: scheme. If no app handles that
                        // scheme, ActivityNotFoundException is caught and the web store page is
                        // opened instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    alertDialog.dismiss();
                }
            });
            no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        } else {
            if (!alertDialog.isShowing())
                alertDialog.show();
        }
    }

    @Override
    public void getFinalLogger(JSONObject mUserInfoJsonObj, int mRequestCode) {

    }

    @Override
    public void onFailure(VolleySingleton.CallType callType, VolleyError volleyError) {

    }
}
