/*
 * Shows one customer booking. onCreate reads the booking id and origin from the launching Intent,
 * binds the views and requests the booking detail with request code 44. getFinalLogger receives
 * replies by request code. For 44 it copies the "details" fields into the String fields,
 * normalizes payment status and dates, then calls setData to fill and color the views. The cancel
 * button is visible only for approved or pending bookings; it opens a confirmation dialog whose
 * Yes sends a cancel request with code 43, and a successful reply closes the screen. A status of
 * "4" on either reply clears the stored user and restarts at SelectTypeActivity.
 */
package com.ixnovik.Activity.Customer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.SuperActivity;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class BookingDetailsActivity extends SuperActivity implements View.OnClickListener {
    /**
     * Holds the latest request object; each call method replaces it with a new one.
     */
    VollyNewApiActivity asyncTask;
    /**
     * Rebuilt from scratch for every request, so the detail and cancel calls never share leftover
     * parameters.
     */
    HashMap<String,String> urlParameter;
    ImageView back_img,user_image_img,salon_image_img;
    TextView cancel_booking_btn,services_tv,name_tv,duretion_tv,price_tv,booking_no_tv,male_female_tv,appointment_date_tv,appointment_time_tv,booking_date_tv,
    booking_status_tv,status_tv,payment_status_tv,customer_note_tv,owner_name_tv,salon_name_tv,view_profile_btn,note_tv,address_tv,rating_tv,service_fee_tv,
            processing_fee_tv,tip_tv,total_tv;
    RatingBar ratingBar;
    /**
     * Filled from the detail reply in getFinalLogger and read by setData. They start as empty
     * strings, so the equalsIgnoreCase checks in setData have a value to compare even when a field
     * is missing from the reply.
     */
    String bookingId ="",service_user_id="",statusChek="",services_name="",servicesImage="",duration="",price="",booking_no="",maleFemale="",appointmentDate="",
    appointmentTime="",bookingDate="",paymentStatus="",bookingStatus="",note="",bname="",bProviderName="",bImage="",rating="",address="",processingFee="",tip="",total="";
    /**
     * Decides where back navigation leads; "Notification" sends the user to the dashboard instead
     * of simply finishing.
     */
    String comeFrom ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_details);
        // Sent as booking_id in both the detail and cancel requests, and it must be non-empty
        // before the cancel dialog opens.
        bookingId = getIntent().getStringExtra("booking_id");
        statusChek = getIntent().getStringExtra("status");
        // Concatenating with an empty string turns a missing extra into the text "null", which
        // onBackPressed checks for explicitly.
        comeFrom = ""+getIntent().getStringExtra("comeFrom");
        // On API 21 and later the window draws its own status bar background, which is set to
        // black.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        back_img = (ImageView) findViewById(R.id.back_img);
        user_image_img = (ImageView) findViewById(R.id.user_image_img);
        salon_image_img = (ImageView) findViewById(R.id.salon_image_img);
        services_tv = (TextView) findViewById(R.id.services_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        duretion_tv = (TextView) findViewById(R.id.duretion_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        booking_no_tv = (TextView) findViewById(R.id.booking_no_tv);
        male_female_tv = (TextView) findViewById(R.id.male_female_tv);
        appointment_date_tv = (TextView) findViewById(R.id.appointment_date_tv);
        appointment_time_tv = (TextView) findViewById(R.id.appointment_time_tv);
        booking_date_tv = (TextView) findViewById(R.id.booking_date_tv);
        booking_status_tv = (TextView) findViewById(R.id.booking_status_tv);
        payment_status_tv = (TextView) findViewById(R.id.payment_status_tv);
        status_tv = (TextView) findViewById(R.id.status_tv);
        note_tv = (TextView) findViewById(R.id.note_tv);
        customer_note_tv = (TextView) findViewById(R.id.customer_note_tv);
        owner_name_tv = (TextView) findViewById(R.id.owner_name_tv);
        salon_name_tv = (TextView) findViewById(R.id.salon_name_tv);
        view_profile_btn = (TextView) findViewById(R.id.view_profile_btn);
        address_tv = (TextView) findViewById(R.id.address_tv);
        cancel_booking_btn = (TextView) findViewById(R.id.cancel_booking_btn);
        rating_tv = (TextView) findViewById(R.id.rating_tv);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        service_fee_tv = (TextView) findViewById(R.id.service_fee_tv);
        processing_fee_tv = (TextView) findViewById(R.id.processing_fee_tv);
        tip_tv = (TextView) findViewById(R.id.tip_tv);
        total_tv = (TextView) findViewById(R.id.total_tv);

        // Lets the note scroll inside its own bounds when the text is longer than the view.
        customer_note_tv.setMovementMethod(new ScrollingMovementMethod());
        // Let the note scroll on its own instead of the parent taking the touch
        customer_note_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after blocking the parent's interception lets the event still
                // reach the TextView's movement method, which does the scrolling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        back_img.setOnClickListener(this);
        view_profile_btn.setOnClickListener(this);
        cancel_booking_btn.setOnClickListener(this);
        // The views keep their layout defaults until the reply to this request reaches setData.
        callCustomerGetBookingDetailsApiMethod();

        // Shows the banner ad in this screen's ad slot.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
    }

    /**
     * Pushes the cached reply fields into the views. paymentStatus picks the color of both the
     * payment and status labels, and bookingStatus picks the status label and whether cancellation
     * is offered.
     */
    private void setData() {
        // With the mapping in getFinalLogger, a payment_status of "1" ends up green and any other
        // value ends up yellow.
        if(paymentStatus.equalsIgnoreCase("completed")){
            payment_status_tv.setTextColor(getResources().getColor(R.color.green));
            status_tv.setTextColor(getResources().getColor(R.color.green));
        }else if(paymentStatus.equalsIgnoreCase("cancelled")){
            payment_status_tv.setTextColor(getResources().getColor(R.color.orrange));
            status_tv.setTextColor(getResources().getColor(R.color.orrange));
        }else if(paymentStatus.equalsIgnoreCase("approved")){
            payment_status_tv.setTextColor(getResources().getColor(R.color.boarder_color));
            status_tv.setTextColor(getResources().getColor(R.color.boarder_color));
        }else if(paymentStatus.equalsIgnoreCase("rejected")){
            payment_status_tv.setTextColor(getResources().getColor(R.color.orrange));
            status_tv.setTextColor(getResources().getColor(R.color.orrange));
        }else if(paymentStatus.equalsIgnoreCase("pending")){
            payment_status_tv.setTextColor(getResources().getColor(R.color.yellow));
            status_tv.setTextColor(getResources().getColor(R.color.yellow));
        }

        // Only approved and pending bookings show the cancel button.
        if(bookingStatus.equalsIgnoreCase("approved")){
            cancel_booking_btn.setVisibility(View.VISIBLE);
            booking_status_tv.setText("Approved");
        }else if(bookingStatus.equalsIgnoreCase("pending")){
            cancel_booking_btn.setVisibility(View.VISIBLE);
            booking_status_tv.setText("Pending");
        }else if(bookingStatus.equalsIgnoreCase("completed")){
            cancel_booking_btn.setVisibility(View.GONE);
            booking_status_tv.setText("Completed");
        }else if(bookingStatus.equalsIgnoreCase("cancelled")){
            cancel_booking_btn.setVisibility(View.GONE);
            booking_status_tv.setText("Cancelled");
        }else if(bookingStatus.equalsIgnoreCase("unanswered")){
            cancel_booking_btn.setVisibility(View.GONE);
            booking_status_tv.setText("Unanswered");
        }else if(bookingStatus.equalsIgnoreCase("rejected")){
            cancel_booking_btn.setVisibility(View.GONE);
            booking_status_tv.setText("Rejected");
        }else{
            cancel_booking_btn.setVisibility(View.GONE);
        }

        services_tv.setText(services_name);
        duretion_tv.setText((duration));
        // The raw server string is prefixed with "$" and not formatted, so a service_cost of "25"
        // shows as "$25".
        price_tv.setText("$"+price);
        booking_no_tv.setText(booking_no);
        // This text is replaced by "Male" or "Female" further down.
        male_female_tv.setText(maleFemale);
        appointment_date_tv.setText(appointmentDate);
        appointment_time_tv.setText(appointmentTime);
        booking_date_tv.setText(bookingDate);

        // Known values get a capitalized label; any other value is shown exactly as stored.
        if(paymentStatus.equalsIgnoreCase("pending")){
            payment_status_tv.setText("Pending");
        }else if(paymentStatus.equalsIgnoreCase("completed")){
            payment_status_tv.setText("Completed");
        }else if(paymentStatus.equalsIgnoreCase("cancelled")){
            payment_status_tv.setText("Cancelled");
        }else if(paymentStatus.equalsIgnoreCase("rejected")){
            payment_status_tv.setText("Rejected");
        }else {
            payment_status_tv.setText(""+paymentStatus);
        }
        customer_note_tv.setText((note));
        // The note label is hidden only when the note is blank after trimming, so "  " hides it
        // while "Hi" shows it.
        if(note != null && note. trim(). equalsIgnoreCase("")){
            note_tv.setVisibility(View.GONE);
        }else {
            note_tv.setVisibility(View.VISIBLE);
        }
        owner_name_tv.setText(bProviderName);
        salon_name_tv.setText(bname);
        // The rating is wrapped in parentheses, so "4.5" becomes "(4.5)"; ratingBar is not changed
        // here.
        rating_tv.setText("("+rating+")");
        address_tv.setText((address));
        // The service fee shows the same service_cost value as price_tv.
        service_fee_tv.setText("$"+price);
        processing_fee_tv.setText("$"+processingFee);
        tip_tv.setText("$"+tip);
        total_tv.setText("$"+total);
        // Only "men" (any case) gets the male icon and text; every other value, including an empty
        // one, is shown as Female.
        if(maleFemale.equalsIgnoreCase("men")){
            male_female_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_male,0, 0, 0);
            male_female_tv.setText("Male");
        }else{
            male_female_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_female,0, 0, 0);
            male_female_tv.setText("Female");
        }
        // Both images are resized to 150x150, center-cropped and made circular. The placeholder is
        // shown while loading and again if loading fails.
        if(!servicesImage.equalsIgnoreCase("")) {
            Picasso.with(this)
                    .load(servicesImage)
                    .placeholder(R.mipmap.placeholder_on_load)
                    .error(R.mipmap.placeholder_on_load)
                    .transform(new CircleTransform())
                    .resize(150, 150).centerCrop()
                    .into(user_image_img);
        }
        if(!bImage.equalsIgnoreCase("")) {
            Picasso.with(this)
                    .load(bImage)
                    .placeholder(R.mipmap.placeholder_on_load)
                    .error(R.mipmap.placeholder_on_load)
                    .transform(new CircleTransform())
                    .resize(150, 150).centerCrop()
                    .into(salon_image_img);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                try {
                    // Hides the soft keyboard of the focused view before leaving; any failure here
                    // is ignored so back still works.
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }catch (Exception e){

                }
                // Goes through onBackPressed so that a launch from a notification still lands on
                // the dashboard.
                onBackPressed();
                break;
            case R.id.view_profile_btn:
                // Uses service_user_id from the detail reply, which stays empty until that reply
                // has arrived.
                Intent intent = new Intent(this, CustomerProfileActivity.class);
                intent.putExtra("service_user_id",service_user_id);
                startActivity(intent);
                break;
            case R.id.cancel_booking_btn:
                // The confirmation dialog is skipped when there is no booking id.
                if(!bookingId.equalsIgnoreCase("")) {
                    dialog();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Sends user_id and mobile_auth_token from stored settings, plus bookingId, to
     * "customer_get_booking_detail". Creating the VollyNewApiActivity with this activity is the
     * whole call; the request code 44 passed here is the one getFinalLogger switches on.
     */
    public void callCustomerGetBookingDetailsApiMethod(){
        urlParameter= new HashMap<String, String>();
        urlParameter.put("user_id",CommonUtility.getGlobalString(this,"user_id"));
        urlParameter.put("mobile_auth_token",CommonUtility. getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("booking_id",bookingId);
        asyncTask=null;
        asyncTask = new VollyNewApiActivity(this,this,urlParameter,"customer_get_booking_detail",44);
    }
    /**
     * Same parameters as the detail call, sent to "customer_cancel_booking" with request code 43
     * so the reply reaches the cancel branch of getFinalLogger.
     */
    public void callCustomerCancellBookingDetailsApiMethod(){
        urlParameter= new HashMap<String, String>();
        urlParameter.put("user_id",CommonUtility.getGlobalString(this,"user_id"));
        urlParameter.put("mobile_auth_token",CommonUtility. getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("booking_id",bookingId);
        asyncTask=null;
        asyncTask = new VollyNewApiActivity(this,this,urlParameter,"customer_cancel_booking",43);
    }
    /**
     * Routes each reply by the request code given when its call was made. Any exception, such as a
     * reply without a "data" object, is caught and only printed, which leaves the screen as it
     * was.
     */
    @Override
    public void getFinalLogger(JSONObject Api_responce, int request_code)
    {
        JSONObject jsonObject;
        try {
            Log.v("ApiResponse", "JSONObject" + Api_responce);
            JSONObject mData = Api_responce.optJSONObject("data");
            // The server's msg is toasted for every outcome except a successful detail load.
            String line = mData.optString("msg");
            switch (request_code)
            {
                case 43:
                    // A successful cancel shows the message and closes this screen.
                    if(mData.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(this, "" + line, Toast.LENGTH_SHORT).show();
                        finish();
                    } else if(mData.optString("status").equalsIgnoreCase("4")){
                        Toast.makeText(this, "" + line, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this,"user_id","");
                        CommonUtility.clear(this);
                        Intent i=new Intent(this,SelectTypeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }else{
                        Toast.makeText(this, "" + line, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 44:
                    if(mData.optString("status").equalsIgnoreCase("1")) {
                        jsonObject = mData.optJSONObject("details");
                        service_user_id = jsonObject.optString("service_user_id");
                        services_name = jsonObject.optString("service_name");
                        // The minutes unit is appended, so "30" becomes "30 min".
                        duration = jsonObject.optString("service_duration")+" min";
                        price = jsonObject.optString("service_cost");
                        booking_no = jsonObject.optString("booking_number");
                        maleFemale = jsonObject.optString("booking_for");
                        processingFee = jsonObject.optString("processing_fee");
                        tip = jsonObject.optString("tip");
                        total = jsonObject.optString("total_amount");
                        // Only "1" counts as completed; every other value, including a missing
                        // field, becomes pending.
                        if(jsonObject.optString("payment_status").equalsIgnoreCase("1")){
                            paymentStatus = "completed";
                        }else{
                            paymentStatus = "pending";
                        }

                        bookingStatus = jsonObject.optString("booking_status");
                        note = jsonObject.optString("note");
                        // The image paths in the reply are joined onto the base URL to form the
                        // full image addresses.
                        bImage = SoapServicePath.getBaseUrl() +jsonObject.optString("business_image");
                        servicesImage = SoapServicePath.getBaseUrl() +jsonObject.optString("service_image");
                        bname = jsonObject.optString("business_name");
                        bProviderName = jsonObject.optString("business_provider_name");
                        rating = jsonObject.optString("rating");
                        // Address parts are joined with ", ", so street, city, state and country
                        // become one line; an empty part leaves two commas side by side.
                        address = jsonObject.optString("business_address")+", "+jsonObject.optString("business_city")+", "+jsonObject.optString("business_state")+", "+
                                  jsonObject.optString("business_country_name");
                        appointmentDate = jsonObject.optString("appointment_date");
                        // Only a non-empty date is converted from the server's yyyy-MM-dd form to
                        // MM-dd-yy; an empty date stays empty.
                        if (appointmentDate !=null && !appointmentDate.equalsIgnoreCase("")) {
                            appointmentDate = CommonUtility.convertDateTimeIntoLocal("" + appointmentDate, "yyyy-MM-dd", "MM-dd-yy");
                        }
                        bookingDate = jsonObject.optString("booking_date");
                        if (bookingDate !=null && !bookingDate.equalsIgnoreCase("")) {
                            bookingDate = CommonUtility.convertDateTimeIntoLocal("" + bookingDate, "yyyy-MM-dd", "MM-dd-yy");
                        }
                        // The time conversion has its own try block, so a bad time only leaves
                        // appointmentTime unchanged and setData still runs.
                        try {
                            appointmentTime = CommonUtility.convertDateTimeIntoLocal("" + jsonObject.optString("appointment_time"), "HH:mm:ss", "hh:mm a");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Called only after every field has been set, so setData never sees a
                        // partly filled reply.
                        setData();
                    } else if(mData.optString("status").equalsIgnoreCase("4")){
                        Toast.makeText(this, "" + line, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this,"user_id","");
                        CommonUtility.clear(this);
                        Intent i=new Intent(this,SelectTypeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }else{
                        Toast.makeText(this, "" + line, Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The dialog cannot be dismissed by tapping outside it, so only Yes or No closes it. Yes sends
     * the cancel request and No just dismisses the dialog.
     */
    public void dialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Are you sure you want to cancel this booking.");
        builder1.setCancelable(false);
        builder1.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callCustomerCancellBookingDetailsApiMethod();
                    }
                });
        builder1.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * When comeFrom is "Notification" (trimmed, any case), the task is replaced by
     * CustomerDashBoardActivity with no transition animation. Any other value, including the
     * "null" text from a missing extra, just finishes this screen.
     */
    @Override
    public void onBackPressed() {
        if(comeFrom != null && !comeFrom.equalsIgnoreCase("null") && !comeFrom. trim(). equalsIgnoreCase("")) {
            if (comeFrom.trim().equalsIgnoreCase("Notification")) {
                Intent intent = new Intent(this, CustomerDashBoardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            } else {
                finish();
            }
        }else{
            finish();
        }
    }
}
