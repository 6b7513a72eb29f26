/*
 * Signs up a new account. onCreate reads the intent extras into selectedType, loginType, fbId and
 * userImage, and shows or hides fields to match. The sign-up button hides the keyboard, runs
 * validateFields and then callSignUpApiMethod. That method builds the form from the fields and
 * that state and starts the "sign_up" request with tag 2. The reply comes back through
 * getFinalLogger, which stores the returned details with CommonUtility.setGlobalString. It then
 * opens the business or customer dashboard in a cleared task, or only shows the server's message.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixnovik.Activity.Business.BusinessDashBoardActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.network.SoapServicePath;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registers a customer or a business (the selectType extra), by email and password or, after a
 * Facebook login the server did not know, with the Facebook details passed in (type "facebook",
 * no password). On success the session is stored and the dashboard opens, as after a login.
 */
public class SignUpActivity extends SuperActivity implements View.OnClickListener {

    ImageView back_img;
    EditText name_et, email_et, mobile_et, password_et, confirm_password_et;
    LinearLayout business_type_ll;
    RadioGroup business_type_rg;
    CheckBox terms_cb;
    TextView terms_tv;
    Button signup_btn;
    /**
     * Taken from the "selectType" extra. Only "business", in any case, gives the business form and
     * dashboard; any other value, including "null", is sent as user_type and leads to the customer
     * dashboard.
     */
    String selectedType = "";
    /**
     * Switched to "facebook" only in onCreate. It decides whether the passwords are checked and
     * sent, and it is sent as login_type.
     */
    String loginType = "normal";
    /**
     * Stays "" for a normal sign-up and is still sent, empty, as fb_id.
     */
    String fbId = "";
    /**
     * Stays "" unless a Facebook "image" extra is given, and is sent as user_image either way.
     */
    String userImage = "";
    /**
     * Replaced with a new map on each sign-up attempt.
     */
    HashMap<String, String> urlParameter;
    /**
     * Constructing this starts the request at once; the field only keeps the most recent one.
     */
    VollyNewApiActivity asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        Intent intent = getIntent();
        // Concatenating with "" turns a missing extra into the text "null" instead of a null
        // reference, so the equalsIgnoreCase calls below cannot throw.
        selectedType = "" + intent.getStringExtra("selectType");

        back_img = (ImageView) findViewById(R.id.back_img);
        name_et = (EditText) findViewById(R.id.name_et);
        email_et = (EditText) findViewById(R.id.email_et);
        mobile_et = (EditText) findViewById(R.id.mobile_et);
        password_et = (EditText) findViewById(R.id.password_et);
        confirm_password_et = (EditText) findViewById(R.id.confirm_password_et);
        business_type_ll = (LinearLayout) findViewById(R.id.business_type_ll);
        business_type_rg = (RadioGroup) findViewById(R.id.business_type_rg);
        terms_cb = (CheckBox) findViewById(R.id.terms_cb);
        terms_tv = (TextView) findViewById(R.id.terms_tv);
        signup_btn = (Button) findViewById(R.id.signup_btn);

        back_img.setOnClickListener(this);
        terms_tv.setOnClickListener(this);
        signup_btn.setOnClickListener(this);

        // Only a business picks its type; customers have none.
        if (selectedType.equalsIgnoreCase("business")) {
            business_type_ll.setVisibility(View.VISIBLE);
        } else {
            business_type_ll.setVisibility(View.GONE);
        }

