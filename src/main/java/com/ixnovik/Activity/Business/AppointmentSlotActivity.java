/*
 * Lets a business user view and edit the daily window for appointment slots and the slot interval,
 * and checks them against business hours before saving. On creation the screen requests the stored
 * settings with request code 13. The result arrives in getFinalLogger, which fills the text fields
 * and parses the start, end and business bounds into Date fields. Tapping either time field opens
 * a 12-hour TimePickerDialog; its listener writes "hh:mm a" text and keeps the string, Date and
 * hour/minute fields in step. Save validates the fields and the span, then sends an update request
 * with code 14, whose result also lands in getFinalLogger.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.network.SuperActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Acts as the click listener for all five tappable views wired in init, and receives network
 * results through the getFinalLogger override.
 */
public class AppointmentSlotActivity extends SuperActivity implements View.OnClickListener {
    Activity activity;
    int cu_mDay, cu_month, cu_year;
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    Context context;
    TextView toolbar_title_tv, appo_start_time_et, appo_end_time_et,save_btn;
    EditText app_slot_interval_et;
    ImageView back_img,help_iv;
    /**
     * All four are parsed by getTime from "hh:mm a" text, so they share one base day and can be
     * compared or subtracted directly; the business bounds stay null until the load request
     * succeeds.
     */
    Date outTime, inTime, inBusinessTime, outBusinessTime;
    TimePickerDialog mTimePicker;
    /**
     * startTime and endTime mirror the picked or loaded text of the two time fields and are empty
     * until one is set; the business_ strings hold the loaded bounds in the same 12-hour form.
     */
    String startTime = "", endTime = "", time = "", date1 = "", apiStartTime = "", apiEndTime = "", business_start_time = "", business_end_time = "";
    String diff;
    /**
     * hours and minutes hold the current start time in 24-hour form and are where the end picker
     * opens when there is no end to show; the get/endtime_get fields keep the raw 24-hour values
     * last chosen in each picker.
     */
    int getMinuts, getHours, endtime_getHours, endtime_getMinuts, hours,
            minutes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_appointment_slot);
        activity = this;
        context = this;
        AdView mAdView = findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
        init();
    }

    private void init() {
        back_img = findViewById(R.id.back_img);
        help_iv = findViewById(R.id.help_iv);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("My Appointment Slot");
        appo_start_time_et = findViewById(R.id.appo_start_time_et);
        appo_end_time_et = findViewById(R.id.appo_end_time_et);
        app_slot_interval_et = findViewById(R.id.app_slot_interval_et);
        save_btn = findViewById(R.id.save_btn);
        back_img.setOnClickListener(this);
        help_iv.setOnClickListener(this);
        appo_start_time_et.setOnClickListener(this);
        appo_end_time_et.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        // Loading starts at once, so the fields are filled only after the response reaches
        // getFinalLogger under code 13.
        callGetBusinessAppointmentApiMethod();
    }

    public void callGetBusinessAppointmentApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        asyncTask = null;
        // The final number tags the request; getFinalLogger switches on it to tell this load (13)
        // apart from the save (14).
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "get_business_appointment", 13);
    }

    public void callUpdateBusinessAppointmentApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        // Start and end are sent as the 12-hour strings kept in the fields, while the interval is
        // sent as typed; save compares it as minutes against the span.
        urlParameter.put("appointment_start_time", startTime);
        urlParameter.put("appointment_end_time", endTime);
        urlParameter.put("appointment_interval", app_slot_interval_et.getText().toString().trim());
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "update_business_appointment", 14);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appo_end_time_et:
                // An existing end time reopens the picker there; with none, the start time is
                // reused, or the current clock if no start is known either.
                if (!endTime.equalsIgnoreCase("")) {
                    outTime = getTime(endTime);
                } else {
                    outTime = new Date();
                    if (inTime != null) {
                        outTime = inTime;
                    }
                }
                endtime_getHours = outTime.getHours();
                endtime_getMinuts = outTime.getMinutes();
                // Midnight or an empty field (for example after an end was cleared for falling
                // before a new start) opens the picker at the start time held in hours and minutes
                // instead.
                if ((endtime_getHours == 0 && endtime_getMinuts == 0) || appo_end_time_et.getText().toString().isEmpty()) {
                    timePicker("end_time", hours, minutes);

                } else {
                    timePicker("end_time", endtime_getHours, endtime_getMinuts);
                }
                break;

            case R.id.appo_start_time_et:
                // Defaults to the current clock until a start has been picked or loaded; the hour
                // and minute are stored so a later end picker can open at the same point.
                inTime = new Date();
                if (!startTime.equalsIgnoreCase("")) {
                    inTime = getTime(startTime);
                }
                this.hours = inTime.getHours();
                this.minutes = inTime.getMinutes();
                timePicker("start_time", this.hours, this.minutes);
                break;

            case R.id.back_img:
                // Any failure while hiding the keyboard is swallowed so the screen still closes.
                try {
                    // Hide the keyboard if a view has focus
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                this.finish();
                break;

            case R.id.help_iv:
                Toast.makeText(this,StandardMessages.under_development,Toast.LENGTH_SHORT).show();
                break;

            case R.id.save_btn:

                // Checks run in order and stop at the first failure: three empty-field checks,
                // then the two business-hour bounds, then the interval against the span.
                if(appo_start_time_et.getText().toString().trim().isEmpty()){
                    Toast.makeText(AppointmentSlotActivity.this,"Please enter 1st  appointment start time",Toast.LENGTH_SHORT).show();
                }else if(appo_end_time_et.getText().toString().trim().isEmpty()){
                    Toast.makeText(AppointmentSlotActivity.this,"Please enter last appointment time",Toast.LENGTH_SHORT).show();
                }else if(app_slot_interval_et.getText().toString().trim().isEmpty()){
                    Toast.makeText(AppointmentSlotActivity.this,"Appointment slot interval time should be exists" +
                            " between start and end time", Toast.LENGTH_SHORT).show();
                }else if(isBusinessStartTimeAfter(getTime(appo_start_time_et.getText().toString()),inBusinessTime)){
                    Toast.makeText(AppointmentSlotActivity.this,"Appointment start time should be matched with business time",Toast.LENGTH_SHORT).show();
                }else if(isBusinessStartTimeAfter(outBusinessTime,getTime(appo_end_time_et.getText().toString()))){
                    Toast.makeText(AppointmentSlotActivity.this,"Appointment End time should be matched with business time",Toast.LENGTH_SHORT).show();
                }else{

                    // Both texts parse onto the same base day, so the millisecond gap divided by
                    // 60000 is the span in minutes; for example 09:00 AM to 05:30 PM gives 510.
                    long differenceInMinutes = (getTime(appo_end_time_et.getText().toString()).getTime() - getTime(appo_start_time_et.getText().toString()).getTime()) / (1000 * 60);

                    diff = String.valueOf((int) differenceInMinutes);

                    // An interval longer than the span is rejected; an interval equal to it, such
                    // as 510 for the span above, still saves.
                    if(Integer.parseInt(app_slot_interval_et.getText().toString().trim()) > Integer.parseInt(diff)){
                        Toast.makeText(AppointmentSlotActivity.this,"Appointment slot interval time should be exists between start and end time ",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        callUpdateBusinessAppointmentApiMethod();
                    }
                }

                break;

        }
    }
    /**
     * Parses a 12-hour "hh:mm a" string with no date part, so the result falls on the same base
     * day for every input. Compare or subtract it only against other values parsed this way. For
     * example, "09:00 AM" to "05:30 PM" is 510 minutes apart. Returns null when the text does not
     * parse. The markers are read in English, as the picker writes them, whatever the device's
     * language.
     */
    private Date getTime(String time) {
        Date date = null;

        final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        try {
            date = sdf.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns true only when outTime is strictly later than inTime; equal times, an earlier
     * outTime, or a null that makes the comparison throw all give false. For example 09:00 AM
     * against 09:00 AM is false.
     */
    public boolean isTimeAfter(Date inTime, Date outTime) {
        try {
            if (outTime.before(inTime)) {
                return false;
            } else if (outTime.equals(inTime)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same comparison as isTimeAfter; save uses it to test appointment times against the business
     * bounds.
     */
    public boolean isBusinessStartTimeAfter(Date inTime, Date outTime) {
        try {
            if (outTime.before(inTime)) {
                return false;
            } else if (outTime.equals(inTime)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * hours and minutes are 24-hour values for the dialog's starting position, and the false
     * argument shows the dialog in 12-hour mode. valueFor chooses which field the listener
     * updates.
     */
    public void timePicker(final String valueFor, final int hours,
                           final int minutes) {
        mTimePicker = new TimePickerDialog(AppointmentSlotActivity.this,R.style.DialogTheme,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                        // The raw 24-hour pick is recorded before hours is rewritten below for
                        // display.
                        if (valueFor.equalsIgnoreCase("start_time")) {
                            getHours = hours;
                            getMinuts = minutes;
                        } else {
                            endtime_getHours = hours;
                            endtime_getMinuts = minutes;
                        }
                        // Convert to a 12-hour clock
                        String AM_PM;
                        // Maps 0-23 to a 12-hour clock: 0 becomes 12 AM, 12 stays 12 PM, 13-23
                        // lose 12 and become PM, and 1-11 stay AM. For example 14:30 turns into
                        // hour 2, PM.
                        if (hours > 12) {
                            AM_PM = "PM";
                            hours = hours - 12;
                        } else if (hours == 0) {
                            AM_PM = "AM";
                            hours = hours + 12;
                        } else if (hours == 12) {
                            AM_PM = "PM";
                        } else {
                            AM_PM = "AM";
                        }

                        // Single digits get a leading zero so the text matches the hh pattern that
                        // getTime parses, giving "02:30 PM" from 14:30.
                        String hourText = ("" + hours).trim();
                        if(hourText.equalsIgnoreCase("0")){
                            hourText = "00";
                        }else if(hourText.equalsIgnoreCase("1")){
                            hourText = "01";
                        }else if(hourText.equalsIgnoreCase("2")){
                            hourText = "02";
                        }else if(hourText.equalsIgnoreCase("3")){
                            hourText = "03";
                        }else if(hourText.equalsIgnoreCase("4")){
                            hourText = "04";
                        }else if(hourText.equalsIgnoreCase("5")){
                            hourText = "05";
                        }else if(hourText.equalsIgnoreCase("6")){
                            hourText = "06";
                        }else if(hourText.equalsIgnoreCase("7")){
                            hourText = "07";
                        }else if(hourText.equalsIgnoreCase("8")){
                            hourText = "08";
                        }else if(hourText.equalsIgnoreCase("9")){
                            hourText = "09";
                        }

                        // Minutes are padded the same way, so a pick of 9:05 reads "09:05 AM".
                        String minuteText = ("" + minutes).trim();
                        if(minuteText.equalsIgnoreCase("0")){
                            minuteText = "00";
                        }else if(minuteText.equalsIgnoreCase("1")){
                            minuteText = "01";
                        }else if(minuteText.equalsIgnoreCase("2")){
                            minuteText = "02";
                        }else if(minuteText.equalsIgnoreCase("3")){
                            minuteText = "03";
                        }else if(minuteText.equalsIgnoreCase("4")){
                            minuteText = "04";
                        }else if(minuteText.equalsIgnoreCase("5")){
                            minuteText = "05";
                        }else if(minuteText.equalsIgnoreCase("6")){
                            minuteText = "06";
                        }else if(minuteText.equalsIgnoreCase("7")){
                            minuteText = "07";
                        }else if(minuteText.equalsIgnoreCase("8")){
                            minuteText = "08";
                        }else if(minuteText.equalsIgnoreCase("9")){
                            minuteText = "09";
                        }

                        time = hourText + ":" + minuteText + " " + AM_PM;

                        if (valueFor.equalsIgnoreCase("start_time")) {
                            appo_start_time_et.setText(time);
                            startTime = appo_start_time_et.getText().toString();
                            appo_start_time_et.setTextColor(getResources().getColor(R.color.white));
                            // Reparsing the stored text keeps inTime on the same base day as the
                            // other Date fields, and the new hour and minute become where the end
                            // picker opens when there is no end to show.
                            inTime = getTime(startTime);
                            AppointmentSlotActivity.this.hours = inTime.getHours();
                            AppointmentSlotActivity.this.minutes = inTime.getMinutes();
                            if (!endTime.equalsIgnoreCase("")) {

                                // A new start at or after the current end clears the end field,
                                // but endTime and outTime keep their old values; reopening the end
                                // picker then starts from the start time through the empty-field
                                // rule in onClick.
                                if (!isTimeAfter(inTime, outTime)) {
                                    appo_end_time_et.setText("");
                                    Toast.makeText(AppointmentSlotActivity.this, "End time should greater then start time",
                                            Toast.LENGTH_SHORT).show();
                                }


                            }

                            if (!appo_end_time_et.getText().toString().isEmpty()){
                                // The span is refreshed only while an end is still shown; a
                                // cleared end leaves diff as it was.
                                long differenceInMinutes = (getTime(appo_end_time_et.getText().toString()).getTime() - getTime(appo_start_time_et.getText().toString()).getTime()) / (1000 * 60);

                                diff = String.valueOf((int) differenceInMinutes);
                            }

                        } else if (valueFor.equalsIgnoreCase("end_time")) {
                            // An end is accepted only when it is strictly after inTime. With no
                            // start picked or loaded, inTime is null, the helper returns false,
                            // and the end is refused with the same message.
                            if (isTimeAfter(inTime, getTime(time))) {
                                appo_end_time_et.setText(time);
                                endTime = appo_end_time_et.getText().toString();
                                outTime = getTime(endTime);
                                appo_end_time_et.setTextColor(getResources().getColor(R.color.white));

                                long differenceInMinutes = (getTime(time).getTime() - inTime.getTime()) / (1000 * 60);
                                diff = String.valueOf((int) differenceInMinutes);

                            } else {
                                Toast.makeText(AppointmentSlotActivity.this, "End time should greater then start time",
                                        Toast.LENGTH_SHORT).show();
                                appo_end_time_et.setText("");
                            }
                        } else if (valueFor.equalsIgnoreCase("slot_interval")) {
                            app_slot_interval_et.setText(startTime);
                            app_slot_interval_et.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }, hours, minutes,false);
        mTimePicker.show();
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int from) {
        Log.v("vishnu", "JSONObject:...." + jsonObject);
        // Each response is read through its data object, whose status decides the branch: 1 is
        // success, 4 means the session ended, and anything else shows the msg text.
        JSONObject data = jsonObject.optJSONObject("data");
        String message = data.optString("msg");
        switch (from) {
            case 13:
                try {
                    if (data.optString("status").equalsIgnoreCase("1")) {
                        JSONObject details = data.optJSONObject("details");

                        apiStartTime = details.optString("appointment_start_time");
                        apiEndTime = details.optString("appointment_end_time");

                        // Server times are converted from the HH:mm:ss pattern to hh:mm a, the
                        // form the picker writes and getTime parses, so loaded and picked values
                        // compare alike.
                        apiStartTime = CommonUtility.convertDateFormat(apiStartTime,"HH:mm:ss","hh:mm a");
                        apiEndTime = CommonUtility.convertDateFormat(apiEndTime,"HH:mm:ss","hh:mm a");

                        // Seeding startTime, endTime and the Date fields makes the pickers open at
                        // the saved times and gives the save checks their business bounds.
                        startTime = apiStartTime;
                        endTime = apiEndTime;

                        business_start_time = details.optString("business_start_time");
                        business_end_time = details.optString("business_end_time");

                        business_start_time = CommonUtility.convertDateFormat(business_start_time,"HH:mm:ss","hh:mm a");
                        business_end_time = CommonUtility.convertDateFormat(business_end_time,"HH:mm:ss","hh:mm a");

                        inTime = getTime(startTime);
                        outTime = getTime(endTime);

                        inBusinessTime = getTime(business_start_time);
                        outBusinessTime = getTime(business_end_time);


                        appo_start_time_et.setText(apiStartTime);
                        appo_end_time_et.setText(apiEndTime);
                        app_slot_interval_et.setText(details.optString("appointment_interval"));

                    } else if (data.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
                        // Status 4 blanks the stored user id and calls CommonUtility.clear. It
                        // then starts SelectTypeActivity with NEW_TASK and CLEAR_TASK, which
                        // removes the current task's activities, and finishes this one.
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        Intent i = new Intent(AppointmentSlotActivity.this, SelectTypeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 14:
                try {
                    // A successful save only shows the server message; the fields already hold
                    // what was sent, so nothing is reloaded.
                    if (data.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
                    } else if (data.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(this, "" + data.optString("msg"), Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        // Same session-ended handling as for the load response.
                        CommonUtility.clear(context);
                        Intent i = new Intent(AppointmentSlotActivity.this, SelectTypeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }
}
