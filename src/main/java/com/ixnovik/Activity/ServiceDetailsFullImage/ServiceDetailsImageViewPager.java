/*
 * Shows the image URLs in the static list ServicesDetailsActivity.businessImage as full-screen
 * pages that can be swiped and zoomed. onCreate builds one TouchImageView for each URL and starts
 * a Picasso load into it. It passes the finished list to the inner adapter, which shows those same
 * views as its pages, and then jumps to the index from the "id" extra. The list is read once, when
 * the screen is created, so later changes to the shared list do not show here. The back image
 * closes the screen.
 */
package com.ixnovik.Activity.ServiceDetailsFullImage;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.ServicesDetailsActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, swipeable and zoomable viewer over ServicesDetailsActivity.businessImage (image
 * URLs), opened at the index passed as "id".
 */
public class ServiceDetailsImageViewPager extends Activity {
    ImageView back_img;
    /**
     * Stays 0 when no "id" extra is given. ViewPager limits an index outside the range to the
     * first or last page.
     */
    int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);

        // "id" is an index into the shared image list.
        position = getIntent().getIntExtra("id", 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        back_img = (ImageView) findViewById(R.id.back_img);
        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);

        List<ImageView> imgList = new ArrayList<ImageView>();
        // If the shared list is null the adapter gets an empty list, and the pager shows no pages.
        if (ServicesDetailsActivity.businessImage != null) {
            for (int i = 0; i < ServicesDetailsActivity.businessImage.size(); i++) {
                TouchImageView imgV = new TouchImageView(ServiceDetailsImageViewPager.this);
                // Every image is requested at once, not only the visible one. Picasso loads each
                // one in the background, shows the progress drawable until it arrives, and shows
                // the placeholder if the load fails.
                Picasso.with(ServiceDetailsImageViewPager.this)
                        .load(ServicesDetailsActivity.businessImage.get(i))
                        .placeholder(R.drawable.progress_animation)
                        .error(R.mipmap.img_placeholder)
                        .into(imgV);
                // Pinch zoom is capped at four times the fitted size.
                imgV.setMaxZoom(4f);
                imgList.add(imgV);
            }
        }

        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new ImagePagerAdapter(imgList));
        // Set after the adapter, so the index applies to pages that already exist.
        mViewPager.setCurrentItem(position);

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One page per prepared image view; the views are shown as they are.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        /**
         * The same list that onCreate built, so each page is always the same view object, never a
         * new one.
         */
        List<ImageView> images;

        ImagePagerAdapter(List<ImageView> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so the key and the view are
            // matched by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = images.get(position);
            // The view must have no parent when it is added here. destroyItem removes it from the
            // container, so it can be added again when the page comes back.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in the list, so its loaded picture
            // and zoom setup stay for the next time the page is shown.
            container.removeView((View) object);
        }
    }
}
