/*
 * Shows the business or customer terms page from the server in a WebView. The customer page is
 * chosen only when the "selectType" extra equals "customer", ignoring case; otherwise the business
 * page loads. onCreate checks connectivity before loading, and without a connection it hides the
 * content, shows the error layout and a toast.
 */
package com.ixnovik.Activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnovik.R;
import com.ixnovik.network.NetworkConsumer;
import com.ixnovik.network.SoapServicePath;

public class TermsOfConditionsActivity extends AppCompatActivity {

    // Progress
    private ProgressDialog progressBar;
    // Web View to load the site
    private WebView webview;

    // Terms pages to display
    String businessUrl = SoapServicePath.getBaseUrl() + "business_term_condition";
    String customerUrl = SoapServicePath.getBaseUrl() + "customer_term_condition";

    /**
     * Used for the connectivity check before the first load and before each reload from a tapped
     * link.
     */
    NetworkConsumer _networkcomsumer;

    RelativeLayout layout2, rlError;
    ImageView back_img;
    /**
     * Filled from the "selectType" extra; a null value selects the business page.
     */
    String selectedType="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_conditions);

         selectedType=getIntent().getStringExtra("selectType");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        rlError = (RelativeLayout) findViewById(R.id.rlError);
        // Web view
        webview = (WebView) findViewById(R.id.wvTermsOfCondition);
        webview.setBackgroundColor(Color.TRANSPARENT);

        back_img = (ImageView) findViewById(R.id.back_img);
        _networkcomsumer = new NetworkConsumer(TermsOfConditionsActivity.this);

        // close button to go back to the latest activity
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Javascript enabled on webview
        webview.getSettings().setJavaScriptEnabled(true);

        // Created already showing; onPageStarted shows it again for each load and onPageFinished
        // dismisses it.
        progressBar = ProgressDialog.show(TermsOfConditionsActivity.this, "", "Loading...");

        // Webview Client
        webview.setWebViewClient(new WebViewClient() {

            // When a link on the page is clicked this method will get
            // executed
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tapped link reloads the selected terms page instead of the link, and returning
                // true stops the WebView from loading the tapped URL itself. Offline, the tap only
                // shows a toast.
                if (_networkcomsumer.isNetworkAvailable()) {
                    if(selectedType!=null&&selectedType.equalsIgnoreCase("customer")){
                        view.loadUrl(customerUrl);
                    }else{
                        view.loadUrl(businessUrl);
                    }

                } else {
                    Toast.makeText(TermsOfConditionsActivity.this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            // Progress dialog will disepear once the page is completely loaded
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.show();
            }

        });

        if (_networkcomsumer.isNetworkAvailable()) {
            layout2.setVisibility(View.VISIBLE);
            progressBar.show();
            // start loading the terms page in the webview
            if(selectedType!=null&&selectedType.equalsIgnoreCase("customer")){
                webview.loadUrl(customerUrl);
            }else{
                webview.loadUrl(businessUrl);
            }
            // loadUrl returns before the page is loaded, so this dismissal comes early;
            // onPageStarted shows the dialog again once loading begins.
            progressBar.dismiss();


        } else {
            progressBar.dismiss();
            layout2.setVisibility(View.GONE);
            rlError.setVisibility(View.VISIBLE);
            Toast.makeText(TermsOfConditionsActivity.this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
