/*
 * Shows the details of a single walk-in booking. onCreate reads eleven string extras from the
 * launching intent, tints the status bar, sets up the ad banner and finds the views. It then calls
 * setData, which copies each value into its TextView and picks a Paid or Pending label and colour
 * from the payment status. The activity is its own click listener for three views: the back arrow
 * closes the screen, the phone number opens the dialer and the email address opens a send chooser.
 * Data flows one way, from intent extras to fields to views, and nothing is written back.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

public class WalkInDetailsActivity extends SuperActivity implements View.OnClickListener{
    ImageView back_img;
    TextView name_tv,payment_status_tv,p_status_tv;
    TextView booking_no_tv,date_tv,time_tv,phone_tv,email_tv,
            service_fee_tv,processing_fee_tv,tip_tv,total_tv;
    /**
     * Empty defaults that onCreate replaces with the intent extras; getStringExtra yields null for
     * any key the caller did not put.
     */
    String name = "",booking_number = "",date = "",time = "",
           phone = "" , email = "", serviceFee = "" ,
            processingFee = "", tip = "", total = "", paymentStatus = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_in_details);
        // The extras are stored in fields so that setData and the phone and email handlers can
        // reuse them later.
        name = getIntent().getStringExtra("name");
        booking_number = getIntent().getStringExtra("booking_no");
        date = getIntent().getStringExtra("date");
        time = getIntent().getStringExtra("time");
        phone = getIntent().getStringExtra("phone");
        email = getIntent().getStringExtra("email");
        serviceFee = getIntent().getStringExtra("service_fee");
        processingFee = getIntent().getStringExtra("processing_fee");
        tip = getIntent().getStringExtra("tip");
        total = getIntent().getStringExtra("total");
        paymentStatus = getIntent().getStringExtra("payment_status");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }
        AdView mAdView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
        // Hides the soft keyboard if a view already holds focus; a failure here is swallowed so
        // the screen still builds.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        name_tv = findViewById(R.id.name_tv);
        booking_no_tv = findViewById(R.id.booking_no_tv);
        date_tv = findViewById(R.id.date_tv);
        time_tv = findViewById(R.id.time_tv);
        phone_tv = findViewById(R.id.phone_tv);
        email_tv = findViewById(R.id.email_tv);
        back_img = findViewById(R.id.back_img);
        payment_status_tv = findViewById(R.id.payment_status_tv);
        p_status_tv = findViewById(R.id.p_status_tv);
        service_fee_tv = findViewById(R.id.service_fee_tv);
        processing_fee_tv = findViewById(R.id.processing_fee_tv);
        tip_tv = findViewById(R.id.tip_tv);
        total_tv = findViewById(R.id.total_tv);



        back_img.setOnClickListener(this);
        phone_tv.setOnClickListener(this);
        email_tv.setOnClickListener(this);

        // Must come after every findViewById above, since setData writes into those views.
        setData();
    }

    /**
     * Abstract callback from SuperActivity; this screen starts no request, so it does nothing.
     */
    @Override
    public void getFinalLogger(JSONObject response, int serviceType) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Prefixing an empty string turns each stored value into text before it is shown.
     */
    private void setData() {
        name_tv.setText(""+name);
        booking_no_tv.setText(""+booking_number);
        date_tv.setText(""+date);
        time_tv.setText(""+time);
        phone_tv.setText(""+phone);
        email_tv.setText(""+email);
        service_fee_tv.setText(""+serviceFee);
        processing_fee_tv.setText(""+processingFee);
        tip_tv.setText(""+tip);
        total_tv.setText(""+total);
        // Only the status "1", ignoring case, counts as paid; any other value, such as "0" or "2",
        // shows Pending in yellow. The value label and p_status_tv always share the same colour.
        if (paymentStatus.equalsIgnoreCase("1")){
            payment_status_tv.setText("Paid");
            payment_status_tv.setTextColor(getResources().getColor(R.color.green));
            p_status_tv.setTextColor(getResources().getColor(R.color.green));

        }else {
            payment_status_tv.setText("Pending");
            payment_status_tv.setTextColor(getResources().getColor(R.color.yellow));
            p_status_tv.setTextColor(getResources().getColor(R.color.yellow));

        }
    }


    @Override
    public void onClick(View v) {
        // Only the three views registered in onCreate reach this method.
        switch (v.getId()){
            case R.id.back_img:
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                finish();
                break;

            case R.id.phone_tv:
                try {
                    // ACTION_DIAL only fills the number into the dialer without placing a call;
                    // for phone "5551234" the data URI becomes tel:5551234. Any exception, such as
                    // no app handling the intent, is ignored.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:"+phone));
                    startActivity(callIntent);
                }catch (Exception e){}

                break;

            case R.id.email_tv:
                try {
                    // The address goes in as a one-element array because EXTRA_EMAIL expects a
                    // String array; the chooser lets the user pick the sending app, and errors are
                    // ignored.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""+email});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, ""));
                }catch (Exception e){}
                break;
        }
    }

}
