/*
 * Collects a name, email and phone number, checks them on the device, then sends them with the
 * stored user id and mobile auth token as an "add_walkin" request tagged 20. The JSON reply
 * reaches getFinalLogger, where "status" picks the next step: "1" either opens the SMS composer
 * for the typed number or closes the screen, "4" wipes stored values and restarts at
 * SelectTypeActivity, and any other value toasts the server message. The request re-reads the text
 * fields rather than the copies that validateFields keeps.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class AddWalkInActivity extends SuperActivity implements View.OnClickListener {
    ImageView back_img;
    EditText name_et, email_et, phone_et;
    TextView save_btn;
    /**
     * Trimmed copies of the inputs, refreshed on each validateFields call.
     */
    String name = "", email = "", phone_no = "";
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_walk_in);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
        init();
    }

    /**
     * Tints the status bar black on Lollipop and later, where setStatusBarColor exists and needs
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, then binds the views and sends both clicks to onClick.
     */
    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        name_et = (EditText) findViewById(R.id.name_et);
        email_et = (EditText) findViewById(R.id.email_et);
        phone_et = (EditText) findViewById(R.id.phone_et);
        save_btn = (TextView) findViewById(R.id.save_btn);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        save_btn.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast shows: empty
     * name, empty email, email rejected by Constant.emailValidator, empty phone, phone length
     * outside 10 to 14 characters inclusive, then any dot in the phone. Length counts every
     * character after trimming, so "+91 9876543210" (14) passes while "98765" (5) fails.
     */
    private boolean validateFields() {
        name = name_et.getText().toString().trim();
        email = email_et.getText().toString().trim();
        phone_no = phone_et.getText().toString().trim();

        if (name.length() == 0 || name == null || name.equalsIgnoreCase("")) {
            Toast.makeText(AddWalkInActivity.this, StandardMessages.NAME, Toast.LENGTH_SHORT).show();
            return false;
        } else if (email.length() == 0 || email == null || email.equalsIgnoreCase("")) {
            Toast.makeText(AddWalkInActivity.this, StandardMessages.EMAIL, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Constant.emailValidator(email)) {
            Toast.makeText(this, StandardMessages.INVALIDEMAIL, Toast.LENGTH_SHORT).show();
            return false;
        } else if (phone_no.length() == 0 || phone_no == null || phone_no.equalsIgnoreCase("")) {
            Toast.makeText(AddWalkInActivity.this, StandardMessages.PHONENO, Toast.LENGTH_SHORT).show();
            return false;
        } else if (phone_no.length() < 10 || phone_no.length() > 14) {
            Toast.makeText(AddWalkInActivity.this, StandardMessages.PHONENO_Valid, Toast.LENGTH_SHORT).show();
            return false;
        } else if (phone_no.contains(".")) {
            Toast.makeText(AddWalkInActivity.this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh parameter map on each call, taking user_id and mobile_auth_token from
     * CommonUtility's stored global strings. The 20 given to VollyNewApiActivity is the arg value
     * that getFinalLogger tests to recognise this reply.
     */
    public void callAddWalkinApiMethod() {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("name", name_et.getText().toString().trim());
        urlParameter.put("email", email_et.getText().toString().trim());
        urlParameter.put("phone", phone_et.getText().toString().trim());
        urlParameter.put("user_id", CommonUtility.getGlobalString(AddWalkInActivity.this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(AddWalkInActivity.this, "mobile_auth_token"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(AddWalkInActivity.this, AddWalkInActivity.this, urlParameter, "add_walkin", 20);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                try {
                    // Hides the soft keyboard from whichever view has focus; any failure is
                    // ignored so finish still runs.
                    View view1 = this.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                finish();
                break;
            case R.id.save_btn:
                // The request is built only when validation passes; a failed check has already
                // shown its toast.
                if (validateFields()) {
                    callAddWalkinApiMethod();
                }
                break;
        }

    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int arg) {
        // Status, msg and is_register are read from the nested "data" object; optString gives an
        // empty string for a missing key, so an absent status falls to the last toast branch.
        JSONObject object = jsonObject.optJSONObject("data");
        String msg = object.optString("msg");

        if (arg == 20) {
            if (object.optString("status").equalsIgnoreCase("1")) {
                // An is_register of "no" opens the default SMS app addressed to the typed number
                // with a fixed body, and this screen stays open; any other value closes the
                // screen.
                if (object.optString("is_register").equalsIgnoreCase("no")) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    sendIntent.setType("vnd.android-dir/mms-sms");
                    sendIntent.setData(Uri.parse("sms:" + phone_et.getText().toString()));
                    sendIntent.putExtra("sms_body", "Simple Dummy Text");
                    startActivity(sendIntent);
                } else {
                    finish();
                }
            } else if (object.optString("status").equalsIgnoreCase("4")) {
                Toast.makeText(AddWalkInActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                CommonUtility.setGlobalString(AddWalkInActivity.this, "user_id", "");
                CommonUtility.clear(AddWalkInActivity.this);
                Intent intent = new Intent(AddWalkInActivity.this, SelectTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(AddWalkInActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
