/*
 * Lets a customer turn a single booking into a repeating one by choosing a weekday, a time and a
 * one-, two- or three-week interval, then passes the whole booking to AppointmentSummaryActivity.
 * onCreate copies the booking extras into fields and works out the weekday name from the
 * appointment date. init then wires the views and fills the day and time labels. The two labels
 * and the option field are the shared state: the weekday dialog, the time picker result and the
 * radio group each update one of them, and onClick reads all three when it builds the summary
 * intent. onActivityResult closes this screen once the summary screen returns OK.
 */
package com.ixnovik.Activity.Customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.Business.SelectTimeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.JsonResponce;
import com.ixnovik.network.SuperActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class CustomerRepeatScheduleActivity extends SuperActivity implements View.OnClickListener, JsonResponce {
    Activity activity;
    Context context;

    ImageView back_img;
    TextView toolbar_title_tv;
    TextView skip_btn,day_tv, time_tv;
    Button back_btn,confirm_btn;

    RadioGroup radio_grp;
    RadioButton one_week_rb, two_week_rb,three_week_rb;

    /**
     * Repeat interval, sent as the "option" extra. It starts at "one_week", so confirming without
     * touching the radio group still sends a value; the radio listener replaces it with "two_week"
     * or "three_week".
     */
    String option ="one_week";

    String service_id = "";
    String appointmentDate = "";
    String selectedTimeSlot = "";
    String businessUserId = "";
    String serviceName = "";
    String duretion = "";
    String image = "";
    String gender = "";
    String booking_date = "";
    String price = "";
    String dayOfTheWeeks="";
    private String time = "";

    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_repeat_schedule);
        activity = this;
        context = this;
        service_id = getIntent().getStringExtra("service_id");
        appointmentDate = getIntent().getStringExtra("appointment_date");
        selectedTimeSlot = getIntent().getStringExtra("time");
        businessUserId = getIntent().getStringExtra("business_user_id");
        serviceName = getIntent().getStringExtra("service_name");
        duretion = getIntent().getStringExtra("service_duretion");
        image = getIntent().getStringExtra("service_image");
        gender = getIntent().getStringExtra("gender");
        booking_date = getIntent().getStringExtra("booking_date");
        price = getIntent().getStringExtra("price");
        // Reads the same "time" extra as selectedTimeSlot. This copy fills the editable time
        // label, while selectedTimeSlot keeps the original slot for the summary.
        time = getIntent().getStringExtra("time");
        SimpleDateFormat sdf;
        try {
            Date d = new Date();
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            // Concatenating "" turns a missing extra into the text "null", which fails to parse.
            // Any parse failure lands in the catch and leaves dayOfTheWeeks empty, so the day
            // label starts blank. A dd-MM-yyyy value becomes a Date whose weekday name, such as
            // "Monday", is shown.
            d = sdf.parse(appointmentDate+"");
            // full weekday name of the appointment date
            dayOfTheWeeks = (String) android.text.format.DateFormat.format("EEEE", d);
        }catch (Exception e){
            e.printStackTrace();
        }
        // init must run after dayOfTheWeeks and time are set, because it copies them into the
        // labels.
        init();


    }

    private void init()
    {
        back_img =findViewById(R.id.back_img);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Repeat Schedule");

        skip_btn = findViewById(R.id.skip_btn);
        day_tv = findViewById(R.id.day_tv);
        time_tv = findViewById(R.id.time_tv);
        back_btn =  findViewById(R.id.back_btn);
        confirm_btn= findViewById(R.id.confirm_btn);

        radio_grp = findViewById(R.id.radio_grp);
        one_week_rb = findViewById(R.id.one_week_rb);
        two_week_rb = findViewById(R.id.two_week_rb);
        three_week_rb = findViewById(R.id.three_week_rb);


        AdView adview = findViewById(R.id.adView);

        CommonUtility.showingAdView(adview);

        day_tv.setText(dayOfTheWeeks);
        time_tv.setText(time);

        skip_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        back_img.setOnClickListener(this);
        day_tv.setOnClickListener(this);
        time_tv.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);

        // Highlights the checked button with default_txt, resets the other two to text_color and
        // stores the matching option string. Any other id leaves option unchanged.
        radio_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.one_week_rb:
                        one_week_rb.setTextColor(getResources().getColor(R.color.default_txt));
                        two_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        three_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        option = "one_week";

                        break;

                    case R.id.two_week_rb:
                        one_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        two_week_rb.setTextColor(getResources().getColor(R.color.default_txt));
                        three_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        option = "two_week";

                        break;

                    case R.id.three_week_rb:
                        one_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        two_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        three_week_rb.setTextColor(getResources().getColor(R.color.default_txt));
                        option = "three_week";

                        break;
                }
            }
        });
    }




    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            // Hides the soft keyboard when a view has focus; any failure is ignored, so the screen
            // still closes.
            case R.id.back_img:
                try {
                    View currentFocusedView = getCurrentFocus();
                    if (currentFocusedView != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                finish();
                break;



            case R.id.back_btn:
                finish();
                break;

            // Skip and confirm send the same booking extras and differ only in repeat_type ("no"
            // or "yes"), flag and request code (3 or 1). Each value is prefixed with "", so a null
            // field is passed as the text "null".
            case R.id.skip_btn:
                intent = new Intent(CustomerRepeatScheduleActivity.this, AppointmentSummaryActivity.class);
                intent.putExtra("service_id",""+service_id);
                intent.putExtra("business_user_id",""+businessUserId);
                intent.putExtra("service_name",""+serviceName);
                intent.putExtra("service_duretion",""+duretion);
                intent.putExtra("service_image",""+image);
                intent.putExtra("gender",""+gender);
                intent.putExtra("time",""+selectedTimeSlot);
                intent.putExtra("appointment_date",""+appointmentDate);
                intent.putExtra("booking_date",""+booking_date);
                intent.putExtra("price",""+price);
                intent.putExtra("repeat_type","no");
                // The repeat details come from the labels, not the fields, so a weekday picked in
                // the dialog or a time returned by the picker is what gets sent.
                intent.putExtra("day_name",""+day_tv.getText().toString());
                intent.putExtra("repeat_time",""+time_tv.getText().toString());
                intent.putExtra("option",""+option);
                intent.putExtra("flag","skip");
                // Request code 3 lets onActivityResult close this screen when the summary returns
                // OK after a skip; the zero transition removes the switch animation.
                startActivityForResult(intent, 3);
                overridePendingTransition(0, 0);

                break;

            case R.id.confirm_btn:
                intent = new Intent(CustomerRepeatScheduleActivity.this, AppointmentSummaryActivity.class);
                intent.putExtra("service_id",""+service_id);
                intent.putExtra("business_user_id",""+businessUserId);
                intent.putExtra("service_name",""+serviceName);
                intent.putExtra("service_duretion",""+duretion);
                intent.putExtra("service_image",""+image);
                intent.putExtra("gender",""+gender);
                intent.putExtra("time",""+selectedTimeSlot);
                intent.putExtra("appointment_date",""+appointmentDate);
                intent.putExtra("booking_date",""+booking_date);
                intent.putExtra("price",""+price);
                intent.putExtra("repeat_type","yes");
                intent.putExtra("day_name",""+day_tv.getText().toString());
                intent.putExtra("repeat_time",""+time_tv.getText().toString());
                intent.putExtra("option",""+option);
                intent.putExtra("flag","confirm");
                // Request code 1: an OK result is passed on to the screen that launched this one.
                startActivityForResult(intent, 1);
                break;

            case R.id.day_tv:
                addWeekDialog();
                break;
            case R.id.time_tv:
                // Only service_id goes to the picker; the chosen time comes back through
                // onActivityResult with request code 2.
                intent = new Intent(CustomerRepeatScheduleActivity.this, SelectTimeActivity.class);
                intent.putExtra("service_id",service_id);
                startActivityForResult(intent, 2);
                break;

        }
    }

    /**
     * Shows a weekday picker built from dialog_week. Each day entry writes its English name into
     * day_tv and dismisses the dialog, the close icon dismisses without changing anything, and
     * cancelable lets the back key dismiss it.
     */
    public void addWeekDialog() {
        //custom dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_week, null);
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


        // A transparent window background lets the inflated layout's own drawing show without the
        // default dialog background.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        monday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                day_tv.setText("Monday");
                alertDialog.dismiss();
            }
        });

        tuesday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                day_tv.setText("Tuesday");
                alertDialog.dismiss();
            }
        });

        wednesday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                day_tv.setText("Wednesday");
                alertDialog.dismiss();
            }
        });

        thrusday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                day_tv.setText("Thursday");
                alertDialog.dismiss();
            }
        });

        friday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                day_tv.setText("Friday");
                alertDialog.dismiss();
            }
        });

        saturday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                day_tv.setText("Saturday");
                alertDialog.dismiss();
            }
        });

        sunday_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                day_tv.setText("Sunday");
                alertDialog.dismiss();
            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(true);
        alertDialog.show();

    }

    /**
     * Required by JsonResponce; this screen issues no request, so the callback does nothing.
     */
    @Override
    public void getFinalLogger(JSONObject finalLogger, int typeCall) {

    }

    /**
     * Request codes: 2 is the time picker, 1 is confirm and 3 is skip.
     * The time label changes only on an OK result from the picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 2) {

            if(resultCode == RESULT_OK) {

                // An OK result is expected to carry an Intent with a "time" extra. Its value
                // replaces the label text, which confirm and skip later send as repeat_time.
                String new_time = data.getStringExtra("time");
                time_tv.setText(new_time);
            }
        }

        else
        if(resultCode == RESULT_OK  && requestCode == 1) {
           // Passes RESULT_OK back so the screen that launched this one also sees the
           // confirmation, then closes.
           setResult(RESULT_OK);
           finish();
        }
        else
        if(resultCode == RESULT_OK  && requestCode == 3) {
            // After a skip the screen closes without setResult, so its caller gets the platform
            // default RESULT_CANCELED. A summary that comes back cancelled leaves this screen open
            // for another choice.
            finish();
        }
    }
}
