/*
 * Shows the business home screen. onCreate first checks the Places key, then sets up the Places
 * SDK, the status bar and the ad, and init binds the menu views, sends their clicks to onClick and
 * shows either the stored profile picture or the profile text. Each onResume refreshes that
 * picture and, when a network is available, posts a version request whose reply comes back through
 * onSuccess. onSuccess compares the server version with the installed versionCode and passes newer
 * versions to appUpdateAlertDialog. The isUpdateShow flag and the single cached alertDialog are
 * the state these calls share, and together they decide how often the update prompt appears.
 */
package com.ixnovik.Activity.Business;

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
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.google.android.libraries.places.api.Places;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.chatting.BusinessChatActivity;
import com.ixnovik.chatting.ResponseListener;
import com.ixnovik.chatting.Utils;
import com.ixnovik.chatting.VolleySingleton;
import com.ixnovik.network.SoapServicePath;
import com.ixnovik.network.SuperActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessDashBoardActivity extends SuperActivity implements View.OnClickListener, ResponseListener {
    TextView toolbar_title_tv;
    RelativeLayout profile_layout;
    CircleImageView iv_profile_pic;
    TextView profile_tv;
    TextView appointment_tv;
    TextView services_tv;
    TextView customer_tv;
    TextView chat_tv;
    TextView my_payment_history_tv;
    TextView help_tv;
    ImageView notification_img;
    TextView my_walk_in_tv;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it is 0 until then,
     * so the first press always shows the toast and never exits.
     */
    long lastPress;
    /**
     * Allows the update prompt; onCreate sets it, and onSuccess clears it only for an optional
     * update, so an optional update is offered once per screen instance while a forced one is
     * offered on every matching reply.
     */
    boolean isUpdateShow = false;
    /**
     * Built on the first update prompt and reused afterwards, so its text and its buttons follow
     * the force_update value of that first call.
     */
    AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dashboard);
        // An empty Places key stops setup here, after the toast: no Places init, no ad and no view
        // binding, and the screen closes before onResume would use the unbound views.
        String apiKey = this.getString(R.string.places_api_key);
        if (TextUtils.isEmpty(apiKey)) {
            Toast.makeText(this, this.getString(R.string.error_api_key), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

// Initialize the SDK
        if (!Places.isInitialized()){
            Places.initialize(getApplicationContext(), apiKey);
        }
        // The status bar colour calls exist from API 21 onward, so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.black));
        }
        AdView mAdView = findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
        // Set before the first onResume, so the first version reply after launch may show the
        // prompt.
        isUpdateShow = true;
        init();
    }

    private void init() {
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        // The title is written once, and the field is cleared right after, so later code cannot
        // reach the toolbar title through it.
        toolbar_title_tv.setText("Royal Touch");
        toolbar_title_tv = null;
        profile_layout = findViewById(R.id.profile_layout);
        iv_profile_pic = findViewById(R.id.iv_profile_pic);
        profile_tv = findViewById(R.id.profile_tv);
        appointment_tv = findViewById(R.id.appointment_tv);
        services_tv = findViewById(R.id.services_tv);
        customer_tv = findViewById(R.id.customer_tv);
        chat_tv = findViewById(R.id.chat_tv);
        my_payment_history_tv = findViewById(R.id.my_payment_history_tv);
        help_tv = findViewById(R.id.help_tv);
        notification_img = findViewById(R.id.notification_img);
        my_walk_in_tv = findViewById(R.id.my_walk_in_tv);
        profile_tv.setOnClickListener(this);
        appointment_tv.setOnClickListener(this);
        services_tv.setOnClickListener(this);
        customer_tv.setOnClickListener(this);
        chat_tv.setOnClickListener(this);
        my_payment_history_tv.setOnClickListener(this);
        help_tv.setOnClickListener(this);
        notification_img.setOnClickListener(this);
        profile_layout.setOnClickListener(this);
        my_walk_in_tv.setOnClickListener(this);
        // An empty stored image value shows the plain profile text instead of the round picture;
        // otherwise Picasso loads a 100x100 centre-cropped image, showing the circular drawable
        // while loading and on error.
        String pic = CommonUtility.getGlobalString(this, "user_image");
        if (!pic.equalsIgnoreCase("")) {
            profile_tv.setVisibility(View.GONE);
            profile_layout.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load(pic)
                    .centerCrop()
                    .error(R.drawable.circular)
                    .placeholder(R.drawable.circular)
                    .resize(100, 100)
                    .into(iv_profile_pic);
        } else {
            profile_tv.setVisibility(View.VISIBLE);
            profile_layout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a newer server version is noticed without
        // restarting the app.
        checkApplicationVersion();
        // Repeats the picture choice from init, so a picture changed on another screen appears
        // when the user returns.
        String pic = CommonUtility.getGlobalString(this, "user_image");
        if (!pic.equalsIgnoreCase("")) {
            profile_tv.setVisibility(View.GONE);
            profile_layout.setVisibility(View.VISIBLE);
            Picasso.with(this)
                    .load(pic)
                    .centerCrop()
                    .error(R.drawable.circular)
                    .placeholder(R.drawable.circular)
                    .resize(100, 100)
                    .into(iv_profile_pic);
        } else {
            profile_tv.setVisibility(View.VISIBLE);
            profile_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each menu item opens its screen with no transition animation; only chat and
        // notifications also finish this dashboard, so it is not kept underneath them.
        switch (v.getId()) {
            case R.id.profile_layout:
                startActivity(new Intent(BusinessDashBoardActivity.this, ProfileDashBoardActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.profile_tv:
                startActivity(new Intent(BusinessDashBoardActivity.this, ProfileDashBoardActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.appointment_tv:
                startActivity(new Intent(BusinessDashBoardActivity.this, AppointmentDashBoardActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.services_tv:
                startActivity(new Intent(BusinessDashBoardActivity.this, ServicesDashBoardActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.customer_tv:
                startActivity(new Intent(BusinessDashBoardActivity.this, CustDashBoardActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.chat_tv:
                startActivity(new Intent(BusinessDashBoardActivity.this, BusinessChatActivity.class));
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.my_payment_history_tv:
                startActivity(new Intent(BusinessDashBoardActivity.this, PaymentHistoryActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.help_tv:
                startActivity(new Intent(BusinessDashBoardActivity.this, HelpActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.notification_img:
                startActivity(new Intent(BusinessDashBoardActivity.this, NotificationActivity.class));
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.my_walk_in_tv:
                startActivity(new Intent(BusinessDashBoardActivity.this, MyWalkInActivity.class));
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        long t = System.currentTimeMillis();
        // Exits only when the previous toast-showing press was at most 5000 ms ago. A press at
        // 100000 followed by one at 103000 gives 3000, so the second press exits. A second press
        // at 106000 instead gives 6000, which shows the toast again and restarts the window.
        if (t - lastPress > 5000) {
            Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_LONG).show();
            lastPress = t;
        } else {
            super.onBackPressed();
        }
    }

    public void checkApplicationVersion() {
        // Without a network no request is made and no prompt appears; the next onResume tries
        // again.
        if (Utils.isNetworkAvailable(this)) {
            // Registers this screen for CHECK_VERSION replies before posting the request with type
            // 1.
            VolleySingleton.getInstance(this).addResponseListener(VolleySingleton.CallType.CHECK_VERSION, this);
            HashMap<String, String> urlParameter = new HashMap<String, String>();
            urlParameter.put("type", "1");
            VolleySingleton.getInstance(this).postMethod(VolleySingleton.CallType.CHECK_VERSION, SoapServicePath.GetSoapServicePath("get_app_version"), urlParameter);
        }
    }

    /**
     * Empty, because this screen takes its version reply through onSuccess.
     */
    @Override
    public void getFinalLogger(JSONObject jsonObject, int statusCode) {
    }

    @Override
    public void onSuccess(VolleySingleton.CallType call, String response) {
        // The reply carries its fields as a nested JSON string under data, so it is parsed twice;
        // any status other than 1 ends handling without a prompt.
        if (call.equals(VolleySingleton.CallType.CHECK_VERSION)) {
            String status, msg, data;
            try {
                JSONObject jsonObject = new JSONObject(response);
                data = jsonObject.optString("data");
                JSONObject jsonObject1 = new JSONObject(data);
                status = jsonObject1.optString("status");
                msg = jsonObject1.optString("msg");
                if(status.equalsIgnoreCase("1")){
                    int code;
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
                        code = pInfo.versionCode;
                    }catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // When the package lookup fails, 9 is used as the installed versionCode in
                        // the comparison below.
                        code = 9;
                    }
                    String appVersion = jsonObject1.optString("app_version");
                    String forceUpdate = jsonObject1.optString("force_update");
                    // Example: app_version 12 against an installed versionCode of 10 gives 12 >
                    // 10, so a prompt is due; an equal or lower server version shows nothing.
                    if(Integer.parseInt(appVersion) > code){
                        if(isUpdateShow){
                            // For an optional update (force_update 0) the flag is cleared, so
                            // later resumes skip the prompt. A forced update leaves it set, so
                            // each resume prompts again while the server version stays newer.
                            if(forceUpdate.equalsIgnoreCase("0"))
                                isUpdateShow = false;
                            appUpdateAlertDialog(forceUpdate, appVersion);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(VolleySingleton.CallType call, VolleyError error) {
    }

    public void appUpdateAlertDialog(String forceUpdate, String appVersion){
        // The dialog is built only on the first call; later calls just show it again if it is
        // hidden.
        if(alertDialog == null){
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_check_version, null);
            builder.setView(dialogLayout);
            alertDialog = builder.create();
            TextView text = (TextView) dialogLayout.findViewById(R.id.text);
            TextView yes_btn = (TextView) dialogLayout.findViewById(R.id.yes_btn);
            TextView no_btn = (TextView) dialogLayout.findViewById(R.id.no_btn);
            ImageView exit_iv = (ImageView) dialogLayout.findViewById(R.id.exit_iv);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Only an optional update gets the dismiss button; with any other force_update value
            // the only choice left is the store button.
            if(forceUpdate.equalsIgnoreCase("0")) {
                no_btn.setVisibility(View.VISIBLE);
                text.setText("New version is available on the store. Updated to enjoy uninterrupted services.");
            }
            else {
                no_btn.setVisibility(View.GONE);
                text.setText("New version is available on the store. An updated version is required to enjoy uninterrupted services.");
            }
            yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appPackageName = BusinessDashBoardActivity.this.getPackageName();
                    try {
                        // Tries the store app's market URI first, and falls back to the web store
                        // page when no activity can handle it.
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
            // Neither touching outside nor pressing back closes the dialog, so with a forced
            // update the store button is the only way out of it.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            if (!alertDialog.isShowing())
                alertDialog.show();
        }else{
            if (!alertDialog.isShowing())
                alertDialog.show();
        }
    }
}
