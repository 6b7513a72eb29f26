/*
 * Shows the gallery of the last loaded business profile as a swipeable pager of zoomable images,
 * opening at the page passed in the intent. It reads CustomerProfileActivity.profileGalleryModels
 * directly and builds one TouchImageView per item, each loaded by Picasso from the item URL. It
 * then hands the list of views to CustomerProfileCustomPagerAdapter.
 */
package com.ixnovik.Activity.Customer;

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
import com.ixnovik.Utils.TouchImageView;
import com.ixnovik.adapter.Customer.CustomerProfileCustomPagerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CustomerProfileImageViewPager extends Activity {
    ImageView back_img;
    int position =0;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);

        // The "id" extra is the zero-based page to show first.
        position = getIntent().getExtras().getInt("id");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        back_img = (ImageView) findViewById(R.id.back_img);
        List<ImageView> imgList = new ArrayList<ImageView>();

        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);

        // There is one page per gallery item, in list order, so pager index i matches item i in
        // the shared list.
        for(int i=0;i<CustomerProfileActivity.profileGalleryModels.size();i++){
            ImageView imgV =  new ImageView(CustomerProfileImageViewPager.this);

            imgV = new TouchImageView(CustomerProfileImageViewPager.this);
            Picasso.with(CustomerProfileImageViewPager.this)
                    .load(CustomerProfileActivity.profileGalleryModels.get(i).getItemUrl())
                    .placeholder(R.mipmap.img_placeholder)
                    .into(imgV);
            ((TouchImageView)imgV).setMaxZoom(4f);
            imgList.add(imgV);

        }

        CustomerProfileCustomPagerAdapter mCustomPagerAdapter = new CustomerProfileCustomPagerAdapter(CustomerProfileImageViewPager.this,imgList);
        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);

        mViewPager.setCurrentItem(position);


        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon only closes the pager and returns to the previous screen.
                finish();
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
}
