/*
 * Shows one service provider's details for the current user, along with that user's bookings with
 * the provider. onCreate reads the business id from the intent and binds the views, then calls
 * initTagItemViews. That method prepares the RecyclerView and an empty model list, then sends the
 * request through callMyServiceProviderDetailsApiMethod. The reply comes back to getFinalLogger as
 * task 46, which fills the string fields, pushes them into the views through setData, builds one
 * model per booking and attaches a fresh adapter. Tapping the image or right_layout opens
 * CustomerProfileActivity with the reply's service_user_id, and tapping the phone text opens the
 * dialer.
 */
package com.ixnovik.Activity.Customer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.Customer.MyServiceProviderDetailsModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.Customer.MyServiceProviderDetailsAdapter;
import com.ixnovik.network.SuperActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

/**
 * The adapter receives this activity as its RecycleAdapterInterface, but the callback at the
 * bottom is empty, so item events from the list change nothing on this screen.
 */
public class MyServicesProviderDetailsActivity extends SuperActivity implements View.OnClickListener, RecycleAdapterInterface {


    /**
     * Set from the "busniss_user_id" extra in onCreate and sent as business_user_id;
     * getStringExtra yields null when that extra is absent.
     */
    String businessUserId = "";
    ImageView back_img,user_image_img;
    RelativeLayout right_layout;
    TextView phone_tv,salon_name_tv,error_tv,rating_tv,owner_name_tv,address_tv,bookingPaidamount_tv,bookingNo_tv;
    RecyclerView recyleview_services;
    LinearLayoutManager mLayoutManager;
    ArrayList<MyServiceProviderDetailsModel> allServicesDetailsModels;
    MyServiceProviderDetailsAdapter allServicesDetailsAdapter;
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    /**
     * These strings start empty and are overwritten only from the details object of a status-1
     * reply, and setData copies them into the views, so they must be assigned before setData runs.
     */
    String phone = "";
    String bookingNo = "";
    String bookingPrice = "";
    String bname = "";
    String bProviderName = "";
    String userImage = "";
    String rating = "";
    String address = "";
    /**
     * Stays empty until a status-1 reply arrives, so tapping the image or right_layout before then
     * opens the profile screen with an empty service_user_id.
     */
    String service_user_id = "";
    RatingBar ratingBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_services_provider_details);

        businessUserId = getIntent().getStringExtra("busniss_user_id");

        // From Lollipop on, FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to
        // take effect, and older versions skip both calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        back_img = (ImageView) findViewById(R.id.back_img);
        user_image_img = (ImageView) findViewById(R.id.user_image_img);
        right_layout = (RelativeLayout) findViewById(R.id.right_layout);
        owner_name_tv = (TextView) findViewById(R.id.owner_name_tv);
        salon_name_tv = (TextView) findViewById(R.id.salon_name_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        bookingNo_tv = (TextView) findViewById(R.id.bookingNo_tv);
        bookingPaidamount_tv = (TextView) findViewById(R.id.bookingPaidamount_tv);
        error_tv = (TextView) findViewById(R.id.error_tv);
        rating_tv = (TextView) findViewById(R.id.rating_tv);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);


        // All four views share this activity as listener, and onClick tells them apart by view id.
        back_img.setOnClickListener(this);
        right_layout.setOnClickListener(this);
        user_image_img.setOnClickListener(this);
        phone_tv.setOnClickListener(this);

        // Creates the booking list before the request goes out, because getFinalLogger appends to
        // allServicesDetailsModels and would fail on a null list.
        initTagItemViews();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);


    }


    /**
     * Copies the fields filled by getFinalLogger into the header views; calling it earlier would
     * just show the empty initial strings.
     */
    private void setData() {
        phone_tv.setText(phone);
        bookingNo_tv.setText(bookingNo);
        bookingPaidamount_tv.setText(bookingPrice);
        owner_name_tv.setText(bProviderName);
        salon_name_tv.setText(bname);
        // The rating is wrapped in brackets, so "4.5" shows as "(4.5)" and a missing rating shows
        // as "()".
        rating_tv.setText("(" + rating + ")");
        address_tv.setText(address);

        // Loads the image only when userImage is non-empty; Picasso scales it to 150x150,
        // centre-crops it and applies CircleTransform, and uses the same placeholder while loading
        // and on error.
        if (!userImage.equalsIgnoreCase("")) {
            Picasso.with(this)
                    .load(userImage)
                    .placeholder(R.mipmap.placeholder_on_load)
                    .error(R.mipmap.placeholder_on_load)
                    .resize(150, 150)
                    .transform(new CircleTransform()).centerCrop()
                    .into(user_image_img);
        }
    }


    /**
     * Sets up a vertical list whose adapter is attached only later, in getFinalLogger, and then
     * starts the details request.
     */
    private void initTagItemViews() {
        recyleview_services = (RecyclerView) findViewById(R.id.recyleview_services);
        recyleview_services.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyleview_services.setLayoutManager(mLayoutManager);
        allServicesDetailsModels = new ArrayList<>();
        callMyServiceProviderDetailsApiMethod();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // Hides the soft keyboard from whichever view has focus; any failure is ignored so
                // that finish still runs.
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

            case R.id.phone_tv:
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call; before a reply, phone is empty, so the dialer opens with "tel:"
                    // alone.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phone));
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.right_layout:
                try {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                // Opens the same profile screen as the image tap; the "" prefix keeps the extra a
                // String even if service_user_id were null.
                Intent editIntent = new Intent(MyServicesProviderDetailsActivity.this, CustomerProfileActivity.class);
                editIntent.putExtra("service_user_id", "" + service_user_id);
                startActivity(editIntent);
                break;
            case R.id.user_image_img:
                try {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                Intent intent = new Intent(MyServicesProviderDetailsActivity.this, CustomerProfileActivity.class);
                intent.putExtra("service_user_id", "" + service_user_id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the stored user_id and mobile_auth_token read through CommonUtility.getGlobalString,
     * together with the business id from the intent.
     */
    public void callMyServiceProviderDetailsApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("business_user_id", businessUserId);
        asyncTask = null;
        // 46 is the task number that getFinalLogger switches on, so a reply for this request is
        // handled only by its case 46.
        asyncTask = new VollyNewApiActivity(MyServicesProviderDetailsActivity.this, MyServicesProviderDetailsActivity.this, urlParameter, "customer_my_service_provider_detail", 46);

    }

    @Override
    public void getFinalLogger(JSONObject jObject, int taskNo) {
        switch (taskNo) {
            case 46:
                try {
                    // getJSONObject throws JSONException when "data" is missing, which skips
                    // straight to the catch and leaves the screen unchanged.
                    JSONObject jobj = jObject.getJSONObject("data");
                    if (jobj.optString("status").equalsIgnoreCase("1")) {
                        JSONObject details = jobj.optJSONObject("details");
                        bookingNo = details.optString("booking_count");
                        bookingPrice = details.optString("booking_amount");
                        service_user_id = details.optString("service_user_id");
                        // The server sends a relative image path, so it is appended to
                        // SoapServicePath.getBaseUrl() to form the URL that setData hands to
                        // Picasso.
                        userImage = SoapServicePath.getBaseUrl() + details.optString("user_image");
                        phone = details.optString("mobile");
                        bname = details.optString("business_name");
                        bProviderName = details.optString("business_provider_name");
                        rating = details.optString("rating");
                        // Joins three fields with ", ", so "12 Main St", "Springfield", "IL" gives
                        // "12 Main St, Springfield, IL"; a missing field still leaves its
                        // separator, as in "12 Main St, , IL".
                        address = details.optString("business_address") + ", " + details.optString("business_city") + ", " + details.optString("business_state");
                        // Runs after every field above is set, so the header reflects this reply
                        // before the booking list is built.
                        setData();
                        // Without a bookings array the list stays empty and the empty-state text shows.
                        JSONArray bookingarray = details.optJSONArray("bookings");
                        for (int i = 0; bookingarray != null && i < bookingarray.length(); i++) {
                            JSONObject servicearray = bookingarray.optJSONObject(i);
                            MyServiceProviderDetailsModel myServiceDetailsModel = new MyServiceProviderDetailsModel();
                            myServiceDetailsModel.setBookingNumber(servicearray.optString("booking_number"));
                            // Prefixes the cost with a dollar sign, so "25" is stored as "$25".
                            myServiceDetailsModel.setBookingPrice("$" + servicearray.optString("service_cost"));
                            String bookingDate = servicearray.optString("appointment_date");
                            // A booking with no appointment_date keeps the model's booking date
                            // unset; otherwise the value is passed to convertDateTimeIntoLocal
                            // with source pattern yyyy-MM-dd and target pattern MM-dd-yy.
                            if(bookingDate!=null && !bookingDate.equalsIgnoreCase("")){
                                String bookingDate_new = CommonUtility.convertDateTimeIntoLocal(""+bookingDate,"yyyy-MM-dd","MM-dd-yy");
                                myServiceDetailsModel.setBookingDate(bookingDate_new);
                            }
                            allServicesDetailsModels.add(myServiceDetailsModel);
                        }

                        // Shows the list when it holds at least one booking and shows error_tv
                        // otherwise; exactly one of the two is visible.
                        if (allServicesDetailsModels != null && allServicesDetailsModels.size() > 0) {
                            recyleview_services.setVisibility(View.VISIBLE);
                            error_tv.setVisibility(View.GONE);
                        } else {
                            recyleview_services.setVisibility(View.GONE);
                            error_tv.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is created over the same list each time a reply arrives,
                        // rather than notifying an existing adapter.
                        allServicesDetailsAdapter = new MyServiceProviderDetailsAdapter(allServicesDetailsModels, this);
                        recyleview_services.setAdapter(allServicesDetailsAdapter);

                    } else if (jobj.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(MyServicesProviderDetailsActivity.this, jobj.optString("msg"), Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(MyServicesProviderDetailsActivity.this, "user_id", "");
                        CommonUtility.clear(MyServicesProviderDetailsActivity.this);

                        Intent i = new Intent(MyServicesProviderDetailsActivity.this, SelectTypeActivity.class);
                        // NEW_TASK together with CLEAR_TASK makes SelectTypeActivity the only
                        // activity in a fresh task; finish closes this screen as well.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(MyServicesProviderDetailsActivity.this, jobj.optString("msg"), Toast.LENGTH_SHORT).show();
                        if (allServicesDetailsModels != null && allServicesDetailsModels.size() > 0) {
                            recyleview_services.setVisibility(View.VISIBLE);
                            error_tv.setVisibility(View.GONE);
                        } else {
                            recyleview_services.setVisibility(View.GONE);
                            error_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Item events from MyServiceProviderDetailsAdapter arrive here and have no effect.
     */
    @Override
    public void recycleAdapterInterface(int value) {

    }
}
