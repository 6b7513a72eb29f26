/*
 * Loads the signed-in provider's business profile from the server, shows it in an editable form,
 * and uploads the edited profile with an optional new picture. onCreate sets up the Places client,
 * binds the views and asks for the profile; getFinalLogger fills the profile fields from the
 * reply, and setData copies them into the views. The time pickers, the address autocomplete and
 * the image chooser write into shared fields: startTime/endTime, inTime/outTime, mLocalAddress,
 * city, state, zipCode, the coordinates and picturePath. Saving runs validateFields first, which
 * also copies the form text into those fields, and then SendDataAsyncTask posts them as a
 * multipart form. A server status of "4" on either call clears the stored user and restarts at
 * SelectTypeActivity.
 */
package com.ixnovik.Activity.Business;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.FieldSelector;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.MultipartUtility;
import com.ixnovik.Utils.Permission;
import com.ixnovik.compressor.FileUtil;
import com.ixnovik.network.SuperActivity;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class BusinessProfileActivity extends SuperActivity implements View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener {
    TextView toolbar_title_tv, from_time_tv, to_time_tv, save_btn, paypal_link_tv;
    ImageView back_img, edit_image_img, img_place_pick;
    EditText processing_fee_et, app_slot_interval_et, business_name_et, phone_et, license_id_et, about_et,
            paypal_email_et, provider_name_et;
    ImageView business_image_img;
    TextView address_et;
    Activity activity;
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    /**
     * Static, so the value is shared by every instance of this activity and kept after it closes.
     * The server reply sets it, address picks overwrite it, and the upload sends country as
     * business_country.
     */
    public static String country = "";
    public static String countryId = "";
    private final String[] STORAGE_PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private final int INITIAL_REQUEST = 250;
    /**
     * Request code 253 for the runtime permission request; onRequestPermissionsResult matches on
     * it.
     */
    private final int STORAGE_REQUEST = INITIAL_REQUEST + 3;
    /**
     * Empty until a photo is captured or chosen in this session. A non-empty path makes the upload
     * attach the file as business_image.
     */
    public String picturePath = "";
    /**
     * startTime/endTime hold "hh:mm a" strings that seed the time pickers. The send* and
     * intervalTime values are read from the views on the UI thread just before the upload.
     */
    String startTime = "", endTime = "", time = "", intervalTime = "", sendFromTime = "", sendToTime = "",
            processing_fee = "", getProcessing_fee = "", apiStartTime = "", apiEndTime = "", business_start_time = "",
            business_end_time = "";
    /**
     * Profile values filled from the server reply and then overwritten from the form by
     * validateFields before upload.
     */
    String businessId = "", businessImage = "", providerName = "", businessName = "", phoneNumber = "", licenseID = "",
            aboutBusiness = "", address = "", address2 = "", city = "", state = "", zipCode = "", mBusinnesslatitute = "",
            mBusinnesslongitute = "", paypalEmailID = "";
    /**
     * Trimmed text of the from/to time views, captured by validateFields for its checks.
     */
    String fromTime = "", toTime = "";
    Context context;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private String userChoosenTask = "";
    private final int PLACE_PICKER_REQUEST = 44;
    /**
     * Request code for the autocomplete screen, matched in onActivityResult.
     */
    private static final int AUTOCOMPLETE_REQUEST_CODE = 23487;
    TimePickerDialog mTimePicker;
    private PlacesClient placesClient;
    /**
     * Hour and minute of the chosen start time. The end-time picker falls back to them when it has
     * no end time of its own.
     */
    int hours;
    int minutes;
    int getHours;
    int getMinuts;
    int endtime_getHours;
    int endtime_getMinuts;
    /**
     * Times parsed from "hh:mm a", so each Date carries only a time of day on the epoch date. The
     * value is null when parsing failed.
     */
    Date outTime;
    Date inTime;
    Date inBusinessTime;
    Date outBusinessTime;
    /**
     * Minutes between start and end, kept as a string so the save check can parse it back.
     */
    String diff;
    private String TAG = "place";
    /**
     * mLocalAddress is the street part sent as business_address. mFullAddress is the joined
     * display text built from the server reply.
     */
    String mFullAddress = "", mLocalAddress = "";
    private GoogleApiClient mGoogleApiClient;
    private FieldSelector fieldSelector;

    /**
     * Stops before binding any view when the Places key resource is empty, so on that path the
     * screen has no listeners and no data is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_business_profile);
        String apiKey = getString(R.string.places_api_key);

        if (apiKey.equals("")) {
            Toast.makeText(this, getString(R.string.error_api_key), Toast.LENGTH_LONG).show();
            return;
        }
        // Setup Places Client
        if (!Places.isInitialized()) {
            // Guarded so the Places SDK is initialized only when it is not already initialized in
            // this process.
            Places.initialize(getApplicationContext(), apiKey);
        }
        placesClient = Places.createClient(this);

        // Both fields point at this activity; the dialog callbacks and the inner upload task use
        // them instead of an explicit outer reference.
        activity = BusinessProfileActivity.this;
        context = BusinessProfileActivity.this;
        CommonUtility.showingAdView((AdView) findViewById(R.id.adView));
        // Views must be bound before OnBindData, because the reply handler writes straight into
        // them through setData.
        init();
        CheckBox useCustomFields = findViewById(R.id.use_custom_fields);
        TextView customFieldsList = findViewById(R.id.custom_fields_list);
        // The selector decides which place fields the autocomplete screen returns, so it must
        // exist before any address tap.
        fieldSelector = new FieldSelector(useCustomFields, customFieldsList);
        OnBindData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up every form view, sets the payment link text, and routes all tappable views to the
     * single onClick switch.
     */
    private void init() {
        back_img = findViewById(R.id.back_img);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("My Business Profile");

        processing_fee_et = findViewById(R.id.processing_fee_et);
        app_slot_interval_et = findViewById(R.id.app_slot_interval_et);
        business_image_img = findViewById(R.id.business_image_img);
        provider_name_et = findViewById(R.id.provider_name_et);
        business_name_et = findViewById(R.id.business_name_et);
        phone_et = findViewById(R.id.phone_et);
        license_id_et = findViewById(R.id.license_id_et);
        about_et = findViewById(R.id.about_et);
        address_et = findViewById(R.id.address_et);
        img_place_pick = findViewById(R.id.img_place_pick);
        paypal_email_et = findViewById(R.id.paypal_email_et);

        from_time_tv = findViewById(R.id.from_time_tv);
        to_time_tv = findViewById(R.id.to_time_tv);
        save_btn = findViewById(R.id.save_btn);
        edit_image_img = findViewById(R.id.edit_image_img);
        paypal_link_tv = findViewById(R.id.paypal_link_tv);
        // Runs after paypal_link_tv is found, since it writes the clickable text into that view.
        clickHere();

        back_img.setOnClickListener(this);
        from_time_tv.setOnClickListener(this);
        to_time_tv.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        edit_image_img.setOnClickListener(this);
        img_place_pick.setOnClickListener(this);
        address_et.setOnClickListener(this);

        about_et.setMovementMethod(new ScrollingMovementMethod());
        // Asking the parent not to intercept touches lets the multi-line about field scroll its
        // own text inside a scrolling layout. Returning false still lets the EditText handle the
        // touch itself.
        about_et.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Sends the stored user id and auth token for the get_business_profile action with caller code
     * 4. Nothing else is called on the object here; the reply is handled in getFinalLogger under
     * code 4.
     */
    private void OnBindData() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(activity, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(activity, "mobile_auth_token"));
        asyncTask = new VollyNewApiActivity(BusinessProfileActivity.this, this, urlParameter,
                "get_business_profile", 4);
    }

    /**
     * Makes only the trailing words of the sentence tappable; the tap opens the payment site in a
     * browser through ACTION_VIEW.
     */
    public void clickHere() {
        String termsandconditions = "If you don't have Merchent paypal account? Click here";
        SpannableString ss = new SpannableString(termsandconditions);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                String url = "https://www.paypal.com/in/home";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.default_txt));
                ds.setUnderlineText(true);               // -----> this sets the link color and underlines it
            }
        };
        // Offsets 43 to 53 cover "Click here" in the 53-character sentence, so only those ten
        // characters react and get the link colour and underline. Editing the sentence means
        // recounting these offsets.
        ss.setSpan(clickableSpan, 43, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        paypal_link_tv.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan.
        paypal_link_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Copies the fields loaded by getFinalLogger into the views. The address view gets
     * mFullAddress, and the time views get the business start and end times.
     */
    public void setData() {
        // After a profile load, businessImage is the base URL plus the server's path. Picasso
        // shows a progress drawable while loading, a placeholder on error, and crops the picture
        // to 800x800.
        if (!businessImage.equalsIgnoreCase("")) {
            Picasso.with(context).load(businessImage).placeholder(R.drawable.progress_animation)
                    .error(R.mipmap.img_placeholder).resize(800, 800).centerCrop().into(business_image_img);
        }
        provider_name_et.setText(providerName);
        business_name_et.setText(businessName);
        // Puts the cursor after the loaded business name.
        business_name_et.setSelection(business_name_et.getText().length());
        phone_et.setText(phoneNumber);
        license_id_et.setText(licenseID);
        about_et.setText(aboutBusiness);
        address_et.setText(mFullAddress);
        paypal_email_et.setText(paypalEmailID);
        processing_fee_et.setText(getProcessing_fee);
        // The time views switch to white text only when a time was loaded; otherwise they keep
        // their default look.
        if (!business_start_time.equalsIgnoreCase("")) {
            from_time_tv.setTextColor(getResources().getColor(R.color.white));
            from_time_tv.setText(business_start_time);
        }
        if (!business_end_time.equalsIgnoreCase("")) {
            to_time_tv.setTextColor(getResources().getColor(R.color.white));
            to_time_tv.setText(business_end_time);
        }
    }

    /**
     * A single handler for every view registered in init, dispatched on view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_et:
                startAutocompleteActivity();
                break;

            case R.id.img_place_pick:
                openPlacePicker();
                break;

            case R.id.back_img:
                // Hides the soft keyboard from whichever view has focus before closing. Any
                // exception here is ignored, so closing still happens.
                try {
                    View view = BusinessProfileActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                finish();
                break;
            case R.id.save_btn:
                // validateFields runs first because it also copies the form text into the fields
                // that the upload sends.
                if (validateFields()) {
                    if (from_time_tv.getText().toString().trim().isEmpty()) {
                        Toast.makeText(BusinessProfileActivity.this, "Please enter 1st  appointment start time", Toast.LENGTH_SHORT).show();
                    } else if (to_time_tv.getText().toString().trim().isEmpty()) {
                        Toast.makeText(BusinessProfileActivity.this, "Please enter last appointment time", Toast.LENGTH_SHORT).show();
                    } else if (app_slot_interval_et.getText().toString().trim().isEmpty()) {
                        Toast.makeText(BusinessProfileActivity.this, "Please enter appointment slot interval", Toast.LENGTH_SHORT).show();
                    } else if (app_slot_interval_et.getText().toString().trim().matches("[0]+")) {
                        Toast.makeText(BusinessProfileActivity.this, "Please enter appointment slot interval", Toast.LENGTH_SHORT).show();
                    } else {

                        // These longs shadow the String fields startTime and endTime only inside
                        // this block. If either time fails to parse, the exception is caught and
                        // difference stays 0.
                        long startTime = 0, endTime = 0, difference = 0;
                        try {
                            endTime = getTime(to_time_tv.getText().toString()).getTime();
                            startTime = getTime(from_time_tv.getText().toString()).getTime();
                            difference = (endTime - startTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Milliseconds to whole minutes: 09:00 AM to 05:30 PM is 30,600,000 ms,
                        // which gives 510.
                        long diffMinutes = difference / (60 * 1000);
                        diff = "" + (int) diffMinutes;

                        // An interval longer than the span between the two times is refused. For
                        // example, an interval of 600 against a span of 510 shows the toast.
                        if (Integer.parseInt(app_slot_interval_et.getText().toString().trim()) > Integer.parseInt(diff)) {
                            Toast.makeText(BusinessProfileActivity.this, "Appointment slot interval time should be exists between start and end time ", Toast.LENGTH_SHORT).show();

                        } else {
                            // A new task is created on each save, since an AsyncTask instance can
                            // be executed only once.
                            SendDataAsyncTask myTask = new SendDataAsyncTask(BusinessProfileActivity.this);
                            myTask.executeNetworkCall();
                        }
                    }
                }

                break;
            case R.id.from_time_tv:
                // The picker opens at the current time, or at the last start time when one is set.
                inTime = new Date();
                if (!startTime.equalsIgnoreCase("")) {
                    inTime = getTime(startTime);
                }
                hours = inTime.getHours();
                minutes = inTime.getMinutes();
                timePicker("start_time", hours, minutes);
                break;

            case R.id.to_time_tv:

                // The end picker opens at the saved end time. Without one, it uses the start time
                // when set, otherwise the current time.
                if (!endTime.equalsIgnoreCase("")) {
                    outTime = getTime(endTime);
                } else {
                    outTime = new Date();
                    if (inTime != null) {
                        outTime = inTime;
                    }
                }
                endtime_getHours = outTime.getHours();
                endtime_getMinuts = outTime.getMinutes();

                // At exactly 00:00, or while the end view is empty, the dialog opens at the start
                // picker's hour and minute instead.
                if ((endtime_getHours == 0 && endtime_getMinuts == 0) || to_time_tv.getText().toString().isEmpty()) {
                    timePicker("end_time", hours, minutes);
                } else {
                    timePicker("end_time", endtime_getHours, endtime_getMinuts);
                }
                break;

            case R.id.edit_image_img:
                // From API 23 on, the three permissions are requested at run time and the chooser
                // reopens from onRequestPermissionsResult. Older versions grant them at install,
                // so the chooser opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!canAccessCamera())
                        requestPermissions(STORAGE_PERMS, STORAGE_REQUEST);
                    else
                        selectImage();
                } else {
                    selectImage();
                }

                break;
        }
    }

    /*
     * ------------------------------------------------------------Validate
     * fields----------------------------------------
     */
    private boolean validateFields() {
        // Copies every form field into the matching member field, then checks them in a fixed
        // order. The first failure shows a toast, moves focus where there is a field, and returns
        // false.
        providerName = provider_name_et.getText().toString().trim();
        businessName = business_name_et.getText().toString().trim();
        phoneNumber = phone_et.getText().toString().trim();
        licenseID = license_id_et.getText().toString().trim();

        // These hold the view text, which can be the "From time*" or "To time*" placeholder text
        // set elsewhere in this class.
        fromTime = from_time_tv.getText().toString().trim();
        toTime = to_time_tv.getText().toString().trim();
        aboutBusiness = about_et.getText().toString().trim();

        // On this path the address comes from the on-screen text, which is the joined display
        // address.
        address = address_et.getText().toString().trim();

        // Without a picked place the stored street address is sent; only when there is none, the
        // address text on screen is.
        if (mLocalAddress == null || mLocalAddress.equalsIgnoreCase("")) {
            mLocalAddress = address;
        }
        paypalEmailID = paypal_email_et.getText().toString().trim();
        processing_fee = processing_fee_et.getText().toString().trim();

        Date startDate = null;
        Date endDate = null;

        // Parses the "hh:mm a" text the time pickers write, with the US locale so "AM"/"PM" match.
        // A parse failure leaves the date null, and a later check catches that.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        try {
            startDate = sdf.parse(fromTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            endDate = sdf.parse(toTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Checks are ordered name, phone, times, address, then payment email; only the first
        // failing one is reported.
        if (businessName.length() == 0 || businessName == null || businessName.equalsIgnoreCase("")) {
            Toast.makeText(BusinessProfileActivity.this, "Please enter service business name", Toast.LENGTH_SHORT)
                    .show();
            business_name_et.requestFocus();
            return false;
        } else if (phoneNumber.length() == 0 || phoneNumber == null || phoneNumber.equalsIgnoreCase("")) {
            Toast.makeText(BusinessProfileActivity.this, "Please enter business phone number", Toast.LENGTH_SHORT)
                    .show();
            phone_et.requestFocus();
            return false;

        } else if (phoneNumber.length() < 10) {
            // Any trimmed number shorter than 10 characters is refused. The upper limit in the
            // message is not checked here.
            Toast.makeText(BusinessProfileActivity.this, "Phone number must be between 10 to 14 digits",
                    Toast.LENGTH_SHORT).show();
            phone_et.requestFocus();
            return false;
        } else if (phoneNumber.contains(".")) {
            // A dot anywhere in the phone text is refused.
            Toast.makeText(BusinessProfileActivity.this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
            phone_et.requestFocus();
            return false;
        } else if (fromTime.length() == 0 || fromTime == null || fromTime.equalsIgnoreCase("")
                || fromTime.equalsIgnoreCase("From time*")) {
            // Empty text or the placeholder text both count as no time chosen.
            Toast.makeText(BusinessProfileActivity.this, "Please enter business from time", Toast.LENGTH_SHORT).show();
            from_time_tv.requestFocus();
            return false;
        } else if (toTime.length() == 0 || toTime == null || toTime.equalsIgnoreCase("")
                || toTime.equalsIgnoreCase("To time*")) {
            Toast.makeText(BusinessProfileActivity.this, "Please enter business to time", Toast.LENGTH_SHORT).show();
            to_time_tv.requestFocus();
            return false;
        } else if (startDate == null || endDate == null) {
            // Either time failing to parse is reported with the same message as a wrong order.
            Toast.makeText(BusinessProfileActivity.this, "Start time should less then end time", Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if (!isTimeAfter(startDate, endDate)) {
            // The end must be strictly later than the start; equal times fail too.
            Toast.makeText(BusinessProfileActivity.this, "Start time should less then end time", Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if (mLocalAddress.length() == 0 || mLocalAddress == null || mLocalAddress.equalsIgnoreCase("")) {
            // mLocalAddress was filled from the screen text above when nothing else set it, so
            // this fails only when both are empty.
            Toast.makeText(BusinessProfileActivity.this, "Please select address", Toast.LENGTH_SHORT).show();
            return false;
        } else if (paypalEmailID.length() == 0 || paypalEmailID == null || paypalEmailID.equalsIgnoreCase("")) {
            Toast.makeText(BusinessProfileActivity.this, "Please enter paypal merchant email id", Toast.LENGTH_SHORT)
                    .show();
            paypal_email_et.requestFocus();
            return false;

        } else if (!Constant.emailValidator(paypalEmailID)) {
            // Format checking is left to Constant.emailValidator.
            Toast.makeText(BusinessProfileActivity.this, "Please enter valid paypal merchant email id",
                    Toast.LENGTH_SHORT).show();
            paypal_email_et.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Parses "hh:mm a" with the US locale and returns null on any failure, such as empty text.
     * Callers that call getTime() on the result need the text to be valid. For example, "09:30 PM"
     * gives 21:30 on the epoch date.
     */
    private Date getTime(String time) {
        Date date = null;

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        try {
            date = sdf.parse(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns true only when endDate is strictly after startDate. A null argument throws inside
     * the try and returns false.
     */
    boolean isTimeAfter(Date startDate, Date endDate) {
        try {
            if (endDate.before(startDate)) {
                return false;
            }

            if (endDate.equals(startDate)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Uses the same rule as isTimeAfter: true only for a strictly later end, and false for null
     * arguments.
     */
    public boolean isBusinessStartTimeAfter(Date startDate, Date endDate) {
        try {
            if (endDate.before(startDate)) {
                return false;
            }
            if (endDate.equals(startDate)) {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /*
     * -------------------------------------- select image from library and
     * camera ----------------------------------
     */
    final CharSequence[] items = new CharSequence[]{"Take Photo", "Choose from Library", "Cancel"};

    /**
     * Shows a three-item chooser. The camera or gallery intent is launched only when
     * Permission.checkPermission passes, while the chosen item is still recorded in
     * userChoosenTask.
     */
    private void selectImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Checked before the item is compared, so even a tap on Cancel runs the permission
                // check.
                boolean result = Permission.checkPermission(context);
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Lets the user pick any image type; the result comes back with SELECT_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    /**
     * Starts the device camera without an output file, so the result carries only the small bitmap
     * in the "data" extra that onCaptureImageResult reads.
     */
    private void cameraIntent() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Only RESULT_OK results are acted on, dispatched by request code to the image handlers or the
     * address handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
            else if (requestCode == PLACE_PICKER_REQUEST) {
                String addressText = "";
                mLocalAddress = "";
                Place place = null;
                addressText = String.format("Place: %s", place.getName());
                List<android.location.Address> addresses = new ArrayList<>();
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                try {
                    addresses = geocoder.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mBusinnesslatitute = "" + place.getLatLng().latitude;
                mBusinnesslongitute = "" + place.getLatLng().longitude;

                mLocalAddress = place.getName().toString();

                Log.e("sp", "addresses : " + addresses.toString());
                Log.e("sp", " place.getAddress(): " + place.getAddress().toString());
                Log.e("sp", " addresss: " + addresses.get(0).toString());
                List<String> addressList = new ArrayList<String>();
                if (addresses != null && addresses.size() > 0) {

                    if (addresses.get(0).getFeatureName() != null && !addresses.get(0).getFeatureName().isEmpty() && !mLocalAddress.contains(addresses.get(0).getFeatureName())) {
                        mLocalAddress = mLocalAddress + " " + addresses.get(0).getFeatureName();
                    }
                    if (addresses.get(0).getThoroughfare() != null && !addresses.get(0).getThoroughfare().isEmpty() && !mLocalAddress.contains(addresses.get(0).getThoroughfare())) {
                        mLocalAddress = mLocalAddress + " " + addresses.get(0).getThoroughfare();
                    }

                    addressList = Arrays.asList(place.getAddress().toString().split(","));

                    if (addressList.size() > 0 && !mLocalAddress.contains(addressList.get(0).toString())) {
                        mLocalAddress = mLocalAddress + ", " + addressList.get(0).toString();
                    }
                    if (addressList.size() > 1 && !mLocalAddress.contains(addressList.get(1).toString())) {
                        mLocalAddress = mLocalAddress + ", " + addressList.get(1).toString();
                    }

                    city = addresses.get(0).getLocality();
                    state = addresses.get(0).getAdminArea();
                    country = addresses.get(0).getCountryName();
                    country = "";

                    zipCode = addresses.get(0).getPostalCode();

                    List<String> getAddressaLine = Arrays.asList(addresses.get(0).getAddressLine(0).split(","));
                    if (country.isEmpty() || country == null) {
                        country = getAddressaLine.get(getAddressaLine.size() - 1);
                    }
                }

                String newAddress = "";
                if (!mLocalAddress.isEmpty()) {
                    newAddress = mLocalAddress + ",";
                }
                if (!city.isEmpty() && !newAddress.contains(city)) {
                    newAddress = newAddress + city + ",";
                }

                if (!state.isEmpty() && !newAddress.contains(state)) {
                    newAddress = newAddress + state + ",";
                }

                if (!country.isEmpty() && !newAddress.contains(country)) {
                    newAddress = newAddress + country + " ";
                }
                if (!zipCode.isEmpty() && !newAddress.contains(zipCode)) {
                    newAddress = newAddress + zipCode;
                }

                Log.e("sp", "  full address : " + newAddress);

                address_et.setText("" + newAddress);

            } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    // The place's coordinates and address are read below, so the fields chosen
                    // through FieldSelector need to include the location and the address.
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    String addressText = "";
                    mLocalAddress = "";
                    List<android.location.Address> addresses = new ArrayList<>();
                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    // Reverse-geocodes the point to at most one address. On IOException the list
                    // stays empty and city, state and zipCode keep their earlier values.
                    try {
                        addresses = geocoder.getFromLocation(place.getLatLng().latitude, place.getLatLng().longitude, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Coordinates are sent as plain strings in business_latitude and
                    // business_longitude.
                    mBusinnesslatitute = "" + place.getLatLng().latitude;
                    mBusinnesslongitute = "" + place.getLatLng().longitude;

                    // Starts from the full formatted address. Each later piece is appended only
                    // when its text is not already contained, which avoids repeats.
                    mLocalAddress = place.getAddress();

                    Log.e("sp", "addresses : " + addresses.toString());
                    Log.e("sp", " place.getAddress(): " + place.getAddress().toString());
                    if (addresses != null && addresses.size() > 0) {
                        Log.e("sp", " addresss: " + addresses.get(0).toString());
                    }
                    List<String> addressList = new ArrayList<String>();
                    if (addresses != null && addresses.size() > 0) {


                        // Feature name and street are added with a space; they are usually already
                        // present in the formatted address.
                        if (addresses.get(0).getFeatureName() != null && !addresses.get(0).getFeatureName().isEmpty() && !mLocalAddress.contains(addresses.get(0).getFeatureName())) {
                            mLocalAddress = mLocalAddress + " " + addresses.get(0).getFeatureName();
                        }
                        if (addresses.get(0).getThoroughfare() != null && !addresses.get(0).getThoroughfare().isEmpty() && !mLocalAddress.contains(addresses.get(0).getThoroughfare())) {
                            mLocalAddress = mLocalAddress + " " + addresses.get(0).getThoroughfare();
                        }

                        // The first two comma parts of the place address are added after a comma
                        // when they are missing.
                        addressList = Arrays.asList(place.getAddress().toString().split(","));

                        if (addressList.size() > 0 && !mLocalAddress.contains(addressList.get(0).toString())) {
                            mLocalAddress = mLocalAddress + ", " + addressList.get(0).toString();
                        }
                        if (addressList.size() > 1 && !mLocalAddress.contains(addressList.get(1).toString())) {
                            mLocalAddress = mLocalAddress + ", " + addressList.get(1).toString();
                        }

                        // Objects.toString turns a null geocoder value into "", so the isEmpty
                        // checks below do not meet null.
                        city = Objects.toString(addresses.get(0).getLocality(), "");
                        state = Objects.toString(addresses.get(0).getAdminArea(), "");
                        country = addresses.get(0).getCountryName();
                        // The geocoder's country name is replaced by "", so country is then taken
                        // from the last comma part of the first address line. For example, "1 Main
                        // St, Springfield, IL 62701, USA" gives " USA", with its leading space.
                        country = "";

                        zipCode = Objects.toString(addresses.get(0).getPostalCode(), "");

                        List<String> getAddressaLine = Arrays.asList(addresses.get(0).getAddressLine(0).split(","));
                        if (country.isEmpty() || country == null) {
                            country = getAddressaLine.get(getAddressaLine.size() - 1);
                        }
                    }

                    // Builds the display text as mLocalAddress, city, state, country and zip, each
                    // added only when non-empty and not already in the text. Only this joined text
                    // goes to the view; mLocalAddress is what the upload sends as the address.
                    String newAddress = "";
                    if (!mLocalAddress.isEmpty()) {
                        newAddress = mLocalAddress + ",";
                    }
                    if (!city.isEmpty() && !newAddress.contains(city)) {
                        newAddress = newAddress + city + ",";
                    }

                    if (!state.isEmpty() && !newAddress.contains(state)) {
                        newAddress = newAddress + state + ",";
                    }

                    if (!country.isEmpty() && !newAddress.contains(country)) {
                        newAddress = newAddress + country + " ";
                    }
                    if (!zipCode.isEmpty() && !newAddress.contains(zipCode)) {
                        newAddress = newAddress + zipCode;
                    }

                    Log.e("sp", "  full address : " + newAddress);

                    address_et.setText("" + newAddress);


                } else if (AutocompleteActivity.RESULT_ERROR == resultCode) {
                    Status status = Autocomplete.getStatusFromIntent(data);
                    Log.e("resultelseif", status.getStatusMessage());
                }
            }
        }
    }

    /**
     * Opens the Places autocomplete screen in full-screen mode with the fields from FieldSelector.
     * The picked place returns under AUTOCOMPLETE_REQUEST_CODE.
     */
    private void startAutocompleteActivity() {

        // Set the fields to specify which types of place data to return.
        List<Place.Field> fields = getPlaceFields();

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(
                getMode(), fields).build(context);
        startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    private AutocompleteActivityMode getMode() {
        return AutocompleteActivityMode.FULLSCREEN;
    }

    @SuppressWarnings("Unchecked")
    private List<Place.Field> getPlaceFields() {
        // Delegates to FieldSelector, which is built on the custom-fields checkbox and list view.
        return fieldSelector.getAllFields();
    }

    @SuppressWarnings("deprecation")
    private void onCaptureImageResult(Intent data) {
        // Reads the small bitmap the camera puts in the "data" extra and encodes it as JPEG at
        // quality 90 in memory.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        // Names the file after the current time in milliseconds in the external storage root, so
        // each capture gets a new file.
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        // The previous path is restored if writing fails, so a failed capture keeps any earlier
        // picture for upload.
        String oldPicturePath = picturePath;
        picturePath = "" + destination;
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            picturePath = oldPicturePath;
            return;
        } catch (IOException e) {
            e.printStackTrace();
            picturePath = oldPicturePath;
            return;
        }
        // The written file is passed through the app's compressor. picturePath then points at the
        // compressed file, which is decoded and shown in place of the picture.
        destination = CommonUtility.customCompressImage(destination, context);
        picturePath = CommonUtility.getPath(BusinessProfileActivity.this, Uri.fromFile(destination));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
        business_image_img.setImageBitmap(bitmap);
    }

    /**
     * Turns the chosen content URI into a file, compresses it, and points picturePath at the
     * result. On IOException the bitmap stays null, so the image view is cleared while picturePath
     * keeps its previous value.
     */
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        if (data != null) {
            File compressedImage = null;
            try {
                File actualImage = FileUtil.from(this, data.getData());
                compressedImage = CommonUtility.customCompressImage(actualImage, context);
                picturePath = CommonUtility.getPath(BusinessProfileActivity.this, Uri.fromFile(compressedImage));
                BitmapFactory.Options options = new BitmapFactory.Options();
                bm = BitmapFactory.decodeFile(picturePath, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs even when data is null, which also clears the shown picture.
        business_image_img.setImageBitmap(bm);
    }

    /**
     * Opens a 12-hour time dialog. valueFor selects which view and fields the chosen time updates:
     * "start_time", "end_time" or "slot_interval".
     */
    public void timePicker(final String valueFor, int hour, int minute) {
        mTimePicker = new TimePickerDialog(this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The raw 24-hour values are stored first, before the hour is converted for
                // display.
                String am_pm = "";
                if (valueFor.equalsIgnoreCase("start_time")) {
                    getHours = hourOfDay;
                    getMinuts = minute;
                } else {
                    endtime_getHours = hourOfDay;
                    endtime_getMinuts = minute;
                }
                // Converts to 12-hour form: 13 becomes 1 PM, 0 becomes 12 AM, 12 stays 12 PM, and
                // 1 to 11 are AM. For example, 21:05 becomes 9 PM.
                if (hourOfDay > 12) {
                    am_pm = "PM";
                    hourOfDay = hourOfDay - 12;
                } else if (hourOfDay == 0) {
                    am_pm = "AM";
                    hourOfDay = hourOfDay + 12;
                } else if (hourOfDay == 12) {
                    am_pm = "PM";
                } else
                    am_pm = "AM";

                // Pads single-digit hours and minutes with a leading zero, so the text matches the
                // "hh:mm a" pattern that getTime parses. For example, 9 and 5 become "09:05 PM".
                String userHours = ("" + hourOfDay).trim();
                if (userHours.equalsIgnoreCase("0")) {
                    userHours = "00";
                } else if (userHours.equalsIgnoreCase("1")) {
                    userHours = "01";
                } else if (userHours.equalsIgnoreCase("2")) {
                    userHours = "02";
                } else if (userHours.equalsIgnoreCase("3")) {
                    userHours = "03";
                } else if (userHours.equalsIgnoreCase("4")) {
                    userHours = "04";
                } else if (userHours.equalsIgnoreCase("5")) {
                    userHours = "05";
                } else if (userHours.equalsIgnoreCase("6")) {
                    userHours = "06";
                } else if (userHours.equalsIgnoreCase("7")) {
                    userHours = "07";
                } else if (userHours.equalsIgnoreCase("8")) {
                    userHours = "08";
                } else if (userHours.equalsIgnoreCase("9")) {
                    userHours = "09";
                }

                String userMinutes = ("" + minute).trim();
                if (userMinutes.equalsIgnoreCase("0")) {
                    userMinutes = "00";
                } else if (userMinutes.equalsIgnoreCase("1")) {
                    userMinutes = "01";
                } else if (userMinutes.equalsIgnoreCase("2")) {
                    userMinutes = "02";
                } else if (userMinutes.equalsIgnoreCase("3")) {
                    userMinutes = "03";
                } else if (userMinutes.equalsIgnoreCase("4")) {
                    userMinutes = "04";
                } else if (userMinutes.equalsIgnoreCase("5")) {
                    userMinutes = "05";
                } else if (userMinutes.equalsIgnoreCase("6")) {
                    userMinutes = "06";
                } else if (userMinutes.equalsIgnoreCase("7")) {
                    userMinutes = "07";
                } else if (userMinutes.equalsIgnoreCase("8")) {
                    userMinutes = "08";
                } else if (userMinutes.equalsIgnoreCase("9")) {
                    userMinutes = "09";
                }
                time = userHours + ":" + userMinutes + " " + am_pm;

                if (valueFor.equalsIgnoreCase("start_time")) {
                    from_time_tv.setText(time);
                    // The start text is kept in startTime and parsed into inTime, and its hour and
                    // minute seed the end picker's fallback.
                    startTime = from_time_tv.getText().toString();
                    from_time_tv.setTextColor(getResources().getColor(R.color.white));
                    inTime = getTime(startTime);
                    hours = inTime.getHours();
                    minutes = inTime.getMinutes();
                    // When an end time is shown and is no longer strictly after the new start, the
                    // end view is reset to the placeholder text. If outTime is null, isTimeAfter
                    // also returns false here.
                    if (!to_time_tv.getText().toString().trim().equalsIgnoreCase("To time*")) {
                        if (!isTimeAfter(inTime, outTime)) {
                            to_time_tv.setText("To time*");
                            Toast.makeText(BusinessProfileActivity.this, "End time should greater then start time",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Recomputes the minute span only while a real end time is shown. For example,
                    // 10:00 AM to 12:30 PM gives 150.
                    if (!to_time_tv.getText().toString().equalsIgnoreCase("To time*")) {
                        long endTime = getTime(to_time_tv.getText().toString()).getTime();
                        long startTime = getTime(from_time_tv.getText().toString()).getTime();
                        //milliseconds
                        long difference = (endTime - startTime);
                        long diffMinutes = difference / (60 * 1000);
                        diff = "" + (int) diffMinutes;
                    }
                } else if (valueFor.equalsIgnoreCase("end_time")) {
                    // An end time is accepted only when it is strictly after the stored start
                    // time. Otherwise the view keeps its old text and only its hint changes.
                    if (isTimeAfter(inTime, getTime(time))) {
                        to_time_tv.setText(time);
                        endTime = to_time_tv.getText().toString();
                        outTime = getTime(endTime);
                        to_time_tv.setTextColor(getResources().getColor(R.color.white));
                        // Span in minutes from the start to the accepted end, kept in diff.
                        long diffMinutes = (getTime(time).getTime() - inTime.getTime()) / (60 * 1000);
                        diff = "" + (int) diffMinutes;

                    } else {

                        Toast.makeText(BusinessProfileActivity.this, "End time should greater then start time",
                                Toast.LENGTH_SHORT).show();
                        to_time_tv.setHint("To time*");
                    }

                } else if (valueFor.equalsIgnoreCase("slot_interval")) {
                    app_slot_interval_et.setText(startTime);
                    app_slot_interval_et.setTextColor(getResources().getColor(R.color.white));
                }
            }
        }, hour, minute, false);
        // The dialog was created with is24HourView false, so the user picks in AM/PM form.
        mTimePicker.show();
    }

    /**
     * Handles the profile reply for caller code 4. Status "1" loads the fields and fills the form,
     * "4" signs the user out, and any other status shows the server message.
     */
    @Override
    public void getFinalLogger(JSONObject response, int callerWhat) {
        if (callerWhat == 4) { // for business profile
            try {
                JSONObject resultJsonObject = response.getJSONObject("data");

                if (resultJsonObject.optString("status").equalsIgnoreCase("1")) {
                    JSONObject details = resultJsonObject.getJSONObject("details");
                    businessId = details.optString("business_id");
                    // The server returns a relative image path, so the base URL is prepended
                    // before Picasso loads it.
                    businessImage = SoapServicePath.getBaseUrl() + details.optString("business_image");
                    providerName = details.optString("business_provider_name");
                    businessName = details.optString("business_name");
                    phoneNumber = details.optString("business_phone");
                    licenseID = details.optString("business_licence_id");
                    aboutBusiness = details.optString("business_about");

                    address = details.optString("business_address");
                    // The loaded street address becomes mLocalAddress, so saving without a new
                    // pick sends the same address back.
                    mLocalAddress = address;
                    address2 = details.optString("business_address_two");
                    city = details.optString("business_city");
                    state = details.optString("business_state");

                    countryId = details.optString("business_country");
                    country = details.optString("business_country_name");

                    mBusinnesslatitute = details.optString("business_latitude");
                    mBusinnesslongitute = details.optString("business_longitude");

                    // A country id of "0" is treated as no country, and both the id and the name
                    // are cleared.
                    if (countryId.equalsIgnoreCase("0")) {
                        countryId = "";
                        country = "";
                    }
                    zipCode = details.optString("business_zip");

                    // mFullAddress is appended to, not reset here. Parts are joined with the
                    // separators shown and skipped when empty or already contained. For example,
                    // "12 Main St", "Springfield", "IL", no country and "62701" give "12 Main St,
                    // Springfield,IL, 62701".
                    if (!address.isEmpty()) {
                        mFullAddress = mFullAddress + address + ", ";
                    }
                    if (!city.isEmpty() && !mFullAddress.contains(city)) {
                        mFullAddress = mFullAddress + city + ",";
                    }

                    if (!state.isEmpty() && !mFullAddress.contains(state)) {
                        mFullAddress = mFullAddress + state + ", ";
                    }

                    if (!country.isEmpty() && !mFullAddress.contains(country)) {
                        mFullAddress = mFullAddress + country + " ";
                    }
                    if (!zipCode.isEmpty() && !mFullAddress.contains(zipCode)) {
                        mFullAddress = mFullAddress + zipCode;
                    }
                    paypalEmailID = details.optString("business_paypal_id");
                    getProcessing_fee = details.optString("proccesing_percent");

                    String currenTime = CommonUtility.getCurrentDateTime() + "";

                    // Appointment times arrive as 24-hour "HH:mm:ss". The local "hh:mm a" result
                    // from convertDateTimeIntoLocal is what is kept, and it seeds the time pickers
                    // through startTime and endTime.
                    if (!details.optString("appointment_start_time").trim().equalsIgnoreCase("")) {

                        apiStartTime = CommonUtility.convertDateFormat(details.optString("appointment_start_time"), "HH:mm:ss", "hh:mm a");
                        apiEndTime = CommonUtility.convertDateFormat(details.optString("appointment_end_time"), "HH:mm:ss", "hh:mm a");

                        apiStartTime = CommonUtility.convertDateTimeIntoLocal(details.optString("appointment_start_time") + "", "HH:mm:ss", "hh:mm a");
                        apiEndTime = CommonUtility.convertDateTimeIntoLocal(details.optString("appointment_end_time") + "", "HH:mm:ss", "hh:mm a");

                        startTime = apiStartTime;
                        endTime = apiEndTime;
                    } else {
                        apiStartTime = "";
                        apiEndTime = "";
                        startTime = "";
                        endTime = "";
                    }

                    // Business hours are converted the same way; these are the values setData
                    // shows in the from and to views.
                    if (!details.optString("business_start_time").trim().equalsIgnoreCase("")) {

                        business_start_time = CommonUtility.convertDateFormat(details.optString("business_start_time"), "HH:mm:ss", "hh:mm a");
                        business_end_time = CommonUtility.convertDateFormat(details.optString("business_end_time"), "HH:mm:ss", "hh:mm a");

                        business_start_time = CommonUtility.convertDateTimeIntoLocal(details.optString("business_start_time") + "", "HH:mm:ss", "hh:mm a");
                        business_end_time = CommonUtility.convertDateTimeIntoLocal(details.optString("business_end_time") + "", "HH:mm:ss", "hh:mm a");

                    } else {
                        business_start_time = "";
                        business_end_time = "";
                    }

                    // Parsed forms of the loaded times. Empty strings parse to null, which the
                    // pickers and isTimeAfter allow for.
                    inTime = getTime(startTime);
                    outTime = getTime(endTime);
                    inBusinessTime = getTime(business_start_time);
                    outBusinessTime = getTime(business_end_time);
                    // An interval of "0" from the server leaves the interval field untouched.
                    if (!details.optString("appointment_interval").equalsIgnoreCase("0")) {
                        app_slot_interval_et.setText(details.optString("appointment_interval"));
                    }
                    setData();
                } else if (resultJsonObject.optString("status").equalsIgnoreCase("4")) {
                    // Status "4" clears the stored user id and the saved data, then starts
                    // SelectTypeActivity as a fresh task and closes this screen.
                    Toast.makeText(context, resultJsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(BusinessProfileActivity.this, "user_id", "");
                    CommonUtility.clear(context);
                    Intent intent = new Intent(BusinessProfileActivity.this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(context, resultJsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the profile as a multipart form on a background thread, with a blocking progress
     * dialog. The dialog and toasts use the activity's context field.
     */
    class SendDataAsyncTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private String reply = "";

        public SendDataAsyncTask(Context context) {

        }

        /**
         * Checks connectivity first; without a network it only shows a toast and the task never
         * runs.
         */
        public void executeNetworkCall() {
            if (Constant.isNetworkAvailable(context)) {
                execute();
            } else {
                Toast.makeText(context, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();


            // View text is read here on the UI thread, since doInBackground runs on a worker
            // thread and must not touch views.
            intervalTime = app_slot_interval_et.getText().toString().trim();
            sendFromTime = from_time_tv.getText().toString().trim();
            sendToTime = to_time_tv.getText().toString().trim();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                String charset = "UTF-8";
                // Builds the request to the update_business endpoint, with the same user id and
                // token that the profile load used.
                MultipartUtility multipartUtility = new MultipartUtility(SoapServicePath.GetSoapServicePath("update_business"), charset);
                CommonUtility.getGlobalString(activity, "user_id");
                multipartUtility.addFormField("user_id", CommonUtility.getGlobalString(activity, "user_id"));
                multipartUtility.addFormField("mobile_auth_token", CommonUtility.getGlobalString(activity, "mobile_auth_token"));

                multipartUtility.addFormField("provider_name", providerName);
                multipartUtility.addFormField("business_name", businessName);
                multipartUtility.addFormField("business_phone", phoneNumber);
                multipartUtility.addFormField("business_licence_id", licenseID);
                // The start and end times go first as the local "hh:mm a" text shown on screen.
                multipartUtility.addFormField("business_start_time", sendFromTime);
                multipartUtility.addFormField("business_end_time", sendToTime);
                multipartUtility.addFormField("appointment_interval", intervalTime);
                multipartUtility.addFormField("business_about", aboutBusiness);
                // mLocalAddress is the street part from the last pick, the loaded profile or the
                // screen text, not the joined display address.
                multipartUtility.addFormField("business_address", mLocalAddress);
                multipartUtility.addFormField("business_city", city);
                multipartUtility.addFormField("business_state", state);
                multipartUtility.addFormField("business_country", country);
                multipartUtility.addFormField("business_zip", zipCode);
                multipartUtility.addFormField("business_paypal_id", paypalEmailID);

                multipartUtility.addFormField("business_latitude", mBusinnesslatitute);
                multipartUtility.addFormField("business_longitude", mBusinnesslongitute);


                String currentTime = CommonUtility.getCurrentDateTime() + "";
                // The times are converted from local to UTC while keeping the "hh:mm a" pattern.
                // They are then added again under the same field names below.
                String sendStartTime = "" + CommonUtility.convertDateTimeIntoUTC(sendFromTime + "", "hh:mm a", "hh:mm a");
                String sendEndTime = "" + CommonUtility.convertDateTimeIntoUTC(sendToTime + "", "hh:mm a", "hh:mm a");


                multipartUtility.addFormField("business_start_time", sendStartTime);
                multipartUtility.addFormField("business_end_time", sendEndTime);
                Log.v("robin", "fromTime : " + sendStartTime + " : toTime : " + sendEndTime);
                // The picture is attached only when one was captured or chosen on this screen;
                // otherwise the server keeps the existing image.
                if (!picturePath.equalsIgnoreCase("")) {
                    multipartUtility.addFilePart("business_image", picturePath);
                }
                // If any step throws, reply is null and onPostExecute says the server did not
                // answer.
                reply = multipartUtility.finish();
            } catch (Exception e) {
                e.printStackTrace();
                reply = null;
            }
            return null;
        }

        /**
         * Runs on the UI thread. It closes the dialog, then handles the reply status the same way
         * as the profile load: "1" shows the message and closes the screen.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (reply != null) {
                try {
                    JSONObject resultJsonObject = new JSONObject(reply).getJSONObject("data");
                    // A reply that is not JSON, or that lacks "data", is only logged, and the
                    // screen stays open.
                    if (resultJsonObject.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(context, resultJsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (resultJsonObject.optString("status").equalsIgnoreCase("4")) {
                        // Same sign-out path as in getFinalLogger: the stored user is cleared and
                        // the app restarts at SelectTypeActivity in a fresh task.
                        Toast.makeText(BusinessProfileActivity.this, "" + resultJsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(BusinessProfileActivity.this, "user_id", "");
                        CommonUtility.clear(BusinessProfileActivity.this);
                        Intent i = new Intent(BusinessProfileActivity.this, SelectTypeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(BusinessProfileActivity.this, "" + resultJsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(BusinessProfileActivity.this, "Oops ! - server not responding, please try after some time.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * True only when storage write, storage read and camera are all granted.
     */
    private boolean canAccessCamera() {
        return (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasPermission(Manifest.permission.CAMERA));
    }

    /**
     * Compares with PERMISSION_GRANTED through ContextCompat, which also covers versions before
     * runtime permissions.
     */
    private boolean hasPermission(String perm) {
        return (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, perm));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Reopens the image chooser only when all three permissions are now granted; any
            // denial leaves the screen as it was.
            case STORAGE_REQUEST: {
                if (canAccessCamera()) {
                    selectImage();
                }
                break;
            }
        }
    }

    /**
     * Callback of the GoogleApiClient listener interface; it only shows a toast.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(this, "Address cancled", Toast.LENGTH_SHORT).show();
    }

    /**
     * The pin icon opens the same autocomplete screen as tapping the address text.
     */
    public void openPlacePicker() {
        startAutocompleteActivity();
    }
}
