/*
 * Shows the customer's bookings in a list split across four status tabs, and lets the customer
 * open or delete a booking. Each onResume fetches all bookings through VollyNewApiActivity with
 * request code 41. getFinalLogger parses that reply into myBookingModelArrayList, and
 * filterListData copies the bookings whose status matches the current tab into tempModelArrayList,
 * which backs the adapter. Row actions come back through galleryInterface with positions in that
 * filtered list: one opens BookingDetailsActivity, the other leads through a bottom sheet and a
 * confirmation dialog to a delete request with code 42. A reply with status "4" to either request
 * clears stored user data and restarts at SelectTypeActivity.
 */
package com.ixnovik.fragment.Customer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixnovik.Activity.Customer.BookingDetailsActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.Customer.MyBookingModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.adapter.Customer.MyBookingAdapter;
import com.ixnovik.network.JsonResponce;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class MyBookingFragment extends Fragment implements View.OnClickListener, GalleryInterface, JsonResponce {
    CustomerDashBoardActivity drawerActivity;
    Activity activity;
    RecyclerView appointment_history_recyle;
    /**
     * Every booking from the last code-41 reply, whatever its tab. It is created empty in init and
     * cleared at the start of each code-41 reply.
     */
    public ArrayList<MyBookingModel> myBookingModelArrayList;
    MyBookingAdapter myBookingAdapter;
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    TextView approved_booking_tab_btn, pending_booking_tab_btn, completed_booking_tab_btn, cancelled_booking_tab_btn, error_tv;
    /**
     * status, status2 and status3 are the booking statuses the current tab accepts, and a booking
     * is shown if its status equals any of them, ignoring case. They start as approved, so the
     * first load shows the approved tab. They are kept across the reload in onResume.
     */
    String status = "approved";
    String status2 = "approved";
    String status3 = "approved";
    Context context;
    /**
     * Filtered bookings for the current tab, and the list the adapter shows, so positions from
     * galleryInterface, dialog and callDeleteBookingApiMethod index into it. It is only cleared
     * and refilled in place, never replaced by another list.
     */
    ArrayList<MyBookingModel> tempModelArrayList = new ArrayList<>();
    private BottomSheetDialog bottomSheetDialog;
    int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mybooking, container, false);
        // The host must be a CustomerDashBoardActivity or the cast throws. context, used by
        // setActiveButton and the bottom sheet, is that same host activity.
        drawerActivity = (CustomerDashBoardActivity) getActivity();
        activity = drawerActivity;
        context = activity;
        init(v);
        return v;
    }

    /**
     * No adapter is attached here, so the list stays empty until filterListData runs, either from
     * a tab click or from the first code-41 reply. All four tabs share this fragment's onClick.
     */
    private void init(View v) {
        appointment_history_recyle = (RecyclerView) v.findViewById(R.id.appointment_history_recyle);
        error_tv = (TextView) v.findViewById(R.id.error_tv);
        appointment_history_recyle.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        appointment_history_recyle.setLayoutManager(llm);
        myBookingModelArrayList = new ArrayList<>();
        approved_booking_tab_btn = (TextView) v.findViewById(R.id.approved_booking_tab_btn);
        pending_booking_tab_btn = (TextView) v.findViewById(R.id.pending_booking_tab_btn);
        completed_booking_tab_btn = (TextView) v.findViewById(R.id.completed_booking_tab_btn);
        cancelled_booking_tab_btn = (TextView) v.findViewById(R.id.cancelled_booking_tab_btn);
        approved_booking_tab_btn.setOnClickListener(this);
        pending_booking_tab_btn.setOnClickListener(this);
        completed_booking_tab_btn.setOnClickListener(this);
        cancelled_booking_tab_btn.setOnClickListener(this);
    }

    /**
     * Sends the stored auth token and user id. Passing request code 41 together with this as the
     * callback is what routes the reply to case 41 in getFinalLogger.
     */
    public void callGetBookingApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(getActivity(), "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(getActivity(), "user_id"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(getActivity(), this, urlParameter, "customer_get_booking", 41);
    }

    /**
     * position indexes tempModelArrayList, the filtered list on screen, not the full list, and the
     * booking_id sent is that row's id. The reply comes back as code 42.
     */
    public void callDeleteBookingApiMethod(int position) {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(getActivity(), "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(getActivity(), "user_id"));
        urlParameter.put("booking_id", tempModelArrayList.get(position).getId());
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(getActivity(), this, urlParameter, "customer_delete_booking", 42);
    }

    @Override
    public void onClick(View view) {
        // Each tab sets the three status fields and refilters the bookings already loaded, without
        // a new request. Only the cancelled tab sets three different values, so it gathers
        // bookings whose status is cancelled, rejected or unanswered. For example, a booking with
        // status Rejected matches status2 and appears there.
        switch (view.getId()) {
            case R.id.approved_booking_tab_btn:
                status = "approved";
                status2 = "approved";
                status3 = "approved";
                filterListData();
                break;
            case R.id.pending_booking_tab_btn:
                status = "pending";
                status2 = "pending";
                status3 = "pending";
                filterListData();
                break;
            case R.id.completed_booking_tab_btn:
                status = "completed";
                status2 = "completed";
                status3 = "completed";
                filterListData();
                break;
            case R.id.cancelled_booking_tab_btn:
                status = "cancelled";
                status2 = "rejected";
                status3 = "unanswered";
                filterListData();
                break;
        }
    }

    /**
     * setCancelable(false) means the dialog closes only through Yes or No. position is a
     * filtered-list position, passed on from the bottom sheet.
     */
    public void dialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure you want to delete?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Example: with full-list statuses [approved, Rejected, pending, unanswered] on
                // the cancelled tab, the filtered list is [Rejected, unanswered], so filtered
                // position 1 sends the unanswered booking's id and pos becomes 3.
                callDeleteBookingApiMethod(position);
                // pos is stored for the code-42 handler in getFinalLogger, which uses it to remove
                // the deleted row. It is a position in myBookingModelArrayList, the full list,
                // which a tab change does not rebuild.
                pos = myBookingModelArrayList.indexOf(tempModelArrayList.get(position));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Tapping the delete row opens the confirmation dialog and cancels the sheet, so nothing is
     * deleted until Yes is pressed.
     */
    public void openBottumSheetDialog(final int position) {
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogForDeleteOption);
        bottomSheetDialog.setContentView(R.layout.bottum_dialog_for_delete_option);
        LinearLayout bottom_sheet_button_delete = (LinearLayout) bottomSheetDialog.findViewById(R.id.bottom_sheet_button_delete);
        bottom_sheet_button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog(position);
                bottomSheetDialog.cancel();
            }
        });
        bottomSheetDialog.show();
        // Clearing both flags leaves the sheet's window able to take input focus. The layout
        // params start as a copy of the window's current attributes, so only width and height
        // change, both to MATCH_PARENT.
        bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = bottomSheetDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void galleryInterface(int position, String strAction) {
        // The action text is compared ignoring case: "open dialog" shows the delete sheet, and any
        // other action opens the booking's details. In both cases position refers to
        // tempModelArrayList, and the details screen receives that same filtered position along
        // with the booking id.
        if (strAction.equalsIgnoreCase("open dialog")) {
            openBottumSheetDialog(position);

        } else {
            Intent i = new Intent(getActivity(), BookingDetailsActivity.class);
            i.putExtra("position", position);
            i.putExtra("booking_id",tempModelArrayList.get(position).getId());
            startActivity(i);
        }
    }

    @Override
    public void onResume() {
        // Refetching on every resume makes the bookings reload after returning from
        // BookingDetailsActivity. The status fields are kept, so the reply is filtered to the tab
        // last chosen.
        super.onResume();
        callGetBookingApiMethod();
    }

    @Override
    public void getFinalLogger(JSONObject data, int apiCode) {
        // Any exception while handling the reply, such as one from a reply without a data object,
        // is caught and printed, and the rest of that reply's handling is skipped.
        try {
            JSONObject jsonObject = data.optJSONObject("data");
            String msg = jsonObject.optString("msg");
            switch (apiCode) {
                case 41:
                    // Clearing first makes each reply replace the list rather than add to it. The
                    // list stays empty when the status is not 1.
                    myBookingModelArrayList.clear();
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        // If details is missing or not an array, optJSONArray gives null and
                        // details.length() throws, which the catch below handles.
                        JSONArray details = jsonObject.optJSONArray("details");
                        for (int i = 0; i < details.length(); i++) {
                            JSONObject object = details.optJSONObject(i);
                            MyBookingModel myBookingModel = new MyBookingModel();
                            myBookingModel.setId(object.optString("booking_id"));
                            myBookingModel.setBooking_number(object.optString("booking_number"));
                            myBookingModel.setServices(object.optString("service_name"));
                            // The duration gets a unit suffix, so "30" becomes "30 min". A missing
                            // duration gives " min".
                            myBookingModel.setDuretion(object.optString("service_duration") + " min");
                            myBookingModel.setPrice(object.optString("service_cost"));
                            myBookingModel.setMaleFemale(object.optString("booking_for"));
                            myBookingModel.setStatus(object.optString("booking_status"));
                            // The image URL is the base URL followed by the path from the reply.
                            myBookingModel.setUserImage(SoapServicePath.getBaseUrl() + object.optString("service_image"));
                            myBookingModel.setName(object.optString("business_name"));
                            String date = object.optString("appointment_date");
                            // An empty appointment_date leaves the model's date unset. Otherwise
                            // the date is rewritten from the yyyy-MM-dd pattern to MM-dd-yy.
                            if (date != null && !date.equalsIgnoreCase("")) {
                                myBookingModel.setDate(CommonUtility.convertDateTimeIntoLocal("" + date, "yyyy-MM-dd", "MM-dd-yy"));
                            }
                            myBookingModelArrayList.add(myBookingModel);
                        }
                        if (myBookingModelArrayList != null && myBookingModelArrayList.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            appointment_history_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            appointment_history_recyle.setVisibility(View.GONE);
                        }
                        // filterListData on the next lines replaces this full-list adapter and
                        // recomputes visibility from the filtered list, so the screen ends up
                        // showing only the current tab's bookings.
                        myBookingAdapter = new MyBookingAdapter(myBookingModelArrayList, getActivity(), this);
                        appointment_history_recyle.setAdapter(myBookingAdapter);
                        filterListData();
                    } else if (jsonObject.optString("status").equalsIgnoreCase("4")) {
                        // Status 4 clears the stored user id and other stored values, then starts
                        // SelectTypeActivity in a new task that clears the existing one, and
                        // finishes the host activity.
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(getActivity(), "user_id", "");
                        CommonUtility.clear(getActivity());
                        Intent intent = new Intent(getActivity(), SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // Any other status shows the empty-state text. The full list was already
                        // cleared above.
                        error_tv.setVisibility(View.VISIBLE);
                        appointment_history_recyle.setVisibility(View.GONE);
                    }
                    break;
                case 42:
                    // Only status 1 changes the lists. Other statuses leave both lists as they
                    // were.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                        // The booking is removed from the full list and then from the filtered one,
                        // whichever tab is shown. Both lists hold the same model objects, because
                        // filterListData copies references.
                        MyBookingModel deleted = myBookingModelArrayList.remove(pos);
                        tempModelArrayList.remove(deleted);
                        // myBookingAdapter here is the one filterListData last built over
                        // tempModelArrayList, so notifying it redraws the filtered rows.
                        // Visibility is then rechecked because the tab's last row may just have
                        // been removed.
                        myBookingAdapter.notifyDataSetChanged();
                        if (tempModelArrayList != null && tempModelArrayList.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            appointment_history_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            appointment_history_recyle.setVisibility(View.GONE);
                        }
                    } else if (jsonObject.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(getActivity(), "user_id", "");
                        CommonUtility.clear(getActivity());
                        Intent intent = new Intent(getActivity(), SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        // On a failed delete the server's message is shown and both lists stay
                        // unchanged.
                        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds tempModelArrayList from the full list for the current tab and attaches a new
     * adapter over it. It runs on each tab click and after each successful code-41 reply. Example:
     * full statuses [approved, pending, Approved] on the approved tab give a filtered list of the
     * first and third bookings, since matching ignores case.
     */
    private void filterListData() {
        // Tab colours are updated first, from status alone.
        setActiveButton();
        tempModelArrayList.clear();
        if (myBookingModelArrayList.size() > 0) {
            for (int a = 0; a < myBookingModelArrayList.size(); a++) {
                if (myBookingModelArrayList.get(a).getStatus().
                        equalsIgnoreCase(status) || myBookingModelArrayList.get(a).getStatus().
                        equalsIgnoreCase(status2) || myBookingModelArrayList.get(a).getStatus().
                        equalsIgnoreCase(status3)) {
                    tempModelArrayList.add(myBookingModelArrayList.get(a));
                }
            }
        }
        myBookingAdapter = new MyBookingAdapter(tempModelArrayList, getActivity(), this);
        appointment_history_recyle.setAdapter(myBookingAdapter);
        // error_tv shows when the current tab has no bookings, even if other tabs do.
        if (tempModelArrayList != null && tempModelArrayList.size() > 0) {
            error_tv.setVisibility(View.GONE);
            appointment_history_recyle.setVisibility(View.VISIBLE);
        } else {
            error_tv.setVisibility(View.VISIBLE);
            appointment_history_recyle.setVisibility(View.GONE);
        }
    }

    /**
     * The selected tab gets the white background and black text, and the other three get the gray
     * background and text_color. Only status is read here, and the cancelled tab sets it to
     * cancelled.
     */
    private void setActiveButton() {
        if (status.equalsIgnoreCase("approved")) {
            approved_booking_tab_btn.setBackgroundResource(R.drawable.white_tab_btn);
            approved_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.black));
            pending_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            pending_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            completed_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            completed_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            cancelled_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            cancelled_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        } else if (status.equalsIgnoreCase("pending")) {
            pending_booking_tab_btn.setBackgroundResource(R.drawable.white_tab_btn);
            pending_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.black));
            approved_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            approved_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            completed_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            completed_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            cancelled_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            cancelled_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        } else if (status.equalsIgnoreCase("completed")) {
            completed_booking_tab_btn.setBackgroundResource(R.drawable.white_tab_btn);
            completed_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.black));
            approved_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            approved_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            pending_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            pending_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            cancelled_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            cancelled_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        } else if (status.equalsIgnoreCase("cancelled")) {
            cancelled_booking_tab_btn.setBackgroundResource(R.drawable.white_tab_btn);
            cancelled_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.black));
            approved_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            approved_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            pending_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            pending_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            completed_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            completed_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        }else if (status.equalsIgnoreCase("rejected")) {
            cancelled_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            cancelled_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            approved_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            approved_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            pending_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            pending_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            completed_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            completed_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        }else if (status.equalsIgnoreCase("unanswered")) {
            cancelled_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            cancelled_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            approved_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            approved_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            pending_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            pending_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            completed_booking_tab_btn.setBackgroundResource(R.drawable.gray_tab_button);
            completed_booking_tab_btn.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        }
    }
}
