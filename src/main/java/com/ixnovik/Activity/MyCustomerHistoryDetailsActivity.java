/*
 * Shows one customer's record with this business: header fields and a list of that customer's
 * bookings. onCreate finds the views and sends the single request straight away. getFinalLogger
 * ignores any reply that is not task 58 or lacks a data object. Otherwise it fills the header,
 * rebuilds the booking list and its adapter, and switches between the list and error_tv. Status 4
 * sends the user back to SelectTypeActivity, and any other status shows the message with the empty
 * view.
 */
package com.ixnovik.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.MyCustomerHistoryDetailsModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.adapter.MyCustomerHistoryDetailsAdapter;
import com.ixnovik.network.SoapServicePath;
import com.ixnovik.network.SuperActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One customer's bookings with this business (extra "customer_user_id"): name, image, count and
 * total in the header and the bookings below, loaded by "business_my_customer_history_detail"
 * (task 58). The business-side twin of MyServicesProviderDetailsActivity.
 */
public class MyCustomerHistoryDetailsActivity extends SuperActivity implements View.OnClickListener {

    /**
     * The customer whose history is shown, read from the extra and sent as customer_user_id.
     */
    String customerUserId = "";
    ImageView back_img, user_image_img;
    TextView name_tv, bookingNo_tv, bookingPaidamount_tv, error_tv;
    RecyclerView recyleview_services;
    /**
     * Reused across replies and cleared before each fill, so a second reply replaces the rows
     * rather than adding to them.
     */
    ArrayList<MyCustomerHistoryDetailsModel> myCustomerHistoryDetailsModels = new ArrayList<>();
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer_history_details);
        customerUserId = getIntent().getStringExtra("customer_user_id");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        CommonUtility.showingAdView((AdView) findViewById(R.id.adView));

        back_img = (ImageView) findViewById(R.id.back_img);
        user_image_img = (ImageView) findViewById(R.id.user_image_img);
        name_tv = (TextView) findViewById(R.id.name_tv);
        bookingNo_tv = (TextView) findViewById(R.id.bookingNo_tv);
        bookingPaidamount_tv = (TextView) findViewById(R.id.bookingPaidamount_tv);
        error_tv = (TextView) findViewById(R.id.error_tv);
        recyleview_services = (RecyclerView) findViewById(R.id.recyleview_services);
        recyleview_services.setLayoutManager(new LinearLayoutManager(this));
        back_img.setOnClickListener(this);

        callMyCustomerHistoryDetailsApiMethod();
    }

    public void callMyCustomerHistoryDetailsApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("customer_user_id", customerUserId);
        // Task number 58 is the one getFinalLogger requires before it reads the reply.
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "business_my_customer_history_detail", 58);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    public void getFinalLogger(JSONObject jObject, int taskNo) {
        JSONObject jobj = jObject.optJSONObject("data");
        // Replies for any other task, or without a data object, are dropped without any message.
        if (taskNo != 58 || jobj == null) {
            return;
        }
        if (jobj.optString("status").equalsIgnoreCase("1")) {
            JSONObject details = jobj.optJSONObject("details");
            name_tv.setText(details.optString("name"));
            // The count and total are shown exactly as the server sends them, without formatting
            // or a currency sign, unlike each booking's price.
            bookingNo_tv.setText(details.optString("booking_count"));
            bookingPaidamount_tv.setText(details.optString("booking_amount"));
            // With no user_image the view keeps its layout image. Otherwise the server-relative
            // path is appended to SoapServicePath.getBaseUrl() and loaded at 150 by 150, cropped
            // round, with the placeholder shown while loading and on error.
            if (!details.optString("user_image").equalsIgnoreCase("")) {
                Picasso.with(this)
                        .load(SoapServicePath.getBaseUrl() + details.optString("user_image"))
                        .placeholder(R.mipmap.placeholder_on_load)
                        .error(R.mipmap.placeholder_on_load)
                        .resize(150, 150)
                        .transform(new CircleTransform()).centerCrop()
                        .into(user_image_img);
            }

            myCustomerHistoryDetailsModels.clear();
            JSONArray bookings = details.optJSONArray("bookings");
            // The null test sits in the loop condition, so a missing bookings array gives zero
            // rows instead of failing.
            for (int i = 0; bookings != null && i < bookings.length(); i++) {
                JSONObject booking = bookings.optJSONObject(i);
                MyCustomerHistoryDetailsModel model = new MyCustomerHistoryDetailsModel();
                model.setBookingNumber(booking.optString("booking_number"));
                // The cost gets a "$" in front, so "25" shows as "$25".
                model.setBookingPrice("$" + booking.optString("service_cost"));
                // yyyy-MM-dd is shown as MM-dd-yy, as on the customer's side.
                String bookingDate = booking.optString("appointment_date");
                // An empty appointment_date leaves the model's date unset rather than being passed
                // to the converter.
                if (!bookingDate.equalsIgnoreCase("")) {
                    model.setBookingDate(CommonUtility.convertDateTimeIntoLocal(bookingDate, "yyyy-MM-dd", "MM-dd-yy"));
                }
                myCustomerHistoryDetailsModels.add(model);
            }
            // A new adapter is set on every reply, over the freshly filled list.
            recyleview_services.setAdapter(new MyCustomerHistoryDetailsAdapter(myCustomerHistoryDetailsModels, this));
            // An empty booking list shows error_tv in place of the list.
            boolean empty = myCustomerHistoryDetailsModels.isEmpty();
            recyleview_services.setVisibility(empty ? View.GONE : View.VISIBLE);
            error_tv.setVisibility(empty ? View.VISIBLE : View.GONE);
        } else if (jobj.optString("status").equalsIgnoreCase("4")) {
            Toast.makeText(this, jobj.optString("msg"), Toast.LENGTH_SHORT).show();
            CommonUtility.setGlobalString(this, "user_id", "");
            CommonUtility.clear(this);
            Intent intent = new Intent(this, SelectTypeActivity.class);
            // NEW_TASK and CLEAR_TASK together drop every screen of the old task. After the stored
            // user_id is blanked and CommonUtility.clear runs, Back cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, jobj.optString("msg"), Toast.LENGTH_SHORT).show();
            // A failed status hides the list and shows error_tv, while any header text from an
            // earlier reply stays.
            recyleview_services.setVisibility(View.GONE);
            error_tv.setVisibility(View.VISIBLE);
        }
    }
}
