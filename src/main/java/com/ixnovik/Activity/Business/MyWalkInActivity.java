/*
 * Lists the signed-in business's walk-ins and lets the user delete one. Each onResume sends a
 * request carrying the stored auth token and user id, and the reply reaches getFinalLogger under
 * code 21, which rebuilds walkInListModels and installs a fresh WalkInListAdapter. A row tap
 * reaches recycleAdapterInterface, which records the row index in pos and shows a confirm dialog.
 * Choosing Yes sends a delete request under code 22, and on success that branch removes the row at
 * pos. A list reply with status 4 clears stored values and restarts at SelectTypeActivity.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.AddWalkInActivity;
import com.ixnovik.Activity.DashBoardActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.WalkInListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.WalkInListAdapter;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyWalkInActivity extends SuperActivity
        implements View.OnClickListener, RecycleAdapterInterface {
    Activity activity;
    Context context;
    RecyclerView walk_in_recyle;
    ArrayList<WalkInListModel> walkInListModels;
    WalkInListAdapter walkInListAdapter;
    ImageView back_img;
    TextView toolbar_title_tv, add_walk_in_btn, error_tv;
    DashBoardActivity drawerActivity;
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    /**
     * Where the screen was opened from. It is read only by onBackPressed, and "Notification" makes
     * back open the business dashboard.
     */
    String comeFrom = "";
    /**
     * Index of the row whose delete is pending. It is set when a row is tapped and used when the
     * delete reply arrives.
     */
    int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_walk_in);

        activity = this;
        context = this;
        // The empty-string prefix turns a missing extra into the text "null", not a null
        // reference, which is why onBackPressed tests for "null".
        comeFrom = "" + getIntent().getStringExtra("comeFrom");

        AdView adView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);
        init();
    }

    /**
     * Sends the list request under code 21, which matches the list branch in getFinalLogger. It is
     * called from onResume, so the list reloads each time the screen comes back into view,
     * including after returning from AddWalkInActivity.
     */
    public void callGetWalkInApiMethod() {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "get_business_walkin", 21);
    }

    /**
     * The position must index the current walkInListModels, because the walkin_id sent is read
     * from that row. The code 22 matches the delete branch in getFinalLogger.
     */
    public void callDeleteWalkInApiMethod(int position) {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(MyWalkInActivity.this, "user_id"));
        urlParameter.put("walkin_id", walkInListModels.get(position).getId());
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "delete_walkin",
                22);
    }

    private void init() {

        back_img = (ImageView) findViewById(R.id.back_img);
        toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("My Walk-In");
        back_img.setOnClickListener(this);

        walk_in_recyle = (RecyclerView) findViewById(R.id.walk_in_recyle);
        add_walk_in_btn = (TextView) findViewById(R.id.add_walk_in_btn);
        error_tv = (TextView) findViewById(R.id.error_tv);
        add_walk_in_btn.setOnClickListener(this);
        walk_in_recyle.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        walk_in_recyle.setLayoutManager(linearLayoutManager);

        // An empty list is in place before any reply arrives, so the clear in the code 21 branch
        // always has a list to work on.
        walkInListModels = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        callGetWalkInApiMethod();
    }

    @Override
    public void onClick(View view) {
        final Intent intent;
        switch (view.getId()) {

            case R.id.add_walk_in_btn:
                intent = new Intent(MyWalkInActivity.this, AddWalkInActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                break;
            case R.id.back_img:
                // Hides the soft keyboard only when some view has focus. Any exception is
                // swallowed, so back navigation still runs.
                try {
                    View view1 = MyWalkInActivity.this.getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                onBackPressed();
                break;
        }
    }

    /**
     * Because setCancelable(false) is set, only Yes or No closes the dialog. No sends nothing, and
     * pos keeps its last value.
     */
    public void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyWalkInActivity.this);
        builder.setMessage("Are you sure you want to delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callDeleteWalkInApiMethod(position);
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
    public void recycleAdapterInterface(int pos) {
        dialog(pos);
        this.pos = pos;
    }

    @Override
    public void getFinalLogger(JSONObject datObject, int requsetCode) {
        switch (requsetCode) {
            case 21:
                JSONObject response = null;
                String msg = null;
                try {
                    response = datObject.optJSONObject("data");
                    msg = response.optString("msg");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Clearing before refilling makes each reply replace the list. Without it,
                    // every onResume would append a second copy of every walk-in.
                    if (walkInListModels != null) {
                        walkInListModels.clear();
                    }
                    if (response.optString("status").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = response.optJSONArray("details");
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject insideobject = jsonArray.optJSONObject(k);
                            WalkInListModel model = new WalkInListModel();
                            model.setName(insideobject.optString("name"));
                            model.setBookingNumber(insideobject.optString("booking_number"));
                            // The amount fields are prefixed with "$". optString gives "" for a
                            // missing key, so an absent amount shows as "$" alone.
                            model.setPrice("$" + insideobject.optString("total_amount"));
                            model.setServiceFee("$" + insideobject.optString("cost"));
                            model.setProcessFee("$" + insideobject.optString("proccesing_fees"));
                            model.setTip("$" + insideobject.optString("tip"));
                            model.setPaymentStatus(insideobject.optString("payment_status"));
                            String time = "";
                            try {
                                // Reformats the 24-hour "HH:mm:ss" value into the 12-hour "hh:mm
                                // a" pattern with an AM/PM marker. If the helper throws, time
                                // stays "" and the row shows no time.
                                time = CommonUtility.convertDateTimeIntoLocal("" + insideobject.optString("time"), "HH:mm:ss", "hh:mm a");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String date = insideobject.optString("date");
                            // The date is converted from "yyyy-MM-dd" to "MM-dd-yy" only when one
                            // was sent. For an empty date the model's date is never set.
                            if (date != null && !date.equalsIgnoreCase("")) {
                                date = CommonUtility.convertDateTimeIntoLocal("" + date, "yyyy-MM-dd", "MM-dd-yy");
                                model.setDate(date);
                            }
                            model.setTime(time);
                            model.setPhoneNumber(insideobject.optString("phone"));
                            model.setEmail(insideobject.optString("email"));
                            model.setId(insideobject.optString("walkin_id"));
                            walkInListModels.add(model);
                        }
                        // The size check picks what is visible: a status-1 reply with an empty
                        // details array hides the list and shows error_tv.
                        if (walkInListModels != null && walkInListModels.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            walk_in_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            walk_in_recyle.setVisibility(View.GONE);
                        }
                        // A new adapter is built on every list reply and is passed the activity,
                        // which implements RecycleAdapterInterface. The delete branch later calls
                        // notifyDataSetChanged on whichever adapter was installed last.
                        walkInListAdapter = new WalkInListAdapter(walkInListModels, this,MyWalkInActivity.this);
                        walk_in_recyle.setAdapter(walkInListAdapter);

                    } else if (response.optString("status")
                            .equalsIgnoreCase("4")) {
                        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        Intent inte = new Intent(this, SelectTypeActivity.class);
                        inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        inte.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(inte);
                        finish();
                    } else {
                        error_tv.setVisibility(View.VISIBLE);
                        walk_in_recyle.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 22:
                JSONObject response1 = null;
                String msg1 = null;
                try {
                    response1 = datObject.optJSONObject("data");
                    msg1 = response1.optString("msg");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // On success the row is removed locally at pos rather than by refetching. This
                    // relies on walkInListModels still holding the same rows as when the row was
                    // tapped.
                    if (response1.optString("status").equalsIgnoreCase("1")) {
                        walkInListModels.remove(pos);
                        walkInListAdapter.notifyDataSetChanged();
                        if (walkInListModels != null && walkInListModels.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            walk_in_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            walk_in_recyle.setVisibility(View.GONE);
                        }
                        // The server's msg is shown on success and on failure alike. With a null
                        // msg the "" prefix displays the text "null".
                        Toast.makeText(this, "" + msg1, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "" + msg1, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // For example, opened from a notification with comeFrom "Notification", back opens
        // BusinessDashBoardActivity and then finishes. A missing extra arrives as "null" and
        // simply finishes.
        if (comeFrom != null && !comeFrom.equalsIgnoreCase("null") && !comeFrom.trim().equalsIgnoreCase("")) {
            if (comeFrom.trim().equalsIgnoreCase("Notification")) {
                startActivity(new Intent(this, BusinessDashBoardActivity.class));
                overridePendingTransition(0, 0);
                finish();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
