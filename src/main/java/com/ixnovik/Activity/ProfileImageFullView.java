package com.ixnovik.Activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.adapter.ProfileImgFullViewCustomPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, zoomable view of the business picture last loaded by CustomerProfileActivity
 * (its static profile_image). Opened with no extras.
 */
public class ProfileImageFullView extends Activity {
    ImageView back_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        back_img = (ImageView) findViewById(R.id.back_img);
        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);

        // The adapter loads CustomerProfileActivity.profile_image into every page itself; this
        // list only gives the page count, so it holds one entry for the single picture.
        List<ImageView> imgList = new ArrayList<ImageView>();
        imgList.add(new ImageView(ProfileImageFullView.this));

        ProfileImgFullViewCustomPagerAdapter mCustomPagerAdapter = new ProfileImgFullViewCustomPagerAdapter(ProfileImageFullView.this, imgList);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
