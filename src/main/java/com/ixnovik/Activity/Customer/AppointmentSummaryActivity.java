/*
 * Shows a summary of a chosen service appointment passed in through intent extras, lets the
 * customer add a note, and sends a booking request. onCreate copies the extras into string fields,
 * and init wires the views and calls setData, which rewrites both date fields into MM-dd-yy form
 * and fills the views. The confirm button hides the keyboard, and OnBindData builds the parameters
 * and creates a VollyNewApiActivity with request code 40. The reply comes back through
 * getFinalLogger, which shows a success dialog, signs the user out on status 4, or offers a skip
 * or cancel dialog on status 6 or 7. Choosing SKIP resends the request through onBindApi with an
 * extra skip flag. Both request builders read the dates in the MM-dd-yy form that setData leaves
 * behind, so setData must run first.
 */
package com.ixnovik.Activity.Customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.SuperActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides getFinalLogger to receive the replies for requests it starts. Each request uses code
 * 40, so one branch there handles both the first booking and the skip resend.
 */
public class AppointmentSummaryActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Holds the most recent request. The call is started just by constructing it, since no other
     * method is invoked on it here.
     */
    VollyNewApiActivity asyncTask;
    /**
     * Rebuilt as a new map for each request, so parameters from an earlier call never carry over.
     */
    HashMap<String, String> urlParameter;

    ImageView back_img, user_image_img;
    Button back_btn, confirm_requst_btn;
    TextView services_name_tv, duretion_tv, male_tv, female_tv, appointment_date_tv, appointment_time_tv, booking_date_tv;
    EditText writeNote_et;

    /**
     * Each extra is expected to be present. getStringExtra returns null for a missing key, which
     * replaces these empty defaults, and the later equalsIgnoreCase calls on flag, gender and
     * image need non-null values.
     */
    String flag = "", service_id = "", businessUserId = "", serviceName = "", duretion = "", image = "", gender = "", bookingDate = "", appointmentDate = "", time = "",
            price = "", repeat_type = "", day_name = "", repeat_time = "", option = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_summary);
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        // flag steers later behaviour: "confirm" adds the repeat fields to the request, and "skip"
        // makes the back actions report RESULT_OK to the caller.
        flag = getIntent().getStringExtra("flag");
        service_id = getIntent().getStringExtra("service_id");
        businessUserId = getIntent().getStringExtra("business_user_id");
        serviceName = getIntent().getStringExtra("service_name");
        duretion = getIntent().getStringExtra("service_duretion");
        image = getIntent().getStringExtra("service_image");
        gender = getIntent().getStringExtra("gender");
        bookingDate = getIntent().getStringExtra("booking_date");
        appointmentDate = getIntent().getStringExtra("appointment_date");
        time = getIntent().getStringExtra("time");
        price = getIntent().getStringExtra("price");

        // These four repeat values are sent only when flag is "confirm" or when the skip resend
        // runs.
        repeat_type = getIntent().getStringExtra("repeat_type");
        day_name = getIntent().getStringExtra("day_name");
        repeat_time = getIntent().getStringExtra("repeat_time");
        option = getIntent().getStringExtra("option");

        AdView mAdView = (AdView) findViewById(R.id.adView);
        //open ad
        CommonUtility.showingAdView(mAdView);
        init();
    }

    private void init() {

        back_img = (ImageView) findViewById(R.id.back_img);
        user_image_img = (ImageView) findViewById(R.id.user_image_img);

        services_name_tv = (TextView) findViewById(R.id.services_name_tv);
        duretion_tv = (TextView) findViewById(R.id.duretion_tv);
        male_tv = (TextView) findViewById(R.id.male_tv);
        female_tv = (TextView) findViewById(R.id.female_tv);

        appointment_date_tv = (TextView) findViewById(R.id.appointment_date_tv);
        appointment_time_tv = (TextView) findViewById(R.id.appointment_time_tv);

        booking_date_tv = (TextView) findViewById(R.id.booking_date_tv);
        writeNote_et = (EditText) findViewById(R.id.writeNote_et);
        // Let the note field scroll inside its parent once it has more than three lines
        writeNote_et.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                if (view.getId() == R.id.writeNote_et) {
                    if (writeNote_et.getLineCount() > 3) {
                        // Stops the parent from taking over the drag while the finger is down, so
                        // the drag scrolls the text instead. It is released on ACTION_UP, and
                        // masking with ACTION_MASK removes the pointer index bits so the release
                        // still matches.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK){
                            case MotionEvent.ACTION_UP:
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles
                // focus, the cursor and scrolling itself.
                return false;
            }
        });

        back_btn = (Button) findViewById(R.id.back_btn);
        confirm_requst_btn = (Button) findViewById(R.id.confirm_requst_btn);

        back_img.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        confirm_requst_btn.setOnClickListener(this);

        // Runs last because it writes into the views looked up above.
        setData();
    }

    public void setData() {
        try {
            // Concatenating with "" turns a null value into the text "null" rather than throwing.
            services_name_tv.setText("" + serviceName);
            duretion_tv.setText("" + duretion);

            // The fields are overwritten, not just displayed, so from here on they hold the
            // MM-dd-yy form that OnBindData and onBindApi parse.
            appointmentDate = CommonUtility.convertDateFormat(appointmentDate, "dd-MM-yyyy", "MM-dd-yy");
            bookingDate = CommonUtility.convertDateFormat(bookingDate, "dd-MM-yyyy", "MM-dd-yy");

            appointment_date_tv.setText("" + appointmentDate);
            appointment_time_tv.setText("" + time);
            booking_date_tv.setText("" + bookingDate);

            // The match ignores case. Any value other than "female" shows the male price view,
            // which matches the "men" fallback used for booking_for in both requests.
            if (gender.equalsIgnoreCase("female")) {
                female_tv.setText("$" + price);
                female_tv.setVisibility(View.VISIBLE);
                male_tv.setVisibility(View.GONE);
            } else {
                male_tv.setText("$" + price);
                female_tv.setVisibility(View.GONE);
                male_tv.setVisibility(View.VISIBLE);
            }

            // With an empty image value no load is attempted and the view keeps its layout image.
            // Otherwise the placeholder shows while loading and on failure, and the picture is
            // scaled to 150 by 150, center-cropped, then passed through CircleTransform.
            if (!image.equalsIgnoreCase("")) {
                Picasso.with(this).load(image)
                        .placeholder(R.mipmap.gallery_placeholder)
                        .error(R.mipmap.gallery_placeholder)
                        .resize(150, 150)
                        .centerCrop()
                        .transform(new CircleTransform())
                        .into(user_image_img);
            }

        } catch (Exception e) {
            // Any exception ends the method early, so views after the failing step keep their
            // layout defaults.
            e.printStackTrace();
        }
    }

    /**
     * Sends the first booking request from the stored login values, the intent fields and the
     * typed note. It parses bookingDate and appointmentDate as MM-dd-yy, so it relies on setData
     * having already reformatted them.
     */
    private void OnBindData() {

        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(AppointmentSummaryActivity.this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(AppointmentSummaryActivity.this, "mobile_auth_token"));
        urlParameter.put("business_user_id", "" + businessUserId);
        urlParameter.put("service_id", "" + service_id);


        // The input and output patterns passed here are the same, so the value is sent in the
        // MM-dd-yy shape the summary shows.
        String formatDate = CommonUtility.convertDateTimeIntoUTC("" + bookingDate, "MM-dd-yy", "MM-dd-yy");
        urlParameter.put("booking_date", "" + formatDate);


        String appointmentFormatDate = CommonUtility.convertDateTimeIntoUTC("" + appointmentDate, "MM-dd-yy", "MM-dd-yy");
        urlParameter.put("appointment_date", "" + appointmentFormatDate);

        String converTime = CommonUtility.convertDateTimeIntoUTC("" + time, "hh:mm a", "hh:mm a");
        urlParameter.put("appointment_time", "" + converTime);


        // The note is sent exactly as typed. An empty field sends an empty string.
        urlParameter.put("note", "" + writeNote_et.getText().toString());

        if (gender.equalsIgnoreCase("female")) {
            urlParameter.put("booking_for", "women");
        } else {
            urlParameter.put("booking_for", "men");
        }

        // For any other flag the request goes out as a one-off booking with no repeat fields.
        if (flag.equalsIgnoreCase("confirm")) {
            urlParameter.put("repeat_type", "" + repeat_type);
            urlParameter.put("day_name", "" + day_name);

            String repeatTime = CommonUtility.convertDateTimeIntoUTC("" + repeat_time, "hh:mm a", "hh:mm a");
            urlParameter.put("repeat_time", "" + repeatTime);
            urlParameter.put("option", "" + option);
        }

        // Code 40 routes the reply to the matching branch in getFinalLogger.
        asyncTask = new VollyNewApiActivity(AppointmentSummaryActivity.this, AppointmentSummaryActivity.this, urlParameter, "request_booking", 40);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Under "skip" the caller gets RESULT_OK. Otherwise no result is set, so Android
                // returns RESULT_CANCELED.
                if (flag.equalsIgnoreCase("skip")) {
                    setResult(RESULT_OK);
                    finish();
                }
                finish();
                break;

            // Unlike back_btn, this reports RESULT_OK whatever the flag is.
            case R.id.back_img:
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.confirm_requst_btn:

                try {
                    // Hides the keyboard opened by the note field before sending. Any exception is
                    // swallowed so the request still goes out.
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                OnBindData();
                break;
        }
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int requestCode) {
        // Replies carrying other request codes are ignored.
        if (requestCode == 40) {

            try {
                // getJSONObject throws when "data" is absent. The catch below only prints it, so
                // the user sees nothing.
                JSONObject jObject = jsonObject.getJSONObject("data");
                // optString returns "" for a missing status, which matches none of the codes and
                // falls through to the toast.
                if (jObject.optString("status").equalsIgnoreCase("1")) {
                    confirmationDialog();
                } else if (jObject.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(AppointmentSummaryActivity.this, jObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    // user_id is blanked before CommonUtility.clear runs. NEW_TASK together with
                    // CLEAR_TASK empties the task, so back cannot return to the booking screens.
                    CommonUtility.setGlobalString(AppointmentSummaryActivity.this, "user_id", "");
                    CommonUtility.clear(AppointmentSummaryActivity.this);
                    Intent intent = new Intent(AppointmentSummaryActivity.this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else if(jObject.optString("status").equalsIgnoreCase("6")){

                    // Status 6 offers a resend with the skip flag. Status 7 only shows the message
                    // with a CANCEL button.
                    SkipAndCancleDialog(""+jObject.optString("msg"),"skip");

                }else if (jObject.optString("status").equalsIgnoreCase("7")) {

                    SkipAndCancleDialog(""+jObject.optString("msg"),"CANCEL");

                }else {
                    Toast.makeText(AppointmentSummaryActivity.this, jObject.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog is not cancelable, so ok_btn is the only way out. It opens the dashboard on a
     * fresh task with intentOn set to "MybookingFragment". close_img is hidden, so its identical
     * listener cannot be reached while it stays GONE.
     */
    public void confirmationDialog() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(AppointmentSummaryActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        int layout = R.layout.dialog_location_confirmation;
        View dialogView = inflater.inflate(layout, null);
        alertDialogBuilder.setView(dialogView);
        final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        ImageView close_img = (ImageView) dialogView.findViewById(R.id.close_img);
        TextView messgae_tv = (TextView) dialogView.findViewById(R.id.messgae_tv);
        messgae_tv.setText("Your booking request has been submitted successfully");
        final TextView ok_btn = (TextView) dialogView.findViewById(R.id.ok_btn);
        // A transparent window background lets the shape drawn by the dialog layout show without
        // the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        close_img.setVisibility(View.GONE);
        close_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(AppointmentSummaryActivity.this, CustomerDashBoardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("intentOn", "MybookingFragment");
                startActivity(intent);
                finish();
                alertDialog.dismiss();
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(AppointmentSummaryActivity.this, CustomerDashBoardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("intentOn", "MybookingFragment");
                startActivity(intent);
                finish();
                alertDialog.dismiss();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * action is compared ignoring case, so the "skip" passed for status 6 matches "Skip". Any
     * other value, such as "CANCEL", labels the button CANCEL and only dismisses. Back or an
     * outside tap also dismisses without resending.
     */
    public void SkipAndCancleDialog(String alertMessage, final String action){
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(AppointmentSummaryActivity.this);
        LayoutInflater inflater = getLayoutInflater();
        int layout = R.layout.dialog_skip;
        View dialogView = inflater.inflate(layout, null);
        alertDialogBuilder.setView(dialogView);
        final android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        TextView message_tv = (TextView) dialogView.findViewById(R.id.message_tv);
        TextView skip_tv = (TextView) dialogView.findViewById(R.id.skip_tv);
        message_tv.setText(alertMessage);
        if(action.equalsIgnoreCase("Skip")){
            skip_tv.setText("SKIP");
        }else { skip_tv.setText("CANCEL"); }
        ImageView close_img = (ImageView) dialogView.findViewById(R.id.close_img);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        skip_tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(action.equalsIgnoreCase("Skip")){ onBindApi(); }
                alertDialog.dismiss();
            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Builds the same parameters as OnBindData, but always includes the repeat fields whatever
     * flag is and adds skip. It reuses code 40, so another status 6 reply would open the skip
     * dialog again.
     */
    public void onBindApi() {

        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(AppointmentSummaryActivity.this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(AppointmentSummaryActivity.this, "mobile_auth_token"));
        urlParameter.put("business_user_id", "" + businessUserId);
        urlParameter.put("service_id", "" + service_id);

        // The same UTC conversion as OnBindData, so the resend books what was first requested.
        urlParameter.put("booking_date", "" + CommonUtility.convertDateTimeIntoUTC("" + bookingDate, "MM-dd-yy", "MM-dd-yy"));
        urlParameter.put("appointment_date", "" + CommonUtility.convertDateTimeIntoUTC("" + appointmentDate, "MM-dd-yy", "MM-dd-yy"));
        urlParameter.put("appointment_time", "" + CommonUtility.convertDateTimeIntoUTC("" + time, "hh:mm a", "hh:mm a"));
        urlParameter.put("note", "" + writeNote_et.getText().toString());

        if (gender.equalsIgnoreCase("female")) {
            urlParameter.put("booking_for", "women");
        } else {
            urlParameter.put("booking_for", "men");
        }

        urlParameter.put("repeat_type", "" + repeat_type);
        urlParameter.put("day_name", "" + day_name);
        urlParameter.put("repeat_time", "" + CommonUtility.convertDateTimeIntoUTC("" + repeat_time, "hh:mm a", "hh:mm a"));
        urlParameter.put("option", "" + option);
        // This marker is the only difference from the first request apart from the repeat fields,
        // so the request is a resend of the same booking.
        urlParameter.put("skip", "yes");

        asyncTask = new VollyNewApiActivity(AppointmentSummaryActivity.this, AppointmentSummaryActivity.this, urlParameter, "request_booking", 40);
    }
    @Override
    public void onBackPressed() {
        // Mirrors back_btn: RESULT_OK only under "skip", otherwise the default cancelled result.
        if (flag.equalsIgnoreCase("skip")) {
            setResult(RESULT_OK);
            finish();
        }
        finish();
    }
}
