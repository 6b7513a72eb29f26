/*
 * Shows the signed-in customer's notifications as a vertical list. onCreateView calls init, which
 * sets up the RecyclerView and the ad banner and then requests "notification_list" with the stored
 * user_id and mobile_auth_token. getFinalLogger turns each returned entry into a NotificationModel
 * whose time is a relative label from getTimeAgo, then binds a NotificationAdapter with this
 * fragment as the click callback. recycleAdapterInterface routes a tapped row by its type: three
 * booking types open BookingDetailsActivity, and payment_request returns to the dashboard.
 */
package com.ixnovik.fragment.Customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.Customer.BookingDetailsActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.CustomerNotificationActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.NotificationModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.NotificationAdapter;
import com.ixnovik.network.JsonResponce;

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

public class CustomerNotificationFragment extends Fragment implements View.OnClickListener , RecycleAdapterInterface, JsonResponce{

    RecyclerView recyleview_list;
    NotificationAdapter notificationAdapter;
    ArrayList<NotificationModel> listModelArrayList;
    Activity activity;
    Context context;
    Activity drawerActivity;
    /**
     * Time unit constants used by getTimeAgo; each product fits in an int, the largest being
     * DAY_MILLIS = 86,400,000.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;
    HashMap<String, String> urlParameter;
    private static final long SECOND_MILLIS = 1000;
    private static final long HOUR_MILLIS = 60 * 60 * 1000;
    private static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;
    VollyNewApiActivity asyncTask;
    TextView error_tv;
    /**
     * Scratch values shared by every loop pass in getFinalLogger; each pass overwrites them before
     * reading them.
     */
    long timeInMilliseconds;
    String Time ="";
    String intnetOnPerticularFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_notification, container, false);

        // The host activity is kept in three fields; activity is the context later used for the
        // payment_request intent.
        drawerActivity = getActivity();
        this.activity = drawerActivity;
        this.context = drawerActivity;

        init(view);

        return view;
    }

    private void init(View v) {

        recyleview_list = v.findViewById(R.id.recyleview_list);
        error_tv = v.findViewById(R.id.error_tv);

        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter content
        // changes.
        recyleview_list.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        recyleview_list.setLayoutManager(layoutManager);
        listModelArrayList = new ArrayList<>();

        AdView adView = v.findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);
        // Called last so that error_tv and recyleview_list, which the response handler touches,
        // are already assigned.
        callGetNotificationApiMethod();
    }

    /**
     * Maps a timestamp to a relative label by bucketing the gap to now; ctx is not read.
     */
    public static String getTimeAgo(long time, Context ctx) {

        // Values below 10^12 are taken as seconds, so 1,700,000,000 becomes 1,700,000,000,000 ms
        // before the comparison.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = new Date().getTime();
        // Future and non-positive times give null, which is also the label for a failed parse,
        // since that stores 0.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            // Example: a gap of 5 h 59 min gives "5 hours ago".
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else if ((diff / DAY_MILLIS) < 30) {
            return diff / DAY_MILLIS + " days ago";
        } else {
            // The absolute date is month-day-two-digit-year in the default time zone.
            DateFormat df = new SimpleDateFormat("MM-dd-yy");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            return (df.format(cal.getTime()));
        }

    }

    /**
     * The constructor is given this fragment as the JsonResponce callback and the flag 56; the
     * reply is handled in getFinalLogger, which does not check the flag.
     */
    public void callGetNotificationApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(getActivity(), "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(getActivity(), "mobile_auth_token"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(getActivity(), this, urlParameter, "notification_list", 56);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Reads the "data" object and branches on its status: "1" fills the list, "4" signs the user
     * out, and any other value shows the empty message.
     */
    @Override
    public void getFinalLogger(JSONObject jResults, int flagValue) {
        try {
            JSONObject response = jResults.optJSONObject("data");

            String msg = response.optString("msg");

            if (response.optString("status").equalsIgnoreCase("1")) {
                JSONArray jsonArray = response.optJSONArray("details");
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Missing fields become empty strings through optString, so a partial entry
                    // still yields a row.
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);

                    NotificationModel model = new NotificationModel();

                    model.setName(jsonObject1.optString("title"));
                    model.setDescription(jsonObject1.optString("text"));
                    model.setId(jsonObject1.optString("notification_id"));
                    model.setType(jsonObject1.optString("type"));
                    model.setRecode_id(jsonObject1.optString("recode_id"));
                    model.setIs_read(jsonObject1.optString("is_read"));

                    Time = jsonObject1.optString("created_datetime");
                    // created_datetime goes through CommonUtility.convertDateTimeIntoLocal, using
                    // the yyyy-MM-dd HH:mm:ss pattern for both input and output, and is then
                    // parsed with the device-default locale.
                    Time = CommonUtility.convertDateTimeIntoLocal(""+Time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    try {
                        Date mDate = dateFormat.parse(Time);
                        timeInMilliseconds = mDate.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        timeInMilliseconds = 0;
                    }

                    String timeAgo = getTimeAgo(timeInMilliseconds, getActivity());
                    model.setTime(timeAgo);
                    listModelArrayList.add(model);

                }

                // error_tv and the list are mutually exclusive: the message shows only when no
                // rows were added.
                if (listModelArrayList != null && listModelArrayList.size() > 0) {
                    error_tv.setVisibility(View.GONE);
                    recyleview_list.setVisibility(View.VISIBLE);
                } else {
                    error_tv.setVisibility(View.VISIBLE);
                    recyleview_list.setVisibility(View.GONE);
                }

                // A new adapter is built over the whole list with this fragment as the callback,
                // so taps arrive in recycleAdapterInterface with the row index.
                notificationAdapter = new NotificationAdapter(listModelArrayList, getActivity(), this);
                recyleview_list.setAdapter(notificationAdapter);
            }else  if (response.optString("status").equalsIgnoreCase("4")) {
                Toast.makeText(getActivity(), ""+msg, Toast.LENGTH_SHORT).show();
                CommonUtility.setGlobalString(getActivity(), "user_id", "");
                CommonUtility.clear(getActivity());
                Intent intent = new Intent(getActivity(), SelectTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
            else {
                error_tv.setVisibility(View.VISIBLE);
                recyleview_list.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleAdapterInterface(int position) {
        // The three booking types share one action, opening BookingDetailsActivity with the row's
        // recode_id as booking_id; any type not matched by these four branches does nothing.
        if (listModelArrayList.get(position).getType().equalsIgnoreCase("cancelled_booking")){
            Intent intent = new Intent(getActivity(), BookingDetailsActivity.class);
            intent.putExtra("booking_id", listModelArrayList.get(position).getRecode_id());
            startActivity(intent);
        }
        else   if (listModelArrayList.get(position).getType().equalsIgnoreCase("booking_request_rejected")){
            Intent intent = new Intent(getActivity(), BookingDetailsActivity.class);
            intent.putExtra("booking_id", listModelArrayList.get(position).getRecode_id());
            startActivity(intent);
        }
        else   if (listModelArrayList.get(position).getType().equalsIgnoreCase("booking_request_approved")){
            Intent intent = new Intent(getActivity(), BookingDetailsActivity.class);
            intent.putExtra("booking_id", listModelArrayList.get(position).getRecode_id());
            startActivity(intent);
        }
        else  if (listModelArrayList.get(position).getType().equalsIgnoreCase("payment_request")){
            // payment_request reopens the dashboard with intentOn set, clearing the activities
            // above it, and overridePendingTransition(0, 0) turns off the transition animation.
            Intent i = new Intent(activity, CustomerDashBoardActivity.class);
            i.putExtra("intentOn", "payment_request");
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().overridePendingTransition(0, 0);
        }
    }
}
