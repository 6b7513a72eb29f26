/*
 * Shows the business user's notification list and routes each tapped notification to a related
 * screen. init builds the RecyclerView and sends the list request once, and its reply arrives in
 * getFinalLogger under code 56. There, each item's created_datetime is converted, parsed to epoch
 * milliseconds and turned into a relative label by getTimeAgo before the model is added to
 * listModelArrayList. recycleAdapterInterface picks the target screen from the tapped item's type.
 * Both the toolbar back icon and the system back button replace this screen with
 * BusinessDashBoardActivity.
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
import com.ixnovik.Activity.MyAppointmentDetailsActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.NotificationModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.NotificationAdapter;
import com.ixnovik.network.SuperActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends SuperActivity implements View.OnClickListener, RecycleAdapterInterface {
    Activity activity;
    Context context;
    ImageView back_img;
    TextView toolbar_title_tv, error_tv;
    RecyclerView recyleview_list;
    ArrayList<NotificationModel> listModelArrayList;
    NotificationAdapter notificationAdapter;
    DashBoardActivity drawerActivity;
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    /**
     * Working copy of the current row's datetime string while the reply is parsed. It holds only
     * the last row's value afterwards.
     */
    String Time = "";

    /**
     * Unit sizes in milliseconds, used as the thresholds in getTimeAgo.
     */
    private static final long SECOND_MILLIS = 1000;
    private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final long MONTH_MILLIS = 30 * DAY_MILLIS;
    long timeInMilliseconds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification);
        activity = this;
        context = this;

        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);
        init();
    }

    private void init() {

        back_img = (ImageView) findViewById(R.id.back_img);
        toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Notifications");
        back_img.setOnClickListener(this);

        recyleview_list = (RecyclerView) findViewById(R.id.recyleview_list);
        error_tv = (TextView) findViewById(R.id.error_tv);
        recyleview_list.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyleview_list.setLayoutManager(linearLayoutManager);

        listModelArrayList = new ArrayList<>();

        // The list is fetched once per creation of the activity. There is no onResume refetch, so
        // new notifications appear only when the screen is recreated.
        callGetNotificationApiMethod();
    }

    /**
     * Maps an epoch time to a coarse relative label. Future or non-positive times return null, so
     * a row whose time failed to parse gets a null label.
     */
    public static String getTimeAgo(long time, Context ctx) {
        // Any value below 10^12 is taken as seconds. For example, 1700000000 becomes 1700000000000
        // ms, while a millisecond value from Date.getTime is left unchanged.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = new Date().getTime();
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return (diff / MINUTE_MILLIS) + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return (diff / HOUR_MILLIS) + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else if (diff / DAY_MILLIS < 30) {
            return (diff / DAY_MILLIS) + " days ago";
        } else {
            // At 30 days or more, the actual date is shown as "MM-dd-yy" in the device's default
            // time zone, not a relative label.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yy");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            return sdf.format(cal.getTime());
        }


    }


    /**
     * Request code 56 matches the only branch in getFinalLogger.
     */
    public void callGetNotificationApiMethod() {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(context, this, urlParameter, "notification_list", 56);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                try {
                    View view1 = NotificationActivity.this.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                // The back icon does not simply pop this screen. It starts
                // BusinessDashBoardActivity and finishes, the same as onBackPressed.
                Intent intent11 = new Intent(this, BusinessDashBoardActivity.class);
                startActivity(intent11);
                overridePendingTransition(0, 0);
                finish();
                break;
        }


    }


    @Override
    public void getFinalLogger(JSONObject datObject, int requsetCode) {


        switch (requsetCode) {

            case 56:
                JSONObject response = null;
                String msg = null;
                try {
                    response = datObject.optJSONObject("data");
                    // A reply without a data object is read as an empty one, which shows the
                    // empty-state text below.
                    if (response == null) {
                        response = new JSONObject();
                    }
                    msg = response.optString("msg");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Status "1" fills the list. The loop condition also tolerates a missing
                    // details array, which leaves the list empty and shows error_tv.
                    if (response.optString("status").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = response.optJSONArray("details");
                        for (int k = 0; jsonArray != null && k < jsonArray.length(); k++) {
                            JSONObject insideObject = jsonArray.optJSONObject(k);
                            NotificationModel model = new NotificationModel();
                            model.setName(insideObject.optString("title"));
                            model.setDescription(insideObject.optString("text"));

                            model.setId(insideObject.optString("notification_id"));
                            Time = insideObject.optString("created_datetime");
                            // The same pattern is used for input and output, so only the value
                            // changes and the string stays in a shape that sdf below can parse.
                            Time = CommonUtility.convertDateTimeIntoLocal("" + Time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


                            // timeInMilliseconds is a field, reset for each row. If parsing fails it
                            // stays 0, which makes getTimeAgo return null.
                            timeInMilliseconds = 0;
                            try {
                                Date mDate = sdf.parse(Time);
                                timeInMilliseconds = mDate.getTime();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The parsed value is already in milliseconds, so getTimeAgo applies
                            // no scaling for current dates.
                            model.setTime(getTimeAgo(timeInMilliseconds, NotificationActivity.this));
                            model.setType(insideObject.optString("type"));
                            model.setRecode_id(insideObject.optString("recode_id"));
                            model.setIs_read(insideObject.optString("is_read"));
                            listModelArrayList.add(model);
                        }
                        if (listModelArrayList != null && listModelArrayList.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            recyleview_list.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            recyleview_list.setVisibility(View.GONE);
                        }

                        // The adapter is passed the activity, which implements
                        // RecycleAdapterInterface. Its positions index listModelArrayList, which
                        // recycleAdapterInterface reads.
                        notificationAdapter = new NotificationAdapter(listModelArrayList, this, NotificationActivity.this);
                        recyleview_list.setAdapter(notificationAdapter);
                    } else if (response.optString("status")
                            .equalsIgnoreCase("4")) {
                        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        Intent inte = new Intent(this, SelectTypeActivity.class);
                        inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(inte);
                        finish();
                    } else {
                        error_tv.setVisibility(View.VISIBLE);
                        recyleview_list.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * System back always lands on BusinessDashBoardActivity, whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent11 = new Intent(this, BusinessDashBoardActivity.class);
        startActivity(intent11);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void recycleAdapterInterface(int position) {
        // cancelled_booking and payment open the same appointment details screen, with recode_id
        // passed as bookingId and an empty status. Types not matched by any branch do nothing when
        // tapped.
        if (listModelArrayList.get(position).getType().equalsIgnoreCase("cancelled_booking")) {
            Intent intent = new Intent(this, MyAppointmentDetailsActivity.class);
            intent.putExtra("bookingId", "" + listModelArrayList.get(position).getRecode_id());
            intent.putExtra("status", "");
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (listModelArrayList.get(position).getType().equalsIgnoreCase("payment")) {
            Intent intent = new Intent(this, MyAppointmentDetailsActivity.class);
            intent.putExtra("bookingId", "" + listModelArrayList.get(position).getRecode_id());
            intent.putExtra("status", "");
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (listModelArrayList.get(position).getType().equalsIgnoreCase("payment_walkin")) {
            // No comeFrom extra is set here, so back on MyWalkInActivity just finishes and returns
            // to this list.
            Intent intent = new Intent(this, MyWalkInActivity.class);
            intent.putExtra("bookingId", "" + listModelArrayList.get(position).getRecode_id());
            intent.putExtra("status", "");
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (listModelArrayList.get(position).getType().equalsIgnoreCase("booking_request")) {
            // booking_request and review open their list screens with no extras, so recode_id is
            // not passed on for these types.
            Intent intent = new Intent(this, AppointmentRequestActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }else if (listModelArrayList.get(position).getType().equalsIgnoreCase("review")) {
            Intent intent = new Intent(this, MyCustomerReviewsActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }
}
