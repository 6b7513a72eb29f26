/*
 * Shows a customer a paged list of businesses for a chosen service type near a given address, plus
 * a text search mode whose results replace that list. Intent extras fix the service type,
 * coordinates and address that every request carries, along with the stored user id and token.
 * Requests go through VollyNewApiActivity with flag 18 for a list page or 33 for a search, and
 * getFinalLogger parses the reply for that flag into the shared listModelArrayList that
 * ListAdapter shows. The pageno counter and the isLazzyLoadingDisable switch are the shared state.
 * onResume restarts at page 1, scrolling asks for the next page only while not searching, and a
 * search turns paging off until the normal list is reloaded.
 */
package com.ixnovik.Activity.Customer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.Customer.InnerRecycleModel;
import com.ixnovik.Bean.Customer.ListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.EndlessRecyclerViewScrollListener;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.Customer.ListAdapter;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

/**
 * Acts as the callback target both for its own API requests (getFinalLogger) and for its
 * ListAdapter's delete requests (recycleAdapterInterface).
 */
public class ListActivity extends SuperActivity implements View.OnClickListener,
        RecycleAdapterInterface {

    RecyclerView recyleview_list;

    ImageView back_img,
            search_img,
            location_img,
            done_img,
            cancle_img;
    RelativeLayout root_layout;
    ListAdapter listAdapter;
    /**
     * Static, so one list is shared by every instance of this class. onCreate replaces it with a
     * new empty list and hands that same object to the adapter, so every change here must be
     * followed by notifyDataSetChanged.
     */
    public static ArrayList<ListModel> listModelArrayList;
    Activity activity;
    Context context;
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    /**
     * Filled from intent extras in onCreate. getStringExtra yields null for an absent extra, and
     * the "" + prefix used when building requests turns that null into the text "null".
     */
    String selectType = "", addressLat = "", addressLong = "", address = "", type = "", businessId = "";
    /**
     * One-based page number sent with list requests. On page 1 the list is cleared both before the
     * request and on the reply; higher pages append.
     */
    int pageno = 1;
    private EndlessRecyclerViewScrollListener scrollListener;


    EditText search_et;
    TextView error_tv;
    /**
     * True while search results are shown. It stops onLoadMore from paging, and it makes emptying
     * the search box reload the normal list. OnBindData sets it back to false.
     */
    boolean isLazzyLoadingDisable = false;
    String oldString = "";

    /**
     * Reads the search context, wires views and listeners, and sets up the adapter and paging. No
     * data is requested here; onResume sends the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        activity = this;
        context = this;
        // All five extras are read once here, and later requests and the map screen reuse these
        // values unchanged.
        selectType = getIntent().getStringExtra("serviceType");
        addressLat = getIntent().getStringExtra("addressLat");
        addressLong = getIntent().getStringExtra("addressLong");
        address = getIntent().getStringExtra("address");
        type = getIntent().getStringExtra("type");

        // Setting the status bar colour needs API 21, so older devices keep their default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }

        recyleview_list = (RecyclerView) findViewById(R.id.recyleview_list);

        back_img = (ImageView) findViewById(R.id.back_img);
        search_img = (ImageView) findViewById(R.id.search_img);
        location_img = (ImageView) findViewById(R.id.location_img);
        done_img = (ImageView) findViewById(R.id.done_img);
        cancle_img = (ImageView) findViewById(R.id.cancle_img);
        error_tv = (TextView) findViewById(R.id.error_tv);
        search_et = (EditText) findViewById(R.id.search_et);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);

        // A click on root_layout clears focus from the search box; the five images are dispatched
        // by id in onClick.
        back_img.setOnClickListener(this);
        search_img.setOnClickListener(this);
        location_img.setOnClickListener(this);
        done_img.setOnClickListener(this);
        cancle_img.setOnClickListener(this);
        root_layout.setOnClickListener(this);


        recyleview_list.setHasFixedSize(true);
        final LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        recyleview_list.setLayoutManager(layoutmanager);

        listModelArrayList = new ArrayList<>();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
        // Done and cancel start hidden. The text watcher shows done once the box holds non-blank
        // text, and cancel appears only after a search reply.
        done_img.setVisibility(View.GONE);
        cancle_img.setVisibility(View.GONE);
        oldString = search_et.getText().toString().trim();
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including the programmatic setText("") made when a list page
            // arrives. In search mode, emptying the box reloads the normal list without a progress
            // indicator; outside search mode it only toggles the done button. Any exception here
            // is swallowed.
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (isLazzyLoadingDisable) {
                        if (!search_et.getText().toString().trim().equalsIgnoreCase("")) {

                            done_img.setVisibility(View.VISIBLE);
                            cancle_img.setVisibility(View.GONE);

                        } else {
                            done_img.setVisibility(View.GONE);
                            cancle_img.setVisibility(View.GONE);

                            // OnBindData resets isLazzyLoadingDisable, so paging resumes after
                            // this reload.
                            OnBindData(false);
                        }
                    } else {
                        if (!search_et.getText().toString().trim().equalsIgnoreCase("")) {

                            done_img.setVisibility(View.VISIBLE);
                            cancle_img.setVisibility(View.GONE);
                        } else {
                            done_img.setVisibility(View.GONE);
                            cancle_img.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        // Scroll state is taken from the layout manager before the adapter is attached and
        // restored right after, so attaching the adapter keeps the position.
        Parcelable recyclerViewState = layoutmanager.onSaveInstanceState();
        // The adapter gets the same list object held in listModelArrayList and this activity as
        // its RecycleAdapterInterface. type is passed as text, which is "null" if the extra was
        // absent.
        listAdapter = new ListAdapter(listModelArrayList, context, ListActivity.this, "" + type);
        recyleview_list.setLayoutManager(layoutmanager);
        recyleview_list.setAdapter(listAdapter);
        layoutmanager.onRestoreInstanceState(recyclerViewState);

        // The page argument is ignored; pageno drives the request. Example: after onResume loads
        // page 1, the first call moves pageno to 2 and requests page 2 with isProgressShow true,
        // and the reply is appended.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutmanager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                if (!isLazzyLoadingDisable) {
                    pageno = pageno + 1;
                    OnBindData(true);
                }
            }
        };
        recyleview_list.addOnScrollListener(scrollListener);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every return to the screen restarts at page 1. Because OnBindData clears the list when
        // pageno is 1, earlier pages and any search results are discarded.
        pageno = 1;
        OnBindData(false);
    }

    /**
     * Builds and sends one page of the business list, and the reply comes back to getFinalLogger
     * under flag 18. isProgressShow is passed through as the last constructor argument; only
     * scroll paging passes true.
     */
    private void OnBindData(boolean isProgressShow) {
        // Hides the soft keyboard if a view has focus, and ignores any failure.
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {

        }
        // Any call here leaves search mode, including the call made from the text watcher, so
        // paging is on again.
        isLazzyLoadingDisable = false;
        // Empties the visible list at once rather than waiting for the reply.
        if (pageno == 1) {
            listModelArrayList.clear();
            listAdapter.notifyDataSetChanged();
        }

        urlParameter = new HashMap<>();

        // Each request carries the stored user id and token read through CommonUtility, then the
        // fixed search context from the intent.
        urlParameter.put("user_id", CommonUtility.getGlobalString(activity, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(activity, "mobile_auth_token"));
        urlParameter.put("service_type", "" + selectType);
        urlParameter.put("lat", "" + addressLat);
        urlParameter.put("long", "" + addressLong);
        urlParameter.put("address", "" + address);
        // Only list requests are paged; the search request has no page parameter.
        urlParameter.put("page", "" + pageno);

        Log.v("Tag", "Sending Para.  :" + addressLat + "  " + addressLong + "  " + selectType + "  " + address);

        // Flag 18 selects the case in getFinalLogger that handles this reply. The field keeps only
        // the latest request object.
        asyncTask = new VollyNewApiActivity(activity, ListActivity.this, urlParameter, "customer_get_business_list", 18, isProgressShow);

    }

    /**
     * Sends the trimmed text in the search box as one unpaged request with flag 33. Paging is
     * switched off and pageno reset before the list is cleared, so a scroll during the wait cannot
     * request a list page, and the reply fills an empty list.
     */
    private void OnBindDataForSearch() {
        isLazzyLoadingDisable = true;
        pageno = 1;

        if (listModelArrayList != null) {
            listModelArrayList.clear();
            listAdapter.notifyDataSetChanged();
        }

        urlParameter = new HashMap<>();

        urlParameter.put("user_id", CommonUtility.getGlobalString(activity, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(activity, "mobile_auth_token"));
        urlParameter.put("service_type", "" + selectType);
        urlParameter.put("lat", "" + addressLat);
        urlParameter.put("long", "" + addressLong);
        urlParameter.put("address", "" + address);
        urlParameter.put("text", "" + search_et.getText().toString().trim());

        // Unlike list requests, this call passes no progress argument.
        asyncTask = new VollyNewApiActivity(activity, ListActivity.this, urlParameter, "customer_get_business_search", 33);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping outside the controls only drops focus from the search box.
            case R.id.root_layout:
                search_et.clearFocus();
                break;
            // Submits a search only for non-blank text. A blank box shows a toast and leaves the
            // current list and mode untouched.
            case R.id.done_img:
                try {
                    View view1 = this.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }

                if (!search_et.getText().toString().trim().equalsIgnoreCase("")) {
                    oldString = search_et.getText().toString().trim();
                    isLazzyLoadingDisable = true;
                    OnBindDataForSearch();
                } else {
                    Toast.makeText(this, "Please type something for search", Toast.LENGTH_SHORT).show();
                }
                break;
            // Cancel leaves search mode by reloading page 1 of the normal list, which also resets
            // isLazzyLoadingDisable.
            case R.id.cancle_img:
                try {
                    View view1 = this.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                pageno = 1;
                OnBindData(false);
                break;
            case R.id.back_img:
                try {
                    View view1 = this.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                finish();
                break;
            // Opens SearchListActivity with no extras.
            case R.id.search_img:
                startActivity(new Intent(ListActivity.this, SearchListActivity.class));
                break;
            case R.id.location_img:
                // The map is offered only when at least one business is loaded. It receives the
                // same search context, not the list itself.
                if (listModelArrayList != null && listModelArrayList.size() > 0) {
                    Intent iMap = new Intent(ListActivity.this, MapShow_Activity.class);
                    iMap.putExtra("addressLat", addressLat);
                    iMap.putExtra("addressLong", addressLong);
                    iMap.putExtra("serviceType", "" + selectType);
                    iMap.putExtra("address", "" + address);
                    iMap.putExtra("type", "" + type);
                    startActivity(iMap);
                } else {
                    Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Handles parsed replies for both request kinds, chosen by the flag given when the request was
     * made. In both cases status "1" fills the list and "4" signs the user out. For any other
     * status, a list reply shows the empty-state text only when no rows are held, while a search
     * reply always does.
     */
    @Override
    public void getFinalLogger(JSONObject object, int FLAG) {
        switch (FLAG) {
            // Customer Get Business List
            case 18:

                try {
                    Log.v("jordan","CUSTOMER_GET_BUSINESS_LIST_ID : "+object);
                    // A reply without a "data" object throws JSONException, which is printed and
                    // leaves the list as it was.
                    JSONObject data = object.getJSONObject("data");

                    // For page 1 the list is emptied again here, so the reply replaces the rows
                    // rather than extending them, and both search buttons are hidden.
                    if (pageno == 1) {
                        done_img.setVisibility(View.GONE);
                        cancle_img.setVisibility(View.GONE);
                        listModelArrayList.clear();
                    }

                    if (data.optString("status").equalsIgnoreCase("1")) {
                        // Clearing the box fires afterTextChanged. OnBindData already set
                        // isLazzyLoadingDisable to false, so that only hides the buttons and
                        // starts no new request.
                        search_et.setText("");
                        JSONArray details = data.getJSONArray("details");
                        Log.v("TAG", "responce" + details);
                        for (int i = 0; i < details.length(); i++) {
                            JSONObject jsonObject = details.getJSONObject(i);
                            ListModel listModel = new ListModel();
                            listModel.setId("" + jsonObject.optString("user_id"));
                            listModel.setName("" + jsonObject.optString("business_provider_name"));
                            // The image path in the reply is relative, so the base URL from
                            // SoapServicePath is put in front. For example, base B and
                            // "uploads/a.jpg" give B followed by "uploads/a.jpg".
                            listModel.setBusinessImage(SoapServicePath.getBaseUrl() + jsonObject.optString("business_image"));
                            listModel.setSalonName("" + jsonObject.optString("business_name"));
                            listModel.setRating("" + jsonObject.optString("rating"));
                            // optString gives "" for a missing key, so a missing distance yields "
                            // miles".
                            listModel.setDistance(jsonObject.optString("distance") + " miles");
                            // Joins four parts with commas. For example, "12 Oak St", "Leeds",
                            // "West Yorkshire" and "UK" give "12 Oak St, Leeds, West Yorkshire,
                            // UK". A missing part leaves an empty slot between commas.
                            listModel.setAddress(jsonObject.optString("business_address") + ", "+ jsonObject.optString("business_city") + ", "+jsonObject.optString("business_state") + ", " +jsonObject.optString("business_country_name"));
                            listModel.setBusinessLat("" + jsonObject.optString("business_latitude"));
                            listModel.setBusinessLong("" + jsonObject.optString("business_longitude"));
                            listModel.setBusinessType("" + jsonObject.optString("business_type"));

                            ArrayList<InnerRecycleModel> recycleModelArrayList = new ArrayList<>();
                            // An item without a "tags" array throws JSONException, which ends the
                            // loop. Rows added before it stay in the list, but the visibility
                            // update and notifyDataSetChanged below are skipped.
                            JSONArray tagArray = jsonObject.getJSONArray("tags");
                            for (int k = 0; k < tagArray.length(); k++) {
                                JSONObject jsonObject1 = tagArray.getJSONObject(k);

                                InnerRecycleModel innerRecycleModel = new InnerRecycleModel();
                                innerRecycleModel.setTagID(jsonObject1.optString("tag_id"));
                                innerRecycleModel.setTagName(jsonObject1.optString("tag_name"));
                                recycleModelArrayList.add(innerRecycleModel);
                            }

                            listModel.setAllItemsInSection(recycleModelArrayList);
                            listModelArrayList.add(listModel);
                        }

                        // Switches between the list and the error text depending on whether any
                        // row is held after merging this page.
                        if (listModelArrayList != null && listModelArrayList.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            recyleview_list.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            recyleview_list.setVisibility(View.GONE);
                        }

                        listAdapter.notifyDataSetChanged();
                    } else if (data.optString("status").equalsIgnoreCase("4")) {
                        // Shows the server message, then clears the stored user id and whatever
                        // CommonUtility.clear removes. It starts SelectTypeActivity as the only
                        // activity of a new task and finishes this one.
                        Toast.makeText(context, data.optString("msg"), Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(activity, "user_id", "");
                        CommonUtility.clear(activity);
                        Intent intent = new Intent(ListActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // On other statuses, rows already shown from earlier pages are kept, and
                        // the error text appears only when the list is empty. Example: page 3
                        // returning status "0" leaves pages 1 and 2 visible.
                        if (listModelArrayList != null && listModelArrayList.size() > 0) {

                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            recyleview_list.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Customer Get Business Search
            case 33:
                try {
                    // Search replies do not clear the list here, because it was emptied when the
                    // search was sent.
                    JSONObject jsonObject1 = object.getJSONObject("data");
                    search_et.clearFocus();
                    done_img.setVisibility(View.GONE);
                    // After any search reply that has a "data" object, the cancel button replaces
                    // done and offers the way back to the normal list.
                    cancle_img.setVisibility(View.VISIBLE);

                    if (jsonObject1.optString("status").equalsIgnoreCase("1")) {

                        JSONArray details = jsonObject1.getJSONArray("details");

                        for (int i = 0; i < details.length(); i++) {
                            JSONObject jsonObject = details.getJSONObject(i);
                            ListModel listModel = new ListModel();
                            listModel.setId("" + jsonObject.optString("user_id"));
                            listModel.setName("" + jsonObject.optString("business_provider_name"));
                            listModel.setBusinessImage(SoapServicePath.getBaseUrl() + jsonObject.optString("business_image"));
                            listModel.setSalonName("" + jsonObject.optString("business_name"));
                            listModel.setRating("" + jsonObject.optString("rating"));
                            listModel.setAddress(jsonObject.optString("business_address") + ", "+ jsonObject.optString("business_city") + ", "+jsonObject.optString("business_state") + ", " +jsonObject.optString("business_country_name"));
                            listModel.setBusinessLat("" + jsonObject.optString("business_latitude"));
                            listModel.setBusinessLong("" + jsonObject.optString("business_longitude"));
                            listModel.setBusinessType("" + jsonObject.optString("business_type"));
                            listModel.setDistance("" + jsonObject.optString("distance") + " miles");

                            ArrayList<InnerRecycleModel> recycleModelArrayList = new ArrayList<>();
                            JSONArray tagArray = jsonObject.getJSONArray("tags");
                            for (int k = 0; k < tagArray.length(); k++) {
                                JSONObject jsonObject2 = tagArray.getJSONObject(k);

                                InnerRecycleModel innerRecycleModel = new InnerRecycleModel();
                                innerRecycleModel.setTagID(jsonObject2.optString("tag_id"));
                                innerRecycleModel.setTagName(jsonObject2.optString("tag_name"));
                                recycleModelArrayList.add(innerRecycleModel);
                            }

                            listModel.setAllItemsInSection(recycleModelArrayList);
                            listModelArrayList.add(listModel);
                        }

                        if (listModelArrayList != null && listModelArrayList.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            recyleview_list.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            recyleview_list.setVisibility(View.GONE);
                        }

                        listAdapter.notifyDataSetChanged();

                    } else if (jsonObject1.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(context, jsonObject1.optString("msg"), Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(activity, "user_id", "");
                        CommonUtility.clear(activity);
                        Intent intent = new Intent(ListActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        // Unlike list replies, any other status hides the list whatever it holds.
                        error_tv.setVisibility(View.VISIBLE);
                        recyleview_list.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
        }
    }

    /**
     * The adapter reports a row position, and the row is deleted only after confirmation.
     */
    @Override
    public void recycleAdapterInterface(int pos) {
        dialog(pos);
    }

    public void dialog(final int pos) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ListActivity.this);
        // Add the buttons
        builder.setMessage("Are you sure you want to delete?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Removes the row only from the local list and sends no request, so the row comes
                // back with the next reload. pos must still be a valid index when Yes is pressed.
                listModelArrayList.remove(pos);
                listAdapter.notifyDataSetChanged();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //  Action When No Button is Pressed

                dialog.cancel();
            }
        });


        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Hides the soft keyboard before the activity leaves the foreground, and ignores any failure.
     */
    @Override
    protected void onPause() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {

        }

        super.onPause();
    }
}
