/*
 * Shows the search results as markers on a map. onCreate reads the search extras, asks for the map
 * asynchronously and starts the list request at once, so the map and the reply can arrive in
 * either order. Each arrival stores its part and calls addMarkers, which draws only when both the
 * map and the business array are present. A status 4 reply ends the session instead.
 */
package com.ixnovik.Activity.Customer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map of the businesses ListActivity lists: it sends the same "customer_get_business_list"
 * request (first page, flag 18) with the search inputs passed as extras and puts a marker at
 * each business's latitude/longitude. The camera starts at the searched location.
 */
public class MapShow_Activity extends SuperActivity implements View.OnClickListener, OnMapReadyCallback {

    ImageView back_img;
    TextView toolbar_title_tv;
    /**
     * Filled from the intent extras. A missing extra stays null: the camera code catches the
     * failed parse, and the string concatenation in the request turns it into the text null.
     */
    String addressLat = "", addressLong = "", selectType = "", address = "";
    /**
     * Set by onMapReady and by the list reply; markers are placed once both are there, whichever
     * comes last.
     */
    GoogleMap googleMap;
    JSONArray businessArray;

    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_show);

        addressLat = getIntent().getStringExtra("addressLat");
        addressLong = getIntent().getStringExtra("addressLong");
        selectType = getIntent().getStringExtra("serviceType");
        address = getIntent().getStringExtra("address");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }

        back_img = (ImageView) findViewById(R.id.back_img);
        toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Map");
        back_img.setOnClickListener(this);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map cannot be used until onMapReady, and googleMap stays null until then.
        mapFragment.getMapAsync(this);

        OnBindData();
    }

    private void OnBindData() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(MapShow_Activity.this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(MapShow_Activity.this, "mobile_auth_token"));
        urlParameter.put("service_type", "" + selectType);
        urlParameter.put("lat", "" + addressLat);
        urlParameter.put("long", "" + addressLong);
        urlParameter.put("address", "" + address);
        // Only the first page is requested, so the map shows at most that page's businesses.
        urlParameter.put("page", "1");
        asyncTask = new VollyNewApiActivity(MapShow_Activity.this, MapShow_Activity.this, urlParameter, "customer_get_business_list", 18);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        try {
            // Zoom level 12. A failed parse, including one from a null extra, is caught below and
            // leaves the default camera.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(Double.parseDouble(addressLat), Double.parseDouble(addressLong)), 12f));
        } catch (Exception e) {
            // No usable search location: the camera stays where the map opens.
        }
        addMarkers();
    }

    private void addMarkers() {
        if (googleMap == null || businessArray == null) {
            return;
        }
        // Clearing first lets addMarkers run again without stacking duplicate markers.
        googleMap.clear();
        for (int i = 0; i < businessArray.length(); i++) {
            JSONObject business = businessArray.optJSONObject(i);
            if (business == null) {
                continue;
            }
            try {
                // optString gives an empty string for a missing coordinate, and parseDouble then
                // throws NumberFormatException.
                LatLng latLng = new LatLng(Double.parseDouble(business.optString("business_latitude")),
                        Double.parseDouble(business.optString("business_longitude")));
                googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(business.optString("business_name"))
                        .snippet(business.optString("business_provider_name")));
            } catch (NumberFormatException e) {
                // A business without a stored location gets no marker.
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    public void getFinalLogger(JSONObject object, int FLAG) {
        if (FLAG == 18) {
            try {
                // getJSONObject throws when data is missing, so such a reply is only logged and no
                // markers appear.
                JSONObject data = object.getJSONObject("data");
                if (data.optString("status").equalsIgnoreCase("1")) {
                    // Kept in a field so that onMapReady can draw it if the map was not ready yet.
                    businessArray = data.getJSONArray("details");
                    addMarkers();
                } else if (data.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(this, data.optString("msg"), Toast.LENGTH_SHORT).show();
                    // Status 4 drops the stored user id, calls CommonUtility.clear and restarts at
                    // SelectTypeActivity in a cleared task.
                    CommonUtility.setGlobalString(MapShow_Activity.this, "user_id", "");
                    CommonUtility.clear(MapShow_Activity.this);
                    Intent intent = new Intent(MapShow_Activity.this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, data.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
