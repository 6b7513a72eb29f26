/*
 * Shows a business user's appointment history as three status tabs (approved, completed,
 * cancelled), with a search box and a delete option for each booking. onResume sends the history
 * request, and getFinalLogger parses the reply into appointmnetHistoryModels. filterListData then
 * copies the entries whose status matches the selected tab into tempModelArrayList and binds a
 * fresh adapter to that list. Tapping a row leads to a bottom sheet, then a confirmation dialog,
 * then the delete request, whose reply removes the booking from both lists by the stored position.
 * A reply status of "4" to either request clears the stored user data and restarts at
 * SelectTypeActivity with the task cleared.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.AppointmnetHistoryModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.AppointmentHistoryAdapter;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class AppointmentHistoryActivity extends SuperActivity implements View.OnClickListener, RecycleAdapterInterface {
    RecyclerView appointment_history_recyle;
    TextView approved_booking_tab_btn, completed_booking_tab_btn, cancelled_booking_tab_btn, error_tv,toolbar_title_tv;
    ImageView back_img;
    Activity activity;
    Context context;
    EditText search_et;
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    /**
     * Every booking from the last successful history reply, in reply order and across all
     * statuses; the tab lists are built from it.
     */
    ArrayList<AppointmnetHistoryModel> appointmnetHistoryModels;
    AppointmentHistoryAdapter appointmentHistoryAdapter;
    /**
     * Selected tab, compared case-insensitively with each model's status in filterListData and
     * used by setActiveButton; it starts as "approved" so the first reply shows that tab.
     */
    String status = "approved";
    /**
     * Bookings of the selected tab that are shown in the list; positions from the adapter callback
     * and from the delete flow index this list, not the full one.
     */
    ArrayList<AppointmnetHistoryModel> tempModelArrayList = new ArrayList<>();
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Position in tempModelArrayList of the booking chosen for deletion; the case-49 reply handler
     * reads it to find the row to remove.
     */
    int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_appointment_history);
        activity = this;
        context = this;
        init();
    }

    /**
     * Looks up the views and wires the listeners, but creates no adapter; the first adapter only
     * appears once a history reply arrives.
     */
    private void init() {
        back_img=(ImageView)findViewById(R.id.back_img);
        toolbar_title_tv=(TextView)findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Appointments History");
        appointment_history_recyle = findViewById(R.id.appointment_history_recyle);
        search_et = findViewById(R.id.search_et);
        error_tv = findViewById(R.id.error_tv);
        approved_booking_tab_btn = findViewById(R.id.approved_booking_tab_btn);
        completed_booking_tab_btn = findViewById(R.id.completed_booking_tab_btn);
        cancelled_booking_tab_btn = findViewById(R.id.cancelled_booking_tab_btn);
        approved_booking_tab_btn.setOnClickListener(this);
        completed_booking_tab_btn.setOnClickListener(this);
        cancelled_booking_tab_btn.setOnClickListener(this);
        back_img.setOnClickListener(this);

        // Fixed size lets the RecyclerView skip re-measuring itself when item content changes.
        appointment_history_recyle.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        appointment_history_recyle.setLayoutManager(llm);
        // Created empty here so that clear() in getFinalLogger and the loop in filterListData work
        // before any data has arrived.
        appointmnetHistoryModels=new ArrayList<>();
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query is lowercased in the default locale and passed to the adapter together
                // with its length. If no adapter exists yet (typing before the first reply), the
                // call throws and the catch ignores it.
                try {
                    String text = search_et.getText().toString().toLowerCase(Locale.getDefault());
                    int textlength = search_et.getText().length();
                    appointmentHistoryAdapter.filter(text, textlength);
                }catch (Exception ex){ }
            }
        });
    }
    /**
     * Clearing the search box first fires afterTextChanged with an empty query, so the current
     * adapter drops any filter before the list is reloaded. The token and user id come from
     * CommonUtility's global store.
     */
    public void callBusinessGetAppintmentHistoryAPIMethod() {
        search_et.setText("");
        urlParameter = new HashMap<String, String>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this,"mobile_auth_token"));
        urlParameter.put("user_id",  CommonUtility.getGlobalString(this,"user_id"));
        asyncTask = null;
        // 47 is the methodType on which getFinalLogger switches to handle this reply.
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "business_get_appoinment_history", 47);
    }

    /**
     * The booking id is read from tempModelArrayList, so pos must be a position in the list of the
     * currently shown tab.
     */
    public void callBusinessDeleteBookingAPIMethod(int pos) {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this,"mobile_auth_token"));
        urlParameter.put("user_id",  CommonUtility.getGlobalString(this,"user_id"));
        urlParameter.put("booking_id",  tempModelArrayList.get(pos).getId());
        asyncTask = null;
        // 49 routes the reply to the delete branch of getFinalLogger.
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "business_delete_booking", 49);
    }

    /**
     * Reloads the history every time the activity comes to the front, including the first start
     * right after onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        callBusinessGetAppintmentHistoryAPIMethod();
    }

    @Override
    public void onClick(View v) {
        // The tab buttons only change status and refilter the list already loaded, with no new
        // request. The back button hides the keyboard if a view has focus, then closes the screen.
        switch (v.getId()) {
            case R.id.approved_booking_tab_btn:
                status = "approved";
                filterListData();
                break;
            case R.id.completed_booking_tab_btn:
                status = "completed";
                filterListData();
                break;
            case R.id.cancelled_booking_tab_btn:
                status = "cancelled";
                filterListData();
                break;
            case R.id.back_img:
                try {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception ex) {
                }
                finish();
                break;

        }
    }
    /**
     * Confirmation dialog for deleting the booking at pos in tempModelArrayList. It cannot be
     * dismissed by tapping outside it, only through Yes or No.
     */
    public void dialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Besides sending the request, Yes saves pos in the field, which the
                        // case-49 reply handler later uses to locate the row.
                        callBusinessDeleteBookingAPIMethod(pos);
                        AppointmentHistoryActivity.this.pos=pos;
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }
    /**
     * Builds a new bottom sheet on each call from the delete-option layout; of its two buttons
     * only delete gets a listener here. Delete opens the confirmation dialog and closes the sheet.
     */
    public void openBottumSheetDialog(final int pos) {
        bottomSheetDialog = new BottomSheetDialog(AppointmentHistoryActivity.this, R.style.BottomSheetDialogForDeleteOption);
        bottomSheetDialog.setContentView(R.layout.bottum_dialog_for_delete_option);
        LinearLayout bottom_sheet_button_edit = bottomSheetDialog.findViewById(R.id.bottom_sheet_button_edit);
        LinearLayout bottom_sheet_button_delete = bottomSheetDialog.findViewById(R.id.bottom_sheet_button_delete);
        bottom_sheet_button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(pos);
                bottomSheetDialog.cancel();
            }
        });
        bottomSheetDialog.show();
        // After show(), clearing these flags lets the sheet's window take focus and interact with
        // the keyboard. The window is then resized to fill the screen by copying its attributes
        // and setting width and height to MATCH_PARENT.
        bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = bottomSheetDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }
    /**
     * Callback from AppointmentHistoryAdapter with the tapped row's position; after filterListData
     * that adapter is bound to tempModelArrayList.
     */
    @Override
    public void recycleAdapterInterface(final int pos) {
        openBottumSheetDialog(pos);
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int methodType) {
        // Handles the replies to both requests, keyed by the tag passed to VollyNewApiActivity.
        // Each branch reads "status" and "msg" from the "data" object, and any exception is caught
        // and printed.
        switch (methodType) {
            case 47:
                try {
                    JSONObject jobj = jsonObject.optJSONObject("data");
                    String msg = jobj.optString("msg");
                    // Status "1": the full list is rebuilt from the "details" array. If that array
                    // is missing, the loop throws into the catch, and the list stays cleared with
                    // the views left as they were.
                    if (jobj.optString("status").equalsIgnoreCase("1")) {
                        appointmnetHistoryModels.clear();
                        JSONArray detailsJsonArray = jobj.optJSONArray("details");
                        for (int i=0;i<detailsJsonArray.length();i++){
                            JSONObject detailsObj = detailsJsonArray.optJSONObject(i);
                            AppointmnetHistoryModel appointmnetHistoryModel = new AppointmnetHistoryModel();
                            appointmnetHistoryModel.setId(detailsObj.optString("booking_id"));
                            appointmnetHistoryModel.setName(detailsObj.optString("name"));
                            // The image field is stored as the base URL followed by the relative
                            // path from the reply.
                            appointmnetHistoryModel.setUserImage(SoapServicePath.getBaseUrl() + detailsObj.optString("user_image"));
                            appointmnetHistoryModel.setStatus(detailsObj.optString("booking_status"));
                            appointmnetHistoryModel.setPrice(detailsObj.optString("service_cost"));
                            // The duration gets a unit suffix, so "30" becomes "30 min".
                            appointmnetHistoryModel.setDuretion(detailsObj.optString("service_duration") + " min");
                            appointmnetHistoryModel.setServices(detailsObj.optString("service_name"));
                            appointmnetHistoryModel.setBookingNumber(detailsObj.optString("booking_number"));
                            String date = detailsObj.optString("appointment_date");
                            // An empty date is left unset on the model. Otherwise it is converted
                            // from the yyyy-MM-dd pattern to MM-dd-yy.
                            if (date != null && !date.equalsIgnoreCase("")) {
                                appointmnetHistoryModel.setDate(CommonUtility.convertDateTimeIntoLocal("" + date, "yyyy-MM-dd", "MM-dd-yy"));
                            }
                            String time="";
                            try {
                               // Converts from the 24-hour HH:mm:ss pattern to hh:mm a. If the
                               // conversion throws, the time is stored as an empty string instead
                               // of dropping the booking.
                               time = CommonUtility.convertDateTimeIntoLocal("" + detailsObj.optString("appointment_time"), "HH:mm:ss", "hh:mm a");
                            } catch (Exception e) {
                                time="";
                                e.printStackTrace();
                            }
                            appointmnetHistoryModel.setTime(time);
                            appointmnetHistoryModels.add(appointmnetHistoryModel);
                        }
                                // Sets visibility from the full list, and this is where the search
                                // box is shown or hidden. filterListData, called just after,
                                // resets the list and empty views from the tab's subset but leaves
                                // the search box as set here.
                                if (appointmnetHistoryModels != null && appointmnetHistoryModels.size() > 0) {
                                    error_tv.setVisibility(View.GONE);
                                    appointment_history_recyle.setVisibility(View.VISIBLE);
                                    search_et.setVisibility(View.VISIBLE);
                                } else {
                                    error_tv.setVisibility(View.VISIBLE);
                                    appointment_history_recyle.setVisibility(View.GONE);
                                    search_et.setVisibility(View.GONE);
                                }
                                // This adapter on the full list is replaced at once by
                                // filterListData, which binds one on the selected tab's subset.
                                appointmentHistoryAdapter = new AppointmentHistoryAdapter(appointmnetHistoryModels, this,this);
                                appointment_history_recyle.setAdapter(appointmentHistoryAdapter);
                        filterListData();
                    } else if (jobj.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(AppointmentHistoryActivity.this, "" + jobj.optString("msg"), Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        Intent intent = new Intent(this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }else {
                        error_tv.setVisibility(View.VISIBLE);
                        appointment_history_recyle.setVisibility(View.GONE);
                        search_et.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 49:
                try {
                    JSONObject jobj = jsonObject.optJSONObject("data");
                    String msg = jobj.optString("msg");
                    // Delete succeeded: the same model object is located in the full list via
                    // indexOf and removed from both lists. For example, with full list [A
                    // approved, B completed, C approved] and tab list [A, C], pos 1 is C; it is at
                    // index 2 of the full list, leaving [A, B] and [A].
                    if (jobj.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(AppointmentHistoryActivity.this,""+msg,Toast.LENGTH_SHORT).show();
                        int index=appointmnetHistoryModels.indexOf(tempModelArrayList.get(pos));
                        appointmnetHistoryModels.remove(index);
                        tempModelArrayList.remove(pos);
                        // The adapter is bound to tempModelArrayList, so a notify without
                        // rebinding is enough to refresh the row set.
                        appointmentHistoryAdapter.notifyDataSetChanged();
                        // Visibility here follows only the tab's list; the search box is not
                        // changed.
                        if (tempModelArrayList != null && tempModelArrayList.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            appointment_history_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            appointment_history_recyle.setVisibility(View.GONE);
                        }
                    } else if (jobj.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(AppointmentHistoryActivity.this, "" + jobj.optString("msg"), Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        Intent intent = new Intent(this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(AppointmentHistoryActivity.this,""+msg,Toast.LENGTH_SHORT).show();
                        if (appointmnetHistoryModels != null && appointmnetHistoryModels.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            appointment_history_recyle.setVisibility(View.VISIBLE);
                            search_et.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            appointment_history_recyle.setVisibility(View.GONE);
                            search_et.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Hides the keyboard when the screen leaves the foreground; any error from the lookup is
     * ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds the tab list from the full list on every call and binds a new adapter rather than
     * notifying the old one. setActiveButton runs first so the highlighted tab matches status.
     */
    private void filterListData() {
        setActiveButton();
       tempModelArrayList.clear();
        if (appointmnetHistoryModels.size() > 0) {
            for (int i = 0; i < appointmnetHistoryModels.size(); i++) {
                // The match ignores case, so a booking status of "Approved" still lands in the
                // approved tab.
                if (appointmnetHistoryModels.get(i).getStatus().equalsIgnoreCase(status)) {
                    tempModelArrayList.add(appointmnetHistoryModels.get(i));
                }
            }
        }
        appointmentHistoryAdapter = new AppointmentHistoryAdapter(tempModelArrayList, this,this);
        appointment_history_recyle.setAdapter(appointmentHistoryAdapter);
        if (tempModelArrayList != null && tempModelArrayList.size() > 0) {
            error_tv.setVisibility(View.GONE);
            appointment_history_recyle.setVisibility(View.VISIBLE);
        } else {
            error_tv.setVisibility(View.VISIBLE);
            appointment_history_recyle.setVisibility(View.GONE);
        }
    }

    /**
     * Highlights the selected tab with the white background and black text, and shows the other
     * two with the gray background and text_color. A status other than the three known values
     * leaves all buttons unchanged.
     */
    private void setActiveButton() {
        if (status.equalsIgnoreCase("approved")) {
            approved_booking_tab_btn.setBackgroundResource(R.drawable.white_tab_btn);
            approved_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.black));
            completed_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            completed_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            cancelled_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            cancelled_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        } else if (status.equalsIgnoreCase("completed")) {
            completed_booking_tab_btn.setBackgroundResource(R.drawable.white_tab_btn);
            completed_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.black));
            approved_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            approved_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            cancelled_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            cancelled_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        } else if (status.equalsIgnoreCase("cancelled")) {
            cancelled_booking_tab_btn.setBackgroundResource(R.drawable.white_tab_btn);
            cancelled_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.black));
            approved_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            approved_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            completed_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            completed_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        }
    }
}
