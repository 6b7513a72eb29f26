/*
 * Lists the customers of the logged-in business user, fetched from "business_my_customer_history"
 * each time the screen resumes. getFinalLogger clears and refills the shared static list from the
 * reply tagged 57. It then shows either the list with its search box or an error message, and
 * builds a fresh adapter over that list. Typing in the search box passes the lowercased text to
 * the adapter's filter, and a row tap comes back through recycleAdapterInterface to open that
 * customer's details. The floating button opens the send-notification screen, and the keyboard is
 * hidden on back and on pause.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.MyCustomerHistoryDetailsActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.Activity.SendNotificationActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.MyCustomerHistoryModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.MyCustomerHistoryAdapter;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class MyCustomerHistoryActivity extends SuperActivity implements View.OnClickListener, RecycleAdapterInterface {
    TextView toolbar_title_tv;
    EditText search_et;
    RecyclerView appointment_history_recyle;
    ImageView back_img;
    TextView error_tv;
    /**
     * Public and static; it is created empty in init and cleared on every reply. The adapter is
     * built over this same list, and recycleAdapterInterface reads from it by position.
     */
    public static ArrayList<MyCustomerHistoryModel> myCustomerHistoryModels;
    com.ixnovik.adapter.MyCustomerHistoryAdapter myCustomerHistoryAdapter;
    Context context;
    Activity activity;
    String businessUserId = "";
    ImageView fab;
    int pos;
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_customer_history);
        activity = this;
        context = this;
        fab = (ImageView) findViewById(R.id.fab_notification);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyCustomerHistoryActivity.this, SendNotificationActivity.class);
                MyCustomerHistoryActivity.this.startActivity(intent);
                MyCustomerHistoryActivity.this.overridePendingTransition(0, 0);
            }
        });
        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);
        init();
    }
    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("My Customer History");
        appointment_history_recyle = (RecyclerView)findViewById(R.id.appointment_history_recyle);
        search_et = (EditText) findViewById(R.id.search_et);
        error_tv = (TextView) findViewById(R.id.error_tv);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself when rows change.
        appointment_history_recyle.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        appointment_history_recyle.setLayoutManager(mLayoutManager);
        myCustomerHistoryModels = new ArrayList<>();
        back_img.setOnClickListener(this);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The text is lowercased with the device locale and passed together with the
                    // raw length of the search text.
                    String text = search_et.getText().toString().toLowerCase(Locale.getDefault());
                    int textLength = search_et.getText().length();
                    // Until the first reply arrives the adapter field is null, so this call
                    // throws; the exception is swallowed and the keystroke has no effect.
                    myCustomerHistoryAdapter.filter(text, textLength);
                } catch (Exception ex) {
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list after returning from the details or
        // notification screens.
        callGetcustomerHistoryApiMethod();
    }
    public void callGetcustomerHistoryApiMethod(){
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this,"mobile_auth_token"));
        // Sends the stored auth token and user_id; the id 57 is the one getFinalLogger checks for.
        urlParameter.put("user_id", CommonUtility.getGlobalString(this,"user_id"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "business_my_customer_history", 57);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                try {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception ex) {

                }
                finish();
                break;

        }
    }

    @Override
    public void recycleAdapterInterface(int pos) {
        Intent intent = new Intent(this, MyCustomerHistoryDetailsActivity.class);
        // Passes the id taken from the row's "user_id" field as the "customer_user_id" extra.
        intent.putExtra("customer_user_id",myCustomerHistoryModels.get(pos).getId());
        startActivity(intent);
        overridePendingTransition(0, 0);
    }
    @Override
    public void getFinalLogger(JSONObject output, int urlId) {
        try {
            // optJSONObject yields null when "data" is absent; the next line then throws, and the
            // catch below only prints the trace.
            JSONObject jobj = output.optJSONObject("data");
            String msg = jobj.optString("msg");
            if (urlId == 57) {
                // The list is cleared for every id-57 reply, whatever its status, before any rows
                // are added.
                myCustomerHistoryModels.clear();
                if (jobj.optString("status").equalsIgnoreCase("1")) {
                    // When "details" is absent this is null, and the reply is shown as an empty
                    // result.
                    JSONArray jsonArray = jobj.optJSONArray("details");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject jobj1 = jsonArray.optJSONObject(i);
                        MyCustomerHistoryModel myCustomerHistoryModel = new MyCustomerHistoryModel();
                        myCustomerHistoryModel.setId(jobj1.optString("user_id"));
                        myCustomerHistoryModel.setName(jobj1.optString("name"));
                        myCustomerHistoryModel.setNumOfBooking(jobj1.optString("booking_count"));
                        myCustomerHistoryModel.setPaidAmount(jobj1.optString("booking_amount"));
                        // The relative user_image path is appended to the base URL; a missing path
                        // gives just the base URL, since optString returns "" for an absent key.
                        myCustomerHistoryModel.setUserImage(SoapServicePath.getBaseUrl() + jobj1.optString("user_image"));
                        myCustomerHistoryModels.add(myCustomerHistoryModel);
                    }
                    // With at least one row the list and search box are shown; with none, the
                    // error text takes their place.
                    if (myCustomerHistoryModels != null && myCustomerHistoryModels.size() > 0) {
                        error_tv.setVisibility(View.GONE);
                        appointment_history_recyle.setVisibility(View.VISIBLE);
                        search_et.setVisibility(View.VISIBLE);
                    } else {
                        error_tv.setVisibility(View.VISIBLE);
                        appointment_history_recyle.setVisibility(View.GONE);
                        search_et.setVisibility(View.GONE);
                    }
                    // A new adapter is made for each reply over the refilled list, replacing the
                    // one the search box was filtering.
                    myCustomerHistoryAdapter = new MyCustomerHistoryAdapter(myCustomerHistoryModels, this,MyCustomerHistoryActivity.this);
                    appointment_history_recyle.setAdapter(myCustomerHistoryAdapter);
                } else if (jobj.optString("status").equalsIgnoreCase("4")) {
                    // Session rejected by the server: log out and restart from the type selection screen
                    Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(this, "user_id","");
                    CommonUtility.clear(this);
                    Intent intent = new Intent(this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }else {
                    // Any status other than "1" or "4" shows the error text and hides the list and
                    // search box.
                    error_tv.setVisibility(View.VISIBLE);
                    appointment_history_recyle.setVisibility(View.GONE);
                    search_et.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground; any failure is ignored.
        try {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ex) {

        }
    }
}
