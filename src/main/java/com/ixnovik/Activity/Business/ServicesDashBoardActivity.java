/*
 * Services menu screen with a black status bar and two entries: one opens TagListActivity and the
 * other opens MyServicesActivity. The toolbar back icon and the system back key both just close
 * the screen; the back key hides the keyboard first.
 */
package com.ixnovik.Activity.Business;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.SuperActivity;

import org.json.JSONObject;

public class ServicesDashBoardActivity extends SuperActivity implements View.OnClickListener {
    TextView toolbar_title_tv, my_tag_list_tv, my_services_tv;
    ImageView back_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_dashboard);
        // setStatusBarColor exists only from API 21, so the colour is set only there. The window
        // flag is what lets the system draw that colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        AdView mAdViewss = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdViewss);
        init();
    }

    private void init() {
        back_img = findViewById(R.id.back_img);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Services");
        my_tag_list_tv = findViewById(R.id.my_tag_list_tv);
        my_services_tv = findViewById(R.id.my_services_tv);
        back_img.setOnClickListener(this);
        my_tag_list_tv.setOnClickListener(this);
        my_services_tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;

            case R.id.my_tag_list_tv:
                startActivity(new Intent(this, TagListActivity.class));
                // Zero for both animations makes the next screen appear without a transition.
                overridePendingTransition(0, 0);
                break;

            case R.id.my_services_tv:
                startActivity(new Intent(this, MyServicesActivity.class));
                overridePendingTransition(0, 0);
                break;

            default:
                break;
        }
    }

    /**
     * Empty, because nothing on this screen starts a request, so there is no reply to handle.
     */
    @Override
    public void getFinalLogger(JSONObject jobjWhole, int type_value) {

    }
    @Override
    public void onBackPressed() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = this.getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
        finish();
    }
}
