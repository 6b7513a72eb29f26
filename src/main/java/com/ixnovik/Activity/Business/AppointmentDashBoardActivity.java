/*
 * Acts as a menu screen for appointment management. onCreate inflates the layout, tints the status
 * bar and hands the ad banner to CommonUtility, then calls init. init finds the six menu entries
 * plus the back arrow and registers the activity as the single click listener for all of them.
 * onClick maps each view id to one target activity and opens it without a transition animation,
 * while the back arrow and the system back button both close the screen. No state is kept beyond
 * the view references, so the menu can be reopened at any time.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.SuperActivity;

import org.json.JSONObject;

public class AppointmentDashBoardActivity extends SuperActivity implements View.OnClickListener {

    TextView toolbar_title_tv;
    ImageView back_img;
    TextView my_appointment_history_tv;
    TextView my_appointment_request_tv;
    TextView scheduling_tv;
    TextView vacation_tv;
    TextView break_time_tv;
    TextView block_slot_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_dashboard_new);
        // setStatusBarColor exists only from API 21, and the system honours it only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.black));  //status bar or the time bar at the top
        }
        AdView mAdView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);

        // init must run after setContentView, since every findViewById in it looks up views in
        // that layout.
        init();
    }

    /**
     * Abstract callback from SuperActivity; nothing in this class starts a request, so the body
     * stays empty.
     */
    @Override
    public void getFinalLogger(JSONObject response, int serviceType) {

    }

    private void init() {
        back_img = findViewById(R.id.back_img);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("My Appointment");

        my_appointment_history_tv = findViewById(R.id.my_appointment_history_tv);
        my_appointment_request_tv = findViewById(R.id.my_appointment_request_tv);
        scheduling_tv = findViewById(R.id.scheduling_tv);
        vacation_tv = findViewById(R.id.vacation_tv);
        break_time_tv = findViewById(R.id.break_time_tv);
        block_slot_tv = findViewById(R.id.block_slot_tv);

        back_img.setOnClickListener(this);
        my_appointment_history_tv.setOnClickListener(this);
        my_appointment_request_tv.setOnClickListener(this);
        scheduling_tv.setOnClickListener(this);
        vacation_tv.setOnClickListener(this);
        break_time_tv.setOnClickListener(this);
        block_slot_tv.setOnClickListener(this);
    }

    /**
     * Each case opens one screen for one menu entry; an id that is not listed matches no case and
     * nothing happens.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;

            case R.id.my_appointment_history_tv:
                startActivity(new Intent(this,AppointmentHistoryActivity.class));
                // Passing 0 for both animations makes the next screen appear at once, without the
                // default transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.my_appointment_request_tv:
                startActivity(new Intent(this,AppointmentRequestActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.scheduling_tv:
                startActivity(new Intent(this,CreateRecurringAppointmentActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.vacation_tv:
                startActivity(new Intent(this,VacationActivity.class));
                overridePendingTransition(0, 0);
                break;

            case R.id.break_time_tv:
                startActivity(new Intent(this,BreakListActivity.class));
                overridePendingTransition(0, 0);
                break;

            case R.id.block_slot_tv:
                startActivity(new Intent(this,AvailabilityActivity.class));
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * Hides the soft keyboard only when some view holds focus, because the window token comes from
     * that view; any exception is ignored so the screen still closes.
     */
    @Override
    public void onBackPressed() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        finish();
    }

}
