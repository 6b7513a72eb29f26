/*
 * Collects a contact message (name, email, mobile, subject, body) and submits it to the "help"
 * endpoint. init binds the fields and, when a user_id is stored, prefills name, mobile and email
 * from stored values. onClick validates the inputs in a fixed order, and callApiMethod builds the
 * parameter map only when every check passes. getFinalLogger handles the reply tagged 77: it shows
 * the server message, clears the form differently for logged-in users and guests, or logs out on
 * status "4". The stored user_id decides who counts as logged in, both when prefilling and when
 * clearing, so the two steps agree.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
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
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class HelpActivity extends SuperActivity implements View.OnClickListener{
    ImageView back_img;
    TextView toolbar_title_tv;
    TextView submit_btn;
    EditText name_et,email_et,mobile_number_et,subject_et, message_et;
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    Context context;
    Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        activity = this;
        context = this;
        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);
        init();
    }
    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        toolbar_title_tv = (TextView)findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Contact Us");
        submit_btn = (TextView)findViewById(R.id.submit_btn);
        name_et = (EditText)findViewById(R.id.name_et);
        email_et = (EditText)findViewById(R.id.email_et);
        mobile_number_et = (EditText)findViewById(R.id.mobile_number_et);
        subject_et = (EditText)findViewById(R.id.subject_et);
        message_et = (EditText)findViewById(R.id.message_et);
        back_img.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        // ScrollingMovementMethod lets the multi-line message scroll inside its own bounds.
        message_et.setMovementMethod(new ScrollingMovementMethod());
        message_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Stops the parent from taking over the drag, so a swipe inside the message box
                // scrolls the text rather than the page; returning false keeps the EditText's
                // normal touch handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Prefill contact details for a logged-in user
        if (null != CommonUtility.getGlobalString(context, "user_id") && !CommonUtility.getGlobalString(context, "user_id").equalsIgnoreCase("")) {
            // Each field is filled only when its stored value is non-empty, so a blank entry
            // leaves the field untouched.
            if(!CommonUtility.getGlobalString(context, "name").equalsIgnoreCase("")) {
                name_et.setText(CommonUtility.getGlobalString(context, "name"));
                // Moves the cursor to the end of the filled-in name.
                name_et.setSelection(name_et.getText().length());
            }
            if(!CommonUtility.getGlobalString(context, "mobile").equalsIgnoreCase("")) {
                mobile_number_et.setText(CommonUtility.getGlobalString(context, "mobile"));
            }
            if(!CommonUtility.getGlobalString(context, "email").equalsIgnoreCase("")) {
                email_et.setText(CommonUtility.getGlobalString(context, "email"));
            }

        }
    }
    /**
     * Reads the stored auth token and the five trimmed field values; the "" prefix makes each a
     * plain String. The id 77, passed with the endpoint name "help", is the one getFinalLogger
     * checks for.
     */
    public void callApiMethod(){
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this,"mobile_auth_token"));
        urlParameter.put("name",""+name_et.getText().toString().trim());
        urlParameter.put("email",""+email_et.getText().toString().trim());
        urlParameter.put("mobile",""+mobile_number_et.getText().toString().trim());
        urlParameter.put("subject",""+subject_et.getText().toString().trim());
        urlParameter.put("message",""+message_et.getText().toString().trim());
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "help", 77);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                try {
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);

                    }
                } catch (Exception e) {
                }
                finish();
                break;
            case R.id.submit_btn:
                // The keyboard is dismissed before validation, whatever the outcome.
                try {
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);

                    }
                } catch (Exception e) {
                }
                // Checks run top to bottom and only the first failure shows its toast;
                // callApiMethod is reached only when every check passes.
                if(name_et.getText().toString().trim() == null || name_et.getText().toString().trim().length()== 0
                        || name_et.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, StandardMessages.NAME, Toast.LENGTH_SHORT).show();
                }else if(email_et.getText().toString().trim() == null || email_et.getText().toString().trim().length()== 0
                        || email_et.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, StandardMessages.EMAIL, Toast.LENGTH_SHORT).show();
                }else if(!Constant.emailValidator(email_et.getText().toString().trim())) {
                    Toast.makeText(context, StandardMessages.INVALIDEMAIL, Toast.LENGTH_SHORT).show();
                }else if(mobile_number_et.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, StandardMessages.PHONENO, Toast.LENGTH_SHORT).show();
                }else if(mobile_number_et.getText().toString().trim().length() < 10 || mobile_number_et.getText().toString().trim().length() > 14) {
                    Toast.makeText(context, StandardMessages.PHONENO_Valid, Toast.LENGTH_SHORT).show();
                }else if(mobile_number_et.getText().toString().trim().contains(".")) {
                    Toast.makeText(context, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
                }else if(subject_et.getText().toString().trim() == null || subject_et.getText().toString().trim().length()== 0
                        || subject_et.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter subject.", Toast.LENGTH_SHORT).show();
                }else if(message_et.getText().toString().trim() == null || message_et.getText().toString().trim().length()== 0
                        || message_et.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter message.", Toast.LENGTH_SHORT).show();
                }
                else{
                    callApiMethod();
                }
        }
    }
    @Override
    public void getFinalLogger(JSONObject output, int urlId) {
        // Only replies tagged 77, the id used in callApiMethod, are handled.
        if (urlId == 77) {
            try {
                // getJSONObject throws when "data" is missing; the catch below only prints the
                // trace, so no toast appears.
                JSONObject jobj = output.getJSONObject("data");
                String status = jobj.optString("status");
                if (status.equalsIgnoreCase("1")) {
                    Toast.makeText(context, "" + jobj.optString("msg"), Toast.LENGTH_SHORT).show();
                    // A logged-in user keeps the prefilled name, email and mobile for another
                    // message, so only subject and message are cleared; for a guest the whole form
                    // is emptied.
                    if (null != CommonUtility.getGlobalString(context, "user_id") && !CommonUtility.getGlobalString(context, "user_id").equalsIgnoreCase("")) {
                        subject_et.setText("");
                        message_et.setText("");
                    }else {
                        name_et.setText("");
                        mobile_number_et.setText("");
                        email_et.setText("");
                        subject_et.setText("");
                        message_et.setText("");
                    }
                }else if(status.equalsIgnoreCase("4")) {
                    // Session rejected by the server: log out and restart from the type selection screen
                    Toast.makeText(context, jobj.optString("msg"), Toast.LENGTH_SHORT).show();
                    // user_id is blanked and CommonUtility.clear runs before the app restarts at
                    // the type selection screen.
                    CommonUtility.setGlobalString(this, "user_id", "");
                    CommonUtility.clear(context);
                    Intent intent = new Intent(this, SelectTypeActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes the existing activities of the
                    // task, so back cannot return here; finish ends this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else {
                    // Any other status only shows the server message and keeps the form as
                    // entered.
                    Toast.makeText(context, jobj.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
