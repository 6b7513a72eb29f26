/*
 * Computes and sends what a business charges for one booking: price plus processing fee plus an
 * optional tip. For a booking, the price and fee arrive as extras and stay fixed. For a walk-in,
 * the typed price replaces price and the fee follows it through processingPercent, which stays 0
 * until the get_business_profile reply (code 4) sets it. updateTotal runs at start, on every edit
 * of either field and after that reply. callPaymentRequestApiMethod sends the same numbers as
 * two-decimal text to business_payment_request (code 53).
 */
package com.ixnovik.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The business's payment step for one booking. Opened from MyAppointmentDetailsActivity
 * (comeFrom "AppDetails": asks the customer to pay in the app) or from a walk-in row
 * (comeFrom "WalkInList": completes the walk-in's payment). It shows the booking number, price
 * and processing fee, takes an optional tip and sends the total with business_payment_request.
 * A walk-in has no price yet: the business gives it, and the fee is the business's
 * proccesing_percent of it, as on a booking.
 * An alreadyRequest of "1" means a request was sent before, so sending is disabled.
 */
public class PaymentRequestActivity extends SuperActivity implements View.OnClickListener {

    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    ImageView back_img;
    TextView booking_no_tv, price_tv, processing_fee_tv, total_tv, already_request_tv;
    EditText tip_et, price_et;
    Button send_btn;
    String bookingNo = "", bookingId = "", comeFrom = "", alreadyRequest = "";
    /**
     * Current amounts in dollars. For a walk-in, updateTotal rewrites price and processingFee.
     * processingPercent is a percentage, such as 3 for 3%, and stays 0 until the profile reply.
     */
    double price, processingFee, processingPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        // Prefixing with "" turns a missing extra into the text "null" instead of null. For
        // alreadyRequest, this means a missing flag never equals "1", so sending stays enabled.
        bookingNo = "" + getIntent().getStringExtra("booking_no");
        bookingId = "" + getIntent().getStringExtra("booking_id");
        // The walk-in list passes "$"-prefixed amounts, the appointment details plain ones.
        price = amount(getIntent().getStringExtra("price"));
        processingFee = amount(getIntent().getStringExtra("processing_fee"));
        comeFrom = "" + getIntent().getStringExtra("comeFrom");
        // Only the appointment details pass it; there it is the booking's payment_request flag.
        alreadyRequest = "" + getIntent().getStringExtra("alreadyRequest");

        back_img = (ImageView) findViewById(R.id.back_img);
        booking_no_tv = (TextView) findViewById(R.id.booking_no_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        processing_fee_tv = (TextView) findViewById(R.id.processing_fee_tv);
        total_tv = (TextView) findViewById(R.id.total_tv);
        already_request_tv = (TextView) findViewById(R.id.already_request_tv);
        tip_et = (EditText) findViewById(R.id.tip_et);
        price_et = (EditText) findViewById(R.id.price_et);
        send_btn = (Button) findViewById(R.id.send_btn);

        booking_no_tv.setText(bookingNo);
        price_tv.setText("$" + money(price));
        processing_fee_tv.setText("$" + money(processingFee));
        // For a walk-in, this first call already swaps the passed price for the still-empty price
        // field, so price and fee start at 0.
        updateTotal();

        if (comeFrom.equalsIgnoreCase("WalkInList")) {
            send_btn.setText("Complete Payment");
            price_tv.setVisibility(View.GONE);
            price_et.setVisibility(View.VISIBLE);
            // The walk-in fee needs the business's percentage, fetched here. Until it arrives, the
            // fee shows $0.00.
            callGetProfileApiMethod();
        }
        if (alreadyRequest.equalsIgnoreCase("1")) {
            already_request_tv.setVisibility(View.VISIBLE);
            // A flag of "1" shows already_request_tv and keeps sending disabled for the rest of
            // this screen's life.
            send_btn.setEnabled(false);
        } else {
            already_request_tv.setVisibility(View.GONE);
        }

        TextWatcher totalWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTotal();
            }
        };
        // One watcher serves both fields, so a tip change also recomputes a walk-in's fee from the
        // typed price, with the same result.
        tip_et.addTextChangedListener(totalWatcher);
        price_et.addTextChangedListener(totalWatcher);
        back_img.setOnClickListener(this);
        send_btn.setOnClickListener(this);

        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.send_btn:
                // Only a walk-in needs a typed price above 0. A booking's passed price is sent as
                // it is, even when it is 0.
                if (comeFrom.equalsIgnoreCase("WalkInList") && price <= 0) {
                    Toast.makeText(this, "Please enter the service price", Toast.LENGTH_SHORT).show();
                } else {
                    callPaymentRequestApiMethod();
                }
                break;
        }
    }

    /**
     * The amount in a money text such as "$40" or "40.5"; 0 when the text holds none.
     */
    private double amount(String text) {
        // For example, "$40" becomes 40.0 and " 40.5 " becomes 40.5. Null, "" or "abc" throws and
        // yields 0, which is how an empty tip field counts as no tip.
        try {
            return Double.parseDouble(text.replace("$", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private String money(double value) {
        // Locale.US keeps a dot as the decimal separator in both shown and sent text. For example,
        // 40.5 becomes "40.50" and 1.234 becomes "1.23".
        return String.format(Locale.US, "%.2f", value);
    }

    private double total() {
        // The tip is read fresh from its field on each call, so the shown and sent totals both use
        // its latest text.
        return price + processingFee + amount(tip_et.getText().toString());
    }

    private void updateTotal() {
        if (comeFrom.equalsIgnoreCase("WalkInList")) {
            price = amount(price_et.getText().toString());
            // For example, a typed price of 40 with proccesing_percent 3 gives a fee of 1.20, and
            // a tip of 5 brings the total to $46.20.
            processingFee = price * processingPercent / 100;
            processing_fee_tv.setText("$" + money(processingFee));
        }
        total_tv.setText("$" + money(total()));
    }

    /** The business's proccesing_percent, for the walk-in's fee, comes with its profile. */
    private void callGetProfileApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "get_business_profile", 4);
    }

    public void callPaymentRequestApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("booking_id", bookingId);
        urlParameter.put("price", money(price));
        urlParameter.put("tip", money(amount(tip_et.getText().toString())));
        urlParameter.put("processing_fee", money(processingFee));
        // Every amount is sent as two-decimal text computed from the same fields the screen shows,
        // so the sent total matches the displayed one.
        urlParameter.put("total", money(total()));
        urlParameter.put("come_from", comeFrom);
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "business_payment_request", 53);
    }

    @Override
    public void getFinalLogger(JSONObject response, int code) {
        try {
            JSONObject data = response.optJSONObject("data");
            String msg = data.optString("msg");
            // Status 1 with code 4 is the profile reply; status 1 with any other code is taken as
            // the payment request's success. A profile reply without details throws and is only
            // logged, leaving the percent at 0.
            if (data.optString("status").equalsIgnoreCase("1") && code == 4) {
                processingPercent = amount(data.optJSONObject("details").optString("proccesing_percent"));
                updateTotal();
            } else if (data.optString("status").equalsIgnoreCase("1")) {
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                // After a successful request, the server's message is shown and the screen closes.
                finish();
            } else if (data.optString("status").equalsIgnoreCase("4")) {
                // Status 4 from either request blanks the stored user_id, calls
                // CommonUtility.clear and restarts at SelectTypeActivity in a new, cleared task.
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                CommonUtility.setGlobalString(this, "user_id", "");
                CommonUtility.clear(this);
                Intent intent = new Intent(this, SelectTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
