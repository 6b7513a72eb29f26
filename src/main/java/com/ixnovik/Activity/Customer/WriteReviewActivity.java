/*
 * Lets a customer rate a business with stars and text, and posts both to customer_write_review
 * under the stored user_id and mobile_auth_token. A submit click validates the form,
 * callWriteReviewApiMethod builds the request, and the reply comes back through getFinalLogger. On
 * success that method closes the screen, on status 4 it restarts the app at SelectTypeActivity,
 * and on any other status it only shows the server's message.
 */
package com.ixnovik.Activity.Customer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The customer rates a business and writes a review of it. Opened from CustomerProfileActivity
 * with the business's id as service_user_id; sends customer_write_review.
 */
public class WriteReviewActivity extends SuperActivity implements View.OnClickListener {

    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    ImageView back_img;
    RatingBar ratingBar;
    EditText review_et;
    Button submit_btn;
    /**
     * The business being reviewed, read once from the service_user_id extra and sent unchanged
     * with the review.
     */
    String serviceUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_review);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        serviceUserId = getIntent().getStringExtra("service_user_id");

        back_img = (ImageView) findViewById(R.id.back_img);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        review_et = (EditText) findViewById(R.id.review_et);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        back_img.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.submit_btn:
                // The rating is checked before the text, so when both are missing only the rating
                // prompt shows. A review of only spaces counts as empty because it is trimmed
                // first.
                if (ratingBar.getRating() == 0) {
                    Toast.makeText(this, "Please give a rating", Toast.LENGTH_SHORT).show();
                } else if (review_et.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(this, "Please write your review", Toast.LENGTH_SHORT).show();
                } else {
                    callWriteReviewApiMethod();
                }
                break;
        }
    }

    public void callWriteReviewApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("service_user_id", serviceUserId);
        // RatingBar gives a float, so the rating goes out as text such as "4.0", or "3.5" for a
        // half star.
        urlParameter.put("rating", String.valueOf(ratingBar.getRating()));
        urlParameter.put("review", review_et.getText().toString().trim());
        asyncTask = null;
        // Request code 35 comes back as the code argument of getFinalLogger, which here acts on
        // the status alone.
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "customer_write_review", 35);
    }

    @Override
    public void getFinalLogger(JSONObject response, int code) {
        try {
            // A reply without a data object fails inside the try and is only logged, and the
            // screen stays open.
            JSONObject data = response.optJSONObject("data");
            String msg = data.optString("msg");
            if (data.optString("status").equalsIgnoreCase("1")) {
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                // Success shows the server message and closes the review screen, returning to
                // whatever opened it.
                finish();
            } else if (data.optString("status").equalsIgnoreCase("4")) {
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                // Status 4 blanks the stored user_id and calls CommonUtility.clear. It then starts
                // SelectTypeActivity as a new, cleared task, so Back cannot lead into the previous
                // screens.
                CommonUtility.setGlobalString(this, "user_id", "");
                CommonUtility.clear(this);
                Intent intent = new Intent(this, SelectTypeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                // Any other status keeps the form filled in so the user can try again.
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
