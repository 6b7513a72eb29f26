/*
 * Shows a menu screen with a black status bar, an ad, and two entries: one opens the customer
 * history list and the other opens customer reviews. init binds the views and registers this
 * activity as the single click listener, and onClick routes each click by view id. The back arrow
 * and the system back button both close the screen; the system back button hides the keyboard
 * first. No server request is made here, so the response callback stays empty.
 */
package com.ixnovik.Activity.Business;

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

public class CustDashBoardActivity extends SuperActivity implements View.OnClickListener {
    ImageView back_img;
    TextView my_customer_history_tv;
    TextView custom_review_tv;
    TextView toolbar_title_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_dashboard);
        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }
        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);
        init();
    }

    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Customers");
        my_customer_history_tv = (TextView) findViewById(R.id.my_customer_history_tv);
        custom_review_tv = (TextView) findViewById(R.id.custom_review_tv);
        back_img.setOnClickListener(this);
        my_customer_history_tv.setOnClickListener(this);
        custom_review_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.custom_review_tv:
                Intent intent1 = new Intent(this, MyCustomerReviewsActivity.class);
                startActivity(intent1);
                // Passing 0 for both animations opens the next screen with no transition; the
                // history entry below does the same.
                overridePendingTransition(0, 0);
                break;
            case R.id.my_customer_history_tv:
                Intent intent2 = new Intent(this, MyCustomerHistoryActivity.class);
                startActivity(intent2);
                overridePendingTransition(0, 0);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Any failure while hiding the keyboard is swallowed, so finish still runs.
        try {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            }
        } catch (Exception e) {
        }
        finish();
    }

    /**
     * Required by SuperActivity; it is left empty because this screen issues no request.
     */
    @Override
    public void getFinalLogger(JSONObject output, int urlId) {

    }
}
