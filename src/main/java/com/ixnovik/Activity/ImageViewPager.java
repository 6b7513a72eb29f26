/*
 * Shows the images from GalleryActivity's static galleryModels list full screen in a swipeable
 * pager, starting at the index passed as the "id" extra. Each image is loaded into a zoomable
 * view, and the back image closes the screen.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.Business.GalleryActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.TouchImageView;
import com.ixnovik.adapter.CustomPagerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPager extends Activity {

    int position;
    ImageView back_img;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);
        // The "id" extra is the index of the gallery item to open first, so it should lie between
        // 0 and the list size minus one.
        position = getIntent().getExtras().getInt("id");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.black));
        }
        back_img = (ImageView) findViewById(R.id.back_img);
        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);

        List<ImageView> views = new ArrayList<ImageView>();
        // One view is built for each gallery item in the list's current order, so pager positions
        // match list indexes.
        for (int i = 0; i < GalleryActivity.galleryModels.size(); i++) {
            ImageView imageView = new ImageView(this);
            TouchImageView imageView1 = new TouchImageView(this);
            // Each image loads asynchronously with Picasso; an animated placeholder shows while it
            // loads, and a fixed placeholder shows if it fails.
            Picasso.with(this).load(GalleryActivity.galleryModels.get(i).getItemUrl())
                    .placeholder(R.drawable.progress_animation)
                    .error(R.mipmap.img_placeholder)
                    .into(imageView1);
            // Users can zoom each image up to four times its fitted size.
            imageView1.setMaxZoom(4f);
            views.add(imageView1);
        }
        CustomPagerAdapter pageradepter = new CustomPagerAdapter(this, views);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pageradepter);
        // Jumps straight to the chosen image instead of starting at position 0.
        pager.setCurrentItem(position);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
