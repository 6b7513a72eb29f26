/*
 * Lists a business user's appointment requests under two tabs and lets the user approve, reject or
 * delete each booking. Each server call builds a fresh parameter map with the stored token and
 * user id and hands it to VollyNewApiActivity with a request code, and getFinalLogger branches on
 * that code: 48 loads the list, 49 deletes and 51 approves or rejects. The full list from code 48
 * is kept in appointmnetRequestListModels, and filterListData copies the entries that match the
 * current tab into tempModelArrayList, which the adapter shows. Row actions arrive through
 * galleryInterface with an index into that filtered list, and that index is saved in pos so the
 * response handler can drop the same entry from both lists. A status of "4" in any response clears
 * the stored user id and sends the user to SelectTypeActivity in a new task.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.AppointmnetRequestListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.adapter.AppointmentRequestListAdapter;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

/**
 * Is both the click listener for its own toolbar and tab views and the GalleryInterface callback
 * that the list adapter uses for row actions.
 */
public class AppointmentRequestActivity extends SuperActivity implements View.OnClickListener, GalleryInterface {

    Activity activity;
    Context context;
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    /**
     * actionEvent holds the last approve or reject action so the code 51 handler knows whether to
     * remove the row. status is the filter for the active tab and starts as "pending", so the
     * first load shows the pending tab.
     */
    String actionEvent = "", comeFrom = "", status = "pending";
    RecyclerView appointment_request_list_recyle;
    /**
     * appointmnetRequestListModels is the full list from the server. tempModelArrayList holds
     * references to the same objects, filtered by status, and the adapter displays it.
     */
    ArrayList<AppointmnetRequestListModel> appointmnetRequestListModels, tempModelArrayList = new ArrayList<>();
    TextView error_tv, pending_booking_tab_btn, cancelled_booking_tab_btn, toolbar_title_tv;
    ImageView back_img;
    AppointmentRequestListAdapter appointmentRequestListAdapter;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Index into tempModelArrayList of the booking whose delete, approve or reject request is in
     * flight. The 49 and 51 handlers read it to find the row to remove.
     */
    int pos;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_appointment_request_list);
        activity = this;
        context = this;

        AdView mAdView = findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);

        // Prefixing "" turns a missing extra into the text "null", which is why onBackPressed
        // tests for that string.
        comeFrom = "" + getIntent().getStringExtra("comeFrom");

        init();

    }

    private void init() {

        back_img = findViewById(R.id.back_img);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Appointment Requests");
        back_img.setOnClickListener(this);
        appointment_request_list_recyle = findViewById(R.id.appointment_request_list_recyle);
        error_tv = findViewById(R.id.error_tv);
        pending_booking_tab_btn = findViewById(R.id.pending_booking_tab_btn);
        cancelled_booking_tab_btn = findViewById(R.id.cancelled_booking_tab_btn);
        pending_booking_tab_btn.setOnClickListener(this);
        cancelled_booking_tab_btn.setOnClickListener(this);

        // The views have to be bound before the list is requested, because the response handler
        // writes to error_tv and the RecyclerView.
        appointment_request_list_recyle.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AppointmentRequestActivity.this);
        appointment_request_list_recyle.setLayoutManager(mLayoutManager);

        appointmnetRequestListModels = new ArrayList<>();


        // The first load runs with status "pending", so filterListData highlights the pending tab
        // once the data arrives.
        callBusinessGetAppintmentRequestAPIMethod();


    }

    /**
     * Requests the full booking list. Request code 48 is the value that getFinalLogger checks to
     * rebuild both lists.
     */
    public void callBusinessGetAppintmentRequestAPIMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(AppointmentRequestActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(AppointmentRequestActivity.this, "user_id"));

        // Replaces any earlier request object, so asyncTask only ever refers to the latest call.
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(AppointmentRequestActivity.this, AppointmentRequestActivity.this, urlParameter, "business_get_appoinment_request", 48);
    }

    /**
     * pos indexes the filtered list, not the full one. The booking id is read now, but the
     * response under code 49 removes the row using the pos field.
     */
    public void callBusinessDeleteBookingAPIMethod(int pos) {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(AppointmentRequestActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(AppointmentRequestActivity.this, "user_id"));
        urlParameter.put("booking_id", tempModelArrayList.get(pos).getId());

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(AppointmentRequestActivity.this, AppointmentRequestActivity.this, urlParameter, "business_delete_booking", 49);

    }

    /**
     * Any status other than "approved", matched without regard to case, is sent as "rejected". For
     * example, the dialog's "rejected" and an unexpected "foo" both produce action=rejected. The
     * response comes back under code 51.
     */
    public void callBusinessApprovedRejectBookingAPIMethod(int pos, String status) {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(AppointmentRequestActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(AppointmentRequestActivity.this, "user_id"));
        urlParameter.put("booking_id", tempModelArrayList.get(pos).getId());

        if (status.equalsIgnoreCase("approved")) {
            urlParameter.put("action", "" + "approved");
        } else {
            urlParameter.put("action", "" + "rejected");
        }

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(AppointmentRequestActivity.this, AppointmentRequestActivity.this, urlParameter, "business_approved_reject_booking", 51);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Hides the soft keyboard before leaving if a view has focus. Failures are ignored so
            // that navigation still happens.
            case R.id.back_img:
                try {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                } catch (Exception e) {
                }

                // Goes through the overridden onBackPressed so the Notification routing applies to
                // the toolbar arrow as well.
                onBackPressed();
                break;

            case R.id.pending_booking_tab_btn:
                status = "pending";
                filterListData();
                break;


            case R.id.cancelled_booking_tab_btn:
                // One string covers two booking states. filterListData matches with contains, so
                // rows whose status is "unanswered" or "rejected" both appear under this tab.
                status = "unanswered & rejected";
                filterListData();
                break;

        }
    }


    /**
     * Asks for confirmation before a delete or a reject. Approvals from galleryInterface skip this
     * dialog.
     */
    public void dialog(int pos, String status) {
        String shownStatus = status;
        // Changes the wording only for display, so "rejected" reads "Are you sure you want to
        // reject?". The untouched status is what the Yes handler sends.
        if (status.equalsIgnoreCase("rejected")) {
            shownStatus = "reject";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to " + shownStatus + "?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {


                        // "delete" goes to the delete call under code 49. Anything else goes to
                        // the approve/reject call under code 51 and is also recorded in
                        // actionEvent so that handler knows which case to apply.
                        if (status.equalsIgnoreCase("delete")) {
                            callBusinessDeleteBookingAPIMethod(pos);
                            // Saves the index after the request is built. The request itself reads
                            // its index from its parameter, but the response handler reads this
                            // field.
                            AppointmentRequestActivity.this.pos = pos;

                        } else {
                            callBusinessApprovedRejectBookingAPIMethod(pos, status);
                            AppointmentRequestActivity.this.pos = pos;

                            actionEvent = status;
                        }

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Shows a bottom sheet whose delete option goes through the confirmation dialog. The sheet is
     * closed as soon as that option is tapped.
     */
    public void openBottumSheetDialog(int pos) {
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogForDeleteOption);
        bottomSheetDialog.setContentView(R.layout.bottum_dialog_for_delete_option);


        LinearLayout bottom_sheet_button_edit = bottomSheetDialog.findViewById(R.id.bottom_sheet_button_edit);
        LinearLayout bottom_sheet_button_delete = bottomSheetDialog.findViewById(R.id.bottom_sheet_button_delete);

        bottom_sheet_button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog(pos, "delete");
                bottomSheetDialog.cancel();

            }
        });
        bottomSheetDialog.show();

        // Clearing these window flags lets the sheet take focus and input-method input. The
        // attribute changes below are made after show() and make the window fill the screen in
        // both directions.
        bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = bottomSheetDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }


    /**
     * The adapter passes an action word in id. "approved" calls the server at once, "open dialog"
     * opens the delete sheet, and any other word opens the reject confirmation.
     */
    @Override
    public void galleryInterface(int pos, String id) {

        if (id.equalsIgnoreCase("approved")) {
            callBusinessApprovedRejectBookingAPIMethod(pos, "approved");
            // Stored so the code 51 handler can remove this row once the approval succeeds.
            this.pos = pos;
            actionEvent = "approved";
        } else if (id.equalsIgnoreCase("open dialog")) {
            openBottumSheetDialog(pos);
        } else {
            dialog(pos, "rejected");
        }
    }

    @Override
    public void getFinalLogger(JSONObject dataObj, int requestCode) {
        // Code 48 is the list load. A status of "1" rebuilds the full list from "details", "4"
        // means the session has ended, and any other status shows the empty state.
        if (requestCode == 48) {

            try {
                Log.v("jdoe", "JSONObject:...." + dataObj);
                JSONObject jsonObject = dataObj.optJSONObject("data");
                // The message is read but not used on this path.
                jsonObject.optString("msg");
                if (jsonObject.optString("status").equalsIgnoreCase("1")) {


                    // Clearing first means each reload replaces the list instead of adding to it.
                    appointmnetRequestListModels.clear();
                    JSONArray details = jsonObject.optJSONArray("details");
                    for (int i = 0; i < details.length(); i++) {

                        JSONObject object = details.optJSONObject(i);

                        AppointmnetRequestListModel appointmnetRequestListModel = new AppointmnetRequestListModel();
                        appointmnetRequestListModel.setStatus(object.optString("booking_status"));
                        appointmnetRequestListModel.setId(object.optString("booking_id"));
                        appointmnetRequestListModel.setBooking_number(object.optString("booking_number"));
                        appointmnetRequestListModel.setName(object.optString("name"));
                        // The image path from the server is appended to the base URL to form the
                        // address the adapter loads.
                        appointmnetRequestListModel.setUserImage(SoapServicePath.getBaseUrl() + object.optString("user_image"));
                        appointmnetRequestListModel.setPrice(object.optString("service_cost"));
                        // The unit is appended here, so a duration of "30" is stored as "30 min".
                        appointmnetRequestListModel.setDuretion(object.optString("service_duration") + " min");
                        appointmnetRequestListModel.setServices(object.optString("service_name"));
                        String date1 = object.optString("appointment_date");

                        // The date is only set when the server sends one. It is reformatted from
                        // year-month-day into month-day-two-digit-year.
                        if (date1 != null && !date1.equalsIgnoreCase("")) {
                            String currencyDate = CommonUtility.convertDateTimeIntoLocal("" + date1, "yyyy-MM-dd", "MM-dd-yy");

                            appointmnetRequestListModel.setDate(currencyDate);
                        }

                        String timeutc;

                        // Converts the 24-hour server time into the 12-hour "hh:mm a" pattern with
                        // an AM/PM marker. If conversion throws, the row gets an empty time
                        // instead of the whole load failing.
                        try {
                            timeutc = CommonUtility.convertDateTimeIntoLocal("" + object.optString("appointment_time"), "HH:mm:ss", "hh:mm a");

                        } catch (Exception e) {
                            e.printStackTrace();
                            timeutc = "";

                        }
                        appointmnetRequestListModel.setTime(timeutc);
                        appointmnetRequestListModels.add(appointmnetRequestListModel);

                    }

                    if (appointmnetRequestListModels != null && appointmnetRequestListModels.size() > 0) {
                        error_tv.setVisibility(View.GONE);
                        appointment_request_list_recyle.setVisibility(View.VISIBLE);
                    } else {
                        error_tv.setVisibility(View.VISIBLE);
                        appointment_request_list_recyle.setVisibility(View.GONE);
                    }

                    // This adapter over the full list is replaced at once by filterListData, which
                    // binds the filtered list and sets the visibility of the empty view again.
                    appointmentRequestListAdapter = new AppointmentRequestListAdapter(appointmnetRequestListModels, context, AppointmentRequestActivity.this);
                    appointment_request_list_recyle.setAdapter(appointmentRequestListAdapter);
                    filterListData();

                } else if (jsonObject.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(context, "user_id", "");
                    CommonUtility.clear(context);
                    Intent startNextActivity = new Intent(context, SelectTypeActivity.class);
                    startNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startNextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(startNextActivity);
                    finish();
                } else {

                    error_tv.setVisibility(View.VISIBLE);
                    appointment_request_list_recyle.setVisibility(View.GONE);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 49) {
            try {
                JSONObject jsonObject = dataObj.optJSONObject("data");
                String msg = jsonObject.optString("msg");
                if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                    Toast.makeText(AppointmentRequestActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    // The filtered list holds the same objects as the full list, so indexOf finds
                    // the deleted entry there. Both removals are needed so that the next tab
                    // switch does not bring it back.
                    int indexof = appointmnetRequestListModels.indexOf(tempModelArrayList.get(pos));
                    appointmnetRequestListModels.remove(indexof);

                    tempModelArrayList.remove(pos);
                    // The current adapter is bound to tempModelArrayList, so notifying it is
                    // enough to redraw after the removal.
                    appointmentRequestListAdapter.notifyDataSetChanged();

                    // If the tab is now empty, the error view replaces the list.
                    if (tempModelArrayList != null && tempModelArrayList.size() > 0) {
                        error_tv.setVisibility(View.GONE);
                        appointment_request_list_recyle.setVisibility(View.VISIBLE);
                    } else {
                        error_tv.setVisibility(View.VISIBLE);
                        appointment_request_list_recyle.setVisibility(View.GONE);
                    }

                } else if (jsonObject.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(context, "user_id", "");
                    CommonUtility.clear(context);
                    Intent startNextActivity = new Intent(context, SelectTypeActivity.class);
                    startNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startNextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(startNextActivity);
                    finish();
                } else {
                    Toast.makeText(AppointmentRequestActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 51) {
            try {
                JSONObject jsonObject = dataObj.optJSONObject("data");
                String msg = jsonObject.optString("msg");
                if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                    Toast.makeText(AppointmentRequestActivity.this, "" + msg, Toast.LENGTH_SHORT).show();


                    if (actionEvent.equalsIgnoreCase("approved")) {
                        // pos indexes the filtered list shown by the adapter
                        int indexof = appointmnetRequestListModels.indexOf(tempModelArrayList.get(pos));
                        appointmnetRequestListModels.remove(indexof);
                        tempModelArrayList.remove(pos);
                        appointmentRequestListAdapter.notifyDataSetChanged();

                        if (tempModelArrayList != null && tempModelArrayList.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            appointment_request_list_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            appointment_request_list_recyle.setVisibility(View.GONE);
                        }

                        // The reload runs through code 48 again and rebuilds both lists, so the
                        // local removal above only bridges the time until it arrives.
                        callBusinessGetAppintmentRequestAPIMethod();
                    } else {
                        // After a rejection nothing is removed locally. The reload moves the
                        // booking into whichever tab its new state matches.
                        callBusinessGetAppintmentRequestAPIMethod();
                    }

                } else if (jsonObject.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(context, "user_id", "");
                    CommonUtility.clear(context);
                    Intent startNextActivity = new Intent(context, SelectTypeActivity.class);
                    startNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startNextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(startNextActivity);
                    finish();
                } else {
                    Toast.makeText(AppointmentRequestActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns from a notification go to BusinessDashBoardActivity without a transition animation.
     * Any other caller, including a missing or "null" comeFrom, simply closes this screen.
     */
    @Override
    public void onBackPressed() {

        if (comeFrom != null && !comeFrom.equalsIgnoreCase("null") && !comeFrom.trim().equalsIgnoreCase("")) {

            if (comeFrom.trim().equalsIgnoreCase("Notification")) {
                Intent intent = new Intent(AppointmentRequestActivity.this, BusinessDashBoardActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();

            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    /**
     * Rebuilds tempModelArrayList from the full list for the current status and binds a new
     * adapter to it. Positions reported by later row actions therefore index this filtered list.
     */
    private void filterListData() {

        setActiveButton();
        tempModelArrayList.clear();

        // status may hold several booking states; an item matches if its state appears in it
        if (appointmnetRequestListModels.size() > 0) {
            for (int i = 0; i < appointmnetRequestListModels.size(); i++) {

                // The test is whether the tab string contains the booking's status, not whether
                // they are equal. With status "unanswered & rejected", a "rejected" row matches
                // and a "pending" row does not. A row with an empty status matches every tab.
                if (status.contains(appointmnetRequestListModels.get(i).getStatus())) {
                    tempModelArrayList.add(appointmnetRequestListModels.get(i));
                }

            }
        }

        appointmentRequestListAdapter = new AppointmentRequestListAdapter(tempModelArrayList, context, AppointmentRequestActivity.this);
        appointment_request_list_recyle.setAdapter(appointmentRequestListAdapter);

        // Visibility is based on the filtered list, so a tab with no matching rows shows the error
        // view even when the full list has entries.
        if (tempModelArrayList != null && tempModelArrayList.size() > 0) {
            error_tv.setVisibility(View.GONE);
            appointment_request_list_recyle.setVisibility(View.VISIBLE);
        } else {
            error_tv.setVisibility(View.VISIBLE);
            appointment_request_list_recyle.setVisibility(View.GONE);
        }


    }

    /**
     * Highlights the tab for the current status. The two tabs' drawables and colours are always
     * set as a pair, so exactly one tab looks selected after each branch.
     */
    private void setActiveButton() {

        if (status.contains("pending")) {
            pending_booking_tab_btn.setBackgroundResource(R.drawable.white_tab_btn);
            pending_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.black));

            cancelled_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            cancelled_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));

        } else if (status.contains("rejected")) {
            cancelled_booking_tab_btn.setBackgroundResource(R.drawable.white_tab_btn);
            cancelled_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.black));

            pending_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            pending_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));

        } else if (status.contains("unanswered")) {
            cancelled_booking_tab_btn.setBackgroundResource(R.drawable.white_tab_btn);
            cancelled_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.black));

            pending_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            pending_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        }

    }
}
