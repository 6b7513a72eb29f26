/*
 * Shows the details of one service and lets the user book it. onCreate binds the views and hands a
 * request tagged 32 to VollyNewApiActivity. getFinalLogger parses the reply into string fields and
 * the static businessImage list. setData then fills the views, decides whether a gender must be
 * picked, and calls setpager to build an auto-advancing image pager. The male and female toggles
 * set gender and price, and the booking button passes them to MyCalendarActivity. When that screen
 * returns RESULT_OK, this one closes with the same result.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.ServiceDetailsFullImage.ServiceDetailsImageViewPager;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.JsonResponce;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class ServicesDetailsActivity extends FragmentActivity implements View.OnClickListener, JsonResponce{
    Activity activity;
    Context context;
    ViewPager viewPager;
    ImageView back_img;
    TextView service_name_tv,duretion_tv,male_price_tv,female_price_tv,about_tv,male_tv,female_tv,book_appo_btn;
    private CirclePageIndicator circle_indicator;
    /**
     * Full image URLs for the current service. Being static, the list is shared by every instance
     * of this class; onCreate replaces it with an empty list and getFinalLogger appends to it.
     */
    public static ArrayList<String> businessImage = null;
    /**
     * These start as "" so setData and onClick can call equalsIgnoreCase before or without a
     * reply; optString also yields "" for missing keys.
     */
    String serviceId = "",businessUserId="",serviceName="",duretion="",malePrice="",femalePrice="",aboutBusiness="";
    /**
     * An empty gender means no gender is chosen yet, and the booking button refuses to continue in
     * that state.
     */
    String isForMale = "",isForFemale = "",gender = "",price="";
    /**
     * NUM_PAGES is the image count. currentPage is the index the next timer tick will show, not
     * necessarily the page now on screen.
     */
    int NUM_PAGES = 0;
    int currentPage = 0;
    /**
     * Started by setpager, cancelled in onDestroy.
     */
    Timer swipeTimer;
    String service_id = "";
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_details);

        activity = this;
        context = this;
        // Setting the status bar colour needs API 21 or higher, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }

        service_id = getIntent().getStringExtra("service_id");
        circle_indicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        // Keeps two pages on each side of the current one alive, so images already loaded by
        // Picasso are not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(2);
        back_img = (ImageView)findViewById(R.id.back_img);
        service_name_tv = (TextView)findViewById(R.id.service_name_tv);
        duretion_tv = (TextView)findViewById(R.id.duretion_tv);
        male_price_tv = (TextView)findViewById(R.id.male_price_tv);
        female_price_tv = (TextView)findViewById(R.id.female_price_tv);
        about_tv = (TextView)findViewById(R.id.about_tv);
        male_tv = (TextView)findViewById(R.id.male_tv);
        female_tv = (TextView)findViewById(R.id.female_tv);
        book_appo_btn = (TextView)findViewById(R.id.book_appo_btn);
        back_img.setOnClickListener(this);
        book_appo_btn.setOnClickListener(this);
        male_tv.setOnClickListener(this);
        female_tv.setOnClickListener(this);
        // Starting from an empty list keeps URLs appended for an earlier service out of this
        // screen's pager.
        businessImage = new ArrayList<>();
        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);
        // Only prepares the detail request; the parsed result arrives later through getFinalLogger
        // with tag 32.
        OnBindData();




    }

    /**
     * Called from setData once businessImage has been filled, so the adapter and page count
     * reflect the reply.
     */
    public void setpager(){
        viewPager.setAdapter(new MyPagerAdapter(this, businessImage));
        // A single image needs no dots, so the indicator is shown only for two or more images.
        if(businessImage != null && businessImage.size() > 1){
            circle_indicator.setVisibility(View.VISIBLE);
        }else{
            circle_indicator.setVisibility(View.GONE);
        }

        circle_indicator.setViewPager(viewPager);
        final float density = getResources().getDisplayMetrics().density;
        // Radius is 5 dp converted to pixels; on a density-3 screen that is 15 px.
        circle_indicator.setRadius(5 * density);

        NUM_PAGES =businessImage.size();
        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps back to the first page; with 3 images the shown index runs 0, 1, 2, then 0
                // again.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // First tick after 3 seconds, then one every 3 seconds until swipeTimer is cancelled.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        circle_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Records the page now selected, whether it was reached by a swipe or by the
                // timer.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });

    }

    /**
     * User id and auth token come from values stored by CommonUtility. Tag 32 is what
     * getFinalLogger checks to recognise this reply.
     */
    private void OnBindData() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(activity, "user_id"));
        urlParameter.put("service_id","" +service_id);
        urlParameter.put("mobile_auth_token",  CommonUtility.getGlobalString(activity, "mobile_auth_token"));
        asyncTask = new VollyNewApiActivity(context, ServicesDetailsActivity.this, urlParameter, "customer_get_service_detail", 32);
    }

    public void setData() {
        service_name_tv.setText(serviceName);
        duretion_tv.setText(duretion + " min");
        male_price_tv.setText("$" + malePrice);
        female_price_tv.setText("$" + femalePrice);
        about_tv.setText(aboutBusiness);
        // When either gender is not offered (flag "0"), there is nothing to choose, so both toggle
        // buttons are hidden.
        if(isForMale.equalsIgnoreCase("0") || isForFemale.equalsIgnoreCase("0")){
            male_tv.setVisibility(View.GONE);
            female_tv.setVisibility(View.GONE);
        }else{
            male_tv.setVisibility(View.VISIBLE);
            female_tv.setVisibility(View.VISIBLE);
            gender = "";
        }

        // Preselects the only gender offered so booking works without a tap. For example,
        // men_service "0" sets gender to female and price to women_cost, and hides the male price.
        // When both are offered, gender stays "" until a toggle is tapped.
        if(isForMale.equalsIgnoreCase("0")){
            gender = "female";
            price = femalePrice;
            male_price_tv.setVisibility(View.GONE);
        }else if(isForFemale.equalsIgnoreCase("0")){
            gender = "male";
            price = malePrice;
            female_price_tv.setVisibility(View.GONE);
        }else {
            gender = "";
            price = "";
            male_price_tv.setVisibility(View.VISIBLE);
            female_price_tv.setVisibility(View.VISIBLE);
        }
        // The pager is built here, after the image URLs have been appended.
        setpager();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;

            case R.id.book_appo_btn:
                // Booking needs a stored non-empty user_id and a chosen gender; each missing
                // condition shows its own toast instead.
                if(!CommonUtility.getGlobalString(ServicesDetailsActivity.this,"user_id").equalsIgnoreCase("")){
                    if(!gender.equalsIgnoreCase("")){
                        String image = "";
                        // The first image serves as the service thumbnail on the next screen; with
                        // no images an empty string is sent.
                        if(businessImage != null && businessImage.size() > 0){
                            image = businessImage.get(0);
                        }else{
                            image = "";
                        }
                        Intent intent = new Intent(ServicesDetailsActivity.this, MyCalendarActivity.class);
                        intent.putExtra("service_id","" + service_id);
                        intent.putExtra("business_user_id","" + businessUserId);
                        intent.putExtra("service_name","" + serviceName);
                        // The duration is sent with its " min" suffix already attached, matching
                        // the text shown on this screen.
                        intent.putExtra("service_duretion",duretion + " min");
                        intent.putExtra("service_image","" + image);
                        intent.putExtra("gender","" + gender);
                        intent.putExtra("price","" + price);
                        // Request code 1 is the one onActivityResult checks before closing this
                        // screen.
                        startActivityForResult(intent,1);
                    }else{
                        Toast.makeText(this, "Please select gender", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this, "Please login", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.male_tv:
                // Selecting a gender also sets the matching price. It styles the chosen button
                // white with black text and icon, and turns the other button back to the
                // white-on-dark style.
                gender = "male";
                price = malePrice;
                male_tv.setBackgroundResource(R.drawable.rounded_white_button);
                male_tv.setTextColor(ContextCompat.getColor(context, R.color.black));
                male_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_male_black, 0, 0, 0);
                female_tv.setBackgroundResource(R.drawable.rounded_button);
                female_tv.setTextColor(ContextCompat.getColor(context, R.color.white));
                female_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_female_white, 0, 0, 0);
                break;

            case R.id.female_tv:
                gender = "female";
                price = femalePrice;
                female_tv.setBackgroundResource(R.drawable.rounded_white_button);
                female_tv.setTextColor(ContextCompat.getColor(context, R.color.black));
                female_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_female_black, 0, 0, 0);
                male_tv.setBackgroundResource(R.drawable.rounded_button);
                male_tv.setTextColor(ContextCompat.getColor(context, R.color.white));
                male_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_male_white, 0, 0, 0);
                break;
        }
    }

    /**
     * Creates one page per image URL. Each page's root is cast to RelativeLayout in
     * isViewFromObject and destroyItem, so viewpager_item's root must be a RelativeLayout.
     */
    private class MyPagerAdapter extends PagerAdapter {
        ArrayList<String> images;
        LayoutInflater inflater;

        public MyPagerAdapter(Context ctx, ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.viewpager_item, container, false);
            ImageView busines_img = (ImageView) viewLayout.findViewById(R.id.busines_img);
            if (images.size()>0) {
                // Shows an animated placeholder while loading and img_placeholder on failure. The
                // image is resized to 900×900 and centre-cropped to fill the view.
                Picasso.with(context)
                        .load(images.get(position))
                        .placeholder(R.drawable.progress_animation)
                        .error(R.mipmap.img_placeholder)
                        .resize(900, 900)
                        .centerCrop()
                        .into(busines_img);
            } else {
                busines_img.setImageResource(R.mipmap.img_placeholder);
            }
            // Tapping an image opens the full-image screen, passing the tapped page index as "id".
            busines_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ServiceDetailsImageViewPager.class);
                    intent.putExtra("id", position);
                    context.startActivity(intent);
                }
            });
            ((ViewPager) container).addView(viewLayout);
            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }
    }

    /**
     * Moves one page forward without wrapping; ViewPager clamps an index past the last page to the
     * last page.
     */
    public void changePage(){
        viewPager.setCurrentItem(viewPager.getCurrentItem() +1);
    }

    @Override
    public void getFinalLogger(JSONObject obj, int TAG) {
        // Only the reply tagged 32 (service details) is handled; other tags are ignored.
        if(TAG == 32){
            try {
                JSONObject dataJson = obj.getJSONObject("data");
                // Status "1" means success: every field is read with optString, so a missing key
                // becomes "" rather than an error.
                if (dataJson.optString("status").equalsIgnoreCase("1")) {
                    JSONObject detailsJson = dataJson.getJSONObject("details");
                    JSONArray imageArray = detailsJson.getJSONArray("image");
                    serviceId  = detailsJson.optString("service_id");
                    businessUserId = detailsJson.optString("user_id");
                    serviceName = detailsJson.optString("service_name");
                    duretion = detailsJson.optString("duration");
                    malePrice = detailsJson.optString("men_cost");
                    femalePrice = detailsJson.optString("women_cost");
                    aboutBusiness = detailsJson.optString("detail");
                    isForMale = detailsJson.optString("men_service");
                    isForFemale = detailsJson.optString("women_service");
                    for (int j = 0; j < imageArray.length(); j++) {
                        JSONObject imageObject = imageArray.getJSONObject(j);
                        // Each entry's service_image value is appended to the base URL to form a
                        // full image address.
                        String image_url = SoapServicePath.getBaseUrl() +imageObject.opt("service_image");
                        businessImage.add(image_url);
                    }
                    setData();
                }else if (dataJson.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(context, dataJson.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(context,"user_id","");
                    CommonUtility.clear(context);
                    Intent intent = new Intent(context, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else {
                    Toast.makeText(context, dataJson.optString("msg"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // A malformed reply is only logged, and the screen keeps its empty fields and no
                // pager.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The timer thread would otherwise keep this screen and post page changes to it forever.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful booking screen closes this one too and reports RESULT_OK to whichever
        // screen started it.
        if(resultCode == Activity.RESULT_OK && requestCode == 1){
           setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
