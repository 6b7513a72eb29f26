/*
 * Loads the free time slots of one service for a chosen day and lets the customer pick one before
 * moving on. init wires a three-column slot grid to timeSlotRecycleModelArrayList. Every day
 * change, and the start with today, goes through OnBindData, which clears the old slots and
 * selection and asks the server again. getFinalLogger fills the list from the reply, taps arrive
 * through recycleAdapterInterface and set selectedTime, and Next forwards every service extra plus
 * the date and time only once a slot is chosen.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.Customer.CustomerRepeatScheduleActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.Customer.TimeSlotRecycleModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.Customer.TimeSlotRecyleAdapter;
import com.ixnovik.network.SuperActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * First booking step for a service (extras from ServicesDetailsActivity): the customer picks a day
 * (today or later) and one of that day's free slots from "customer_get_time_slot" (request code
 * 76), then goes on to CustomerRepeatScheduleActivity, which offers repeat or skip before the
 * summary. Dates go on as dd-MM-yyyy and the slot as local "hh:mm a". An OK result from the next
 * screens is passed back to the caller.
 */
public class MyCalendarActivity extends SuperActivity implements View.OnClickListener, RecycleAdapterInterface {

    ImageView back_img;
    TextView toolbar_title_tv, notTime_slot_tv;
    CalendarView calendarView;
    RecyclerView recyleview_list;
    Button next_btn;
    ArrayList<TimeSlotRecycleModel> timeSlotRecycleModelArrayList;
    TimeSlotRecyleAdapter timeSlotRecyleAdapter;

