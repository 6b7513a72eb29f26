/*
 * Shows a searchable list of countries fetched by a "get_country" request tagged 6. It hands the
 * tapped entry back to BusinessProfileActivity through that class's static countryId and country
 * fields. getFinalLogger fills two parallel lists, names and ids sharing an index, and only then
 * creates CountryListAdapter; text typed in the search box goes, lowercased, to that adapter's
 * filter. A reply status of "4" wipes stored values and restarts at SelectTypeActivity, and other
 * statuses besides "1" show the error text.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.Business.BusinessProfileActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecyclerOnClickListener;
import com.ixnovik.adapter.CountryListAdapter;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryListActivity extends SuperActivity implements View.OnClickListener {
    RecyclerView country_recyle;
    ImageView back_img;
    EditText search_et;
    TextView error_tv;
    /**
     * countryList and countryID are parallel: index i of each describes the same country, because
     * getFinalLogger appends to both together.
     */
    ArrayList<String> countryList = new ArrayList<>();
    ArrayList<String> countryID = new ArrayList<>();
    CountryListAdapter countryListAdapter;
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        AdView mAdView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }

        country_recyle = (RecyclerView) findViewById(R.id.country_recyle);
        back_img = (ImageView) findViewById(R.id.back_img);
        search_et = (EditText) findViewById(R.id.search_et);
        error_tv = (TextView) findViewById(R.id.error_tv);
        // Tells RecyclerView that changes to its content do not change its own size, so it can
        // skip some layout passes.
        country_recyle.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CountryListActivity.this);
        country_recyle.setLayoutManager(linearLayoutManager);

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // countryListAdapter exists only after the reply arrives; until then it is null and
            // the catch swallows the resulting exception, so early typing does nothing. The text
            // is lowercased with the default locale and its raw length is passed too, so an empty
            // box sends "" and 0.
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String text = search_et.getText().toString().toLowerCase(Locale.getDefault());
                    int count = search_et.getText().length();
                    countryListAdapter.filter(text, count);
                } catch (Exception e) {
                }
            }
        });

        back_img.setOnClickListener(this);
        recycleOnClick();
        bindData();
    }

    private void bindData() {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("", "");
        asyncTask = new VollyNewApiActivity(CountryListActivity.this, CountryListActivity.this, urlParameter, "get_country", 6);
    }

    /**
     * Registers one touch listener on the RecyclerView instead of one per row. A tap hides the
     * keyboard, writes the name and id at that position into BusinessProfileActivity's static
     * fields and closes this screen; long presses do nothing.
     */
    private void recycleOnClick() {
        country_recyle.addOnItemTouchListener(new RecyclerOnClickListener(CountryListActivity.this, country_recyle, new RecyclerOnClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    View view1 = CountryListActivity.this.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                // position indexes both parallel lists, which keeps the name and id paired.
                BusinessProfileActivity.countryId = countryID.get(position);
                BusinessProfileActivity.country = countryList.get(position);
                finish();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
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
    public void getFinalLogger(JSONObject jsonObject, int arg) {
        // Only replies tagged 6 are handled. getJSONObject and getJSONArray throw JSONException
        // when "data" or "details" is missing; the exception is printed and the views are left as
        // they were.
        if (arg == 6) {
            try {
                JSONObject object = jsonObject.getJSONObject("data");
                if (object.optString("status").equalsIgnoreCase("1")) {

                    JSONArray array = object.getJSONArray("details");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject details = array.getJSONObject(i);
                        countryList.add(details.optString("country_name"));
                        countryID.add(details.optString("country_id"));
                    }

                    // A "1" status with an empty details array shows the error text and hides both
                    // the list and the search box; otherwise the list and search are shown.
                    if (countryList == null || countryList.size() <= 0) {
                        error_tv.setVisibility(View.VISIBLE);
                        country_recyle.setVisibility(View.GONE);
                        search_et.setVisibility(View.GONE);
                    } else {
                        error_tv.setVisibility(View.GONE);
                        country_recyle.setVisibility(View.VISIBLE);
                        search_et.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is built over the same list objects each time a successful
                    // reply arrives.
                    countryListAdapter = new CountryListAdapter(CountryListActivity.this, countryList, countryID);
                    country_recyle.setAdapter(countryListAdapter);
                    countryListAdapter.notifyDataSetChanged();

                } else if (object.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(CountryListActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(CountryListActivity.this, "user_id", "");
                    CommonUtility.clear(CountryListActivity.this);
                    Intent intent = new Intent(this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // Any status other than "1" or "4", including a missing one, hides the list
                    // and search and shows the error text.
                    error_tv.setVisibility(View.VISIBLE);
                    country_recyle.setVisibility(View.GONE);
                    search_et.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
