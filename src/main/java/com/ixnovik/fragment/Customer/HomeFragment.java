/*
 * Picks a search location and opens ListActivity for one chosen service category. The location
 * comes either from a device fix, turned into an address by Geocoder, or from a Places
 * autocomplete pick, and is stored in the shared string fields addressLat, addressLong, address
 * and type; an empty latitude or longitude means no location is held yet. A category tap launches
 * the list at once when a location is held; otherwise it records itself in clickFrom and calls
 * forCurrentLocation, and getAddressFromCurrentLatLong later reads clickFrom to finish that
 * launch. When no fix is available it asks Play services to change location settings, and a static
 * helper sets up the PayPal library.
 */
package com.ixnovik.fragment.Customer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalAdvancedPayment;
import com.paypal.android.MEP.PayPalReceiverDetails;
import com.ixnovik.Activity.Customer.ListActivity;
import com.ixnovik.FieldSelector;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.GPSTracker;
import com.ixnovik.Utils.PlaceAutocompleteAdapter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the one click listener for every view wired in init, and as the connection failure
 * listener that GoogleApiClient expects.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    //------------------------ DECLARE OBJECTS ------------------------
    Context context;
    /**
     * getLocation replaces this with a fresh GPSTracker on each call, so the fix is read from a
     * newly built tracker and not from the one made in onCreateView.
     */
    GPSTracker gpsTracker;
    /**
     * Shown only when clickFrom is "gps" or "onCreate"; every path out of getLocation and
     * getAddressFromCurrentLatLong dismisses it, and each dismiss is wrapped so a failure there
     * does not stop the flow.
     */
    ProgressDialog _dialog;
    /**
     * Works as a button as well as a display: tapping it opens Places autocomplete, and it shows
     * whichever address was resolved last.
     */
    AutoCompleteTextView location_search_et;
    //------------------------ DECLARE VARIBLES ------------------------
    String address = "";
    /**
     * Coordinates are kept as decimal strings because they go straight into Intent extras; the
     * empty string is the "no location yet" marker that every category tap checks before launching
     * ListActivity.
     */
    String addressLat = "";
    String addressLong = "";
    /**
     * Set to "gps" when the coordinates come from the device fix and to "" after a Places pick,
     * then passed unchanged as the "type" extra.
     */
    String type = "";
    //------------------------ DECLARE VIEWS ------------------------
    ImageView current_location_img, tattoo_img, all_provider_img;
    RelativeLayout barber_layout, stylist_layout, nail_layout, tatto_layout, massage_layout, all_layout;
    //------------------------ DECLARE LOCATION API ------------------------
    private final String[] LOCATION_PERMS = {Manifest.permission.ACCESS_FINE_LOCATION};
    private final int INITIAL_REQUEST = 250;
    /**
     * Request code for the location permission prompt, 250 + 3 = 253; onRequestPermissionsResult
     * matches on it.
     */
    private final int LOCATION_REQUEST = (INITIAL_REQUEST + 3);
    protected GoogleApiClient mGoogleApiClient;
    private PlaceAutocompleteAdapter mAdapter;
    //------------------------ DECLARE INTEGERS ------------------------
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    //------------------------ DECLARE GOOGLE AUTOCOMPLETE ------------------------
    private static final int AUTOCOMPLETE_REQUEST_CODE = 23487;
    private PlacesClient placesClient;
    /**
     * Supplies the Place fields asked of autocomplete. It is built from a checkbox and a text view
     * in the layout, so it exists only after onCreateView.
     */
    private FieldSelector fieldSelector;
    //------------------------ DECLARE CLASSES ------------------------
    private static final LatLngBounds BOUNDS_GREATER_SYDNEY = new LatLngBounds(
            new LatLng(-34.041458, 150.790100), new LatLng(-33.682247, 151.383362));
    View view;

    Fragment fragment = null;
    /**
     * Records which action started the current location lookup: "onCreate", "gps" for the locate
     * icon, or "buttons1" to "buttons6" for the six categories. getLocation and
     * getAddressFromCurrentLatLong branch on it, so it must be set before forCurrentLocation is
     * called.
     */
    public String clickFrom = "";


    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Places must already be initialized for createClient to succeed.
        placesClient = Places.createClient(getActivity());
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Set before forCurrentLocation runs below, which passes it to the network check and to
        // its toasts.
        context = getActivity();
        init(view);
        gpsTracker = new GPSTracker(getActivity());
        // A new view starts with no location, so the first category tap waits for a lookup unless
        // the startup lookup below succeeds.
        addressLat = "";
        addressLong = "";

        // Marks the automatic startup lookup: it shows the progress dialog and, when there is no
        // fix, the location settings prompt, but it launches no list.
        clickFrom = "onCreate";
        _dialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        _dialog.setMessage("Loading...");
        _dialog.isIndeterminate();
        // Because it cannot be cancelled, only the dismiss calls in getLocation and
        // getAddressFromCurrentLatLong close it.
        _dialog.setCancelable(false);
        // Needs _dialog, clickFrom and the views from init to be ready, since getLocation can show
        // the dialog and write into location_search_et before this method returns.
        forCurrentLocation();
        CheckBox useCustomFieldsBox = view.findViewById(R.id.use_custom_fields);
        TextView customFieldsList = view.findViewById(R.id.custom_fields_list);
        fieldSelector = new FieldSelector(useCustomFieldsBox, customFieldsList);
        return view;
    }

    /**
     * Looks up the views from fragment_home, starts the ad banner, and routes the locate icon, the
     * six category layouts and the search field to onClick.
     */
    private void init(View view) {
        location_search_et = view.findViewById(R.id.location_search_et);
        current_location_img = view.findViewById(R.id.current_location_img);
        barber_layout = view.findViewById(R.id.barber_layout);
        stylist_layout = view.findViewById(R.id.stylist_layout);
        nail_layout = view.findViewById(R.id.nail_layout);
        tatto_layout = view.findViewById(R.id.tatto_layout);
        massage_layout = view.findViewById(R.id.massage_layout);
        all_layout = view.findViewById(R.id.all_layout);

        AdView adView = view.findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);

        current_location_img.setOnClickListener(this);
        barber_layout.setOnClickListener(this);
        stylist_layout.setOnClickListener(this);
        nail_layout.setOnClickListener(this);
        tatto_layout.setOnClickListener(this);
        massage_layout.setOnClickListener(this);
        all_layout.setOnClickListener(this);
        location_search_et.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the autocomplete request is handled here, and a cancelled autocomplete leaves every
        // field as it was.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The place must carry an address and a LatLng. The requested fields come from
                // fieldSelector. The place replaces the GPS address, and type is no longer "gps".
                Place place = Autocomplete.getPlaceFromIntent(data);
                Log.e("Addressget", place.getAddress());
                Log.e("AddressgetLat", place.getLatLng().latitude + "");
                Log.e("AddressgetLong", place.getLatLng().longitude + "");
                location_search_et.setText(place.getAddress());
                // Stored in the same string form getLocation writes; for example a latitude of
                // -33.86 becomes "-33.86".
                addressLat = place.getLatLng().latitude + "";
                addressLong = place.getLatLng().longitude + "";
                address = place.getAddress();
                type = "";
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // On an autocomplete error the status is only logged, and the held location stays
                // unchanged.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e("resultelseif", status.getStatusMessage());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the autocomplete intent from the overlay checkbox and the field list, and starts it
     * with AUTOCOMPLETE_REQUEST_CODE so the pick comes back through onActivityResult.
     */
    private void startAutocompleteActivity() {
        List<Place.Field> fields = getPlaceFields();
        Intent intent = new Autocomplete.IntentBuilder(getMode(), fields)
                .build(getActivity());
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    /**
     * Reads the checkbox at call time, so toggling it changes the mode of the next launch: checked
     * gives OVERLAY, unchecked gives FULLSCREEN.
     */
    private AutocompleteActivityMode getMode() {
        CheckBox overlayCheckBox = view.findViewById(R.id.autocomplete_activity_overlay_mode);
        return overlayCheckBox.isChecked() ? AutocompleteActivityMode.OVERLAY : AutocompleteActivityMode.FULLSCREEN;
    }

    private List<Place.Field> getPlaceFields() {
        return fieldSelector.getAllFields();
    }

    /**
     * The six category layouts share one pattern: hide the keyboard, then either launch
     * ListActivity with the held location and a serviceType, or store a "buttonsN" tag and start a
     * lookup. For example, with addressLat at "" a barber tap sets clickFrom to "buttons1", and a
     * successful geocode then launches ListActivity with serviceType "barber".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_layout:
                // Hiding the keyboard is best effort; any exception, such as getActivity returning
                // null, is swallowed so the tap still goes on.
                try {
                    View view1 = getActivity().getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }

                // Either coordinate being empty counts as no location, so the tap defers to a
                // lookup and does not launch a list.
                if (addressLat.equalsIgnoreCase("") || addressLong.equalsIgnoreCase("")) {
                    clickFrom = "buttons6";
                    forCurrentLocation();
                } else {
                    Intent intent = new Intent(getActivity(), ListActivity.class);
                    intent.putExtra("addressLat", addressLat);
                    intent.putExtra("addressLong", addressLong);
                    intent.putExtra("serviceType", "both");
                    intent.putExtra("address", "" + address);
                    intent.putExtra("type", "" + type);
                    startActivity(intent);
                }

                break;

            // Tags map to service types as buttons1 barber, buttons2 stylist, buttons3
            // nail_stylist, buttons4 tattoo_artist, buttons5 massage_therapist and buttons6 both;
            // changing one side means changing the matching branch in
            // getAddressFromCurrentLatLong.
            case R.id.barber_layout:
                try {
                    View view2 = getActivity().getCurrentFocus();
                    if (view2 != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }

                if (addressLat.equalsIgnoreCase("") || addressLong.equalsIgnoreCase("")) {
                    clickFrom = "buttons1";
                    forCurrentLocation();
                } else {
                    Intent intent = new Intent(getActivity(), ListActivity.class);
                    intent.putExtra("addressLat", addressLat);
                    intent.putExtra("addressLong", addressLong);
                    intent.putExtra("serviceType", "barber");
                    intent.putExtra("address", "" + address);
                    intent.putExtra("type", "" + type);
                    startActivity(intent);
                }
                break;

            case R.id.stylist_layout:
                try {
                    View view3 = getActivity().getCurrentFocus();
                    if (view3 != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view3.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }

                if (addressLat.equalsIgnoreCase("") || addressLong.equalsIgnoreCase("")) {
                    clickFrom = "buttons2";
                    forCurrentLocation();
                } else {
                    Intent intent = new Intent(getActivity(), ListActivity.class);
                    intent.putExtra("addressLat", addressLat);
                    intent.putExtra("addressLong", addressLong);
                    intent.putExtra("serviceType", "stylist");
                    intent.putExtra("address", "" + address);
                    intent.putExtra("type", "" + type);
                    startActivity(intent);
                }
                break;

            case R.id.nail_layout:
                try {
                    View view4 = getActivity().getCurrentFocus();
                    if (view4 != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view4.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                if (addressLat.equalsIgnoreCase("") || addressLong.equalsIgnoreCase("")) {
                    clickFrom = "buttons3";
                    forCurrentLocation();
                } else {
                    Intent intent = new Intent(getActivity(), ListActivity.class);
                    intent.putExtra("addressLat", addressLat);
                    intent.putExtra("addressLong", addressLong);
                    intent.putExtra("serviceType", "nail_stylist");
                    intent.putExtra("address", "" + address);
                    intent.putExtra("type", "" + type);
                    startActivity(intent);
                }

                break;

            case R.id.tatto_layout:
                try {
                    View view5 = getActivity().getCurrentFocus();
                    if (view5 != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view5.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                if (addressLat.equalsIgnoreCase("") || addressLong.equalsIgnoreCase("")) {
                    clickFrom = "buttons4";
                    forCurrentLocation();
                } else {
                    Intent intent = new Intent(getActivity(), ListActivity.class);
                    intent.putExtra("addressLat", addressLat);
                    intent.putExtra("addressLong", addressLong);
                    intent.putExtra("serviceType", "tattoo_artist");
                    intent.putExtra("address", "" + address);
                    intent.putExtra("type", "" + type);
                    startActivity(intent);
                }
                break;

            case R.id.massage_layout:
                try {
                    View view6 = getActivity().getCurrentFocus();
                    if (view6 != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view6.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                if (addressLat.equalsIgnoreCase("") || addressLong.equalsIgnoreCase("")) {
                    clickFrom = "buttons5";
                    forCurrentLocation();
                } else {
                    Intent intent = new Intent(getActivity(), ListActivity.class);
                    intent.putExtra("addressLat", addressLat);
                    intent.putExtra("addressLong", addressLong);
                    intent.putExtra("serviceType", "massage_therapist");
                    intent.putExtra("address", "" + address);
                    intent.putExtra("type", "" + type);
                    startActivity(intent);
                }

                break;

            case R.id.current_location_img:
                // The locate icon refreshes even when a location is already held. On failure it
                // shows the progress dialog and the settings prompt, not the confirmation dialog.
                clickFrom = "gps";
                forCurrentLocation();
                break;

            case R.id.location_search_et:
                // A place chosen here comes back through onActivityResult, which fills the field
                // and the coordinates.
                startAutocompleteActivity();
                break;
        }
    }

    /**
     * On Android 6.0 and later, a missing fine location permission triggers the runtime prompt,
     * and the lookup resumes in onRequestPermissionsResult. With the permission, or on older
     * versions where it is granted at install, a network check decides between getLocation and a
     * toast.
     */
    public void forCurrentLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!canAccessLocation()) {
                // The prompt answers later, so clickFrom must stay unchanged until then for a
                // deferred category launch to happen.
                requestPermissions(LOCATION_PERMS, LOCATION_REQUEST);
            } else {
                if (Constant.isNetworkAvailable(context)) {
                    getLocation();
                } else {
                    Toast.makeText(context, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (Constant.isNetworkAvailable(context)) {
                getLocation();
            } else {
                Toast.makeText(context, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sets up the library only when PayPal.getInstance() returns null; if an instance already
     * exists the call does nothing, so these settings never override an existing setup.
     */
    static void initLibrary(Context context) {
        if (PayPal.getInstance() == null) {
            PayPal pp = PayPal.initWithAppID(context, "YOUR_PAYPAL_APP_ID", 0);
            pp.setLanguage("en_US");
            pp.setFeesPayer(0);
            pp.setDynamicAmountCalculationEnabled(false);
        }
    }

    //Creating Secondary payment and Primary payment...
    private PayPalAdvancedPayment makeChainedPayment(double price, double pricePrimary, String recipientPrimary, String recipientSecondary) {
        PayPalAdvancedPayment payment = new PayPalAdvancedPayment();
        payment.setCurrencyType("USD");
        BigDecimal primaryAmount = new BigDecimal(pricePrimary);
        PayPalReceiverDetails primaryReceiver = new PayPalReceiverDetails();
        primaryReceiver.setRecipient(recipientPrimary);
        primaryReceiver.setSubtotal(primaryAmount);
        primaryReceiver.setIsPrimary(true);
        payment.getReceivers().add(primaryReceiver);

        BigDecimal secondaryAmount = new BigDecimal(price);
        PayPalReceiverDetails secondaryReceiver = new PayPalReceiverDetails();
        secondaryReceiver.setRecipient(recipientSecondary);
        secondaryReceiver.setSubtotal(secondaryAmount);

        payment.getReceivers().add(secondaryReceiver);
        return payment;
    }

    /**
     * Shown when a category tap cannot get a location. The close icon and the OK button both only
     * dismiss it, so it retries nothing and opens no settings.
     */
    public void locationConfirmationDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View mView = inflater.inflate(R.layout.dialog_location_confirmation, null);

        mBuilder.setView(mView);
        final AlertDialog dialog = mBuilder.create();

        ImageView close_img = mView.findViewById(R.id.close_img);
        TextView ok_btn = mView.findViewById(R.id.ok_btn);
        // A transparent window background lets the inflated layout draw its own shape in place of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * On a fix, the coordinates go both to Constant's shared current-location fields and to this
     * fragment's strings, type becomes "gps", and reverse geocoding carries the flow on. Without a
     * fix the progress dialog closes and clickFrom picks the fallback: the settings prompt for
     * startup and the locate icon, the confirmation dialog for category taps.
     */
    public void getLocation() {
        if (clickFrom.equalsIgnoreCase("gps") || clickFrom.equalsIgnoreCase("onCreate")) {
            _dialog.show();
        }
        gpsTracker = new GPSTracker(getActivity());
        if (gpsTracker.canGetLocation()) {
            Constant.latitude_current = gpsTracker.getLatitude();
            Constant.longitude_current = gpsTracker.getLongitude();
            // Numbers become strings by concatenation, for example -33.8688 gives "-33.8688",
            // which getAddressFromCurrentLatLong parses back with Double.parseDouble.
            addressLat = "" + Constant.latitude_current;
            addressLong = "" + Constant.longitude_current;
            type = "gps";
            getAddressFromCurrentLatLong();
        } else {
            try {
                if (_dialog != null) {
                    _dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (clickFrom.equalsIgnoreCase("gps") || clickFrom.equalsIgnoreCase("onCreate")) {
                gpsTracker = new GPSTracker(getActivity());
                displayLocationSettingsRequest(getActivity());
            } else if (clickFrom.contains("buttons")) {
                locationConfirmationDialog();
            }
        }
    }

    /**
     * Turns the held coordinates into one address, shows it in the search field, and launches
     * ListActivity if a category tap started the lookup. Any exception, such as a Geocoder
     * IOException or a coordinate that cannot be parsed, is caught, and category taps then fall
     * back to the confirmation dialog.
     */
    public void getAddressFromCurrentLatLong() {
        try {
            // With empty coordinates nothing is looked up, and the method only dismisses the
            // progress dialog at the end.
            if (!addressLat.equalsIgnoreCase("") && !addressLong.equalsIgnoreCase("")) {
                Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(addressLat), Double.parseDouble(addressLong), 1); // Here 1 represents the max number of results returned

                // When no address comes back, nothing is launched and the field keeps its old
                // text.
                if (addresses != null && addresses.size() > 0) {
                    String completeAddess = addresses.get(0).getAddressLine(0);
                    // address is the first address line, a space, then the locality, while the
                    // search field shows only the first line.
                    address = completeAddess + " " + addresses.get(0).getLocality();
                    location_search_et.setText("");

                    // Both branches set the same text; a lookup started by a tap or the locate
                    // icon also closes any dropdown the new text might open.
                    if (!clickFrom.equalsIgnoreCase("onCreate")) {
                        location_search_et.setText("" + completeAddess);
                        location_search_et.dismissDropDown();
                    } else {
                        location_search_et.setText("" + completeAddess);
                    }
                    Selection.setSelection(location_search_et.getText(), 2);

                    try {
                        if (_dialog != null) {
                            _dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(location_search_et.getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    // The coordinates are reset from Constant's current-location values, so any
                    // list launched below uses the device fix that getLocation wrote.
                    addressLat = "" + Constant.latitude_current;
                    addressLong = "" + Constant.longitude_current;

                    // Each tag resumes the category tap that deferred itself in onClick;
                    // "onCreate" and "gps" match none of them, so those lookups stop after the
                    // field is updated.
                    if (clickFrom.equalsIgnoreCase("buttons1")) {
                        Intent intent = new Intent(getActivity(), ListActivity.class);
                        intent.putExtra("addressLat", addressLat);
                        intent.putExtra("addressLong", addressLong);
                        intent.putExtra("serviceType", "barber");
                        intent.putExtra("address", "" + address);
                        intent.putExtra("type", "" + type);
                        startActivity(intent);
                    } else if (clickFrom.equalsIgnoreCase("buttons2")) {
                        Intent intent = new Intent(getActivity(), ListActivity.class);
                        intent.putExtra("addressLat", addressLat);
                        intent.putExtra("addressLong", addressLong);
                        intent.putExtra("serviceType", "stylist");
                        intent.putExtra("address", "" + address);
                        intent.putExtra("type", "" + type);
                        startActivity(intent);
                    } else if (clickFrom.equalsIgnoreCase("buttons3")) {
                        Intent intent = new Intent(getActivity(), ListActivity.class);
                        intent.putExtra("addressLat", addressLat);
                        intent.putExtra("addressLong", addressLong);
                        intent.putExtra("serviceType", "nail_stylist");
                        intent.putExtra("address", "" + address);
                        intent.putExtra("type", "" + type);
                        startActivity(intent);
                    } else if (clickFrom.equalsIgnoreCase("buttons4")) {
                        Intent intent = new Intent(getActivity(), ListActivity.class);
                        intent.putExtra("addressLat", addressLat);
                        intent.putExtra("addressLong", addressLong);
                        intent.putExtra("serviceType", "tattoo_artist");
                        intent.putExtra("address", "" + address);
                        intent.putExtra("type", "" + type);
                        startActivity(intent);
                    } else if (clickFrom.equalsIgnoreCase("buttons5")) {
                        Intent intent = new Intent(getActivity(), ListActivity.class);
                        intent.putExtra("addressLat", addressLat);
                        intent.putExtra("addressLong", addressLong);
                        intent.putExtra("serviceType", "massage_therapist");
                        intent.putExtra("address", "" + address);
                        intent.putExtra("type", "" + type);
                        startActivity(intent);
                    } else if (clickFrom.equalsIgnoreCase("buttons6")) {
                        Intent intent = new Intent(getActivity(), ListActivity.class);
                        intent.putExtra("addressLat", addressLat);
                        intent.putExtra("addressLong", addressLong);
                        intent.putExtra("serviceType", "both");
                        intent.putExtra("address", "" + address);
                        intent.putExtra("type", "" + type);
                        startActivity(intent);
                    }

                }
            }
        } catch (Exception e) {
            System.out.println(e);
            // A category tap that waited for this lookup gets the location dialog instead of a list.
            if (clickFrom.contains("buttons")) {
                locationConfirmationDialog();
            }
        }

        // Runs after both the success path and the catch, which covers the cases where no address
        // came back or the coordinates were empty.
        try {
            if (_dialog != null) {
                _dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only fine location is checked, the single permission in LOCATION_PERMS.
     */
    private boolean canAccessLocation() {
        return (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    private boolean hasPermission(String perm) {

        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(getActivity(), perm));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The permission is checked again with canAccessLocation instead of reading grantResults.
        // A denied prompt does nothing, and a granted one goes straight to getLocation without the
        // network check forCurrentLocation would have made, with clickFrom still naming the action
        // that asked.
        if (requestCode == LOCATION_REQUEST) {
            if (canAccessLocation()) {
                getLocation();
            }
        }
    }

    /**
     * Builds a one-off GoogleApiClient and asks Play services whether the current settings allow
     * high-accuracy updates every 10 s, at most every 5 s. If they do not but can be fixed, the
     * system dialog is started from the activity with REQUEST_CHECK_SETTINGS, a code this
     * fragment's onActivityResult does not check.
     */
    private void displayLocationSettingsRequest(Context context) {

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks for the settings dialog to appear every time, without an option to stop being
        // asked.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                // The client was connected for this one check only.
                googleApiClient.disconnect();
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // Settings are already fine, so the result is only logged and no new lookup
                    // starts here.
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("LocationSettings", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("LocationSettings", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try { // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("LocationSettings", "PendingIntent unable to execute request.");
                        }
                        break;
                    // The settings cannot be changed from a dialog, so this case is only logged
                    // and the user sees nothing further.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("LocationSettings", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }
}
