/*
 * Shows a business user's payment history as a list fetched from the
 * "business_get_payment_history" endpoint, with a text search and a date filter dialog. Each
 * resume sends an unfiltered request. In the filter dialog, Apply sends the chosen period as
 * search_keyword, plus the two picked dates for a custom range, and Reset sends the unfiltered
 * request again. Both requests use request code 62, and getFinalLogger turns the response into
 * PaymentHistoryModel rows, rebuilds the adapter and shows or hides the list, search box and error
 * text. The fields option, filterFromdate and filterTodate outlive the dialog, so reopening it
 * restores the last choice.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.PaymentHistoryModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.ixnovik.adapter.PaymentHistoryAdapter;
import com.ixnovik.network.SuperActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network results arrive through getFinalLogger, row taps through recycleAdapterInterface, and
 * clicks on the toolbar back and filter icons through onClick.
 */
public class PaymentHistoryActivity extends SuperActivity implements View.OnClickListener, RecycleAdapterInterface {

    ImageView back_img, filter_img;
    TextView toolbar_title_tv,from_date_tv,to_date_tv,error_tv;
    Context context;
    Activity activity;
    /**
     * A new map is built before every request, so no keys carry over from the previous call.
     */
    HashMap<String, String> urlParameter;
    RecyclerView payment_history_recyle;
    /**
     * The adapter is given this list; it is cleared and refilled on each response with request
     * code 62.
     */
    ArrayList<PaymentHistoryModel> paymentHistoryModelArrayList;
    PaymentHistoryAdapter paymentHistoryAdapter;
    EditText search_et;
    /**
     * option holds the period key chosen in the dialog and starts at "today". filterFromdate and
     * filterTodate keep the last range texts read on Apply and are shown again when the dialog
     * reopens. date1 and date2 take slash-separated copies of picked dates.
     */
    String date1 = "",date2 = "",option = "today",filterFromdate = "",filterTodate = "";
    /**
     * Year, zero-based month and day that the next date picker opens on.
     */
    int cu_year,cu_month,cu_mDay;
    /**
     * Lower bound for the end-date picker, parsed from the from-date text before that picker
     * opens.
     */
    Date startDateObj;
    /**
     * A new request object is assigned here for each call.
     */
    VollyNewApiActivity asyncTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_payment_history);
        activity = this;
        context = this;

        AdView mAdView = (AdView) findViewById(R.id.adView);  CommonUtility.showingAdView(mAdView);

        init();
    }

    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        filter_img = (ImageView) findViewById(R.id.filter_img);

        filter_img.setVisibility(View.VISIBLE);

        toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Payment History");

        back_img.setOnClickListener(this);
        filter_img.setOnClickListener(this);

        payment_history_recyle = (RecyclerView) findViewById(R.id.payment_history_recyle);
        search_et = (EditText) findViewById(R.id.search_et);
        error_tv = findViewById(R.id.error_tv);

        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip a
        // full relayout on updates.
        payment_history_recyle.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        payment_history_recyle.setLayoutManager(layoutManager);

        // Starts empty; the adapter itself is created only when a successful response arrives.
        paymentHistoryModelArrayList = new ArrayList<>();

        search_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The query is lowercased with the device locale and passed, with its length,
                    // to the adapter, which does the matching. Until the first successful response
                    // paymentHistoryAdapter is still null, so the catch logs the exception and
                    // typing has no effect.
                    String text = search_et.getText().toString().toLowerCase(Locale.getDefault());
                    int textLength = search_et.getText().length();
                    paymentHistoryAdapter.filter(text, textLength);
                } catch (Exception e) {
                    Log.v("devlog","e : "+e);
                }
            }
        });
    }

    /**
     * Requests the whole history: keyword and both dates are sent empty, unlike
     * apiForFilterMethod, which sends the chosen period. The token and user id come from stored
     * global strings. Nothing follows the constructor, so creating VollyNewApiActivity with
     * request code 62 is what sends the request, and case 62 of getFinalLogger handles the answer.
     */
    public void callBusinessPaymentHistoryApiMethod()
    {
        urlParameter=new HashMap<String, String>();

        urlParameter.put("mobile_auth_token",CommonUtility.getGlobalString(this,"mobile_auth_token"));
        urlParameter.put("user_id",CommonUtility.getGlobalString(this,"user_id"));

        urlParameter.put("search_keyword","");
        urlParameter.put("start_date","");
        urlParameter.put("end_date","");

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, PaymentHistoryActivity.this, urlParameter, "business_get_payment_history", 62);
    }

    @Override
    public void onResume() {
        // Reloads on every resume, including the first after onCreate. Returning to this screen
        // therefore shows the unfiltered list even after a filter was applied, while option keeps
        // its last value.
        super.onResume();
        callBusinessPaymentHistoryApiMethod();
    }

    @Override
    public void onClick(View v) {
        // Both icons first hide the soft keyboard if a view has focus, so it doesn't stay open
        // over the next screen or dialog. A failure there is ignored, so finish or the dialog
        // still follows.
        switch (v.getId()) {
            case R.id.back_img:
                try {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }catch (Exception e){

                }
                finish();
                break;
            case R.id.filter_img:
                try {
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }catch (Exception e){

                }
                filterDialog();
                break;
        }
    }

    @Override
    public void getFinalLogger(JSONObject result, int requestCode) {
        try{
            // Every response is read from its "data" object. If that object is missing, obj is
            // null and the outer catch takes the exception, leaving the screen as it was.
            JSONObject obj = result.optJSONObject("data");
            String msg = obj.optString("msg");
            switch (requestCode)
            {
                case 62:
                    // Cleared before parsing whatever the status, so a reload replaces the rows
                    // instead of appending to them.
                    paymentHistoryModelArrayList.clear();
                    if (obj.optString("status").equalsIgnoreCase("1"))
                    {
                        JSONArray details_array = obj.optJSONArray("details");

                        for (int j = 0; j < details_array.length(); j++)
                        {
                            JSONObject jsonObject = details_array.optJSONObject(j);

                            PaymentHistoryModel paymentHistoryModel = new PaymentHistoryModel();

                            paymentHistoryModel.setId(jsonObject.optString("user_id"));
                            paymentHistoryModel.setBookingNo(jsonObject.optString("booking_number"));
                            // The raw amount only gets a dollar sign, with no number formatting,
                            // so "25.5" shows as "$25.5".
                            paymentHistoryModel.setPrice("$"+jsonObject.optString("paid_amount"));
                            paymentHistoryModel.setUserName(jsonObject.optString("name"));

                            String date = jsonObject.optString("payment_date");

                            // Rows with an empty payment date keep the model's initial date.
                            if (date != null && !date.equalsIgnoreCase("")) {
                                // Reads the server date as "yy-MM-dd" and writes it as "MM-dd-yy",
                                // the same pattern the filter dialog uses for its dates.
                                String startTimeLocal = CommonUtility.convertDateTimeIntoLocal(""+date, "yy-MM-dd", "MM-dd-yy");
                                paymentHistoryModel.setDate(startTimeLocal);
                            }

                            paymentHistoryModelArrayList.add(paymentHistoryModel);
                        }

                        // A status of 1 with an empty details array still comes here and shows the
                        // error text instead of the list.
                        if (paymentHistoryModelArrayList != null && paymentHistoryModelArrayList.size() > 0)
                        {
                            error_tv.setVisibility(View.GONE);
                            payment_history_recyle.setVisibility(View.VISIBLE);
                            search_et.setVisibility(View.VISIBLE);
                        }else {
                            error_tv.setVisibility(View.VISIBLE);
                            payment_history_recyle.setVisibility(View.GONE);
                            search_et.setVisibility(View.GONE);
                        }

                        // Each successful load replaces the adapter, so the search watcher always
                        // filters the latest rows. Text already in the search box is not applied
                        // again to the new adapter.
                        paymentHistoryAdapter = new PaymentHistoryAdapter(paymentHistoryModelArrayList, this, this);
                        payment_history_recyle.setAdapter(paymentHistoryAdapter);
                    }
                    else if (obj.optString("status").equalsIgnoreCase("4"))
                    {
                        // Status 4 logs the user out. It shows the server message, clears the
                        // stored user id and other stored data, then starts SelectTypeActivity in
                        // a new task with the old one cleared, so back can't return here.
                        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        Intent intent = new Intent(this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // Any other status hides the list and search box and shows the error text.
                        error_tv.setVisibility(View.VISIBLE);
                        payment_history_recyle.setVisibility(View.GONE);
                        search_et.setVisibility(View.GONE);
                    }
                    break;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Row taps from the adapter arrive here and are ignored.
     */
    @Override
    public void recycleAdapterInterface(int position) {

    }

    /**
     * Builds a new dialog on each call and points the from_date_tv and to_date_tv fields at its
     * views, so the date picker callbacks write into the dialog that is open now. Because it is
     * not cancelable, it closes only through Apply, Reset or the close icon.
     */
    public void filterDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_filter, null);
        builder.setView(dialoglayout);
        final AlertDialog alertDialog = builder.create();

        TextView title = (TextView) dialoglayout.findViewById(R.id.toolbar_title_tv);
        from_date_tv = (TextView) dialoglayout.findViewById(R.id.from_date_tv);
        to_date_tv = (TextView) dialoglayout.findViewById(R.id.to_date_tv);
        final TextView apply_btn = (TextView) dialoglayout.findViewById(R.id.apply_btn);
        final TextView reset_btn = (TextView) dialoglayout.findViewById(R.id.reset_btn);
        ImageView close_img = (ImageView) dialoglayout.findViewById(R.id.close_img);
        final RadioGroup radio_grp = (RadioGroup) dialoglayout.findViewById(R.id.radio_grp);
        final RadioButton today_rb = (RadioButton) dialoglayout.findViewById(R.id.today_rb);
        final RadioButton yesterday_rb = (RadioButton) dialoglayout.findViewById(R.id.yesterday_rb);
        final RadioButton this_week_rb = (RadioButton) dialoglayout.findViewById(R.id.this_week_rb);
        final RadioButton this_month_rb = (RadioButton) dialoglayout.findViewById(R.id.this_month_rb);
        final RadioButton date_range_rb = (RadioButton) dialoglayout.findViewById(R.id.date_range_rb);
        final LinearLayout mid_layout = (LinearLayout) dialoglayout.findViewById(R.id.mid_layout);

        title.setText("FILTER");

        // Removes the window's default background so only the inflated layout's own background is
        // drawn.
        alertDialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));

        // Restores the last choice from option. For a range, a saved text that is empty or equals
        // a placeholder is not written back, leaving the layout's own text.
        if (option.equalsIgnoreCase("date_range")) {
            date_range_rb.setChecked(true);
            mid_layout.setVisibility(View.VISIBLE);

            if (!filterFromdate.equalsIgnoreCase("") && !filterFromdate.equalsIgnoreCase("Select from date")) {
                from_date_tv.setText(filterFromdate);
            }

            if (!filterTodate.equalsIgnoreCase("") && !filterTodate.equalsIgnoreCase("Select to date")) {
                to_date_tv.setText(filterTodate);
            }
        } else if (option.equalsIgnoreCase("today")) {
            today_rb.setChecked(true);
        } else if (option.equalsIgnoreCase("yesterday")) {
            yesterday_rb.setChecked(true);
        } else if (option.equalsIgnoreCase("this_week")) {
            this_week_rb.setChecked(true);
        } else if (option.equalsIgnoreCase("this_month")) {
            this_month_rb.setChecked(true);
        }

        // Each choice colours its own button black and the others text_color, and shows the date
        // fields only for date_range. It also writes option at once; since option is a field, a
        // choice made and then closed without Apply is still checked on the next open.
        radio_grp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.date_range_rb:
                        today_rb.setTextColor(getResources().getColor(R.color.text_color));
                        yesterday_rb.setTextColor(getResources().getColor(R.color.text_color));
                        this_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        this_month_rb.setTextColor(getResources().getColor(R.color.text_color));
                        date_range_rb.setTextColor(getResources().getColor(R.color.black));
                        mid_layout.setVisibility(View.VISIBLE);
                        option = "date_range";
                        break;
                    case R.id.today_rb:
                        today_rb.setTextColor(getResources().getColor(R.color.black));
                        yesterday_rb.setTextColor(getResources().getColor(R.color.text_color));
                        this_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        this_month_rb.setTextColor(getResources().getColor(R.color.text_color));
                        date_range_rb.setTextColor(getResources().getColor(R.color.text_color));
                        mid_layout.setVisibility(View.GONE);
                        option = "today";
                        break;
                    case R.id.yesterday_rb:
                        today_rb.setTextColor(getResources().getColor(R.color.text_color));
                        yesterday_rb.setTextColor(getResources().getColor(R.color.black));
                        this_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        this_month_rb.setTextColor(getResources().getColor(R.color.text_color));
                        date_range_rb.setTextColor(getResources().getColor(R.color.text_color));
                        mid_layout.setVisibility(View.GONE);
                        option = "yesterday";
                        break;
                    case R.id.this_week_rb:
                        today_rb.setTextColor(getResources().getColor(R.color.text_color));
                        yesterday_rb.setTextColor(getResources().getColor(R.color.text_color));
                        this_week_rb.setTextColor(getResources().getColor(R.color.black));
                        this_month_rb.setTextColor(getResources().getColor(R.color.text_color));
                        date_range_rb.setTextColor(getResources().getColor(R.color.text_color));
                        mid_layout.setVisibility(View.GONE);
                        option = "this_week";
                        break;
                    case R.id.this_month_rb:
                        today_rb.setTextColor(getResources().getColor(R.color.text_color));
                        yesterday_rb.setTextColor(getResources().getColor(R.color.text_color));
                        this_week_rb.setTextColor(getResources().getColor(R.color.text_color));
                        this_month_rb.setTextColor(getResources().getColor(R.color.black));
                        date_range_rb.setTextColor(getResources().getColor(R.color.text_color));
                        mid_layout.setVisibility(View.GONE);
                        option = "this_month";
                        break;
                }
            }
        });

        apply_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder text counts as a missing date. equalsIgnoreCase matters here: after
                // a new from date is picked, the to field reads "Select To Date", which still
                // matches "Select to date".
                if (option.equalsIgnoreCase("date_range")) {
                    filterFromdate = from_date_tv.getText().toString().trim();
                    filterTodate = to_date_tv.getText().toString().trim();

                    if (filterFromdate.equalsIgnoreCase("Select from date")) {
                        Toast.makeText(PaymentHistoryActivity.this, "Please select From Date", Toast.LENGTH_SHORT).show();
                    }  else if (filterTodate.equalsIgnoreCase("Select to date")) {
                        Toast.makeText(PaymentHistoryActivity.this, "Please select To Date", Toast.LENGTH_SHORT).show();
                    } else {
                        // CheckDates accepts equal dates, so a one-day range such as 03-05-24 to
                        // 03-05-24 is applied.
                        boolean isDateCondition = CheckDates(from_date_tv.getText().toString(), to_date_tv.getText().toString());
                        if (isDateCondition) {

                            apiForFilterMethod(option, filterFromdate, filterTodate);

                            alertDialog.dismiss();
                        } else {
                            Toast.makeText(PaymentHistoryActivity.this, "From Date  should greater then To Date", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Preset periods send empty dates, and only the period key in search_keyword
                    // narrows the result.
                    String fromdate = "";
                    String todate = "";

                    apiForFilterMethod(option, fromdate, todate);

                    alertDialog.dismiss();
                }
            }
        });

        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset returns to the unfiltered request and sets option to today, but
                // filterFromdate and filterTodate keep their values.
                option = "today";

                callBusinessPaymentHistoryApiMethod();

                alertDialog.dismiss();
            }
        });

        from_date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker("start_date");
            }
        });

        to_date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker needs a start date first. Its text is parsed into startDateObj,
                // which datePicker uses as the earliest end date, so this step must come before
                // datePicker("end_date").
                date1 = from_date_tv.getText().toString().trim();

                if (date1.equalsIgnoreCase("Select from date")) {
                    Toast.makeText(activity, "Please select first From Date", Toast.LENGTH_SHORT).show();
                } else {
                    startDateObj = CommonUtility.getDateFromDateStringFormat(date1,"MM-dd-yy");
                    datePicker("end_date");
                }
            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Parses both texts as "MM-dd-yy" and returns true when d1 is before or on d2. For example,
     * 03-05-24 with 03-07-24 gives true, and 03-07-24 with 03-05-24 gives false. A text that fails
     * to parse leaves b false, so the range is rejected.
     */
    public boolean CheckDates(String d1, String d2) {
        SimpleDateFormat dfDate = new SimpleDateFormat("MM-dd-yy");
        boolean b = false;
        try {
            if (dfDate.parse(d1).before(dfDate.parse(d2))) {
                b = true;
            } else if (dfDate.parse(d1).equals(dfDate.parse(d2))) {
                b = true;
            } else {
                b = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Opens a date picker for "start_date" or "end_date", on today unless an end date is already
     * shown. The picked date is written back into the dialog as "MM-dd-yy". Picking a start date
     * resets the end field to its placeholder, so an old end date can't stay before the new start.
     */
    public void datePicker(final String filterFor) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        cu_year = c.get(Calendar.YEAR);
        cu_month = c.get(Calendar.MONTH);
        cu_mDay = c.get(Calendar.DAY_OF_MONTH);

        // Open the end date picker on the already chosen end date
        if(filterFor.equalsIgnoreCase("end_date") && !to_date_tv.getText().toString().equalsIgnoreCase("Select To Date")){
            // The month from the shown end date is reduced by one because DatePickerDialog counts
            // months from zero.
            cu_mDay = Integer.parseInt(""+ CommonUtility.convertDateFormat(""+to_date_tv.getText().toString().trim(),"MM-dd-yy","dd"));
            cu_month = Integer.parseInt(""+ CommonUtility.convertDateFormat(""+to_date_tv.getText().toString().trim(),"MM-dd-yy","MM")) - 1;
            cu_year = Integer.parseInt(""+ CommonUtility.convertDateFormat(""+to_date_tv.getText().toString().trim(),"MM-dd-yy","yyyy"));
        }

        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, hence the plus one. For 5 March 2024 str is
                        // "3-5-2024". SimpleDateFormat reads a year of more than two digits
                        // literally despite the "yy" pattern, so the parse gives that date and the
                        // parts below give "03-05-24".
                        String str = (monthOfYear + 1) + "-" + dayOfMonth
                                + "-" + year;
                        Date date = new Date();
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yy");
                        try {
                            // If parsing fails, date keeps the current time, so today's date is
                            // written instead.
                            date = format.parse(str);

                        } catch (Exception e) {
                        }

                        String day = (String) DateFormat.format("EEEE", date); // Thursday
                        String mon = (String) DateFormat.format("MMM", date); // Mar
                        String mont = (String) DateFormat.format("MM", date); // 03
                        String yea = (String) DateFormat.format("yy", date); // 17
                        String dayy = (String) DateFormat.format("dd", date);

                        if (filterFor.equalsIgnoreCase("start_date")) {
                            from_date_tv.setText(mont + "-" + dayy + "-" + yea);
                            date1= mont + "/" + dayy + "/" + yea;

                            to_date_tv.setText("Select To Date");
                        }
                        else if(filterFor.equalsIgnoreCase("end_date")){
                            to_date_tv.setText(mont + "-" + dayy + "-" + yea);
                            date2= mont + "/" + dayy + "/" + yea;
                        }
                    }

                }, cu_year, cu_month , cu_mDay);
        if(filterFor.equalsIgnoreCase("end_date")) {
            // Keeps the end date from going before the chosen start. This relies on startDateObj
            // having been set by the to-date click before this call.
            datePickerDialog.getDatePicker().setMinDate(startDateObj.getTime());
        }
        datePickerDialog.show();
    }

    /**
     * This requests the history filtered by option. Non-empty dates are sent as picked, with no time
     * zone shift.
     */
    public void apiForFilterMethod(String option,String fromdate,String todate)
    {
        // Sends option as search_keyword together with the dates; both dates are empty for preset
        // periods.
        urlParameter=new HashMap<String, String>();

        urlParameter.put("mobile_auth_token",CommonUtility.getGlobalString(this,"mobile_auth_token"));
        urlParameter.put("user_id",CommonUtility.getGlobalString(this,"user_id"));

        urlParameter.put("search_keyword",""+option);

        String startTimeUTC = "";

        if (!fromdate.equalsIgnoreCase("")) {
            // A range date has no time of day, so it is sent as picked, in the "MM-dd-yy" form, as
            // the list shows payment dates. Taken as local midnight and moved to UTC, it would fall
            // on the day before east of UTC. An empty date is sent unchanged.
            startTimeUTC = CommonUtility.convertDateFormat("" + fromdate, "MM-dd-yy", "MM-dd-yy");
        }
        else{
            startTimeUTC = fromdate;
        }

        String endTimeUTC = "";
        if (!todate.equalsIgnoreCase("")) {
            endTimeUTC = CommonUtility.convertDateFormat("" + todate, "MM-dd-yy", "MM-dd-yy");
        }
        else{
            endTimeUTC = todate;
        }

        // The empty-string prefix turns a null conversion result into the text "null" rather than
        // a null map value.
        urlParameter.put("start_date",""+startTimeUTC);
        urlParameter.put("end_date",""+endTimeUTC);

        asyncTask = null;
        // Uses the same endpoint and request code as the unfiltered load, so getFinalLogger
        // handles both answers the same way.
        asyncTask = new VollyNewApiActivity(this, PaymentHistoryActivity.this, urlParameter, "business_get_payment_history", 62);
    }
}
