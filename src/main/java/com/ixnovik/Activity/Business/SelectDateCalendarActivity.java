/*
 * Picks a day for AvailabilityActivity by writing into that screen's static getDate and flag
 * fields, then closing. onCreate limits the calendar to today onward, shows the last picked day
 * when one is stored, and installs the listener that does the write.
 */
package com.ixnovik.Activity.Business;

import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.SuperActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar for AvailabilityActivity: tapping a day stores it in AvailabilityActivity.getDate as
 * yyyy-MM-dd, sets AvailabilityActivity.flag and closes; AvailabilityActivity reloads that day's
 * slots in onResume. Past days cannot be picked.
 */
public class SelectDateCalendarActivity extends SuperActivity implements View.OnClickListener {

    ImageView back_img;
    TextView toolbar_title_tv;
    CalendarView calendarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date_calendar);

        back_img = findViewById(R.id.back_img);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Select Date");
        calendarView = findViewById(R.id.calendarView);
        back_img.setOnClickListener(this);

        AdView adView = findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);

        // The minimum is one second in the past, so today stays selectable while earlier days are
        // greyed out.
        calendarView.setMinDate(System.currentTimeMillis() - 1000);
        // Show the day picked last time, so that today can be tapped (and so chosen) again.
        if (AvailabilityActivity.flag) {
            Date shown = CommonUtility.getDateFromDateStringFormat(AvailabilityActivity.getDate, "yyyy-MM-dd");
            // Only a stored day later than the minimum is applied; otherwise the calendar keeps
            // its default day.
            if (shown != null && shown.getTime() > calendarView.getMinDate()) {
                calendarView.setDate(shown.getTime());
            }
        }

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                // The month is zero-based both from the listener and in Calendar.set, so it passes
                // through unchanged; month 0, day 5 formats as -01-05. Locale.US keeps the digits
                // and pattern fixed whatever the device language.
                AvailabilityActivity.getDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picked.getTime());
                AvailabilityActivity.flag = true;
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }
}
