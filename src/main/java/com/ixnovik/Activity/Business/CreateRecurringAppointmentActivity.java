/*
 * Collects a recurring appointment and posts it to add_recurring_appointment: service name,
 * details, weekdays, men and women flags, repeat mode, and the price, duration, fee, date and time
 * fields. Each weekday checkbox updates its own day string as it toggles. Save first runs
 * validateFields, which reads the name and details into fields, and only then
 * callAddRecurringAppointmentApiMethod, which joins the day strings and builds the parameters. The
 * server reply is handled in getFinalLogger, which shows its message and either closes the form on
 * status 1 or signs the user out on status 4.
 */
package com.ixnovik.Activity.Business;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.ixnovik.Utils.MultipartUtility;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CreateRecurringAppointmentActivity extends SuperActivity implements View.OnClickListener {
    EditText service_name_et;
    EditText details_et;
    EditText processing_fee_et;
    RadioGroup male_female_radio_grp;
    RadioGroup day_date_grp;
    RadioButton male_rb;
    RadioButton female_rb;
    RadioButton day_rb;
    RadioButton date_rb;
    TextView price_tv;
    TextView duretion_tv;
    TextView from_date_tv;
    TextView to_date_tv;
    TextView time_tv;
    TextView save_btn;
    ImageView back_img;
    CheckBox sunday_chkbox;
    CheckBox monday_chkbox;
    CheckBox tuesday_chkbox;
    CheckBox wednesday_chkbox;
    CheckBox thursday_chkbox;
    CheckBox friday_chkbox;
    CheckBox saturday_chkbox;
    int position;
    /**
     * Each checkbox toggle appends its new day value here, so the list records toggles rather than
     * the current selection; the request is built from the seven day fields instead.
     */
    ArrayList<String> days = new ArrayList<>();
    /**
     * Each day field stays empty until its box is first toggled. After that it holds the day's
     * code, from 1 for Sunday to 7 for Saturday, when checked, or 0 when unchecked.
     */
    String sunday = "";
    String monday = "";
    String tuesday = "";
    String wednesday = "";
    String thursday = "";
    String friday = "";
    String saturday = "";
    /**
     * Rebuilt from the day fields on each save.
     */
    String sendDaysID = "";
    String sendTagId = "";
    String sendDeleteImageId = "";
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    MultipartUtility mu;
    /**
     * Filled by validateFields and read when the request is built, so validation must run before
     * sending.
     */
    String serviceName = "";
    String details = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_recurring_appointment);
        AdView mAdView = findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
        init();
    }

    private void init() {
        // The status bar colour calls exist from API 21 onward, so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(
                    getResources().getColor(R.color.black));
        }
        service_name_et = findViewById(R.id.service_name_et);
        details_et = findViewById(R.id.details_et);
        processing_fee_et = findViewById(R.id.processing_fee_et);
        male_female_radio_grp = findViewById(R.id.male_female_radio_grp);
        day_date_grp = findViewById(R.id.day_date_grp);
        male_rb = findViewById(R.id.male_rb);
        female_rb = findViewById(R.id.female_rb);
        day_rb = findViewById(R.id.day_rb);
        date_rb = findViewById(R.id.date_rb);
        price_tv = findViewById(R.id.price_tv);
        duretion_tv = findViewById(R.id.duretion_tv);
        from_date_tv = findViewById(R.id.from_date_tv);
        to_date_tv = findViewById(R.id.to_date_tv);
        time_tv = findViewById(R.id.time_tv);
        save_btn = findViewById(R.id.save_btn);
        back_img = findViewById(R.id.back_img);
        sunday_chkbox = findViewById(R.id.sunday_chkbox);
        monday_chkbox = findViewById(R.id.monday_chkbox);
        tuesday_chkbox = findViewById(R.id.tuesday_chkbox);
        wednesday_chkbox = findViewById(R.id.wednesday_chkbox);
        thursday_chkbox = findViewById(R.id.thursday_chkbox);
        friday_chkbox = findViewById(R.id.friday_chkbox);
        saturday_chkbox = findViewById(R.id.saturday_chkbox);
        back_img.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        // Each checkbox listener maps its box to a fixed day code, or to 0 when unchecked, and
        // appends that value to days.
        sunday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sunday = "1";
                    days.add(sunday);
                } else {
                    sunday = "0";
                    days.add(sunday);
                }
            }
        });

        monday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    monday = "2";
                    days.add(monday);
                } else {
                    monday = "0";
                    days.add(monday);
                }
            }
        });

        tuesday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tuesday = "3";
                    days.add(tuesday);
                } else {
                    tuesday = "0";
                    days.add(tuesday);
                }
            }
        });

        wednesday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wednesday = "4";
                    days.add(wednesday);
                } else {
                    wednesday = "0";
                    days.add(wednesday);
                }
            }
        });

        thursday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    thursday = "5";
                    days.add(thursday);
                } else {
                    thursday = "0";
                    days.add(thursday);
                }
            }
        });

        friday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    friday = "6";
                    days.add(friday);
                } else {
                    friday = "0";
                    days.add(friday);
                }
            }
        });

        saturday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    saturday = "7";
                    days.add(saturday);
                } else {
                    saturday = "0";
                    days.add(saturday);
                }
            }
        });

        // Both radio group listeners are empty; the choices are read directly from the buttons
        // when saving.
        male_female_radio_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });
        day_date_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

    }

    /**
     * Checks run in a fixed order and only the first problem is toasted: an empty service name,
     * then no weekday checked, then empty details. The weekday check reads the checkboxes
     * themselves, not the day fields.
     */
    private boolean validateFields() {
        serviceName = service_name_et.getText().toString().trim();
        details = details_et.getText().toString().trim();

        // Both inputs are trimmed first, so a name made only of spaces counts as empty.
        if (serviceName.length() == 0 || (serviceName == null) || (serviceName.equalsIgnoreCase(""))) {
            Toast.makeText(this, "Please enter service name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!sunday_chkbox.isChecked() && !monday_chkbox.isChecked() && !tuesday_chkbox.isChecked()
                && !wednesday_chkbox.isChecked() && !thursday_chkbox.isChecked() && !friday_chkbox.isChecked()
                && !saturday_chkbox.isChecked()) {
            Toast.makeText(this, "Please select at least one day", Toast.LENGTH_SHORT).show();
            return false;
        } else if (details.length() == 0 || (details == null) || (details.equalsIgnoreCase(""))) {
            Toast.makeText(this, "Please enter Details", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                try {
                    // Hides the keyboard for the focused view before closing; any exception here
                    // is swallowed, so finish still runs.
                    View view1 = this.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                finish();

                break;
            case R.id.save_btn:
                if (validateFields()) {
                    callAddRecurringAppointmentApiMethod();
                }
                break;
        }
    }

    /**
     * Sends the form as its fields hold it; the chosen days go as their codes, e.g. "2,4" for
     * Monday and Wednesday.
     */
    private void callAddRecurringAppointmentApiMethod() {
        // Cleared first, so a second save does not append to the previous list.
        sendDaysID = "";
        // Walking from Sunday to Saturday keeps the codes in ascending order. A box toggled on and
        // then off holds 0 and is skipped like one never touched: Sunday on-then-off plus Friday
        // checked gives "6".
        for (String day : new String[] {sunday, monday, tuesday, wednesday, thursday, friday, saturday}) {
            if (!day.equals("") && !day.equals("0")) {
                sendDaysID = sendDaysID.equals("") ? day : sendDaysID + "," + day;
            }
        }
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("service_name", serviceName);
        urlParameter.put("detail", details);
        urlParameter.put("days", sendDaysID);
        // The men and women flags are sent independently as 1 or 0, so both are 0 when neither
        // gender button is checked.
        urlParameter.put("men_service", male_rb.isChecked() ? "1" : "0");
        urlParameter.put("women_service", female_rb.isChecked() ? "1" : "0");
        // Price, duration, fee, dates and time are sent as their trimmed text; validateFields does
        // not look at them.
        urlParameter.put("price", price_tv.getText().toString().trim());
        urlParameter.put("duration", duretion_tv.getText().toString().trim());
        urlParameter.put("processing_fee", processing_fee_et.getText().toString().trim());
        // Sends day or date, or an empty value when neither button is checked.
        urlParameter.put("repeat_by", day_rb.isChecked() ? "day" : date_rb.isChecked() ? "date" : "");
        urlParameter.put("from_date", from_date_tv.getText().toString().trim());
        urlParameter.put("to_date", to_date_tv.getText().toString().trim());
        urlParameter.put("time", time_tv.getText().toString().trim());
        asyncTask = null;
        // Builds the request helper from the parameters, the add_recurring_appointment path and 1.
        // This method does not close the form; getFinalLogger does that on status 1.
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "add_recurring_appointment", 1);
    }

    @Override
    public void getFinalLogger(JSONObject response, int code) {
        try {
            // optJSONObject returns null when data is missing, and the following optString then
            // throws. The catch below absorbs that, so no toast appears and the form stays open.
            JSONObject data = response.optJSONObject("data");
            String msg = data.optString("msg");
            Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
            // Status 1 closes the form after the server message is shown; any status other than 1
            // or 4 leaves the form open with only the toast.
            if (data.optString("status").equalsIgnoreCase("1")) {
                finish();
            } else if (data.optString("status").equalsIgnoreCase("4")) {
                CommonUtility.setGlobalString(this, "user_id", "");
                CommonUtility.clear(this);
                Intent intent = new Intent(this, SelectTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
