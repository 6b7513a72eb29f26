/*
 * Shows one business's header (owner, business name, address, rating, distance and image) and its
 * list of services, loaded from the server by the business id passed in the launching intent.
 * Every resume may ask once for fine location, then getLocation reads coordinates and
 * callGetBusinessDetailsApiMethod sends them with the stored user id and token. The reply comes
 * back to getFinalLogger under method id 27, which fills the String fields, calls setData for the
 * header and rebuilds the list adapter. Tapping a service opens its details for a result, and an
 * OK result closes this screen with OK too; the header and profile button open the provider's
 * profile using the user id from the last reply.
 */
package com.ixnovik.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.Customer.CustomerProfileActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.Customer.ServicesModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.GPSTracker;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.Utils.RecyclerOnClickListener;
import com.ixnovik.adapter.Customer.ServicesAdapter;
import com.ixnovik.network.SuperActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class CustomerServicesActivity extends SuperActivity implements View.OnClickListener, RecycleAdapterInterface {

    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    /**
     * businessId is taken from the launching intent and sent as business_user_id; the other
     * strings start empty and change only when a status-1 reply is parsed, so anything reading
     * them earlier sees "".
     */
    String businessId = "", business_user_id = "", owner_name = "", salon_name = "", address = "", service_image = "", rating = "", distance = "";
    ImageView back_img, salon_image_img;
    TextView owner_name_tv, salon_name_tv, address_tv, error_tv, rating_tv, distance_tv;
    TextView view_profile_btn;
    RatingBar ratingBar;
    RelativeLayout salon_layout;
    LinearLayoutManager mLayoutManager;
    RecyclerView recyleview_services;
    ArrayList<ServicesModel> allServicesModels;
    ServicesAdapter allServicesAdapter;
    /**
     * Replaced by a new tracker on every getLocation call; this first instance is built with the
     * activity before onCreate has run.
     */
    private GPSTracker gpsTracker = new GPSTracker(this);
    private final String[] LOCATION_PERMS = {Manifest.permission.ACCESS_FINE_LOCATION};
    private final int INITIAL_REQUEST = 250;
    /**
     * 250 + 3 gives 253, the request code that onRequestPermissionsResult matches.
     */
    private final int LOCATION_REQUEST = INITIAL_REQUEST + 3;
    /**
     * 0.0 stands for "not read yet"; once read, the values carry over to later loads, including
     * loads where the tracker cannot give a location.
     */
    double currentLat = 0.0;
    double currentLong = 0.0;
    /**
     * Set once the location permission was asked for: closing the permission dialog resumes the
     * screen, which must not ask again.
     */
    boolean locationAsked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_services);
        // Returns null when the caller did not put a "business_id" extra.
        businessId = getIntent().getStringExtra("business_id");
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        back_img = (ImageView) findViewById(R.id.back_img);
        salon_image_img = (ImageView) findViewById(R.id.salon_image_img);
        error_tv = (TextView) findViewById(R.id.error_tv);
        owner_name_tv = (TextView) findViewById(R.id.owner_name_tv);
        salon_name_tv = (TextView) findViewById(R.id.salon_name_tv);
        view_profile_btn = (TextView) findViewById(R.id.view_profile_btn);
        address_tv = (TextView) findViewById(R.id.address_tv);
        salon_layout = (RelativeLayout) findViewById(R.id.salon_layout);
        rating_tv = (TextView) findViewById(R.id.rating_tv);
        distance_tv = (TextView) findViewById(R.id.distance_tv);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        back_img.setOnClickListener(this);
        view_profile_btn.setOnClickListener(this);
        salon_layout.setOnClickListener(this);
        // Builds the list and its click handling here, before onResume can start a load that fills
        // allServicesModels.
        initTagItemViews();
        CommonUtility.showingAdView((AdView) findViewById(R.id.adView));
    }

    private void setData() {
        // A rating of "4.5" is shown as "(4.5)".
        rating_tv.setText("(" + rating + ")");
        // The distance is hidden unless both coordinates were read (neither is still 0.0) and the
        // server gave a non-empty value; for example, currentLat 0.0 hides it whatever the reply
        // says.
        if (currentLat != 0.0 && currentLong != 0.0 && distance != null && !distance.equalsIgnoreCase("") && !distance.equalsIgnoreCase("0.0") && !distance.equalsIgnoreCase("0.00")) {
            distance_tv.setText("" + distance);
            distance_tv.setVisibility(View.VISIBLE);
        } else {
            distance_tv.setVisibility(View.GONE);
        }
        owner_name_tv.setText(owner_name);
        salon_name_tv.setText(salon_name);
        address_tv.setText(address);
        // Only a non-empty image URL is loaded; it is cropped to 150 by 150, drawn as a circle,
        // and the placeholder shows while loading or on error.
        if (!service_image.equalsIgnoreCase("")) {
            Picasso.with(CustomerServicesActivity.this)
                    .load(service_image)
                    .centerCrop().resize(150, 150)
                    .placeholder(R.mipmap.user_placeholder)
                    .error(R.mipmap.user_placeholder)
                    .transform(new CircleTransform())
                    .into(salon_image_img);
        }
    }

    private void initTagItemViews() {
        recyleview_services = (RecyclerView) findViewById(R.id.recyleview_services);
        // Tells the RecyclerView that its own size does not change with the adapter's contents.
        recyleview_services.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyleview_services.setLayoutManager(mLayoutManager);
        allServicesModels = new ArrayList<>();
        recycleClick();
    }

    @Override
    public void recycleAdapterInterface(int position) {

    }

    public void recycleClick() {
        recyleview_services.addOnItemTouchListener(
                new RecyclerOnClickListener(CustomerServicesActivity.this, recyleview_services, new RecyclerOnClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getApplicationContext(), ServicesDetailsActivity.class);
                        // The position indexes allServicesModels, the same list handed to the
                        // adapter, so both must stay in step.
                        intent.putExtra("service_id", allServicesModels.get(position).getServiceId());
                        // Request code 1 is the one onActivityResult checks before passing an OK
                        // result back and closing.
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Hides the soft keyboard if any view has focus; any exception from this is ignored.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ex) {
        }
        // This runs on every resume, so the location is re-read and the business details reloaded
        // each time the screen comes back into view. On API 23 and up, a missing permission is asked
        // for once and defers that load to onRequestPermissionsResult; later resumes load without
        // the location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!canAccessLocation() && !locationAsked) {
                locationAsked = true;
                requestPermissions(LOCATION_PERMS, LOCATION_REQUEST);
            } else {
                if (Constant.isNetworkAvailable(CustomerServicesActivity.this))
                    getLocation();
                else
                    Toast.makeText(CustomerServicesActivity.this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();

            }
        } else {
            // Below API 23 fine location is granted at install time, so no prompt is shown here.
            if (Constant.isNetworkAvailable(CustomerServicesActivity.this))
                getLocation();
            else
                Toast.makeText(CustomerServicesActivity.this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // salon_layout and view_profile_btn lead to the same profile screen with the same extra.
        switch (v.getId()) {
            case R.id.back_img:
                try {
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception ex) {
                }
                finish();
                break;
            case R.id.salon_layout:
                Intent profileIntent = new Intent(CustomerServicesActivity.this, CustomerProfileActivity.class);
                // Before the first successful reply business_user_id is "", so the profile opens
                // with an empty id.
                profileIntent.putExtra("service_user_id", "" + business_user_id);
                startActivity(profileIntent);
                break;
            case R.id.view_profile_btn:
                Intent profileIntent1 = new Intent(CustomerServicesActivity.this, CustomerProfileActivity.class);
                profileIntent1.putExtra("service_user_id", "" + business_user_id);
                startActivity(profileIntent1);
                break;
        }

    }

    public void callGetBusinessDetailsApiMethod() {
        // A new map on every call, so no parameter from an earlier request carries over.
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(CustomerServicesActivity.this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(CustomerServicesActivity.this, "mobile_auth_token"));
        urlParameter.put("business_user_id", businessId);
        // Without a location this sends "0.0" for both lat and long.
        urlParameter.put("lat", "" + currentLat);
        urlParameter.put("long", "" + currentLong);
        asyncTask = null;
        // The 27 given here is the id that getFinalLogger checks for, so the reply to this request
        // is parsed there.
        asyncTask = new VollyNewApiActivity(CustomerServicesActivity.this, CustomerServicesActivity.this, urlParameter, "customer_get_business_detail", 27);
    }

    @Override
    public void getFinalLogger(JSONObject result, int methodId) {
        if (methodId == 27) {
            try {
                JSONObject object = result.getJSONObject("data");
                // The status is compared as a string: "1" is success, "4" is an ended session,
                // anything else shows the error text.
                if (object.optString("status").equalsIgnoreCase("1")) {
                    JSONObject object1 = object.optJSONObject("details");
                    business_user_id = object1.optString("user_id");
                    owner_name = object1.optString("business_provider_name");
                    // Image paths in the reply are relative and are joined to the base URL here
                    // and for each service.
                    service_image = SoapServicePath.getBaseUrl() + object1.optString("business_image");
                    salon_name = object1.optString("business_name");
                    rating = object1.optString("rating");
                    // A reply distance of "2.3" becomes "2.3 miles".
                    distance = object1.optString("distance") + " miles";
                    // Four parts joined with ", ": address "A", city "B", state "C" and country
                    // "D" give "A, B, C, D"; a missing part leaves an empty slot between commas.
                    address = object1.optString("business_address") + ", " + object1.optString("business_city") + ", " + object1.optString("business_state") + ", " + object1.optString("business_country_name");
                    // The header is set before the list is parsed: if "service" is missing,
                    // getJSONArray throws, the header shows the new data and the list keeps its
                    // old items.
                    setData();
                    JSONArray jsonArray = object1.getJSONArray("service");
                    // Cleared before filling, so a reload on a later resume replaces the list
                    // instead of appending to it.
                    allServicesModels.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ServicesModel servicesModel = new ServicesModel();
                        servicesModel.setServiceId(jsonObject1.optString("service_id"));
                        servicesModel.setServiceName(jsonObject1.optString("service_name"));
                        // optString gives "" for a missing key, so a missing duration shows as "
                        // min" and a missing cost as "$"; "30" becomes "30 min" and "25" becomes
                        // "$25".
                        servicesModel.setDuration(jsonObject1.optString("duration") + " min");
                        servicesModel.setMenService(jsonObject1.optString("men_service"));
                        servicesModel.setWomenService(jsonObject1.optString("women_service"));
                        servicesModel.setMenCost("$" + jsonObject1.optString("men_cost"));
                        servicesModel.setWomenCost("$" + jsonObject1.optString("women_cost"));
                        servicesModel.setDetail(jsonObject1.optString("detail"));
                        servicesModel.setServiceImage(SoapServicePath.getBaseUrl() + jsonObject1.optString("service_image"));
                        allServicesModels.add(servicesModel);
                    }

                    // An empty "service" array hides the list and shows the error text instead.
                    if (allServicesModels != null && allServicesModels.size() > 0) {
                        recyleview_services.setVisibility(View.VISIBLE);
                        error_tv.setVisibility(View.GONE);
                    } else {
                        recyleview_services.setVisibility(View.GONE);
                        error_tv.setVisibility(View.VISIBLE);
                    }
                    // A new adapter over the same list is set on every successful reply.
                    allServicesAdapter = new ServicesAdapter(allServicesModels, CustomerServicesActivity.this, CustomerServicesActivity.this);
                    recyleview_services.setAdapter(allServicesAdapter);
                } else if (object.optString("status").equalsIgnoreCase("4")){
                    // Session is no longer valid: sign out and start over
                    Toast.makeText(CustomerServicesActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(CustomerServicesActivity.this, "user_id", "");
                    CommonUtility.clear(CustomerServicesActivity.this);
                    Intent intent = new Intent(CustomerServicesActivity.this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    CustomerServicesActivity.this.finish();
                } else {
                    // For any other status the list stays as it was but is hidden behind the error
                    // text.
                    recyleview_services.setVisibility(View.GONE);
                    error_tv.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                // A malformed reply is only logged; the screen keeps whatever it showed before.
                e.printStackTrace();
            }
        }
    }

    private boolean canAccessLocation() {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean hasPermission(String perm) {
        // ContextCompat checks the permission the same way on every API level; below API 23 a
        // permission declared in the manifest counts as granted.
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, perm));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {

        switch (requestCode) {
            case LOCATION_REQUEST:
                // The permission is checked again instead of reading grantResults; if it was
                // refused, the details still load with the coordinates already held, which are 0.0
                // if none were ever read.
                if (canAccessLocation()) {
                    getLocation();
                } else {
                    callGetBusinessDetailsApiMethod();
                }
                break;
        }

    }

    public void getLocation() {

        gpsTracker = new GPSTracker(CustomerServicesActivity.this);
        // When no location is available the previous coordinates are kept, and the details are
        // requested either way.
        if (gpsTracker.canGetLocation()) {
            currentLat = gpsTracker.getLatitude();
            currentLong = gpsTracker.getLongitude();
        }
        callGetBusinessDetailsApiMethod();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the service details screen (request code 1) is passed back, and
        // this screen then closes too.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
