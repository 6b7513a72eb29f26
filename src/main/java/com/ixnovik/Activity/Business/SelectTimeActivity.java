/*
 * Fetches the time slots for one service and lets the user pick one to return to the caller. init
 * builds a three-column grid over timeSlotRecycleModelArrayList and then sends a
 * "get_time_slot_for_repeat_booking" request tagged 74. getFinalLogger refills that same list from
 * the reply and refreshes the adapter. When recycleAdapterInterface is called with a position,
 * that slot's text goes back in the "time" extra with RESULT_OK and the screen closes. The exit
 * icon closes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.Customer.TimeSlotRecycleModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.SelectTimeSlotAdapter;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectTimeActivity extends SuperActivity implements View.OnClickListener, RecycleAdapterInterface {

    Context context;
    ImageView back_img;
    TextView toolbar_title_tv, notTime_slot_tv;
    RecyclerView recyleview_list;
    GridLayoutManager layoutManager;
    /**
     * This list object is handed to the adapter once in init. Afterwards it is only cleared and
     * refilled, never reassigned.
     */
    ArrayList<TimeSlotRecycleModel> timeSlotRecycleModelArrayList;
    SelectTimeSlotAdapter selectTimeSlotAdapter;
    Activity activity;
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    String service_id= "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_time);
        activity = this;
        context = this;
        // Forwarded by RepeatScheduleActivity and sent unchanged as service_id in the slot
        // request.
        service_id = getIntent().getStringExtra("service_id");
        init();
    }

    private void init() {
        back_img = findViewById(R.id.back_img);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Select Time");
        // On this screen the back button shows an exit icon.
        back_img.setImageResource(R.mipmap.ic_exit);
        recyleview_list = findViewById(R.id.recyleview_list);
        notTime_slot_tv = findViewById(R.id.notTime_slot_tv);
        back_img.setOnClickListener(this);
        // Three slots per row.
        layoutManager = new GridLayoutManager(this, 3);
        recyleview_list.setLayoutManager(layoutManager);
        recyleview_list.setNestedScrollingEnabled(true);
        timeSlotRecycleModelArrayList = new ArrayList<TimeSlotRecycleModel>();
        selectTimeSlotAdapter = new SelectTimeSlotAdapter(timeSlotRecycleModelArrayList, this, this);
        recyleview_list.setAdapter(selectTimeSlotAdapter);
        AdView mAdViewss = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdViewss);
        OnBindData();
    }

    /**
     * Sends the slot request for service_id together with the stored user id and token. Tag 74
     * lets getFinalLogger recognise the reply.
     */
    private void OnBindData() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("service_id", "" + service_id);
        asyncTask = new VollyNewApiActivity(this,
                this, urlParameter, "get_time_slot_for_repeat_booking", 74);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = this.getCurrentFocus();
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void getFinalLogger(JSONObject jobjWhole, int type_value) {
        if (type_value == 74) {
            try {
                // getJSONObject throws when "data" is missing. That goes straight to the catch,
                // before the clear below, so the old slots stay.
                JSONObject responseobjcet = jobjWhole.getJSONObject("data");
                // The list is cleared before the status check, so a failed reply also drops the
                // earlier slots.
                timeSlotRecycleModelArrayList.clear();
                if (responseobjcet.optString("status").equalsIgnoreCase("1")) {
                    JSONArray jsonArray = responseobjcet.getJSONArray("details");
                    recyleview_list.setVisibility(View.VISIBLE);
                    notTime_slot_tv.setVisibility(View.GONE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TimeSlotRecycleModel timeSlotRecycleModel = new TimeSlotRecycleModel();
                        // Each entry of "details" is read as a string and passed through
                        // convertDateTimeIntoLocal, with "hh:mm a" as both patterns. This
                        // converted text is what the grid shows and what is returned as "time".
                        timeSlotRecycleModel.setSlotName(CommonUtility.convertDateTimeIntoLocal("" +jsonArray.optString((i)), "hh:mm a", "hh:mm a"));
                        timeSlotRecycleModelArrayList.add(timeSlotRecycleModel);
                    }
                    selectTimeSlotAdapter.notifyDataSetChanged();

                } else if (responseobjcet.optString("status").equalsIgnoreCase("4")) {
                    // Status 4 logs the user out the same way RepeatScheduleActivity does: it
                    // clears the stored values and restarts at SelectTypeActivity in a cleared
                    // task.
                    Toast.makeText(this, responseobjcet.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(activity, "user_id", "");
                    CommonUtility.clear(context);
                    Intent intent = new Intent(this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();

                } else {
                    // Any other status shows the message and swaps the grid for the no-slot text.
                    Toast.makeText(this, responseobjcet.optString("msg"), Toast.LENGTH_SHORT).show();
                    recyleview_list.setVisibility(View.GONE);
                    notTime_slot_tv.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void recycleAdapterInterface(int position) {
        for (int i = 0; i < timeSlotRecycleModelArrayList.size(); i++) {
            timeSlotRecycleModelArrayList.get(i).setSelected(false);
        }

        timeSlotRecycleModelArrayList.get(position).setSelected(true);
        String timeSlotName = timeSlotRecycleModelArrayList.get(position).getSlotName();
        selectTimeSlotAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("time",timeSlotName);
        setResult(RESULT_OK,intent);
        finish();
        recyleview_list.smoothScrollToPosition(position);
    }
}