    /**
     * Service details from the calling screen that are only passed on to
     * CustomerRepeatScheduleActivity. Each is prefixed with "" there, so a missing one travels as
     * "null".
     */
    String service_id = "", businessUserId = "", serviceName = "", duretion = "", image = "", gender = "", price = "";
    /**
     * The picked day as dd-MM-yyyy (today until the user picks another), and the picked slot,
     * "" until one is tapped.
     */
    String selectedDate = "", selectedTime = "";

    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_calendar);

        service_id = getIntent().getStringExtra("service_id");
        businessUserId = getIntent().getStringExtra("business_user_id");
        serviceName = getIntent().getStringExtra("service_name");
        duretion = getIntent().getStringExtra("service_duretion");
        image = getIntent().getStringExtra("service_image");
        gender = getIntent().getStringExtra("gender");
        price = getIntent().getStringExtra("price");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        init();
    }

    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Select Date & Time");
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        recyleview_list = (RecyclerView) findViewById(R.id.recyleview_list);
        notTime_slot_tv = (TextView) findViewById(R.id.notTime_slot_tv);
        next_btn = (Button) findViewById(R.id.next_btn);
        back_img.setOnClickListener(this);
        next_btn.setOnClickListener(this);

        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);

        // The adapter is given timeSlotRecycleModelArrayList. This screen changes that list and
        // then calls notifyDataSetChanged to redraw the grid.
        recyleview_list.setLayoutManager(new GridLayoutManager(this, 3));
        timeSlotRecycleModelArrayList = new ArrayList<TimeSlotRecycleModel>();
        timeSlotRecyleAdapter = new TimeSlotRecyleAdapter(timeSlotRecycleModelArrayList, this, this);
        recyleview_list.setAdapter(timeSlotRecyleAdapter);

        // Past days cannot be picked.
        calendarView.setMinDate(System.currentTimeMillis() - 1000);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView and Calendar both count months from 0, so the values go straight
                // into set. For example, year Y, month 0, day 7 formats as 07-01-Y. The time of
                // day stays at now, but only the date is formatted.
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                // Locale.US keeps the digits fixed whatever the device language, which matters
                // because this text is parsed again as dd-MM-yyyy when the request is built.
                selectedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(picked.getTime());
                OnBindData();
            }
        });

        // The calendar opens on today, so today's slots are loaded first.
        selectedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime());
        OnBindData();
    }

    /**
     * Fetches the free slots of selectedDate; any earlier slot choice is dropped.
     */
    private void OnBindData() {
        // Dropping the choice first means a slot from the previous day can never be sent with the
        // new date. Until the reply arrives, the grid is empty and Next asks for a slot.
        selectedTime = "";
        timeSlotRecycleModelArrayList.clear();
        timeSlotRecyleAdapter.notifyDataSetChanged();

        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("business_user_id", "" + businessUserId);
        urlParameter.put("service_id", "" + service_id);
        // Converted to UTC the same way AppointmentSummaryActivity converts appointment_date, so the
        // server sees the same day in both requests.
        urlParameter.put("date", CommonUtility.convertDateTimeIntoUTC(selectedDate, "dd-MM-yyyy", "yyyy-MM-dd"));
        // Request code 76 is the one getFinalLogger checks before it touches the list.
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "customer_get_time_slot", 76);
    }

    @Override
    public void getFinalLogger(JSONObject response, int requestCode) {
        if (requestCode == 76) {
            try {
                // getJSONObject and getJSONArray throw when their key is missing. The catch then
                // only logs, leaving the list as OnBindData emptied it.
                JSONObject data = response.getJSONObject("data");
                timeSlotRecycleModelArrayList.clear();
                if (data.optString("status").equalsIgnoreCase("1")) {
                    JSONArray jsonArray = data.getJSONArray("details");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TimeSlotRecycleModel timeSlotRecycleModel = new TimeSlotRecycleModel();
                        // Each entry is a plain UTC "hh:mm a"; AppointmentSummaryActivity converts
                        // the local value back to UTC.
                        timeSlotRecycleModel.setSlotName(CommonUtility.convertDateTimeIntoLocal("" + jsonArray.optString(i), "hh:mm a", "hh:mm a"));
                        timeSlotRecycleModelArrayList.add(timeSlotRecycleModel);
                    }
                } else if (data.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(this, data.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(this, "user_id", "");
                    CommonUtility.clear(this);
                    Intent intent = new Intent(this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    // The return skips the list refresh below, since the screen is finishing.
                    return;
                } else {
                    // Any other status shows the server message and leaves the list empty, so the
                    // no-slot text appears below.
                    Toast.makeText(this, data.optString("msg"), Toast.LENGTH_SHORT).show();
                }
                timeSlotRecyleAdapter.notifyDataSetChanged();
                // An empty list, whether no slots came back or the status failed, hides the grid
                // and shows notTime_slot_tv instead.
                if (timeSlotRecycleModelArrayList.size() > 0) {
                    recyleview_list.setVisibility(View.VISIBLE);
                    notTime_slot_tv.setVisibility(View.GONE);
                } else {
                    recyleview_list.setVisibility(View.GONE);
                    notTime_slot_tv.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void recycleAdapterInterface(int position) {
        // Exactly one slot stays selected.
        for (int i = 0; i < timeSlotRecycleModelArrayList.size(); i++) {
            timeSlotRecycleModelArrayList.get(i).setSelected(false);
        }
        // The position comes from the adapter's tap. The chosen slot's local time text becomes
        // selectedTime, which Next sends as the time extra.
        timeSlotRecycleModelArrayList.get(position).setSelected(true);
        selectedTime = timeSlotRecycleModelArrayList.get(position).getSlotName();
        timeSlotRecyleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;

            case R.id.next_btn:
                // An empty selectedTime means no slot has been tapped since the last day change,
                // because OnBindData resets it.
                if (selectedTime.equalsIgnoreCase("")) {
                    Toast.makeText(this, "Please select time slot", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MyCalendarActivity.this, CustomerRepeatScheduleActivity.class);
                    intent.putExtra("service_id", "" + service_id);
                    intent.putExtra("business_user_id", "" + businessUserId);
                    intent.putExtra("service_name", "" + serviceName);
                    intent.putExtra("service_duretion", "" + duretion);
                    intent.putExtra("service_image", "" + image);
                    intent.putExtra("gender", "" + gender);
                    intent.putExtra("price", "" + price);
                    // appointment_date is the picked day as dd-MM-yyyy in local time. The time
                    // extra is the local slot text in hh:mm a form, such as "10:30 AM".
                    intent.putExtra("appointment_date", "" + selectedDate);
                    // The day the booking is made.
                    intent.putExtra("booking_date", new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Calendar.getInstance().getTime()));
                    intent.putExtra("time", "" + selectedTime);
                    // Request code 1 is the one onActivityResult matches when it passes a finished
                    // booking back.
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished booking closes this screen too, and ServicesDetailsActivity after it.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
