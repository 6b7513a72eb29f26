/*
 * Shows one service with a list of recurring appointment slots in a RecyclerView, filled from
 * fixed values on creation. A delete request from the list adapter reaches galleryInterface with
 * key "delete" and opens a confirmation dialog. Confirming stores the row position in
 * gloabalPosition and sends a "delete_tag" request under code 12. When getFinalLogger receives
 * status "1" for code 12, it removes the row at that stored position. Tag list (code 10) and
 * add-tag (code 11) requests follow the same pattern: each rebuilds urlParameter with the stored
 * token and user_id and passes a request code that getFinalLogger switches on.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.RecurringAppointmentListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.adapter.RecurringAppointmentListAdapter;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements GalleryInterface so the list adapter, which receives this activity, can report row
 * actions back here.
 */
public class RecuringAppointmentActivity extends SuperActivity implements View.OnClickListener, GalleryInterface {
    Activity activity;
    RecyclerView recyleview;
    RecurringAppointmentListAdapter recurringAppointmentListAdapter;
    Context context;
    ImageView back_img;
    TextView toolbar_title_tv, service_name_tv, duretion_tv, price_tv, add_recurring_btn, error_tv;
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    /**
     * Holds the position of the most recently confirmed delete; the code 12 handler removes this
     * index from the list.
     */
    public int gloabalPosition;
    /**
     * Backs the adapter directly, so removing an item here and calling notifyDataSetChanged
     * updates the list.
     */
    ArrayList<RecurringAppointmentListModel> recurringAppointmentListModelArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuring_appoinment);
        activity = RecuringAppointmentActivity.this;
        context = RecuringAppointmentActivity.this;
        CommonUtility.showingAdView((AdView) findViewById(R.id.adView));
        init();

    }

    /**
     * Must run after setContentView, since it looks up every view and then fills the list that
     * needs the RecyclerView and its layout manager.
     */
    private void init() {

        back_img = (ImageView) findViewById(R.id.back_img);
        toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Recurring Appointment");
        service_name_tv = (TextView) findViewById(R.id.service_name_tv);
        duretion_tv = (TextView) findViewById(R.id.duretion_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        recyleview = (RecyclerView) findViewById(R.id.recyleview);
        add_recurring_btn = (TextView) findViewById(R.id.add_recurring_btn);
        error_tv = (TextView) findViewById(R.id.error_tv);
        // Fixed size lets the RecyclerView skip re-measuring itself when items change.
        recyleview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(RecuringAppointmentActivity.this);
        recyleview.setLayoutManager(layoutManager);
        recurringAppointmentListModelArrayList = new ArrayList<>();
        addDummyData();
        add_recurring_btn.setOnClickListener(this);
        back_img.setOnClickListener(this);
    }

    /**
     * Sets the service header texts and adds four appointment rows, each with an empty id, then
     * attaches a new adapter to the RecyclerView.
     */
    public void addDummyData() {
        service_name_tv.setText("Body Massage");
        duretion_tv.setText("120 min");
        price_tv.setText("$80");
        RecurringAppointmentListModel recurringAppointmentListModel = new RecurringAppointmentListModel();
        recurringAppointmentListModel.setId("");
        recurringAppointmentListModel.setDate("20 May 2017");
        recurringAppointmentListModel.setTime("2 PM");
        recurringAppointmentListModelArrayList.add(recurringAppointmentListModel);
        recurringAppointmentListModel = new RecurringAppointmentListModel();
        recurringAppointmentListModel.setId("");
        recurringAppointmentListModel.setDate("22 May 2017");
        recurringAppointmentListModel.setTime("2 PM");
        recurringAppointmentListModelArrayList.add(recurringAppointmentListModel);
        recurringAppointmentListModel = new RecurringAppointmentListModel();
        recurringAppointmentListModel.setId("");
        recurringAppointmentListModel.setDate("25 May 2017");
        recurringAppointmentListModel.setTime("3 PM");
        recurringAppointmentListModelArrayList.add(recurringAppointmentListModel);
        recurringAppointmentListModel = new RecurringAppointmentListModel();
        recurringAppointmentListModel.setId("");
        recurringAppointmentListModel.setDate("25 May 2017");
        recurringAppointmentListModel.setTime("5 PM");
        recurringAppointmentListModelArrayList.add(recurringAppointmentListModel);
        // The adapter receives the same list instance, so later removals from the list show up
        // after a notify call.
        recurringAppointmentListAdapter = new RecurringAppointmentListAdapter(recurringAppointmentListModelArrayList, activity, RecuringAppointmentActivity.this);
        recyleview.setAdapter(recurringAppointmentListAdapter);
    }

    /**
     * Requests the business tag list under code 10; the reply is handled by the code 10 branch of
     * getFinalLogger.
     */
    public void callGetTagListApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(RecuringAppointmentActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(RecuringAppointmentActivity.this, "user_id"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(RecuringAppointmentActivity.this, RecuringAppointmentActivity.this, urlParameter, "get_business_tag", 10);
    }

    /**
     * Sends the trimmed tag name under code 11; addTagDialog calls this only for a non-blank name.
     */
    public void callAddTagApiMethod(String tag_name) {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(RecuringAppointmentActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(RecuringAppointmentActivity.this, "user_id"));
        urlParameter.put("tag_name", tag_name);
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(RecuringAppointmentActivity.this, RecuringAppointmentActivity.this, urlParameter, "add_tag", 11);
    }

    /**
     * Reads the id of the row at the given position, so the position must be valid in the list
     * when this runs, and sends it under code 12.
     */
    public void callDeleteTagApiMethod(int position) {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(RecuringAppointmentActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(RecuringAppointmentActivity.this, "user_id"));
        urlParameter.put("tag_id", recurringAppointmentListModelArrayList.get(position).getId());
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(RecuringAppointmentActivity.this, RecuringAppointmentActivity.this, urlParameter, "delete_tag", 12);
    }

    @Override
    public void onClick(View v) {
        // The add button case has no action; only the back arrow does anything.
        switch (v.getId()) {
            case R.id.add_recurring_btn:
                break;
            case R.id.back_img:
                // Hides the keyboard for the focused view, if any, ignoring failures, before
                // closing the screen.
                try {
                    View vw = this.getCurrentFocus();
                    if (vw != null) {
                        InputMethodManager inputManager = (InputMethodManager) this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(vw.getWindowToken(), 0);
                    }
                } catch (Exception ect) {

                }
                finish();
                break;
        }
    }

    /**
     * Not cancelable; only Yes starts the delete, No just closes the dialog.
     */
    public void dialog(final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage("Are you sure you want to delete?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface mdialog, int id) {

                        // Stored before the request goes out, because the reply handler has no
                        // other way to know which row to remove.
                        gloabalPosition = position;
                        callDeleteTagApiMethod(gloabalPosition);

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = alert.create();
        alert11.show();
    }

    /**
     * Builds a framework AlertDialog from a custom layout with a text field, an add button and a
     * close icon; the window background is made transparent so only the layout's own shape shows.
     */
    public void addTagDialog() {
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(activity);
        View mView = getLayoutInflater().inflate(R.layout.dialog_tag_list, null);
        mBuilder.setView(mView);
        final android.app.AlertDialog alertDialog = mBuilder.create();
        final EditText tag_name_et = (EditText) mView.findViewById(R.id.tag_name_et);
        final Button add_tag_btn = (Button) mView.findViewById(R.id.add_tag_btn);
        final ImageView close_img = (ImageView) mView.findViewById(R.id.close_img);
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        add_tag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tag_name_et.getWindowToken(), 0);
                } catch (Exception ex) {
                }
                // A name that is empty after trimming keeps the dialog open and shows a prompt;
                // otherwise the request is sent and the dialog closes.
                if (!tag_name_et.getText().toString().trim().equalsIgnoreCase("")) {
                    callAddTagApiMethod(tag_name_et.getText().toString().trim());
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(activity, "Please enter tag name", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Hides the keyboard before dismissing so it does not stay open over the activity.
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tag_name_et.getWindowToken(), 0);
                } catch (Exception ex) {
                }
                alertDialog.dismiss();
            }
        });
        // Cancelable, so Back or an outside touch also closes the dialog without sending anything.
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Receives replies by request code; status "1" means success, "4" clears the session and
     * restarts at SelectTypeActivity in a new, cleared task, and any other status goes to the
     * per-code fallback.
     */
    @Override
    public void getFinalLogger(JSONObject jointResponse, int apiCode) {

        // These two reads sit outside the try blocks below.
        JSONObject responseObject = jointResponse.optJSONObject("data");
        String msg = responseObject.optString("msg");

        // Codes 10 and 12 are handled; a reply for any other code, such as 11, is ignored.
        switch (apiCode) {
            case 10:// get tag list
                try {
                    if (responseObject.optString("status").equalsIgnoreCase("1")) {
                        // The details array is read on success, but its value is not kept.
                        responseObject.optJSONArray("details");


                    } else if (responseObject.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(RecuringAppointmentActivity.this, "user_id", "");
                        CommonUtility.clear(this);
                        Intent dialogIntent1 = new Intent(context, SelectTypeActivity.class);
                        dialogIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialogIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(dialogIntent1);
                        finish();
                    } else {

                        // On a failed list fetch, the error text replaces the list.
                        error_tv.setVisibility(View.VISIBLE);
                        recyleview.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 12:// delete tag
                try {
                    if (responseObject.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(RecuringAppointmentActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        // Removes the row at the position saved when Yes was tapped, then redraws
                        // the list; if another delete was confirmed before this reply arrived,
                        // that later position is used.
                        recurringAppointmentListModelArrayList.remove(gloabalPosition);
                        recurringAppointmentListAdapter.notifyDataSetChanged();
                    } else if (responseObject.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(RecuringAppointmentActivity.this, "user_id", "");
                        CommonUtility.clear(this);
                        Intent dialogIntent1 = new Intent(context, SelectTypeActivity.class);
                        dialogIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dialogIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(dialogIntent1);
                        finish();
                    } else {
                        // On any other status the row stays in the list and only the server
                        // message is shown.
                        Toast.makeText(RecuringAppointmentActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void galleryInterface(int position, String key) {
        // Only the "delete" key is acted on; other keys from the adapter are ignored.
        if (key.equals("delete")) {
            dialog(position);
        }
    }
}
