/*
 * Filters a list of businesses as the user types, over a list that belongs to ListActivity. The
 * adapter wraps the static ListActivity.listModelArrayList, and every edit of search_et passes the
 * lowercased text and its length to ListAdapter.filter. OnBindData and callApiMethod build
 * requests for task numbers 18 and 15, but getFinalLogger has an empty body, so any reply leaves
 * the list unchanged.
 */
package com.ixnovik.Activity.Customer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.Customer.ListAdapter;
import com.ixnovik.network.SuperActivity;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class SearchListActivity extends SuperActivity implements View.OnClickListener, RecycleAdapterInterface {

    Context context;
    Activity activity;
    TextView error_tv;
    ImageView back_img;
    RecyclerView recyleview_list;
    EditText search_et;
    ListAdapter listAdapter;
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    /**
     * These start empty and are read only by OnBindData, which sends them as request parameters.
     */
    String selectType = "";
    String addressLat = "";
    String addressLong = "";
    String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        activity = this;
        context = this;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        search_et = (EditText) findViewById(R.id.search_et);
        recyleview_list = (RecyclerView) findViewById(R.id.recyleview_list);
        back_img = (ImageView) findViewById(R.id.back_img);
        error_tv = (TextView) findViewById(R.id.error_tv);

        back_img.setOnClickListener(this);

        recyleview_list.setHasFixedSize(true);
        LinearLayoutManager customLinearLayoutManager = new LinearLayoutManager(this);
        recyleview_list.setLayoutManager(customLinearLayoutManager);
        // Shares the list object held in ListActivity's static field, so the filter works over the
        // same entries that ListActivity holds.
        listAdapter = new ListAdapter(ListActivity.listModelArrayList, context, this, "");
        recyleview_list.setAdapter(listAdapter);

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    String text = search_et.getText().toString().toLowerCase(Locale.getDefault());
                    // The size is the length of the raw text, which matches the lowercased string
                    // length for ordinary input: typing "Spa " passes "spa " and 4.
                    int textSize = search_et.getText().length();
                    listAdapter.filter(text, textSize);
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Sends literal user_id and mobile_auth_token values along with the four fields above; the ""
     * prefix turns a null field into the text "null".
     */
    private void OnBindData() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", "8");
        urlParameter.put("mobile_auth_token", "abc");
        urlParameter.put("service_type", "" + selectType);
        urlParameter.put("lat", "" + addressLat);
        urlParameter.put("long", "" + addressLong);
        urlParameter.put("address", "" + address);
        asyncTask = new VollyNewApiActivity(SearchListActivity.this, SearchListActivity.this, urlParameter, "customer_get_business_list", 18);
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
                } catch (Exception e) {

                }
                finish();
                break;
        }

    }

    /**
     * Sends only the stored user_id and mobile_auth_token to the "change_password" endpoint under
     * task number 15.
     */
    public void callApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(SearchListActivity.this, SearchListActivity.this, urlParameter, "change_password", 15);
    }


    @Override
    public void getFinalLogger(JSONObject jObject, int taskNo) {
    }

    @Override
    public void recycleAdapterInterface(int position) {

    }
}
