/*
 * Shows a business's profile to a customer and lets them call, get directions, chat, read or write
 * reviews and mark the business as a favourite. onCreate reads the business id from the intent.
 * init then either asks for the location permission or reads the location, binds the views and
 * creates the empty tag and gallery lists. onResume then requests the profile with the current
 * coordinates. Each server reply comes back through getFinalLogger, which switches on the request
 * id (31 profile, 38 add favourite, 39 remove favourite), fills the string fields and lists, and
 * calls setData to push them into the views. The gallery list is a static field that the image
 * pager screen reads, so that screen shows whatever the last profile reply put there.
 */
package com.ixnovik.Activity.Customer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.ixnovik.Activity.ProfileImageFullView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.Customer.CustomerProfileGalleryModel;
import com.ixnovik.Bean.Customer.InnerRecycleModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.GPSTracker;
import com.ixnovik.adapter.Customer.CustomerDetailsGalleryAdapter;
import com.ixnovik.adapter.Customer.InnerRecyleAdapter;
import com.ixnovik.chatting.ChattingActivity;
import com.ixnovik.network.SuperActivity;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

/**
 * Handles its own view clicks through onClick and receives network replies through getFinalLogger,
 * which the VollyNewApiActivity requests report back to with their numeric id.
 */
public class CustomerProfileActivity extends SuperActivity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {


    RecyclerView gallery_recycler, tag_recycler;
    LinearLayoutManager mLayoutManager;
    /**
     * All of these start empty and are overwritten by each successful profile reply, except
     * addressLat and addressLong, which getLocation sets from the device position and which become
     * the start point of the directions link.
     */
    String businessId = "", name = "", about = "", address = "", phon = "", rating = "", distance = "", business_name = "", latitude = "", longtitude = "", addressLat = "", addressLong = "",
            favouriteFlag = "", business_user_id = "";
    ImageView back_img, comment_img, favourite_img, direction_img, profile_image_img;
    TextView business_name_tv, name_tv, about_tv, about_text_tv, address_tv, phone_tv, rating_tv, distance_tv, gallery_tv;
    RatingBar ratingBar;
    Button write_review_btn, view_review_btn;


    /**
     * Static so CustomerProfileImageViewPager can page through the same items. initGridItemViews
     * reassigns it on each create, and every profile reply clears and refills it.
     */
    public static ArrayList<CustomerProfileGalleryModel> profileGalleryModels;
    CustomerDetailsGalleryAdapter customerDetailsGalleryAdapter;

    ArrayList<InnerRecycleModel> innerRecycleModels;
    InnerRecyleAdapter innerRecyleAdapter;
    /**
     * Static. It holds the base URL plus the business image path from the last profile reply, and
     * setData loads it only when it is non-empty.
     */
    public static String profile_image = "";
    private GPSTracker gpsTracker = new GPSTracker(this);

    private final String[] LOCATION_PERMS={
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private final int INITIAL_REQUEST=250;
    /**
     * Request code 250 + 3 = 253, which onRequestPermissionsResult matches to continue the flow.
     */
    private final int LOCATION_REQUEST=INITIAL_REQUEST+3;

    /**
     * These stay 0.0 until getLocation gets a fix. setData treats either one being 0.0 as having
     * no location, and both are sent to the server as text, for example "0.0".
     */
    double currentLat = 0.0, currentLong = 0.0;


    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(-34.041458, 150.790100), new LatLng(-33.682247, 151.383362));
    VollyNewApiActivity asyncTask;


