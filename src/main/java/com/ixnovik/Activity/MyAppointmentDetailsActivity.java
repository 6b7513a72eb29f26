/*
 * Shows one booking to a business user: it loads the booking from the server each time the screen
 * resumes, stores the parsed values in string fields and renders them. From there the user can
 * cancel the booking, request payment, set up a repeat schedule, or dial or email the customer.
 * onCreate reads the intent extras and binds the views. onResume sends the details request with
 * code 52, and getFinalLogger parses that reply into the fields before calling setData. The cancel
 * button asks for confirmation, then sends the cancel request with code 50. A status "4" in either
 * reply clears the stored login and restarts at SelectTypeActivity. The fields are shared between
 * getFinalLogger, setData and onClick, so intents built in onClick carry the last successful
 * reply, or empty strings if no reply has arrived yet.
 */
package com.ixnovik.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.Business.BusinessDashBoardActivity;
import com.ixnovik.Activity.Business.RepeatScheduleActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.SuperActivity;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class MyAppointmentDetailsActivity extends SuperActivity implements View.OnClickListener {

    /**
     * Every field starts as an empty string, so setData comparisons and the extras built in
     * onClick never see null before the first details reply; the code-52 branch of getFinalLogger
     * overwrites them.
     */
    String bookingId="",statusChek="",service_id="",services_name="",servicesImage="",duration="",price="",booking_no="",maleFemale="",appointmentDate="",appointmentTime="",bookingDate="";
    /**
     * amount and price both take service_cost; amount is what PaymentRequestActivity receives
     * under "price". alreadyRequest and dayOfTheWeeks exist only to be forwarded to other screens.
     */
    String paymentStatus="",bookingStatus="",note="",ownerName="",ownerEmail="",userImage="",ownerPhon="",amount="",alreadyRequest="",dayOfTheWeeks="",processingFee="",tip="",total="",comeFrom="";
    ImageView back_img,servic_image_img,user_image_img;
    VollyNewApiActivity asyncTask;
    /**
     * Rebuilt from scratch by each API call method, so parameters from one request never leak into
     * the next.
     */
    HashMap<String, String> urlParameter;
    TextView duretion_tv,price_tv,male_female_tv,appointment_date_tv,appointment_time_tv,booking_date_tv,booking_status_tv,payment_status_tv,customer_note_tv;
    TextView owner_email_tv,owner_phon_tv,services_tv,booking_no_tv,owner_name_tv,p_status_tv,note_tv,service_fee_tv,processing_fee_tv,tip_tv,total_tv;
    Button cancel_btn,get_payment_btn;
    LinearLayout last_layout;
    TextView repet_schedule_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointment_details);

        // bookingId is the key sent with both the details and the cancel requests, and it is
        // forwarded to the payment and repeat-schedule screens.
        bookingId=getIntent().getStringExtra("bookingId");
        statusChek=getIntent().getStringExtra("status");
        // Prefixing "" turns a missing extra into the text "null" instead of a null reference,
        // which is why onBackPressed tests for that word.
        comeFrom=""+getIntent().getStringExtra("comeFrom");

        // Setting the status bar colour needs Lollipop or later, so older devices keep the theme
        // default.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);

        // Hides any open soft keyboard left over from the previous screen; a failure here is
        // ignored because it is cosmetic only.
        try {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {

        }

        back_img=(ImageView)findViewById(R.id.back_img);
        user_image_img=(ImageView)findViewById(R.id.user_image_img);
        servic_image_img=(ImageView)findViewById(R.id.servic_image_img);
        services_tv=(TextView)findViewById(R.id.services_tv);
        booking_no_tv=(TextView)findViewById(R.id.booking_no_tv);
        duretion_tv=(TextView)findViewById(R.id.duretion_tv);
        price_tv=(TextView)findViewById(R.id.price_tv);
        owner_email_tv=(TextView)findViewById(R.id.owner_email_tv);
        male_female_tv=(TextView)findViewById(R.id.male_female_tv);
        appointment_date_tv=(TextView)findViewById(R.id.appointment_date_tv);
        appointment_time_tv=(TextView)findViewById(R.id.appointment_time_tv);
        booking_date_tv=(TextView)findViewById(R.id.booking_date_tv);
        booking_status_tv=(TextView)findViewById(R.id.booking_status_tv);
        payment_status_tv=(TextView)findViewById(R.id.payment_status_tv);
        customer_note_tv=(TextView)findViewById(R.id.customer_note_tv);
        note_tv=(TextView)findViewById(R.id.note_tv);
        owner_name_tv=(TextView)findViewById(R.id.owner_name_tv);
        owner_phon_tv=(TextView)findViewById(R.id.owner_phon_tv);
        p_status_tv=(TextView)findViewById(R.id.p_status_tv);
        cancel_btn=(Button)findViewById(R.id.cancel_btn);
        get_payment_btn=(Button)findViewById(R.id.get_payment_btn);
        repet_schedule_btn=(TextView)findViewById(R.id.repet_schedule_btn);
        last_layout=(LinearLayout)findViewById(R.id.last_layout);
        service_fee_tv=(TextView)findViewById(R.id.service_fee_tv);
        processing_fee_tv=(TextView)findViewById(R.id.processing_fee_tv);
        tip_tv=(TextView)findViewById(R.id.tip_tv);
        total_tv=(TextView)findViewById(R.id.total_tv);

        // The note can be longer than its box, so the movement method lets it scroll inside its
        // own bounds.
        customer_note_tv.setMovementMethod(new ScrollingMovementMethod());
        customer_note_tv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Stops the parent from taking the touch, so dragging inside the note scrolls the
                // note rather than the page; returning false still lets the TextView handle the
                // event itself.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Colours the payment labels from the status extra until real data arrives; setData
        // recolours them from the server's payment status afterwards.
        if (statusChek.equalsIgnoreCase("completed"))
        {
            payment_status_tv.setTextColor(getResources().getColor(R.color.green));
            p_status_tv.setTextColor(getResources().getColor(R.color.green));
        }
        else {
            payment_status_tv.setTextColor(getResources().getColor(R.color.yellow));
            p_status_tv.setTextColor(getResources().getColor(R.color.yellow));
        }
        // All six clickable views share this activity's onClick, which dispatches on the view id.
        back_img.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        repet_schedule_btn.setOnClickListener(this);
        get_payment_btn.setOnClickListener(this);
        owner_phon_tv.setOnClickListener(this);
        owner_email_tv.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate refreshes the booking whenever the user comes back
        // from the payment-request or repeat-schedule screen.
        callCustomerGetBusinessAppointmentDetailsApiMethod();
    }

    /**
     * Copies the parsed fields into the views; it is called only from the success branch of the
     * details reply, after every field has been assigned.
     */
    private void setData(){

        // note_tv is hidden when the note is empty, and the note text itself is still set below.
        if(note.equalsIgnoreCase("")){
            note_tv.setVisibility(View.GONE);
        }else {
            note_tv.setVisibility(View.VISIBLE);
        }

        services_tv.setText(services_name);
        duretion_tv.setText(duration);
        // Prices are sent without a currency sign, so one is prepended, e.g. service_cost "25"
        // shows as "$25".
        price_tv.setText("$"+price);
        male_female_tv.setText(maleFemale);
        appointment_date_tv.setText(appointmentDate);
        appointment_time_tv.setText(appointmentTime);
        booking_date_tv.setText(bookingDate);
        // getFinalLogger only ever stores "completed" or "pending", so one of the first two
        // branches runs; the last branch would show any other value unchanged.
        if(paymentStatus.equalsIgnoreCase("pending")){
            payment_status_tv.setText("Pending");
        }else if(paymentStatus.equalsIgnoreCase("Completed")){
            payment_status_tv.setText("Completed");
        }else {
            payment_status_tv.setText(paymentStatus);
        }
        customer_note_tv.setText(note);
        owner_name_tv.setText(ownerName);
        owner_email_tv.setText(ownerEmail);
        owner_phon_tv.setText(ownerPhon);
        booking_no_tv.setText(booking_no);

        service_fee_tv.setText("$"+price);
        processing_fee_tv.setText("$"+processingFee);
        tip_tv.setText("$"+tip);
        total_tv.setText("$"+total);

        // Any booking_for value other than "men", including an empty one, is shown as Female with
        // the female icon.
        if(maleFemale.equalsIgnoreCase("men")){
            male_female_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_male,0,0,0);
            male_female_tv.setText("Male");
        }
        else {
            male_female_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_female,0,0,0);
            male_female_tv.setText("Female");
        }
        // Skips loading while the URL is empty. Otherwise the image is resized to 150 by 150,
        // centre-cropped and made round, and the placeholder is shown both while loading and on
        // error.
        if(!servicesImage.equalsIgnoreCase("")){
            Picasso.with(this)
                    .load(servicesImage)
                    .placeholder(R.mipmap.placeholder_on_load)
                    .error(R.mipmap.placeholder_on_load)
                    .resize(150, 150)
                    .centerCrop()
                    .transform(new CircleTransform())
                    .into(servic_image_img);
        }
        if(!userImage.equalsIgnoreCase("")){

            Picasso.with(this).
                    load(userImage)
                    .placeholder(R.mipmap.user_placeholder)
                    .error(R.mipmap.user_placeholder)
                    .resize(150, 150)
                    .centerCrop()
                    .transform(new CircleTransform())
                    .into(user_image_img);
        }

        // last_layout is visible only for approved and pending bookings and hidden for completed,
        // cancelled, unanswered and rejected ones. A status outside these six leaves both the
        // layout visibility and the status text as they were.
        if(bookingStatus.equalsIgnoreCase("completed")){
            last_layout.setVisibility(View.GONE);
            booking_status_tv.setText("Completed");
        }else if(bookingStatus.equalsIgnoreCase("cancelled")){
            last_layout.setVisibility(View.GONE);
            booking_status_tv.setText("Cancelled");
        }else if(bookingStatus.equalsIgnoreCase("approved")){
            last_layout.setVisibility(View.VISIBLE);
            booking_status_tv.setText("Approved");
        }else if(bookingStatus.equalsIgnoreCase("pending")){
            last_layout.setVisibility(View.VISIBLE);
            booking_status_tv.setText("Pending");
        }else if(bookingStatus.equalsIgnoreCase("unanswered")){
            last_layout.setVisibility(View.GONE);
            booking_status_tv.setText("Unanswered");
        }else if(bookingStatus.equalsIgnoreCase("rejected")){
            last_layout.setVisibility(View.GONE);
            booking_status_tv.setText("Rejected");
        }

        // Completed payments are shown in green and all others in yellow, which overrides the
        // colours chosen from the intent extra in onCreate.
        if(paymentStatus.equalsIgnoreCase("completed")){
            payment_status_tv.setTextColor(getResources().getColor(R.color.green));
            p_status_tv.setTextColor(getResources().getColor(R.color.green));
        }else {
            payment_status_tv.setTextColor(getResources().getColor(R.color.yellow));
            p_status_tv.setTextColor(getResources().getColor(R.color.yellow));
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Hides the keyboard before leaving, then goes through the custom onBackPressed so the
            // comeFrom routing still applies.
            case R.id.back_img:
                try {
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                onBackPressed();
                break;
            case R.id.cancel_btn:
                // Cancelling is never sent directly; it goes through the confirmation dialog
                // first.
                dialog();

                break;
            case R.id.get_payment_btn:
                // Passes the booking number, cost, id and processing fee from the last details
                // reply. alreadyRequest is prefixed with "", so a null value would arrive as
                // "null".
                Intent intent=new Intent(MyAppointmentDetailsActivity.this,PaymentRequestActivity.class);
                intent.putExtra("booking_no",booking_no);
                intent.putExtra("price",amount);
                intent.putExtra("booking_id",bookingId);
                intent.putExtra("processing_fee",processingFee);
                intent.putExtra("comeFrom","AppDetails");
                intent.putExtra("alreadyRequest",""+alreadyRequest);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
                break;

            case R.id.owner_email_tv:
                try {
                // Opens a chooser for a send intent addressed to the customer's email, with empty
                // subject and body; any exception from starting it, such as no matching app, is
                // ignored.
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("plain/text");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{""+ownerEmail});
                email.putExtra(Intent.EXTRA_SUBJECT, "");
                email.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(email, ""));
                }catch (Exception e){}
                break;

            case R.id.owner_phon_tv:
                // Only opens the dialer when a number is known. ACTION_DIAL fills in the number
                // but leaves placing the call to the user.
                if(!ownerPhon.equalsIgnoreCase("")) {
                    Intent intent2= new Intent(Intent.ACTION_DIAL);
                    intent2.setData(Uri.parse("tel:"+ownerPhon));
                    startActivity(intent2);
                }
                break;

            case R.id.repet_schedule_btn:
                // Forwards the weekday name, the appointment date already reformatted to MM-dd-yy,
                // and the time already converted to the hh:mm a pattern.
                Intent intent2=new Intent(MyAppointmentDetailsActivity.this,RepeatScheduleActivity.class);
                intent2.putExtra("bookingId",bookingId);
                intent2.putExtra("service_id",service_id);
                intent2.putExtra("day",dayOfTheWeeks);
                intent2.putExtra("appointmentDate",appointmentDate);
                intent2.putExtra("time",appointmentTime);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Sends the stored user_id and mobile_auth_token with the booking id. The code 52 is the value
     * getFinalLogger matches to parse the details reply.
     */
    public void callCustomerGetBusinessAppointmentDetailsApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(MyAppointmentDetailsActivity.this, "mobile_auth_token"));
        urlParameter.put("booking_id", bookingId);
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(MyAppointmentDetailsActivity.this, this, urlParameter, "business_get_appoinment_detail", 52);
    }

    /**
     * Uses the same three parameters as the details call, but with code 50, which getFinalLogger
     * handles as the cancel reply.
     */
    public void callBusinessCancellBookingDetailsApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(MyAppointmentDetailsActivity.this, "mobile_auth_token"));
        urlParameter.put("booking_id", bookingId);
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(MyAppointmentDetailsActivity.this, this, urlParameter, "business_cancel_booking", 50);
    }

    @Override
    public void getFinalLogger(JSONObject response, int code) {
        try {
            JSONObject data=response.optJSONObject("data");

            String msg=data.optString("msg");

            switch (code){
                case 50:
                    if (data.optString("status").equalsIgnoreCase("1")){
                        Toast.makeText(MyAppointmentDetailsActivity.this,""+msg, Toast.LENGTH_SHORT).show();
                            // A successful cancel closes this screen, so the user never sees the
                            // booking in its old state.
                            finish();
                    }else if (data.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(MyAppointmentDetailsActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        // Clears the stored user id and other saved values, then starts
                        // SelectTypeActivity in a new, cleared task so back cannot return to
                        // screens that need a login.
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        Intent intent=new Intent(MyAppointmentDetailsActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(MyAppointmentDetailsActivity.this, "" +msg, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 52:

                    if (data.optString("status").equalsIgnoreCase("1")) {

                        JSONObject trans_details = data.optJSONObject("details");
                        // Image paths come back relative, so the service base URL is prepended;
                        // the same is done for the user image below.
                        servicesImage = SoapServicePath.getBaseUrl() + trans_details.optString("service_image");
                        services_name = trans_details.optString("service_name");
                        // The server sends minutes as a bare number, e.g. "30" becomes "30 min".
                        duration = trans_details.optString("service_duration")+" min";
                        price = trans_details.optString("service_cost");
                        amount=trans_details.optString("service_cost");
                        maleFemale = trans_details.optString("booking_for");
                        booking_no = trans_details.optString("booking_number");
                        service_id= trans_details.optString("service_id");
                        processingFee= trans_details.optString("processing_fee");
                        tip= trans_details.optString("tip");
                        total= trans_details.optString("total_amount");

                        appointmentDate = trans_details.optString("appointment_date");
                        // optString returns an empty string for a missing key, so the empty check
                        // skips conversion. Otherwise the date is rewritten from the yyyy-MM-dd
                        // pattern to MM-dd-yy.
                        if(appointmentDate!=null && !appointmentDate.equalsIgnoreCase("")){
                            appointmentDate= CommonUtility.convertDateTimeIntoLocal(""+appointmentDate, "yyyy-MM-dd", "MM-dd-yy");
                        }
                        bookingDate= trans_details.optString("booking_date");
                        if(bookingDate!=null && !bookingDate.equalsIgnoreCase("")){
                            bookingDate= CommonUtility.convertDateTimeIntoLocal(""+bookingDate, "yyyy-MM-dd", "MM-dd-yy");
                        }

                        try {
                            Date date = new Date();
                            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                            // the raw server date is still in yyyy-MM-dd; appointmentDate is already reformatted
                            Date d = ft.parse("" + trans_details.optString("appointment_date"));
                            // The pattern "EEEE" gives the full weekday name, e.g. Monday; it is
                            // only used as the "day" extra for the repeat-schedule screen.
                            dayOfTheWeeks = (String) DateFormat.format("EEEE", d);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try {
                            // Converts the server's 24-hour HH:mm:ss time to the hh:mm a pattern;
                            // if this throws, appointmentTime keeps its previous value.
                            appointmentTime= CommonUtility.convertDateTimeIntoLocal(""+trans_details.optString("appointment_time"),"HH:mm:ss","hh:mm a");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // A payment_status of "1" becomes "completed"; any other value, including
                        // a missing one, becomes "pending". setData and its colouring rely on
                        // exactly these two words.
                        if (trans_details.optString("payment_status").equalsIgnoreCase("1")){
                            paymentStatus="completed";
                        }else {
                            paymentStatus="pending";
                        }

                        // The raw booking_status drives which branch in setData sets the status
                        // text and last_layout visibility.
                        bookingStatus=trans_details.optString("booking_status");
                        // Kept only to tell PaymentRequestActivity whether a payment request was
                        // already made.
                        alreadyRequest=trans_details.optString("payment_request");
                        note=trans_details.optString("note");
                        userImage = SoapServicePath.getBaseUrl() + trans_details.optString("user_image");
                        ownerName = trans_details.optString("name");
                        ownerEmail = trans_details.optString("email");
                        ownerPhon = trans_details.optString("mobile");
                        // Rendering happens only after every field above is assigned, so the views
                        // never show half of an old booking and half of a new one.
                        setData();

                    }else if (data.optString("status").equalsIgnoreCase("4")) {

                        Toast.makeText(MyAppointmentDetailsActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        Intent intent=new Intent(MyAppointmentDetailsActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(MyAppointmentDetailsActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }


                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dialog() {
        // The dialog is not cancelable, so back and outside taps do nothing; Yes sends the cancel
        // request and No just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to cancel this booking.")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callBusinessCancellBookingDetailsApiMethod();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // comeFrom is the text "null" when the extra was missing (see onCreate). Only
        // "Notification" opens BusinessDashBoardActivity, with no transition animation, before
        // finishing; every other value just finishes.
        if(comeFrom!=null && !comeFrom.equalsIgnoreCase("null") && !comeFrom.trim().equalsIgnoreCase("")){
            if(comeFrom.trim().equalsIgnoreCase("Notification")){
                startActivity(new Intent(this,BusinessDashBoardActivity.class));
                overridePendingTransition(0,0);
                finish();
            }else {
                finish();
            }
        }else {
            finish();
        }
    }
}
