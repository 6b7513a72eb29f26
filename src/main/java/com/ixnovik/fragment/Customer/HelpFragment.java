/*
 * Shows a help form for sending a subject and message, with name, email and mobile fields. When a
 * user_id is stored, the stored name, mobile and email are filled in. On submit, the fields are
 * checked in a fixed order and only the first failure is shown as a toast. The trimmed fields and
 * the stored auth token then go to VollyNewApiActivity under "help" with request ID 77, with this
 * fragment as the JsonResponce callback. getFinalLogger reads the reply's data status, then clears
 * fields, signs out or just shows the message.
 */
package com.ixnovik.fragment.Customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.network.JsonResponce;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the submit button and as the receiver for the help request's
 * JSON reply.
 */
public class HelpFragment extends Fragment implements View.OnClickListener, JsonResponce {

    /**
     * Replaced by a new instance on every valid submit; it is not reused between requests.
     */
    VollyNewApiActivity asyncTask;
    /**
     * Rebuilt from scratch in callApiMethod, so values from an earlier submit never carry over.
     */
    HashMap<String, String> urlParameter;

    EditText name_et;
    EditText email_et;
    EditText mobile_number_et;
    EditText subject_et;
    EditText message_et;
    TextView submit_btn;

    Activity activity;
    /**
     * Set in onCreateView and used for toasts and global-string lookups; it is null until the view
     * is created.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_help, container, false);

        // Must be set before init, because init reads stored values through this context.
        context = getActivity();

        init(rootView);

        return rootView;
    }

    private void init(View v) {

        submit_btn = v.findViewById(R.id.submit_btn);
        name_et = v.findViewById(R.id.name_et);
        email_et = v.findViewById(R.id.email_et);
        mobile_number_et = v.findViewById(R.id.mobile_number_et);
        subject_et = v.findViewById(R.id.subject_et);
        message_et = v.findViewById(R.id.message_et);

        submit_btn.setOnClickListener(this);
        // Passes the layout's AdView to the shared ad helper.
        CommonUtility.showingAdView((AdView) v.findViewById(R.id.adView));

        message_et.setMovementMethod(new ScrollingMovementMethod());
        // Let the message field scroll by itself inside the scrolling parent
        message_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Stops the scrolling parent from taking over the drag. Returning false still lets
                // the EditText handle the touch and scroll its own text.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        // Prefill happens only for a stored, non-empty user_id. Each field is then filled only
        // when its own stored value is non-empty.
        if (CommonUtility.getGlobalString(context, "user_id") != null && !
                CommonUtility.getGlobalString(context, "user_id").equalsIgnoreCase("")) {
            if (!CommonUtility.getGlobalString(context, "name").equalsIgnoreCase("")) {
                name_et.setText(CommonUtility.getGlobalString(context, "name"));
                // Moves the cursor to the end of the prefilled name.
                name_et.setSelection(name_et.getText().length());
            }
            if (!CommonUtility.getGlobalString(context, "mobile").equalsIgnoreCase("")) {
                mobile_number_et.setText(CommonUtility.getGlobalString(context, "mobile"));
            }
            if (!CommonUtility.getGlobalString(context, "email").equalsIgnoreCase("")) {
                email_et.setText(CommonUtility.getGlobalString(context, "email"));
            }
        }
    }

    public void callApiMethod() {
        urlParameter = new HashMap<>();
        // The auth token comes from the global store, not from the form.
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(getActivity(), "mobile_auth_token"));
        // Each form value is trimmed before it is put in the map.
        urlParameter.put("name", "" + name_et.getText().toString().trim());
        urlParameter.put("email", "" + email_et.getText().toString().trim());
        urlParameter.put("mobile", "" + mobile_number_et.getText().toString().trim());
        urlParameter.put("subject", "" + subject_et.getText().toString().trim());
        urlParameter.put("message", "" + message_et.getText().toString().trim());

        asyncTask = null;
        // ID 77 is what getFinalLogger checks to pick out this reply.
        asyncTask = new VollyNewApiActivity(getActivity(), this, urlParameter, "help", 77);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                try {
                    // Hides the keyboard if a view has focus. Any exception is swallowed so that
                    // validation still runs.
                    View view2 = getActivity().getCurrentFocus();
                    if (view2 != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }

                // Checks run in order: name, email present, email format, mobile present, mobile
                // length, no dot in mobile, subject, then message. Only the first failing check
                // shows its toast.
                if ( name_et.getText().toString().trim() == null || name_et.getText().toString().trim().length() == 0 ||
                        name_et.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, StandardMessages.NAME , Toast.LENGTH_SHORT).show();
                } else if ( email_et.getText().toString().trim() == null || email_et.getText().toString().trim().length() == 0 ||
                        email_et.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, StandardMessages.EMAIL , Toast.LENGTH_SHORT).show();
                } else if (!Constant.emailValidator(email_et.getText().toString().trim())) {
                    Toast.makeText(context, StandardMessages.INVALIDEMAIL , Toast.LENGTH_SHORT).show();
                } else if (mobile_number_et.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, StandardMessages.PHONENO , Toast.LENGTH_SHORT).show();
                } else if (mobile_number_et.getText().toString().trim().length() < 10 || mobile_number_et.getText().toString().trim().length() > 14) {
                    Toast.makeText(context, StandardMessages.PHONENO_Valid , Toast.LENGTH_SHORT).show();
                } else if (mobile_number_et.getText().toString().trim().contains(".")) {
                    Toast.makeText(context, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
                } else if (subject_et.getText().toString().trim() == null || subject_et.getText().toString().trim().length() == 0 ||
                        subject_et.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter subject.", Toast.LENGTH_SHORT).show();
                } else if (message_et.getText().toString().trim() == null || message_et.getText().toString().trim().length() == 0 ||
                        message_et.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter message.", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when every check above has passed.
                    callApiMethod();
                }

                break;
        }
    }

    @Override
    public void getFinalLogger(JSONObject result, int requestID) {
        // Replies with any other request ID are ignored.
        if (requestID == 77) {
            try {
                Log.v("marlow", "HELP_ID : " + result);

                // If "data" is missing, the null that follows makes the next call throw. That
                // exception is caught below and printed.
                JSONObject dataObject = result.optJSONObject("data");
                String message = dataObject.optString("msg");

                // Status "1" means success. The server's msg is shown and then fields are cleared.
                if (dataObject.optString("status").equalsIgnoreCase("1")) {

                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

                    // A signed-in user keeps the prefilled name, mobile and email, so only subject
                    // and message are cleared. Guests get every field cleared.
                    if (CommonUtility.getGlobalString(context, "user_id") != null && !
                            CommonUtility.getGlobalString(context, "user_id").equalsIgnoreCase("")) {
                        subject_et.setText("");
                        message_et.setText("");
                    } else {
                        name_et.setText("");
                        mobile_number_et.setText("");
                        email_et.setText("");
                        subject_et.setText("");
                        message_et.setText("");
                    }


                } else if (dataObject.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(getActivity(), "" + dataObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    // Status "4" empties user_id and then clears the store before leaving the
                    // screen.
                    CommonUtility.setGlobalString(getActivity() , "user_id" , "");
                    CommonUtility.clear(getActivity());
                    Intent intent = new Intent(getActivity(), SelectTypeActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts SelectTypeActivity in a fresh task
                    // and drops the old back stack. The host activity is finished as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    // Any other status only shows the server's message and leaves the fields as
                    // they are.
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Errors while reading the reply are only printed, so the user sees no message in
                // that case.
                e.printStackTrace();
            }
        }
    }
}
