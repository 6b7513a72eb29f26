/*
 * Changes the account password. The current password arrives as the "password" intent extra, and
 * the form is checked against it and against length and confirmation rules. A "change_password"
 * request tagged 15 then carries the current and new values plus the stored user id and auth
 * token. getFinalLogger handles the JSON reply: status "1" toasts, hides the keyboard and closes,
 * "4" wipes stored values and restarts at SelectTypeActivity, and any other value toasts the
 * message.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.content.Intent;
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
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordActivity extends SuperActivity implements View.OnClickListener {
    ImageView back_img;
    EditText existing_password_et, password_et, confirm_password_et;
    TextView tvChangePassword;
    /**
     * Current password as passed by the launching screen; validateFields compares it exactly, case
     * included, with the trimmed text in existing_password_et.
     */
    String password = "";
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        AdView mAdView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
        // Prefixing an empty string turns a missing extra into the text "null" instead of a null
        // reference, so the equals check in validateFields never receives null.
        password = "" + getIntent().getStringExtra("password");
        existing_password_et = (EditText) findViewById(R.id.existing_password_et);
        password_et = (EditText) findViewById(R.id.password_et);
        confirm_password_et = (EditText) findViewById(R.id.confirm_password_et);
        tvChangePassword = (TextView) findViewById(R.id.tvChangePassword);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                try {
                    View view1 = this.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                finish();
                break;
            // Sends only after validateFields passes; as the last case it needs no break.
            case R.id.tvChangePassword:
                if (validateFields()) {
                    callChangePasswordApiMethod();
                }
        }
    }

    /**
     * The confirmation field is not sent, since validateFields has already required it to match.
     * The 15 is the request code, though getFinalLogger here handles replies without testing arg.
     */
    public void callChangePasswordApiMethod() {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("existing_password", existing_password_et.getText().toString().trim());
        urlParameter.put("newpassword", password_et.getText().toString().trim());
        urlParameter.put("user_id", CommonUtility.getGlobalString(ChangePasswordActivity.this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(ChangePasswordActivity.this, "mobile_auth_token"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(ChangePasswordActivity.this, ChangePasswordActivity.this, urlParameter, "change_password", 15);
    }

    /**
     * Stops at the first failing rule and toasts it: empty current password, current password
     * unequal to the stored one, empty new password, new password under 6 characters, empty
     * confirmation, then confirmation differing from the new password. For example, "abc12" (5
     * characters) is rejected and "abc123" moves on to the confirmation checks. Comparisons use
     * equals, so case matters.
     */
    private boolean validateFields() {
        String existing_password = existing_password_et.getText().toString().trim();
        String new_password = password_et.getText().toString().trim();
        String confirm_password = confirm_password_et.getText().toString().trim();

        if (existing_password.length() == 0 || existing_password == null || existing_password.equalsIgnoreCase("")) {
            Toast.makeText(ChangePasswordActivity.this, "Please enter current password", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!existing_password.equals(password)) {
            Toast.makeText(this, "Current password is incorrect", Toast.LENGTH_SHORT).show();
            return false;
        } else if (new_password.length() == 0 || new_password == null || new_password.equalsIgnoreCase("")) {
            Toast.makeText(ChangePasswordActivity.this, "Please enter new password", Toast.LENGTH_SHORT).show();
            return false;

        } else if (new_password.length() < 6) {
            Toast.makeText(ChangePasswordActivity.this, " new password must have min 6 characters", Toast.LENGTH_SHORT).show();
            return false;
        } else if (confirm_password.length() == 0 || confirm_password == null || confirm_password.equalsIgnoreCase("")) {
            Toast.makeText(ChangePasswordActivity.this, StandardMessages.CONFIRMPASSWORD, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!new_password.equals(confirm_password)) {
            Toast.makeText(this, StandardMessages.INVALIDNEWPASSWORD, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int arg) {
        // Every reply is handled the same way whatever arg holds; the outer catch prints and
        // swallows exceptions such as a missing "data" object, leaving the screen unchanged.
        try {
            JSONObject object = jsonObject.optJSONObject("data");

            String msg = object.optString("msg");
            if (object.optString("status").equalsIgnoreCase("1")) {
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();

                try {
                    // Keyboard-hiding failures are ignored so finish still runs.
                    View view1 = this.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                finish();

            } else if (object.optString("status").equalsIgnoreCase("4")) {
                Toast.makeText(ChangePasswordActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                CommonUtility.setGlobalString(ChangePasswordActivity.this, "user_id", "");
                CommonUtility.clear(ChangePasswordActivity.this);
                Intent intent = new Intent(this, SelectTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
