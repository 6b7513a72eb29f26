/*
 * Shows a profile menu whose toolbar back arrow closes the screen and whose three entries open the
 * business profile, gallery and edit-profile screens with no transition animation. The logout
 * entry first asks for confirmation. It then sends the stored user_id and mobile_auth_token to the
 * "logout_app" endpoint under request code 63. getFinalLogger handles the reply for code 63: on
 * success it wipes local session data and restarts the app at SelectTypeActivity in a fresh task.
 */
package com.ixnovik.Activity.Business;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.NetworkConsumer;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class ProfileDashBoardActivity extends SuperActivity implements View.OnClickListener {

    ImageView back_img;
    TextView toolbar_title_tv;
    /**
     * Reassigned on every logout request; the activity itself is handed over as the callback
     * target.
     */
    VollyNewApiActivity asyncTask;
    /**
     * Rebuilt for each request, so no parameters carry over between calls.
     */
    HashMap<String, String> urlParameter;
    TextView business_profile_tv,my_gallery_tv,edit_profile_tv,logout_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_dashboard);
        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the black colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        CommonUtility.showingAdView((AdView) findViewById(R.id.adView));
        init();
    }


    /**
     * Finds the toolbar and menu views, sets the toolbar title, and routes every click to onClick
     * in this activity.
     */
    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Profile");
        business_profile_tv = (TextView) findViewById(R.id.business_profile_tv);
        edit_profile_tv = (TextView) findViewById(R.id.edit_profile_tv);
        my_gallery_tv = (TextView) findViewById(R.id.my_gallery_tv);
        edit_profile_tv = (TextView) findViewById(R.id.edit_profile_tv);
        logout_tv = (TextView) findViewById(R.id.logout_tv);

        back_img.setOnClickListener(this);
        business_profile_tv.setOnClickListener(this);
        my_gallery_tv.setOnClickListener(this);
        edit_profile_tv.setOnClickListener(this);
        logout_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.business_profile_tv:
                startActivity(new Intent(ProfileDashBoardActivity.this,BusinessProfileActivity.class));
                // Passing 0, 0 suppresses the enter and exit animations for the new screen.
                overridePendingTransition(0, 0);
                break;
            case R.id.my_gallery_tv:
                startActivity(new Intent(ProfileDashBoardActivity.this,GalleryActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.edit_profile_tv:
                startActivity(new Intent(ProfileDashBoardActivity.this,EditProfileActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.logout_tv:
                askForLogout();
                break;
        }
    }
    /**
     * Receives parsed replies with the request code they were sent under; only code 63 (logout) is
     * handled, and any exception, such as a reply with no "data" object, is caught and only
     * printed.
     */
    @Override
    public void getFinalLogger(JSONObject jointResponse,int apiCode) {
        try {
            JSONObject responseObject = jointResponse.optJSONObject("data");
            String msg = responseObject.optString("msg");
            if (apiCode == 63) {
                // Status "1": clears the stored message table, the common preferences and user_id
                // before leaving.
                if (responseObject.optString("status").equalsIgnoreCase("1")) {
                    dataHelper.deleteMessageTable();
                    CommonUtility.clear(this);
                    CommonUtility.setGlobalString(ProfileDashBoardActivity.this,"user_id","");
                    Intent dialogIntent1 = new Intent(ProfileDashBoardActivity.this, SelectTypeActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot
                    // return to logged-in screens.
                    dialogIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialogIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(dialogIntent1);
                    overridePendingTransition(0, 0);
                    finish();
                } else if (responseObject.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(ProfileDashBoardActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(ProfileDashBoardActivity.this,"user_id","");
                    CommonUtility.clear(this);
                    Intent dialogIntent1 = new Intent(ProfileDashBoardActivity.this, SelectTypeActivity.class);
                    dialogIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialogIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(dialogIntent1);
                    finish();
                } else {
                    // Any other status leaves the session intact and only shows the server
                    // message.
                    Toast.makeText(ProfileDashBoardActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Asks for confirmation before calling the logout API
    public void askForLogout() {

        AlertDialog.Builder alert = new AlertDialog.Builder(ProfileDashBoardActivity.this);
        // Not cancelable, so the user must tap Yes or No to close the dialog.
        alert.setMessage("Are you sure you want to logout?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface mdialog, int id) {

                        // Without a connection, Yes just closes the dialog; no request is sent and
                        // no message is shown.
                        if (new NetworkConsumer(ProfileDashBoardActivity.this)
                                .isNetworkAvailable()) {
                            urlParameter = new HashMap<String, String>();
                            urlParameter.put("user_id", CommonUtility.getGlobalString(ProfileDashBoardActivity.this, "user_id"));
                            urlParameter.put("mobile_auth_token", CommonUtility
                                    .getGlobalString(ProfileDashBoardActivity.this, "mobile_auth_token"));
                            // Constructing the object with this activity as callback and code 63
                            // starts the logout call whose reply arrives in getFinalLogger.
                            asyncTask = null;
                            asyncTask = new VollyNewApiActivity(ProfileDashBoardActivity.this,
                                    ProfileDashBoardActivity.this, urlParameter, "logout_app", 63);
                            mdialog.dismiss();
                        } else {

                            mdialog.dismiss();

                        }

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // No clears nothing and sends nothing.
                        dialog.cancel();

                    }
                });
        AlertDialog alert11 = alert.create();
        alert11.show();

    }



    @Override
    public void onBackPressed() {
        // Hides the soft keyboard if a view holds focus, ignoring any failure, then finishes
        // instead of calling the superclass.
        try {
            View vw = this.getCurrentFocus();
            if (vw != null) {
                InputMethodManager inputManager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(vw.getWindowToken(), 0);
            }
        } catch (Exception ect) {

        }
        finish();
    }
}
