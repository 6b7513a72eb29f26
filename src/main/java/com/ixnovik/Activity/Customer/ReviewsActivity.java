/*
 * Lists the reviews written about one business. onCreate takes the business id from the
 * "service_user_id" extra. init prepares the RecyclerView, the empty model list and the banner ad,
 * and then callGetReviewApiMethod sends the request. getFinalLogger turns each entry of the
 * reply's details array into a CustomerReviewsModel, whose time text is the local creation time
 * turned into a relative phrase by getTimeAgo, and then attaches a new adapter. The millisecond
 * constants set the thresholds getTimeAgo compares against.
 */
package com.ixnovik.Activity.Customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.Customer.CustomerReviewsModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.adapter.Customer.CustomerReviewsAdapter;
import com.ixnovik.network.SuperActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class ReviewsActivity extends SuperActivity implements View.OnClickListener {

    ArrayList<CustomerReviewsModel> listModelArrayList;
    ImageView back_img;
    RecyclerView recyleview_list;
    CustomerReviewsAdapter customerReviewsAdapter;
    Activity activity;
    Context context;
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    /**
     * Scratch values overwritten for each review inside getFinalLogger's loop; they carry no
     * meaning between reviews.
     */
    long timeInMilliseconds;
    String reviewTime = "";
    String businessId = "";
    TextView error_tv;
    /**
     * Each unit is built from the one before it, e.g. HOUR_MILLIS = 60 × 60 × 1000 = 3,600,000.
     */
    private static final long SECOND_MILLIS = 1000;
    private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final long MONTH_MILLIS = 30 * DAY_MILLIS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);

        businessId = getIntent().getStringExtra("service_user_id");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        activity = this;
        context = this;

        back_img = (ImageView) findViewById(R.id.back_img);
        error_tv = (TextView) findViewById(R.id.error_tv);


        back_img.setOnClickListener(this);

        // init must come first, because getFinalLogger appends to listModelArrayList, which init
        // creates.
        init();
        callGetReviewApiMethod();
    }

    private void init() {
        recyleview_list = (RecyclerView) findViewById(R.id.recyleview_list);
        recyleview_list.setHasFixedSize(true);
        LinearLayoutManager horizontalManagaer = new LinearLayoutManager(activity);
        recyleview_list.setLayoutManager(horizontalManagaer);
        listModelArrayList = new ArrayList<>();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
    }

    /**
     * Turns a timestamp in seconds or milliseconds into a short phrase relative to the current
     * time, returning null for times in the future or at or below zero.
     */
    public static String getTimeAgo(long time, Context ctx) {
        // Any value below 10^12 is taken as seconds, so 1,500,000,000 becomes 1,500,000,000,000
        // ms, while a value already in milliseconds passes through unchanged.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = new Date().getTime();
        // A parse failure in getFinalLogger passes 0, which lands here and makes the review's time
        // null.
        if (time > now || time <= 0) {
            return null;
        }
        // The checks run from smallest gap to largest, so the first match wins: 30 s gives "just
        // now", 45 min gives "45 minutes ago", 70 min gives "an hour ago", 5 h gives "5 hours ago"
        // and 30 h gives "yesterday".
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            // Integer division rounds down, so 2 minutes 59 seconds gives "2 minutes ago".
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {


            // Gaps of 48 hours or more fall back to a month-day-two-digit-year date in the
            // device's default time zone and locale.
            DateFormat formatter = new SimpleDateFormat("MM-dd-yy");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            return "" + formatter.format(calendar.getTime());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                try {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                finish();
                break;
        }

    }


    /**
     * Sends the stored user_id and mobile_auth_token along with the business id; 36 is the task
     * number, but getFinalLogger does not check taskNo.
     */
    public void callGetReviewApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("business_user_id", businessId);
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(ReviewsActivity.this, ReviewsActivity.this, urlParameter, "customer_get_business_review", 36);
    }


    @Override
    public void getFinalLogger(JSONObject jObject, int taskNo) {

        try {
            JSONObject jobj = jObject.optJSONObject("data");
            String msg = jobj.optString("msg");
            if (jobj.optString("status").equalsIgnoreCase("1")) {
                JSONArray array = jobj.optJSONArray("details");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    CustomerReviewsModel listModel = new CustomerReviewsModel();
                    listModel.setName(obj.optString("name"));
                    listModel.setDescription(obj.optString("review"));
                    listModel.setRating(obj.optString("rating"));
                    listModel.setUserImage(SoapServicePath.getBaseUrl() + obj.optString("user_image"));
                    listModel.setId(obj.optString("rating_id"));
                    reviewTime = obj.optString("created_datetime");
                    // Converts the server's creation time to local time while keeping the same
                    // pattern, so the SimpleDateFormat below can parse it back into epoch
                    // milliseconds.
                    reviewTime = CommonUtility.convertDateTimeIntoLocal(""+reviewTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // On a parse failure, timeInMilliseconds is set to 0, so getTimeAgo returns
                    // null and the model's time is null.
                    try {
                        Date date = sd.parse(reviewTime);
                        timeInMilliseconds = date.getTime();
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                        timeInMilliseconds = 0;
                    }
                    String timeAgo = getTimeAgo(timeInMilliseconds,this);
                    listModel.setTime(timeAgo);
                    listModelArrayList.add(listModel);
                }

                // Shows error_tv instead of the list when the details array had no entries.
                if (listModelArrayList != null && listModelArrayList.size() > 0) {
                    error_tv.setVisibility(View.GONE);
                    recyleview_list.setVisibility(View.VISIBLE);
                } else {
                    error_tv.setVisibility(View.VISIBLE);
                    recyleview_list.setVisibility(View.GONE);
                }

                customerReviewsAdapter = new CustomerReviewsAdapter(listModelArrayList, activity);
                recyleview_list.setAdapter(customerReviewsAdapter);
            } else if (jobj.optString("status").equalsIgnoreCase("4")) {
                Toast.makeText(ReviewsActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                CommonUtility.setGlobalString(ReviewsActivity.this, "user_id", "");
                CommonUtility.clear(ReviewsActivity.this);

                Intent i = new Intent(ReviewsActivity.this, SelectTypeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            } else {
                error_tv.setVisibility(View.VISIBLE);
                recyleview_list.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
