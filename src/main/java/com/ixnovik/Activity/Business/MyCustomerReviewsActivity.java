/*
 * Shows the signed-in business account's customer reviews in a vertical list. onCreate loads the
 * ad banner, wires the views in init and sends one customer_get_business_review request.
 * getFinalLogger turns the reply's details array into CustomerReviewsModel rows and labels each
 * created_datetime with getTimeAgo. It then shows either the list or the error text. Both the back
 * icon and the back key go through onBackPressed, which reopens BusinessDashBoardActivity only
 * when the screen was opened from a notification.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.DashBoardActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.Customer.CustomerReviewsModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.adapter.Customer.CustomerReviewsAdapter;
import com.ixnovik.network.SuperActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class MyCustomerReviewsActivity  extends SuperActivity implements View.OnClickListener{
    ImageView back_img;
    TextView toolbar_title_tv;
    RecyclerView recyleview_list;
    TextView error_tv;
    ArrayList<CustomerReviewsModel> listModelArrayList;
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    CustomerReviewsAdapter customerReviewsAdapter;
    Context context;
    Activity activity;
    DashBoardActivity drawerActivity;
    //for date time conver intop millisecond
    String reviewTime="";
    /**
     * Reused for every review in getFinalLogger's loop, together with reviewTime above; it holds
     * the parsed epoch time in milliseconds that is handed to getTimeAgo.
     */
    long timeInMilliseconds;
    private static final long SECOND_MILLIS = 1000;
    private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final long MONTH_MILLIS = 30 * DAY_MILLIS;
    String comeFrom = "";

    //To change Time  into standard format
    public static String getTimeAgo(long time, Context ctx) {
        // Values below 10^12 are taken as seconds and scaled to milliseconds, so 1,600,000,000
        // becomes 1,600,000,000,000; a parsed Date already gives milliseconds and skips this step.
        if (time < 1000000000000L) {
            time *= 1000;
        }
        long now = new Date().getTime();
        // Future times and zero or negative values give null, so a review whose date failed to
        // parse (timeInMilliseconds left at 0) gets a null time label.
        if (time > now || time <= 0) {
            return null;
        }
        final long diff = now - time;
        // Buckets by age: 30 minutes gives "30 minutes ago", 50 to 89 minutes give "an hour ago",
        // 5 hours gives "5 hours ago", 24 to 47 hours give "yesterday", and anything older falls
        // through to a date.
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            // Older reviews print as two-digit month, day and year, using the device's default
            // time zone and locale.
            SimpleDateFormat dd = new SimpleDateFormat("MM-dd-yy");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            return dd.format(cal.getTime());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_customer_reviews);
        activity = this;
        context = this;
        // Concatenating with "" turns a missing extra into the text "null", which is why
        // onBackPressed checks for "null" as well as for empty text.
        comeFrom = "" + getIntent().getStringExtra("comeFrom");

        //AdView
        AdView mAdView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
        ////find Id
        init();
        callGetMyCustomerReviewApiMethod();

    }

    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("My Customer Review");
        back_img.setOnClickListener(this);
        recyleview_list = (RecyclerView) findViewById(R.id.recyleview_list);
        error_tv = (TextView) findViewById(R.id.error_tv);
        recyleview_list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyleview_list.setLayoutManager(llm);
        listModelArrayList = new ArrayList<>();
    }

    public void callGetMyCustomerReviewApiMethod(){
        urlParameter = new HashMap<>();
        // The stored user_id is sent both as user_id and as business_user_id, so the request names
        // the signed-in account in both roles.
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("business_user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "customer_get_business_review", 36);
    }

    /*back button*/
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_img) {
            try {
                // Hides the soft keyboard only when some view holds focus; any failure here is
                // ignored so the back navigation still runs.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
            }
            // Routed through onBackPressed so the back icon and the back key follow the same
            // comeFrom rule.
            onBackPressed();
        }
    }

   /*get api data*/
    @Override
    public void getFinalLogger(JSONObject response, int type) {
        try {
            // Everything lives under "data": status "1" is success with rows in "details", "4"
            // ends the session, and any other status shows the error text. Exceptions, including a
            // reply without "data", are caught and printed, so the screen stays as it was.
            JSONObject jsonObject = response.optJSONObject("data");
            String msg = jsonObject.optString("msg");
            if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                JSONArray jsonArray = jsonObject.optJSONArray("details");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject anotherJson = jsonArray.optJSONObject(i);
                    CustomerReviewsModel customerReviewsModel = new CustomerReviewsModel();
                    customerReviewsModel.setName(anotherJson.optString("name"));
                    customerReviewsModel.setDescription(anotherJson.optString("review"));
                    customerReviewsModel.setRating(anotherJson.optString("rating"));
                    // The server gives a relative image path, which is prefixed with the base URL
                    // from SoapServicePath.
                    customerReviewsModel.setUserImage(SoapServicePath.getBaseUrl() +anotherJson.optString("user_image") );
                    customerReviewsModel.setId(anotherJson.optString("rating_id"));

                    //For time
                    reviewTime = anotherJson.optString("created_datetime");
                    // The raw value goes through CommonUtility.convertDateTimeIntoLocal with the
                    // same pattern on both sides, and f below parses it back with that pattern, so
                    // all three patterns must stay in step.
                    reviewTime = CommonUtility.convertDateTimeIntoLocal(""+reviewTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // Reset for each review, so a time that fails to parse is not the previous one.
                    timeInMilliseconds = 0;
                    try {
                        Date d = f.parse(reviewTime);
                        timeInMilliseconds = d.getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    customerReviewsModel.setTime(getTimeAgo(timeInMilliseconds, this));
                    listModelArrayList.add(customerReviewsModel);

                }

                // An empty details array leaves the list empty, so the error text is shown instead
                // of the list.
                if (listModelArrayList != null && listModelArrayList.size() > 0) {
                    error_tv.setVisibility(View.GONE);
                    recyleview_list.setVisibility(View.VISIBLE);
                } else {
                    error_tv.setVisibility(View.VISIBLE);
                    recyleview_list.setVisibility(View.GONE);
                }
                //set_adapter
                customerReviewsAdapter = new CustomerReviewsAdapter(listModelArrayList, activity);
                recyleview_list.setAdapter(customerReviewsAdapter);
            }else if (jsonObject.optString("status").equalsIgnoreCase("4")) {
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                // Clears the stored user id and CommonUtility's saved values. It then starts
                // SelectTypeActivity as a new task with the back stack cleared, so the user cannot
                // return here.
                CommonUtility.setGlobalString(this, "user_id", "");
                CommonUtility.clear(this);
                Intent intent = new Intent(this, SelectTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            else {
                error_tv.setVisibility(View.VISIBLE);
                recyleview_list.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*hader to business*/
    @Override
    public void onBackPressed() {
        // Only a comeFrom of "Notification", trimmed and in any case, opens
        // BusinessDashBoardActivity with no transition animation before finishing; a missing,
        // empty or other value just finishes.
        if (comeFrom != null && !comeFrom.equalsIgnoreCase("null") && !comeFrom.trim().equalsIgnoreCase("")) {
            if (comeFrom.trim().equalsIgnoreCase("Notification")) {
                Intent i = new Intent(MyCustomerReviewsActivity.this, BusinessDashBoardActivity.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

}