    /**
     * Each call...ApiMethod builds a new map, so the parameters of one request never carry over
     * into another.
     */
    HashMap<String, String> urlParameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_profile);

        // getStringExtra gives null when the extra is absent. This id is sent as business_user_id
        // and passed on to the review screens.
        businessId = getIntent().getStringExtra("service_user_id");

        init();

    }

    private void init() {
        // From Android 6.0 on, location needs a runtime grant. Without it the permission is
        // requested and onRequestPermissionsResult continues the flow. With it the location is
        // read right away, so currentLat and currentLong are set before onResume sends the first
        // profile request.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            if (!canAccessLocation()) {
                requestPermissions(LOCATION_PERMS, LOCATION_REQUEST);
            }
            else{
                getLocation();
            }
        }
        else{
            getLocation();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        back_img = (ImageView) findViewById(R.id.back_img);
        comment_img = (ImageView) findViewById(R.id.comment_img);
        favourite_img = (ImageView) findViewById(R.id.favourite_img);
        profile_image_img = (ImageView) findViewById(R.id.profile_image_img);
        direction_img = (ImageView) findViewById(R.id.direction_img);

        gallery_tv = (TextView) findViewById(R.id.gallery_tv);
        business_name_tv = (TextView) findViewById(R.id.business_name_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        about_tv = (TextView) findViewById(R.id.about_tv);
        about_text_tv = (TextView) findViewById(R.id.about_text_tv);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        rating_tv = (TextView) findViewById(R.id.rating_tv);
        distance_tv = (TextView) findViewById(R.id.distance_tv);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        view_review_btn = (Button) findViewById(R.id.view_review_btn);
        write_review_btn = (Button) findViewById(R.id.write_review_btn);

        // Guests with no stored user_id cannot write a review, so the button is removed. Chat and
        // favourite stay visible but show "Please login" instead.
        if(CommonUtility.getGlobalString(CustomerProfileActivity.this, "user_id").equalsIgnoreCase("")){
            write_review_btn.setVisibility(View.GONE);
        }

        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);

        about_text_tv.setMovementMethod(new ScrollingMovementMethod());
        // Keep the parent from stealing touches so the about text can scroll
        about_text_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event unconsumed, so the TextView's own scrolling
                // still handles it.
                return false;
            }
        });

        profile_image_img.setOnClickListener(this);
        back_img.setOnClickListener(this);
        comment_img.setOnClickListener(this);
        favourite_img.setOnClickListener(this);
        direction_img.setOnClickListener(this);
        view_review_btn.setOnClickListener(this);
        write_review_btn.setOnClickListener(this);
        phone_tv.setOnClickListener(this);
        address_tv.setOnClickListener(this);



        // Both lists must exist before the first reply, because getFinalLogger clears and refills
        // them.
        initTagItemViews();
        initGridItemViews();
    }

    /**
     * Copies the fields set by a status "1" profile reply into the views. It is called only from
     * that reply.
     */
    private void setData() {

        business_name_tv.setText(business_name);
        // A rating of "4.5" shows as "(4.5)".
        rating_tv.setText("("+rating+")");

        // The distance shows only with a location fix and a non-empty, non-zero value, with a
        // " miles" suffix.
        if(currentLat != 0.0 && currentLong != 0.0 ) {
            if (distance != null && !distance.equalsIgnoreCase("") && !(distance.equalsIgnoreCase("0.0")) && !(distance.equalsIgnoreCase("0.00"))) {

                distance_tv.setText("" + distance + " miles");
                distance_tv.setVisibility(View.VISIBLE);
            } else {
                distance_tv.setVisibility(View.GONE);
            }
        } else {
            distance_tv.setVisibility(View.GONE);
        }
        name_tv.setText(name);
        about_text_tv.setText(about);
        // The about text and its heading are both hidden when the text is blank after trimming.
        if(!about.trim().equalsIgnoreCase("")){
            about_text_tv.setVisibility(View.VISIBLE);
            about_tv.setVisibility(View.VISIBLE);
        }
        else{
            about_text_tv.setVisibility(View.GONE);
            about_tv.setVisibility(View.GONE);
        }
        address_tv.setText(address);
        phone_tv.setText(phon);


        // Picasso shows the animated placeholder while loading and the fallback image if loading
        // fails, and scales the picture to 900x900 with a centre crop.
        if (!profile_image.equalsIgnoreCase("")) {
            Picasso.with(this)
                    .load(profile_image)
                    .placeholder(R.drawable.progress_animation)
                    .error(R.mipmap.img_placeholder)
                    .resize(900,900)
                    .centerCrop()
                    .into(profile_image_img);

        }

        if(innerRecycleModels != null && innerRecycleModels.size()<=0){
            gallery_tv.setVisibility(View.GONE);
        }
        else{
            gallery_tv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs after onCreate on first start and again each time the screen comes back to the
        // front, so the profile, favourite state and lists are fetched again every time.
        callCustomerGetBusinessProfileApiMethod();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of whichever view registered in init was tapped.
        switch (v.getId()) {
            case R.id.back_img:
                try {
                    // Hides the keyboard if a view holds focus. Any failure there is ignored, so
                    // finish still runs.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                finish();
                break;

            case R.id.comment_img:
                // Chat needs a logged-in user. The other side is identified by the business's own
                // user id from the profile reply, not by businessId.
                if(!(CommonUtility.getGlobalString(CustomerProfileActivity.this, "user_id").equalsIgnoreCase(""))) {
                    Intent intent = new Intent(CustomerProfileActivity.this, ChattingActivity.class);
                    intent.putExtra("other_user_id",business_user_id);
                    intent.putExtra("other_user_name",""+name);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                } else {
                    Toast.makeText(CustomerProfileActivity.this, "Please login", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.profile_image_img:
                startActivity(new Intent(CustomerProfileActivity.this, ProfileImageFullView.class));
                overridePendingTransition(0, 0);
                break;

            case R.id.phone_tv:
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phon));
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;

            case R.id.address_tv:
                // The route runs from the device position found by getLocation (saddr) to the
                // business coordinates from the profile reply (daddr).
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr="+addressLat+","+addressLong+"&daddr="+latitude+","+longtitude)));
                break;

            case R.id.direction_img:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr="+addressLat+","+addressLong+"&daddr="+latitude+","+longtitude)));
                break;

            case R.id.write_review_btn:
                Intent intentWrite = new Intent(CustomerProfileActivity.this, WriteReviewActivity.class);
                intentWrite.putExtra("service_user_id",businessId);
                startActivity(intentWrite);
                overridePendingTransition(0, 0);
                break;

            case R.id.view_review_btn:
                Intent intentRev = new Intent(CustomerProfileActivity.this, ReviewsActivity.class);
                intentRev.putExtra("service_user_id",businessId);
                startActivity(intentRev);
                overridePendingTransition(0, 0);
                break;

            case R.id.favourite_img:
                if(!(CommonUtility.getGlobalString(CustomerProfileActivity.this, "user_id").equalsIgnoreCase(""))) {
                    // The request sent is the opposite of the current state. The flag and the icon
                    // change only when the server answers with status "1" in getFinalLogger.
                    if(favouriteFlag.equalsIgnoreCase("yes")){
                        callRemoveFavouriteApiMethod();
                    } else{
                        callAddFavouriteApiMethod();
                    }
                } else {
                    Toast.makeText(CustomerProfileActivity.this, "Please login", Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    /**
     * Sets up a three-column grid and a fresh empty list. The adapter is attached only when a
     * profile reply arrives.
     */
    private void initGridItemViews() {
        gallery_recycler = (RecyclerView) findViewById(R.id.gallery_recycler);
        gallery_recycler.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(CustomerProfileActivity.this, 3);
        gallery_recycler.setLayoutManager(mLayoutManager);
        profileGalleryModels = new ArrayList<CustomerProfileGalleryModel>();
    }

    private void initTagItemViews() {
        tag_recycler = (RecyclerView) findViewById(R.id.tag_recycler);
        tag_recycler.setHasFixedSize(true);
        // Tags are shown in a single horizontal row.
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        tag_recycler.setLayoutManager(mLayoutManager);
        innerRecycleModels = new ArrayList<>();
    }

    /**
     * Sends the stored user id and token, the business id and the current coordinates. The reply
     * arrives in getFinalLogger with id 31.
     */
    public void callCustomerGetBusinessProfileApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(CustomerProfileActivity.this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(CustomerProfileActivity.this, "mobile_auth_token"));
        urlParameter.put("business_user_id", businessId);
        urlParameter.put("lat", currentLat+"");
        urlParameter.put("long", currentLong+"");

        asyncTask = null;
        // The last argument is the id that getFinalLogger switches on to recognise this reply.
        asyncTask = new VollyNewApiActivity(this, CustomerProfileActivity.this, urlParameter, "customer_get_business_profile", 31);
    }

    public void callAddFavouriteApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(CustomerProfileActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(CustomerProfileActivity.this, "user_id"));
        urlParameter.put("business_user_id", businessId);
        // Adding and removing use the same endpoint and differ only by flag ("yes" or "no") and
        // reply id (38 or 39).
        urlParameter.put("flag","yes");

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, CustomerProfileActivity.this, urlParameter, "customer_make_favourite", 38);
    }

    public void callRemoveFavouriteApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(CustomerProfileActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(CustomerProfileActivity.this, "user_id"));
        urlParameter.put("business_user_id", businessId);
        urlParameter.put("flag","no");

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, CustomerProfileActivity.this, urlParameter, "customer_make_favourite", 39);
    }

    @Override
    public void getFinalLogger(JSONObject response, int id) {
        switch (id) {
            case 31:
                try {
                    Log.v("devlog", "CUSTOMER_GET_BUSINESS_PROFILE_ID : " + response);
                    // A reply without "data" throws JSONException, which is only printed, so the
                    // screen stays as it was.
                    JSONObject customerSignin = response.getJSONObject("data");
                    if (customerSignin.optString("status").equalsIgnoreCase("1")) {

                        JSONObject innerObject = customerSignin.optJSONObject("details");

                        name = innerObject.optString("business_provider_name");
                        // The four parts are joined with ", ": "A", "B", "C", "D" give "A, B, C,
                        // D". optString returns "" for a missing key, so a missing part shows as
                        // an empty gap between commas.
                        address = innerObject.optString("business_address") + ", " + innerObject.optString("business_city") + ", " +
                                innerObject.optString("business_state") + ", " + innerObject.optString("business_country_name");
                        phon = innerObject.optString("business_phone");
                        about = innerObject.optString("business_about");
                        profile_image = SoapServicePath.getBaseUrl() + innerObject.optString("business_image");
                        rating = innerObject.optString("rating");
                        business_name = innerObject.optString("business_name");
                        latitude = innerObject.optString("business_latitude");
                        longtitude = innerObject.optString("business_longitude");
                        favouriteFlag = innerObject.optString("me_favourite");
                        business_user_id = innerObject.optString("user_id");
                        // Kept as the server sends it, for example "2.5"; setData adds " miles".
                        distance = innerObject.optString("distance");

                        // The icon follows the server's "me_favourite" value, so each refresh
                        // brings it back in line with the server.
                        if (favouriteFlag.equalsIgnoreCase("yes")) {
                            favourite_img.setImageResource(R.mipmap.get_favorite_active);
                        } else {
                            favourite_img.setImageResource(R.mipmap.get_favorite);
                        }
                        // Cleared before refilling so repeated resumes do not append duplicate
                        // tags.
                        innerRecycleModels.clear();
                        JSONArray tagsArray = innerObject.optJSONArray("tags");
                        // A missing "tags" array leaves the list empty instead of failing.
                        for (int i = 0; tagsArray != null && i < tagsArray.length(); i++) {

                            JSONObject servicebject = tagsArray.optJSONObject(i);

                            InnerRecycleModel innerRecycleModel = new InnerRecycleModel();
                            innerRecycleModel.setTagID(servicebject.optString("tag_id"));
                            innerRecycleModel.setTagName(servicebject.optString("tag_name"));
                            innerRecycleModels.add(innerRecycleModel);
                        }

                        innerRecyleAdapter = new InnerRecyleAdapter(innerRecycleModels, CustomerProfileActivity.this);
                        tag_recycler.setAdapter(innerRecyleAdapter);


                        JSONArray gelleryArray = innerObject.optJSONArray("gallery");
                        // Same clear-and-refill for the shared static gallery list. Both "path"
                        // and "video_image" get the base URL prepended.
                        profileGalleryModels.clear();
                        for (int i = 0; gelleryArray != null && i < gelleryArray.length(); i++) {

                            JSONObject servicebject = gelleryArray.optJSONObject(i);

                            CustomerProfileGalleryModel customerProfileGalleryModel = new CustomerProfileGalleryModel();
                            customerProfileGalleryModel.setItemUrl(SoapServicePath.getBaseUrl() + servicebject.optString("path"));
                            customerProfileGalleryModel.setVideoThumbnail(SoapServicePath.getBaseUrl() + servicebject.optString("video_image"));
                            customerProfileGalleryModel.setItemType(servicebject.optString("type"));
                            profileGalleryModels.add(customerProfileGalleryModel);
                        }

                        customerDetailsGalleryAdapter = new CustomerDetailsGalleryAdapter(CustomerProfileActivity.this, profileGalleryModels);
                        gallery_recycler.setAdapter(customerDetailsGalleryAdapter);

                        // setData runs last so it sees every field and the refilled tag list.
                        setData();

                    } else if (customerSignin.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(this, customerSignin.optString("msg"), Toast.LENGTH_SHORT).show();
                        // Status "4": clears the stored user id and the other stored values, then
                        // opens SelectTypeActivity in a new task that replaces the back stack, and
                        // closes this screen.
                        CommonUtility.setGlobalString(CustomerProfileActivity.this, "user_id", "");
                        CommonUtility.clear(CustomerProfileActivity.this);
                        Intent intent = new Intent(CustomerProfileActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(this, customerSignin.optString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 38:
                try {
                    JSONObject customerSignin = response.getJSONObject("data");
                    if (customerSignin.optString("status").equalsIgnoreCase("1")) {
                        // The local flag changes only after success, so the next tap sends the
                        // opposite request.
                        favouriteFlag = "yes";
                        favourite_img.setImageResource(R.mipmap.get_favorite_active);
                    } else if (customerSignin.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(this, customerSignin.optString("msg"), Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(CustomerProfileActivity.this, "user_id", "");
                        CommonUtility.clear(CustomerProfileActivity.this);
                        Intent intent = new Intent(CustomerProfileActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(this, customerSignin.optString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case 39:
                try {
                    JSONObject customerSignin = response.getJSONObject("data");
                    if (customerSignin.optString("status").equalsIgnoreCase("1")) {
                        // Mirrors the add case: after success the flag reads "no", so the next tap
                        // sends an add request.
                        favouriteFlag = "no";
                        favourite_img.setImageResource(R.mipmap.get_favorite);
                    } else if (customerSignin.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(this, customerSignin.optString("msg"), Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(CustomerProfileActivity.this, "user_id", "");
                        CommonUtility.clear(CustomerProfileActivity.this);
                        Intent intent = new Intent(CustomerProfileActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(this, customerSignin.optString("msg"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;


        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Reads a fix from GPSTracker when one is available and stores it both in the shared Constant
     * fields and in currentLat/currentLong. Without a fix, those keep their previous values.
     */
    public void getLocation() {

        gpsTracker = new GPSTracker(CustomerProfileActivity.this);
        if (gpsTracker.canGetLocation()) {
            Constant.latitude_current = gpsTracker.getLatitude();
            Constant.longitude_current = gpsTracker.getLongitude();
            currentLat = gpsTracker.getLatitude();
            currentLong = gpsTracker.getLongitude();
        }

        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(this, Locale.getDefault());

        try {

            // Reverse-geocodes the Constant coordinates, asking for at most one result. Only when
            // an address comes back are addressLat and addressLong set, as text, for the
            // directions link. On IOException they keep their previous values.
            addresses = geocoder.getFromLocation(Constant.latitude_current, Constant.longitude_current, 1);
            if (addresses != null && addresses.size() > 0) {
                addresses.get(0).getAddressLine(0);
                addresses.get(0).getLocality();
                addressLat = Constant.latitude_current + "";
                addressLong = Constant.longitude_current + "";

            }
        } catch (IOException e) {
            System.out.println(e);
        }
    }

    private boolean canAccessLocation() {
        return(hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean hasPermission(String perm) {
        // True only when the permission is granted at the moment of the check.
        return(PackageManager.PERMISSION_GRANTED== ContextCompat.checkSelfPermission(this, perm));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If granted, the location is read. If denied, the profile is requested anyway with
        // whatever coordinates are held, 0.0 at start. Other request codes are ignored.
        switch (requestCode) {
            case LOCATION_REQUEST:
                if (canAccessLocation()) {
                    getLocation();
                }
                else{
                    callCustomerGetBusinessProfileApiMethod();
                }
                break;
        }
    }

}
