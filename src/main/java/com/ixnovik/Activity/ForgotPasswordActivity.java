/*
 * Collects an email, checks that it is present and well formed, and posts it with the user type to
 * forgot_password as request 3. Each click first hides the soft keyboard, then either closes the
 * screen or validates and sends. The reply's message is always shown. Only status 1 closes the
 * screen; other statuses leave the email in place for another try.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the server to reset the password of the account with the given email, for the user type
 * in the selectType extra. On success the server's message is shown and the screen closes.
 */
public class ForgotPasswordActivity extends SuperActivity implements View.OnClickListener {

    ImageView back_img;
    EditText email_et;
    Button submit_btn;
    /**
     * The user type sent as user_type, taken from the selectType extra. Prefixing with "" makes a
     * missing extra the text "null" rather than null.
     */
    String selectedType = "";
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        selectedType = "" + getIntent().getStringExtra("selectType");

        back_img = (ImageView) findViewById(R.id.back_img);
        email_et = (EditText) findViewById(R.id.email_et);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        back_img.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            // Whatever view has focus gives the window token needed to hide the soft keyboard. Any
            // failure here is ignored, so the click is still handled below.
            View view1 = getCurrentFocus();
            if (view1 != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;

            case R.id.submit_btn:
                if (validateFields()) {
                    callForgotPasswordApiMethod();
                }
                break;
        }
    }

    /**
     * Returns false after showing one toast. An empty trimmed email gets StandardMessages.EMAIL,
     * and a badly formed one gets StandardMessages.INVALIDEMAIL, with the format judged by
     * Constant.emailValidator.
     */
    private boolean validateFields() {
        String email = email_et.getText().toString().trim();
        if (email.length() == 0) {
            Toast.makeText(this, StandardMessages.EMAIL, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Constant.emailValidator(email)) {
            Toast.makeText(this, StandardMessages.INVALIDEMAIL, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void callForgotPasswordApiMethod() {
        urlParameter = new HashMap<String, String>();
        // The email is trimmed here the same way validateFields trimmed it, so the value sent is
        // the one that passed the checks.
        urlParameter.put("email", email_et.getText().toString().trim());
        urlParameter.put("user_type", selectedType);
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(ForgotPasswordActivity.this, ForgotPasswordActivity.this, urlParameter, "forgot_password", 3);
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int tag) {
        try {
            JSONObject jsonData = jsonObject.optJSONObject("data");
            String msg = jsonData.optString("msg");
            // The message is shown for every status, and status 4 gets no special handling on this
            // screen. A missing data object throws and is only logged.
            Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
            if (jsonData.optString("status").equalsIgnoreCase("1")) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
