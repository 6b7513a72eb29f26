/*
 * Shows one day's time slots for the signed-in business in a three-column grid, lets the user
 * toggle each slot between available and blocked, and posts the blocked ones back. Each resume
 * rebuilds the selected date, either from the shared getDate while flag is true or from today, and
 * requests that day's slots under request code 73. getFinalLogger then refills the slot list from
 * the reply. The adapter reports taps through galleryInterface, which flips a slot's status in
 * that same list. The confirm button sends every slot marked blocked through SendDataAsyncTask as
 * multipart form fields.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.Utils.MultipartUtility;
import com.ixnovik.adapter.AvailabilityAdapter;
import com.ixnovik.network.SuperActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class AvailabilityActivity extends SuperActivity implements View.OnClickListener, GalleryInterface {

    /**
     * These statics are shared by every instance of this screen. onDestroy resets them when the
     * screen finishes, so a later instance starts again from today.
     */
    public static Boolean flag = false;
    /**
     * Read as yyyy-MM-dd whenever flag is true, because OnBindData parses it with that pattern.
     */
    public static String getDate = "";
    Activity activity;
    Context context;
    RelativeLayout header;
    TextView toolbar_title_tv, date_tv, month_tv, day_tv, notTime_slot_tv;
    Button cancel_btn, confirm_btn;
    RecyclerView recyleview_list;
    ImageView back_img;
    GridLayoutManager layoutManager;
    /**
     * Backing list handed to the adapter in init; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps showing the current contents.
     */
    ArrayList<TimeSlotRecycleModel> timeSlotRecycleModelArrayList;
    AvailabilityAdapter availabilityAdapter;

    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    /**
     * Scratch list that is emptied and refilled on each send with the converted times of the
     * blocked slots.
     */
    ArrayList<String> blockSlotArrayList = new ArrayList<>();
    /**
     * selectedDate holds the local day in yyyy-MM-dd form; OnBindData sets it and the send step
     * reads it again, so a send refers to the day last shown.
     */
    String service_id = "", selectedDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_availability);
        activity = this;
        context = this;
        CommonUtility.showingAdView((AdView) findViewById(R.id.adView));
        init();
    }

    private void init() {
        back_img = findViewById(R.id.back_img);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("My Availability");
        date_tv = findViewById(R.id.date_tv);
        month_tv = findViewById(R.id.month_tv);
        day_tv = findViewById(R.id.day_tv);
        cancel_btn = findViewById(R.id.cancel_btn);
        confirm_btn = findViewById(R.id.confirm_btn);
        header = findViewById(R.id.header);
        recyleview_list = findViewById(R.id.recyleview_list);
        notTime_slot_tv = findViewById(R.id.notTime_slot_tv);
        back_img.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        header.setOnClickListener(this);
        // Three slots per row.
        layoutManager = new GridLayoutManager(this, 3);
        recyleview_list.setLayoutManager(layoutManager);
        recyleview_list.setNestedScrollingEnabled(true);
        timeSlotRecycleModelArrayList = new ArrayList<>();
        // The adapter receives this screen, which implements GalleryInterface, so slot taps can
        // come back through galleryInterface.
        availabilityAdapter = new AvailabilityAdapter(timeSlotRecycleModelArrayList, this, this);
        recyleview_list.setAdapter(availabilityAdapter);
    }

    /**
     * Picks the day to show, fills the three date labels and requests that day's slots; it runs on
     * every resume, so returning from the calendar screen reloads with whatever date is shared at
     * that moment.
     */
    private void OnBindData() {
        if (flag) {
            selectedDate = getDate;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date strDate = null;
            try {
                strDate = formatter.parse(getDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // dd gives the two-digit day of month, MMM the short month name and EEEE the full
            // weekday name, each in the default locale.
            SimpleDateFormat formatterDate = new SimpleDateFormat("dd");
            SimpleDateFormat formatterMonth = new SimpleDateFormat("MMM");
            SimpleDateFormat formatterDay = new SimpleDateFormat("EEEE");
            date_tv.setText("" + formatterDate.format(strDate));
            month_tv.setText("" + formatterMonth.format(strDate));
            day_tv.setText("" + formatterDay.format(strDate));
        } else {
            // Without a shared date the current day is used, and the weekday label comes from
            // getDayName, which parses selectedDate again.
            Calendar maxDate = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            selectedDate = formatter.format(maxDate.getTime());
            SimpleDateFormat formatterDate = new SimpleDateFormat("dd");
            SimpleDateFormat formatterMonth = new SimpleDateFormat("MMM");
            date_tv.setText("" + formatterDate.format(maxDate.getTime()));
            month_tv.setText("" + formatterMonth.format(maxDate.getTime()));
            day_tv.setText("" + getDayName(selectedDate));
        }
        // The date goes through convertDateTimeIntoUTC with the same pattern on both sides before
        // it becomes the date parameter; the send step converts selectedDate the same way, so both
        // calls carry the same date string.
        String strDate=CommonUtility.convertDateTimeIntoUTC(selectedDate,"yyyy-MM-dd","yyyy-MM-dd");
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(AvailabilityActivity.this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(AvailabilityActivity.this, "mobile_auth_token"));
        urlParameter.put("date", strDate);
        // Creating this object issues the call; the code 73 matches the check in getFinalLogger.
        asyncTask = new VollyNewApiActivity(this, AvailabilityActivity.this, urlParameter, "business_get_time_slot", 73);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OnBindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared date selection so it does not carry over to the next time this screen
        // opens. A recreation (e.g. a rotation) keeps it.
        if (isFinishing()) {
            getDate = "";
            flag = false;
        }
    }

    /**
     * Parses a yyyy-MM-dd string and returns the full weekday name formatted by Android's
     * DateFormat; if parsing fails, the error is printed and an empty string is returned.
     */
    public String getDayName(String strDate) {
        String WeekDayName = "";
        try {
            Date date = new Date();
            SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM-dd");
            date = simpleDF.parse("" + strDate);
            WeekDayName = (String) DateFormat.format("EEEE", date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return WeekDayName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                try {
                    // Hides the soft keyboard from the focused view before leaving, and ignores
                    // any failure so that finish still runs.
                    View view_back = getCurrentFocus();
                    if (view_back != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view_back.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                finish();
                break;
            case R.id.header:
                // Opens the calendar screen with no transition animation; this screen stays
                // underneath and reloads in onResume when it returns.
                startActivity(new Intent(AvailabilityActivity.this, SelectDateCalendarActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.confirm_btn:
                // Find the first slot that is not already booked
                String chk_at_lase_checke = "";
                for (int i = 0; i < timeSlotRecycleModelArrayList.size(); i++) {
                    // The match ignores case, so with slots Booked, available and blocked the loop
                    // stops at the second one and the send goes ahead; the toast appears only when
                    // every slot is Booked or the list is empty.
                    if (!timeSlotRecycleModelArrayList.get(i).getStatus().equalsIgnoreCase("Booked")) {
                        chk_at_lase_checke = timeSlotRecycleModelArrayList.get(i).getSlotName();
                        break;
                    }
                }
                if (chk_at_lase_checke.equalsIgnoreCase("")) {
                    Toast.makeText(this, "Please select at least one time slot", Toast.LENGTH_SHORT).show();
                } else {
                    new SendDataAsyncTask(AvailabilityActivity.this).executeNetworkCall();
                }
                break;
        }
    }

    @Override
    public void getFinalLogger(JSONObject response, int request) {
        // Only request code 73 is handled here.
        if (request == 73) {
            try {
                Log.v("appdev", "BUSINESS_GET_TIME_SLOT_ID : " + response);
                JSONObject data = response.getJSONObject("data");
                // The list is emptied before the status is checked, so a reply whose status is not
                // 1 leaves no slots from an earlier day in the grid.
                timeSlotRecycleModelArrayList.clear();
                availabilityAdapter.notifyDataSetChanged();
                if (data.optString("status").equalsIgnoreCase("1")) {
                    JSONArray slotArray = data.getJSONArray("details");
                    recyleview_list.setVisibility(View.VISIBLE);
                    notTime_slot_tv.setVisibility(View.GONE);
                    timeSlotRecycleModelArrayList.clear();
                    for (int i = 0; i < slotArray.length(); i++) {
                        JSONObject jsonObject = slotArray.getJSONObject(i);
                        TimeSlotRecycleModel timeSlotRecycleModel = new TimeSlotRecycleModel();
                        // The raw time is stored first and then overwritten with the result of
                        // convertDateTimeIntoLocal using hh:mm a; the type field becomes the
                        // status that the confirm check and the toggle read.
                        timeSlotRecycleModel.setSlotName(jsonObject.optString("time"));
                        timeSlotRecycleModel.setStatus(jsonObject.optString("type"));
                        timeSlotRecycleModel.setSlotName("" + CommonUtility.convertDateTimeIntoLocal("" + jsonObject.optString("time"), "hh:mm a", "hh:mm a"));
                        timeSlotRecycleModelArrayList.add(timeSlotRecycleModel);
                    }
                    availabilityAdapter.notifyDataSetChanged();
                } else if (data.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(this, data.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(AvailabilityActivity.this, "user_id", "");
                    CommonUtility.clear(AvailabilityActivity.this);
                    Intent gotoLang = new Intent(AvailabilityActivity.this, SelectTypeActivity.class);
                    gotoLang.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    gotoLang.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(gotoLang);
                    finish();
                } else {
                    // Any other status hides the grid and shows the no-slot message.
                    recyleview_list.setVisibility(View.GONE);
                    notTime_slot_tv.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Toggles a slot between available and blocked
    @Override
    public void galleryInterface(int pos, String str) {
        // Any other status, such as Booked, is left unchanged. The match ignores case, but the new
        // value is written in lower case, and the send step looks for blocked.
        if (str.equalsIgnoreCase("available")) {
            timeSlotRecycleModelArrayList.get(pos).setStatus("blocked");
            availabilityAdapter.notifyDataSetChanged();
        } else if (str.equalsIgnoreCase("blocked")) {
            timeSlotRecycleModelArrayList.get(pos).setStatus("available");
            availabilityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the blocked slots for selectedDate while a modal progress dialog is shown, then reacts
     * to the server's status.
     */
    class SendDataAsyncTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        private String reply = "";

        public SendDataAsyncTask(Context context) {
        }

        public void executeNetworkCall() {
            // With no network reported, the task never starts, so no dialog appears and only the
            // toast is shown.
            if (Constant.isNetworkAvailable(AvailabilityActivity.this)) {
                execute();
            } else {
                Toast.makeText(AvailabilityActivity.this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AvailabilityActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Loading");
            // The user cannot dismiss it, so it stays until onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread and reads the slot list and selectedDate from the activity;
            // the action name is the same block_time_slot that BlockListActivity requests.
            String url = SoapServicePath.GetSoapServicePath("block_time_slot");
            String charset = "UTF-8";
            try {
                MultipartUtility multipart = new MultipartUtility(url, charset);
                String strDate = CommonUtility.convertDateTimeIntoUTC(selectedDate,"yyyy-MM-dd","yyyy-MM-dd");
                multipart.addFormField("user_id", CommonUtility.getGlobalString(AvailabilityActivity.this, "user_id"));
                multipart.addFormField("mobile_auth_token", CommonUtility.getGlobalString(AvailabilityActivity.this, "mobile_auth_token"));
                multipart.addFormField("date", "" + strDate);
                blockSlotArrayList.clear();
                for (int i = 0; i < timeSlotRecycleModelArrayList.size(); i++) {
                    if (timeSlotRecycleModelArrayList.get(i).getStatus().equalsIgnoreCase("blocked")) {
                        // Each blocked slot's hh:mm a label is converted with
                        // convertDateTimeIntoUTC before it is added, which mirrors the local
                        // conversion made when the slots were loaded.
                        String timein = CommonUtility.convertDateTimeIntoUTC("" + timeSlotRecycleModelArrayList.get(i).getSlotName(), "hh:mm a", "hh:mm a");
                        blockSlotArrayList.add(timein);
                    }
                }
                // Each time is sent as a repeated time[] field; with nothing blocked, only the
                // user id, token and date are posted.
                if (blockSlotArrayList.size() > 0) {
                    for (int i = 0; i < blockSlotArrayList.size(); i++) {
                        multipart.addFormField("time[]", blockSlotArrayList.get(i));
                    }
                }
                // reply holds the response body. It is set to null if anything above throws.
                reply = multipart.finish();
            } catch (Exception e) {
                e.printStackTrace();
                reply = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is closed first, whatever the outcome.
            progressDialog.dismiss();
            // A reply that is not JSON is only logged, so no toast appears in that case; no reply
            // at all shows the not-responding toast.
            if (reply != null) {
                try {
                    JSONObject jsonObject = new JSONObject(reply).getJSONObject("data");
                    // Status 1 shows the server message and closes the screen; status 4 ends the
                    // session the same way the slot load does; any other status only shows the
                    // message and leaves the grid in place for another try.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(AvailabilityActivity.this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        AvailabilityActivity.this.finish();
                    } else if (jsonObject.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(AvailabilityActivity.this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(AvailabilityActivity.this, "user_id", "");
                        CommonUtility.clear(AvailabilityActivity.this);
                        Intent gotoLang = new Intent(AvailabilityActivity.this, SelectTypeActivity.class);
                        gotoLang.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        gotoLang.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        AvailabilityActivity.this.startActivity(gotoLang);
                        AvailabilityActivity.this.finish();
                    } else {
                        Toast.makeText(AvailabilityActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(AvailabilityActivity.this, "Oops ! - server not responding, please try after some time.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