        // Sent by LoginActivity when a Facebook login found no account: the name and email are
        // prefilled and no password is asked.
        if ("facebook".equalsIgnoreCase(intent.getStringExtra("type"))) {
            loginType = "facebook";
            // Like selectType, a missing "fb_id" extra becomes the text "null".
            fbId = "" + intent.getStringExtra("fb_id");
            if (intent.getStringExtra("image") != null) {
                userImage = intent.getStringExtra("image");
            }
            if (intent.getStringExtra("name") != null) {
                name_et.setText(intent.getStringExtra("name"));
            }
            if (intent.getStringExtra("email") != null) {
                email_et.setText(intent.getStringExtra("email"));
            }
            // Once hidden, the password fields are neither checked nor read; an empty password is
            // sent instead.
            password_et.setVisibility(View.GONE);
            confirm_password_et.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                // The keyboard is closed before finishing, while the focused view and its window
                // token can still be read.
                hideKeyboard();
                finish();
                break;

            case R.id.terms_tv:
                Intent terms = new Intent(SignUpActivity.this, TermsOfConditionsActivity.class);
                terms.putExtra("selectType", selectedType);
                startActivity(terms);
                break;

            case R.id.signup_btn:
                hideKeyboard();
                // If validation fails, one toast is shown and no request is sent.
                if (validateFields()) {
                    callSignUpApiMethod();
                }
                break;
        }
    }

    private void hideKeyboard() {
        // Closing the keyboard is best effort; any exception is dropped and the caller goes on.
        try {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The business type picked in the radio group, in the values the server and EditProfileActivity
     * use; "" when none is picked.
     */
    private String getBusinessType() {
        // getCheckedRadioButtonId gives -1 when no button is checked, which falls through to "".
        switch (business_type_rg.getCheckedRadioButtonId()) {
            case R.id.barber_rb:
                return "barber";
            case R.id.stylist_rb:
                return "stylist";
            case R.id.nail_rb:
                return "nail_stylist";
            case R.id.tattoo_rb:
                return "tattoo_artist";
            case R.id.massage_rb:
                return "massage_therapist";
        }
        return "";
    }

    /**
     * Checks run in order and the first failure shows one toast. Passwords are only checked for a
     * normal sign-up.
     */
    private boolean validateFields() {
        // All values are trimmed, so a field holding only spaces counts as empty.
        String name = name_et.getText().toString().trim();
        String email = email_et.getText().toString().trim();
        String mobile = mobile_et.getText().toString().trim();
        String password = password_et.getText().toString().trim();
        String confirm_password = confirm_password_et.getText().toString().trim();

        if (name.length() == 0) {
            Toast.makeText(this, StandardMessages.NAME, Toast.LENGTH_SHORT).show();
            return false;
        } else if (email.length() == 0) {
            Toast.makeText(this, StandardMessages.EMAIL, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Constant.emailValidator(email)) {
            Toast.makeText(this, StandardMessages.INVALIDEMAIL, Toast.LENGTH_SHORT).show();
            return false;
        } else if (mobile.length() == 0) {
            Toast.makeText(this, StandardMessages.PHONENO, Toast.LENGTH_SHORT).show();
            return false;
        } else if (mobile.length() < 10 || mobile.length() > 14) {
            Toast.makeText(this, StandardMessages.PHONENO_Valid, Toast.LENGTH_SHORT).show();
            return false;
        } else if (mobile.contains(".")) {
            Toast.makeText(this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (loginType.equalsIgnoreCase("normal")) {
            if (password.length() == 0) {
                Toast.makeText(this, StandardMessages.PASSWORD, Toast.LENGTH_SHORT).show();
                return false;
            } else if (password.length() < 6) {
                Toast.makeText(this, StandardMessages.PASSWORD_LENGTH, Toast.LENGTH_SHORT).show();
                return false;
            } else if (confirm_password.length() == 0) {
                Toast.makeText(this, StandardMessages.CONFIRMPASSWORD, Toast.LENGTH_SHORT).show();
                return false;
            } else if (!password.equals(confirm_password)) {
                Toast.makeText(this, "Password and confirm password do not match", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // The type is required only for a business. The terms box is required for every sign-up
        // and is checked last.
        if (selectedType.equalsIgnoreCase("business") && getBusinessType().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please select type", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!terms_cb.isChecked()) {
            Toast.makeText(this, "Please accept the terms and conditions", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void callSignUpApiMethod() {
        // The fields are read again here instead of reusing the values from validateFields. They
        // are trimmed the same way, so they match what was checked.
        urlParameter = new HashMap<String, String>();
        urlParameter.put("name", name_et.getText().toString().trim());
        urlParameter.put("email", email_et.getText().toString().trim());
        urlParameter.put("mobile", mobile_et.getText().toString().trim());
        urlParameter.put("password", loginType.equalsIgnoreCase("normal") ? password_et.getText().toString().trim() : "");
        urlParameter.put("user_type", selectedType);
        // A customer always sends an empty business_type, even if a radio button was left checked.
        urlParameter.put("business_type", selectedType.equalsIgnoreCase("business") ? getBusinessType() : "");
        urlParameter.put("login_type", loginType);
        urlParameter.put("fb_id", fbId);
        urlParameter.put("user_image", userImage);
        // The FCM token, as the login sends it, so pushes reach this device.
        urlParameter.put("device_id", FirebaseInstanceId.getInstance().getToken());
        urlParameter.put("device_type", "android");
        asyncTask = null;
        // Tag 2 comes back as the tag in getFinalLogger. The constructor shows the loading dialog
        // and posts the request, so no further call is needed.
        asyncTask = new VollyNewApiActivity(SignUpActivity.this, SignUpActivity.this, urlParameter, "sign_up", 2);
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int tag) {
        try {
            // Status "1" carries the same details as a login; they are stored the same way.
            JSONObject jsonData = jsonObject.optJSONObject("data");
            // If "data" is missing, or on success "details" is missing, the null object throws
            // inside the try. Only a stack trace is printed and no toast appears.
            String msg = jsonData.optString("msg");

            if (jsonData.optString("status").equalsIgnoreCase("1")) {
                Toast.makeText(SignUpActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                JSONObject details = jsonData.optJSONObject("details");
                // Each value is stored under the same key the server used. optString stores "" for
                // a missing key.
                CommonUtility.setGlobalString(this, "user_id", details.optString("user_id"));
                CommonUtility.setGlobalString(this, "name", details.optString("name"));
                CommonUtility.setGlobalString(this, "mobile", details.optString("mobile"));
                CommonUtility.setGlobalString(this, "email", details.optString("email"));
                CommonUtility.setGlobalString(this, "user_type", details.optString("user_type"));
                CommonUtility.setGlobalString(this, "login_type", details.optString("login_type"));
                CommonUtility.setGlobalString(this, "is_logged_in", details.optString("is_logged_in"));
                CommonUtility.setGlobalString(this, "mobile_auth_token", details.optString("mobile_auth_token"));
                CommonUtility.setGlobalString(this, "fb_id", details.optString("fb_id"));
                if (!details.optString("user_image").equalsIgnoreCase("")) {
                    // The returned image is appended to the base URL; for example, "img/u1.jpg" is
                    // stored as the base URL followed by "img/u1.jpg". An empty value is stored as
                    // "".
                    String imageUrl = SoapServicePath.getBaseUrl() + details.optString("user_image");
                    CommonUtility.setGlobalString(this, "user_image", imageUrl);
                } else {
                    CommonUtility.setGlobalString(this, "user_image", "");
                }
                CommonUtility.setGlobalString(this, "business_type", details.optString("business_type"));
                // LoginActivity is still below this screen, so the task is cleared and the
                // dashboard is left alone, as after a login.
                Intent intent;
                // The dashboard is chosen from the local selectedType, not from the user_type the
                // server returned.
                if (selectedType.equalsIgnoreCase("business")) {
                    intent = new Intent(getApplicationContext(), BusinessDashBoardActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), CustomerDashBoardActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                // On any other status the form keeps its values, so the user can correct them and
                // try again.
                Toast.makeText(SignUpActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
