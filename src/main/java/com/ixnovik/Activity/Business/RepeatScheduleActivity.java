/*
 * Lets the user turn an existing booking into a repeating one. It shows the booking's day and time
 * taken from the launching intent, lets the user change the day through a weekday dialog and the
 * time through SelectTimeActivity, and takes a repeat interval from a radio group. Confirming
 * posts a "repeat_appointment" request tagged 75, and getFinalLogger routes the reply by its
 * status code. Status 6 opens a dialog whose SKIP button repeats the same request with skip=yes
 * through onBindApi, while status 7 opens one whose CANCEL button only closes it. Both requests
 * read the day and time from day_tv and time_tv, so those two views are the state every step
 * shares.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class RepeatScheduleActivity extends SuperActivity implements View.OnClickListener {
    Context context;
    TextView day_tv, time_tv, toolbar_title_tv, confirm_btn;
    ImageView back_img;
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    Activity activity;
    RadioGroup radio_grp;
    RadioButton one_week_rb, two_week_rb, one_month_rb, two_month_rb;
    /**
     * Repeat interval sent as "option". It starts as "one_week", so confirming without touching
     * the radio group still sends a value; the listener in init replaces it with "two_week",
     * "one_month" or "two_month".
     */
    String option = "one_week";
    String service_id = "";
    /**
     * Copied from the "bookingId" extra in init; if the extra is absent this becomes null and the
     * requests send the text "null", because "" + null concatenates to that string.
     */
    String bookingId = "";
    String appointmentDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_schedule);
        activity = this;
        context = this;
        AdView mAdViewss = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdViewss);
        init();
    }

    private void init() {
        back_img = findViewById(R.id.back_img);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Repeat Schedule");
        day_tv = findViewById(R.id.day_tv);
        time_tv = findViewById(R.id.time_tv);
        confirm_btn = findViewById(R.id.confirm_btn);
        radio_grp = findViewById(R.id.radio_grp);
        one_week_rb = findViewById(R.id.one_week_rb);
        two_week_rb = findViewById(R.id.two_week_rb);
        one_month_rb = findViewById(R.id.one_month_rb);
        two_month_rb = findViewById(R.id.two_month_rb);
        bookingId = getIntent().getStringExtra("bookingId");
        service_id = getIntent().getStringExtra("service_id");
        appointmentDate = getIntent().getStringExtra("appointmentDate");
        // The shown day and time come straight from the "day" and "time" extras. The time is also
        // kept in the time field, but later picks from SelectTimeActivity update only time_tv.
        time = getIntent().getStringExtra("time");
        day_tv.setText(getIntent().getStringExtra("day"));
        time_tv.setText(time);
        back_img.setOnClickListener(this);
        day_tv.setOnClickListener(this);
        time_tv.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        // Keeps the checked interval coloured default_txt and the other three text_color, and
        // records the matching option string. Each case recolours all four buttons, so the
        // previous highlight is always cleared.
        radio_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.one_week_rb:
                        one_week_rb.setTextColor(getResources().getColor(R.color.default_txt));
                        two_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        one_month_rb.setTextColor(getResources().getColor(R.color.text_color));
                        two_month_rb.setTextColor(getResources().getColor(R.color.text_color));
                        option = "one_week";
                        break;
                    case R.id.two_week_rb:
                        one_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        two_week_rb.setTextColor(getResources().getColor(R.color.default_txt));
                        one_month_rb.setTextColor(getResources().getColor(R.color.text_color));
                        two_month_rb.setTextColor(getResources().getColor(R.color.text_color));
                        option = "two_week";
                        break;
                    case R.id.one_month_rb:
                        one_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        two_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        one_month_rb.setTextColor(getResources().getColor(R.color.default_txt));
                        two_month_rb.setTextColor(getResources().getColor(R.color.text_color));
                        option = "one_month";
                        break;
                    case R.id.two_month_rb:
                        one_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        two_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        one_month_rb.setTextColor(getResources().getColor(R.color.text_color));
                        two_month_rb.setTextColor(getResources().getColor(R.color.default_txt));
                        option = "two_month";
                        break;
                    default:
                        break;

                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // Hides the soft keyboard before leaving; any failure while hiding is swallowed so
                // that finish() still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                finish();
                break;

            case R.id.day_tv:
                addWeekDialog();
                break;

            case R.id.time_tv:
                // Request code 1 is the one onActivityResult checks. service_id lets the picker
                // ask for the slots of this booking's service.
                Intent intent = new Intent(this, SelectTimeActivity.class);
                intent.putExtra("service_id", service_id);
                startActivityForResult(intent, 1);
                break;

            case R.id.confirm_btn:
                // A fresh map is built for each request, so the "skip" key that onBindApi adds is
                // never carried into a normal confirm.
                urlParameter = new HashMap<>();
                urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
                urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
                urlParameter.put("booking_id", "" + bookingId);
                // Sends whatever day_tv shows: the intent's "day", unless the user changed it
                // through addWeekDialog.
                urlParameter.put("day_name", "" + day_tv.getText().toString());
                urlParameter.put("option", "" + option);
                // The date is converted together with the time, so it is the UTC date of the
                // appointment's moment, e.g. "03-15-24" at "07:00 PM" in UTC+9 stays "03-15-24".
                String date = CommonUtility.convertDateTimeIntoUTC(appointmentDate + " " + time_tv.getText().toString(), "MM-dd-yy hh:mm a", "MM-dd-yy");
                // The time text is converted on its own, with "hh:mm a" as both the input and the
                // output pattern.
                String time = CommonUtility.convertDateTimeIntoUTC("" + time_tv.getText().toString(), "hh:mm a", "hh:mm a");
                urlParameter.put("appointment_date", "" + date);
                urlParameter.put("appointment_time", "" + time);
                // Tag 75 is what getFinalLogger matches to recognise the reply to this request.
                asyncTask = new VollyNewApiActivity(context,
                        this, urlParameter, "repeat_appointment", 75);
                break;

            default:
                break;
        }
    }

    /**
     * Resends the confirm request with the same fields plus skip=yes. In this file it is called
     * only from the SKIP button of SkipAndCancleDialog, after the server answered status 6. It
     * reads day_tv and time_tv again, so it uses whatever they show at that moment.
     */
    public void onBindApi() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("booking_id", "" + bookingId);
        urlParameter.put("day_name", "" + day_tv.getText().toString());
        String date = CommonUtility.convertDateTimeIntoUTC(appointmentDate + " " + time_tv.getText().toString(), "MM-dd-yy hh:mm a", "MM-dd-yy");
        String time = CommonUtility.convertDateTimeIntoUTC("" + time_tv.getText().toString(), "hh:mm a", "hh:mm a");
        urlParameter.put("appointment_date", "" + date);
        urlParameter.put("appointment_time", "" + time);
        urlParameter.put("option", "" + option);
        urlParameter.put("skip", "yes");
        asyncTask = new VollyNewApiActivity(this,
                this, urlParameter, "repeat_appointment", 75);

    }

    @Override
    public void getFinalLogger(JSONObject jobjWhole, int type_value) {
        // Replies with any other tag are ignored.
        if (type_value == 75) {
            try {
                // optJSONObject yields null when "data" is missing, and the next optString then
                // throws. The catch below only logs it, and the screen stays as it is.
                JSONObject responseobjcet = jobjWhole.optJSONObject("data");
                String msg = responseobjcet.optString("msg");
                // Status 1 means the repeat was accepted: the server message is shown and the
                // screen closes.
                if (responseobjcet.optString("status").equalsIgnoreCase("1")) {
                    Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
                    finish();
                } else if (responseobjcet.optString("status").equalsIgnoreCase("4")) {
                    // Status 4 means the session is no longer accepted. The stored user id and
                    // CommonUtility's stored values are cleared, and SelectTypeActivity starts
                    // with NEW_TASK and CLEAR_TASK, so back cannot return to this screen.
                    Toast.makeText(activity, "" + responseobjcet.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(activity, "user_id", "");
                    CommonUtility.clear(context);
                    Intent intent = new Intent(this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (responseobjcet.optString("status").equalsIgnoreCase("6")) {
                    // Status 6 offers to resend with skip=yes, while status 7 shows the message
                    // with a CANCEL button that sends nothing.
                    SkipAndCancleDialog(msg, "skip");
                } else if (responseobjcet.optString("status").equalsIgnoreCase("7")) {
                    SkipAndCancleDialog(msg, "CANCEL");
                } else {
                    // Any other status shows the server message and leaves the form as it is, so
                    // the user can change it and confirm again.
                    Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows the weekday picker. Tapping a day writes its English name into day_tv, and that text
     * is what the confirm request sends as day_name.
     */
    public void addWeekDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_week, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        TextView monday_tv = view.findViewById(R.id.monday_tv);
        TextView tuesday_tv = view.findViewById(R.id.tuesday_tv);
        TextView wednesday_tv = view.findViewById(R.id.wednesday_tv);
        TextView thrusday_tv = view.findViewById(R.id.thrusday_tv);
        TextView friday_tv = view.findViewById(R.id.friday_tv);
        TextView saturday_tv = view.findViewById(R.id.saturday_tv);
        TextView sunday_tv = view.findViewById(R.id.sunday_tv);
        ImageView close_img = view.findViewById(R.id.close_img);
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        monday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day_tv.setText("Monday");
                alertDialog.dismiss();
            }
        });
        tuesday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day_tv.setText("Tuesday");
                alertDialog.dismiss();
            }
        });
        wednesday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day_tv.setText("Wednesday");
                alertDialog.dismiss();
            }
        });
        thrusday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day_tv.setText("Thursday");
                alertDialog.dismiss();
            }
        });
        friday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day_tv.setText("Friday");
                alertDialog.dismiss();
            }
        });
        saturday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day_tv.setText("Saturday");
                alertDialog.dismiss();
            }
        });
        sunday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                day_tv.setText("Sunday");
                alertDialog.dismiss();
            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Back dismisses the picker and leaves day_tv unchanged.
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Shows the server message with one action button. A type of "skip" (matched
     * case-insensitively, so getFinalLogger's lowercase "skip" matches "Skip") labels it SKIP and
     * makes it call onBindApi. Any other type labels it CANCEL and makes it only close the dialog.
     * The close icon never sends a request.
     */
    public void SkipAndCancleDialog(String msg, String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_skip, null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        TextView message_tv = view.findViewById(R.id.message_tv);
        TextView skip_tv = view.findViewById(R.id.skip_tv);
        message_tv.setText(msg);
        if (type.equalsIgnoreCase("Skip")) {
            skip_tv.setText("SKIP");
        } else {
            skip_tv.setText("CANCEL");
        }

        ImageView close_img = (ImageView) view.findViewById(R.id.close_img);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        skip_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equalsIgnoreCase("Skip")) {
                    onBindApi();
                }
                alertDialog.dismiss();
            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Holds the time from the launching intent only. onActivityResult updates time_tv, not this
     * field, and both requests read time_tv.
     */
    private String time="";

    /**
     * Receives the slot picked in SelectTimeActivity. RESULT_OK carries it in the "time" extra and
     * replaces the shown time. Leaving the picker without a pick gives RESULT_CANCELED, which
     * shows "No Result" and keeps the old time.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode can match for startActivityForResult
        if (requestCode == 1) {
            // If the request is cancelled, the return value will be 0
            if (resultCode == RESULT_OK) {
                // data is read only on RESULT_OK, and SelectTimeActivity always attaches an intent
                // with that result.
                String time = data.getStringExtra("time");
                time_tv.setText(time);
            }
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "No Result", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
