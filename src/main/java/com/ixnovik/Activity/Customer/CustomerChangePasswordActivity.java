/*
 * Lets the customer change their password. validateFields checks the three fields in order and
 * compares the entered current password with the "password" extra from the launching Intent. The
 * "change_password" request with code 15 is sent only when every check passes. getFinalLogger
 * toasts the server's msg: on status "1" it hides the keyboard and closes, and on status "4" it
 * clears stored user data and restarts at SelectTypeActivity.
 */
package com.ixnovik.Activity.Customer;

import android.content.Context;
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
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class CustomerChangePasswordActivity extends SuperActivity implements View.OnClickListener {
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    EditText existing_password_et, password_et, confirm_password_et;
    ImageView back_img;
    TextView tvChangePassword;
    /**
     * The current password supplied by the caller; concatenating with "" turns a missing extra
     * into the text "null".
     */
    String password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        password = "" + getIntent().getStringExtra("password");
        existing_password_et = findViewById(R.id.existing_password_et);
        password_et = findViewById(R.id.password_et);
        confirm_password_et = findViewById(R.id.confirm_password_et);
        tvChangePassword = (TextView) findViewById(R.id.tvChangePassword);
        back_img = (ImageView) findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        tvChangePassword.setOnClickListener(this);


        AdView mAdView = findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                try {
                    View view1 = this.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                // Back closes the form directly and discards whatever was typed.
                finish();
                break;
            case R.id.tvChangePassword:
                // Nothing is sent unless every local check passes; each failure shows its own
                // toast.
                if (validateFields()) {
                    callChangePasswordApiMethod();
                }
                break;
        }

    }

    /**
     * Sends the trimmed current and new passwords with the stored user_id and mobile_auth_token.
     * getFinalLogger does not check request code 15 and treats every reply as the answer to this
     * call.
     */
    public void callChangePasswordApiMethod() {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("existing_password", existing_password_et.getText().toString().trim());
        urlParameter.put("newpassword", password_et.getText().toString().trim());
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "change_password", 15);
    }

    /**
     * Checks the current, new and confirm fields in that order and stops at the first failure, so
     * only one message shows at a time. Every value is trimmed first, so spaces alone count as
     * empty and surrounding spaces are ignored.
     */
    private boolean validateFields() {
        String old_password = existing_password_et.getText().toString().trim();
        String new_password = password_et.getText().toString().trim();
        String confirm_password = confirm_password_et.getText().toString().trim();
        if (old_password != null && old_password.length() != 0 && !old_password.equalsIgnoreCase("")) {
            // An exact, case-sensitive match with the password passed in the Intent is required.
            if (!old_password.equals(password)) {
                Toast.makeText(this, "Current password is incorrect", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(this, "Please enter current password", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (new_password != null && new_password.length() != 0 && !new_password.equalsIgnoreCase("")) {
            // The minimum length of 6 is counted after trimming, so "abc12" fails and "abc123"
            // passes; there is no upper limit.
            if (new_password.length() < 6) {
                Toast.makeText(this, "New password must have min 6 characters", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(this, "Please enter new password", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (confirm_password != null && confirm_password.length() != 0 && !confirm_password.equalsIgnoreCase("")) {
            // The confirmation must equal the new password exactly, case included.
            if (!new_password. equals(confirm_password)) {
                Toast.makeText(this, StandardMessages.INVALIDNEWPASSWORD, Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Toast.makeText(this, StandardMessages.CONFIRMPASSWORD, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void getFinalLogger(JSONObject Api_responce, int request_code) {
        try {
            // A reply without a "data" object throws here; the exception is caught below and the
            // form stays open with no message.
            JSONObject mData = Api_responce.optJSONObject("data");
            String line = mData.optString("msg");
                    if (mData.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(this, "" + line, Toast.LENGTH_SHORT).show();
                        try {
                            // Hides the keyboard before finishing so it does not remain open over
                            // the previous screen.
                            View view = this.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                        } catch (Exception e) {

                        }
                        finish();
                    } else if(mData.optString("status").equalsIgnoreCase("4")){
                        Toast.makeText(this, "" + line, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this,"user_id","");
                        CommonUtility.clear(this);
                        Intent i=new Intent(this,SelectTypeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }else{
                        Toast.makeText(this, "" + line, Toast.LENGTH_SHORT).show();
                    }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
