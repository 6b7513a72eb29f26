/*
 * Shows the user's break periods in a list and lets them add, edit or delete a break through
 * dialogs and time pickers. Each request is built from the stored auth token and user id and
 * handed to VollyNewApiActivity with a number from 69 to 72. getFinalLogger switches on that same
 * number to handle the reply. The list is fetched again in onResume and after each successful add
 * or edit, while a successful delete removes the row locally. The add and edit dialogs reassign
 * the shared from_time_tv and to_time_tv fields, and the add and edit requests read their times
 * from those fields, so a dialog must have been opened before either request is built.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.BreakListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.adapter.BreakListAdapter;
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
 * Implements View.OnClickListener for the toolbar back button and the add button, and
 * GalleryInterface so that a callback carrying the string "dialog" and a row position opens the
 * edit and delete sheet for that row.
 */
public class BreakListActivity extends SuperActivity implements View.OnClickListener, GalleryInterface {
    ImageView back_img;
    TextView toolbar_title_tv;
    Activity activity;
    Context context;
    RecyclerView brea_liskt_recyle;
    TextView add_break_btn;
    TextView error_tv;
    /**
     * Replaced on every request, so only the most recently created request object is kept here.
     */
    VollyNewApiActivity asyncTask;
    /**
     * Rebuilt from scratch by each request method, so parameters put for one request never carry
     * into the next.
     */
    HashMap<String, String> urlParameter;
    /**
     * Created once in init and refilled in place by the 69 branch. The adapter, the delete branch
     * and the edit dialog all index into this same list by row position.
     */
    ArrayList<BreakListModel> breakListModels;
    BreakListAdapter breakListAdapter;
    /**
     * Kept as a field so the edit and delete click handlers inside the sheet can cancel the sheet
     * that opened them.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Row chosen for deletion. It is set only when the user confirms with Yes, and the 71 branch
     * reads it to drop that row after a status "1" reply.
     */
    public int gloabalPosition;
    /**
     * Holds whichever picker was shown last by any of the three time picker methods.
     */
    TimePickerDialog mTimePicker;
    /**
     * Hour of day (0 to 23) and minute last chosen for a start time in timePicker.
     */
    int getHours, getMinuts;
    /**
     * Hour of day and minute last chosen in timePicker for an end time, or for any valueFor other
     * than "start_time".
     */
    int endtime_getHours, endtime_getMinuts;
    /**
     * Row being edited, kept so a status "5" reply to an edit can offer a resend for that same
     * row. A value of -1 means no edit is pending, and the 72 branch resets it to -1 after a
     * successful edit.
     */
    int position1=-1;
    /**
     * These point at the text views of whichever add or edit dialog was inflated last. The add and
     * edit requests read their times from here, and the views stay reachable after their dialog is
     * dismissed.
     */
    TextView from_time_tv, to_time_tv;
    String startTime = "";
    String endTime = "";
    /**
     * Last text written by a picker, in "hh:mm a" form, for example "02:05 PM" for 14:05.
     */
    String time = "";
    Date inTime, outTime;
    /**
     * Start values for the pickers. timePicker fills them from the current clock, and the edit
     * dialog's field handlers fill them from the parsed field text.
     */
    int hours, minutes;
    /**
     * Display form of the bounds of the last break parsed by the 69 branch, overwritten on every
     * row of each fetch.
     */
    String apiStartTime = "";
    String apiEndTime = "";
    String business_start_time = "";
    String business_end_time = "";
    String diff;
    Date inBusinessTime, outBusinessTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_list);
        activity = this;
        context = this;
        // init must run before onResume triggers the first fetch, because the 69 branch writes
        // into breakListModels and the views found there.
        init();
    }

    private void init() {
        //tool bar
        back_img = findViewById(R.id.back_img);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        // The toolbar title is fixed here; the add and edit dialogs set their own titles on a
        // separate view inside their layout.
        toolbar_title_tv.setText("MY BREAK TIME");
        brea_liskt_recyle = findViewById(R.id.brea_liskt_recyle);
        add_break_btn = findViewById(R.id.add_break_btn);
        error_tv = findViewById(R.id.error_tv);
        add_break_btn.setOnClickListener(this);
        back_img.setOnClickListener(this);
        // Fixed size lets RecyclerView skip measuring itself again when only item content changes.
        brea_liskt_recyle.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        brea_liskt_recyle.setLayoutManager(linearLayoutManager);
        // Starts empty; the 69 branch clears and refills this same instance rather than replacing
        // it.
        breakListModels = new ArrayList<>();
    }

    /**
     * call get break time
     * <p>
     */
    public void callGetBreakTimeApiMethod() {
        // Fetches all breaks for the user, and the 69 branch rebuilds the list from the reply. It
        // is called from onResume and again after a successful add or edit.
        this.urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        this.asyncTask = null;
        // The number 69 selects the branch of getFinalLogger that handles this reply.
        this.asyncTask = new VollyNewApiActivity(this, this, this.urlParameter, "get_business_breaktime", 69);
    }

    /**
     * call add break time
     * <p>
     */
    public void callAddBreakTimeApiMethod(String firstOrNextValue) {
        this.urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        // The field text is in "hh:mm a" form, for example "01:30 PM", as written by the pickers.
        urlParameter.put("break_from", from_time_tv.getText().toString());
        urlParameter.put("break_to", to_time_tv.getText().toString());
        // CommonUtility.convertDateTimeIntoUTC gets "hh:mm a" as both its input and output
        // pattern, so the value sent keeps the 12-hour form after conversion.
        String startUtcTime = CommonUtility.convertDateTimeIntoUTC("" + from_time_tv.getText().toString(), "hh:mm a", "hh:mm a");
        String endUtcTime = CommonUtility.convertDateTimeIntoUTC("" + to_time_tv.getText().toString(), "hh:mm a", "hh:mm a");
        // These puts replace the raw field text stored under the same two keys above, so only the
        // converted values go out.
        urlParameter.put("break_from", startUtcTime);
        urlParameter.put("break_to", endUtcTime);
        // Sends "first" for the initial attempt from the add dialog. Any other value, case
        // ignored, sends "next", which is what the Next button passes after a status "5" reply.
        if (firstOrNextValue.equalsIgnoreCase("first")) {
            urlParameter.put("action", "first");
        } else {
            urlParameter.put("action", "next");
        }
        this.asyncTask = null;
        // The number 70 selects the add branch, which refetches on status "1" and offers a resend
        // on status "5".
        this.asyncTask = new VollyNewApiActivity(this, this, this.urlParameter, "add_breaktime", 70);
    }

    /**
     * call delete break time
     * <p>
     */
    public void callDeleteBreakTimeApiMethod(int position) {
        this.urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        // The position must be a valid index into breakListModels, or get throws
        // IndexOutOfBoundsException. The id is the break_id that the 69 branch stored.
        urlParameter.put("break_id", breakListModels.get(position).getId());
        this.asyncTask = null;
        // The number 71 selects the delete branch, which removes the row at gloabalPosition on
        // success.
        this.asyncTask = new VollyNewApiActivity(this, this, this.urlParameter, "delete_breaktime", 71);
    }

    /**
     * call edit break time
     * <p>
     */
    public void callEditBreakTimeApiMethod(int position, String action) {
        this.urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        // Same UTC conversion as the add request, applied to whatever the edit dialog's fields
        // hold at the moment of sending.
        String startUtcTime = CommonUtility.convertDateTimeIntoUTC("" + from_time_tv.getText().toString(), "hh:mm a", "hh:mm a");
        String endUtcTime = CommonUtility.convertDateTimeIntoUTC("" + to_time_tv.getText().toString(), "hh:mm a", "hh:mm a");
        urlParameter.put("break_from", startUtcTime);
        urlParameter.put("break_to", endUtcTime);
        // The row's break_id identifies which break to change. The list is refetched only after
        // success, so the position stays valid for a resend after status "5".
        urlParameter.put("break_id", breakListModels.get(position).getId());
        if (action.equalsIgnoreCase("first")) {
            urlParameter.put("action", "first");
        } else {
            urlParameter.put("action", "next");
        }
        this.asyncTask = null;
        // The number 72 selects the edit branch.
        this.asyncTask = new VollyNewApiActivity(this, this, this.urlParameter, "edit_breaktime", 72);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_img) {
            try {
                // Hides the soft keyboard from whichever view holds focus before closing, so it
                // does not stay over the previous screen. If nothing has focus, the screen just
                // closes.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception ex) {
                // keyboard could not be hidden; close anyway
            }
            finish();
        } else if (id == R.id.add_break_btn) {
            // The add button always opens a fresh add dialog, which reassigns from_time_tv and
            // to_time_tv.
            addBreakTimeDialog();
        }
    }

    /**
     * @param position pass adapter position and call delete api
     */
    public void dialog(int position) {
        // Confirmation before deleting. Cancelable is false, so the prompt closes only through Yes
        // or No.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                // Stored before the request is sent, so the 71 branch knows which row to drop when
                // the reply arrives. No leaves the previous value untouched.
                gloabalPosition = position;
                callDeleteBreakTimeApiMethod(position);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * @param messaage message shown; "Next" resends the add break request
     */
    public void dialogSkip(String firstOrnext, String messaage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Next resends the add request with the times still in from_time_tv and to_time_tv, which
        // keep the last add dialog's values after it was dismissed. Skip only closes this prompt,
        // and nothing is sent.
        builder.setTitle("").setMessage("" + messaage).setCancelable(false).setPositiveButton("Next", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                callAddBreakTimeApiMethod(firstOrnext);
            }
        }).setNegativeButton("Skip", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * "Next" resends the edit break request for the given position
     */
    public void dialogEditSkip(int position1, String firstOrnext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Shows only a title, with no message. Next resends the edit for the given row with the
        // times still in the edit dialog's fields, and Skip sends nothing.
        builder.setTitle("CONTINUE").setCancelable(false).setPositiveButton("Next", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                callEditBreakTimeApiMethod(position1, firstOrnext);
            }
        }).setNegativeButton("Skip", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Inflates the same layout as the add dialog, prefilled with the row's current times, and
     * points the shared time fields at its views.
     */
    public void editBreakTimeDialog(int position) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_break_time, null);
        dialogBuilder.setView(dialogView);
        final android.app.AlertDialog alertDialog = dialogBuilder.create();
        TextView toolbar_title_tv = dialogView.findViewById(R.id.toolbar_title_tv);
        from_time_tv = dialogView.findViewById(R.id.from_time_tv);
        to_time_tv = dialogView.findViewById(R.id.to_time_tv);
        Button add_vacation_btn = dialogView.findViewById(R.id.add_vacation_btn);
        ImageView close_img = dialogView.findViewById(R.id.close_img);
        // Shows the row's from and to text as stored by the 69 branch, which getTime can parse
        // when it is in "hh:mm a" form.
        from_time_tv.setText(breakListModels.get(position).getFromDate());
        to_time_tv.setText(breakListModels.get(position).getToDate());
        toolbar_title_tv.setText("Edit Break");
        add_vacation_btn.setText("EDIT");
        // A transparent window background leaves only the layout's own shape visible around the
        // dialog.
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        add_vacation_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // getTime returns null for text it cannot parse. isTimeAfter then returns false,
                // so a toast is shown and no request is sent.
                Date fromTime = getTime(from_time_tv.getText().toString());
                Date toTime = getTime(to_time_tv.getText().toString());
                Boolean getBooleanTime = isTimeAfter(fromTime, toTime);
                if (getBooleanTime) {
                    // Remembers the row, so a status "5" reply can offer a resend for it through
                    // dialogEditSkip.
                    position1 = position;
                    // The first attempt always uses action "first". The dialog closes right after
                    // sending, and the outcome is reported by toast from the 72 branch.
                    callEditBreakTimeApiMethod(position, "first");
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(BreakListActivity.this, "From time  should greater then to time", Toast.LENGTH_SHORT).show();
                }
            }
        });
        from_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker at the time the field already shows, so the user adjusts it
                // rather than starting from the clock. Date.getHours gives the hour of day from 0
                // to 23, as the picker expects.
                inTime = getTime(from_time_tv.getText().toString());
                hours = inTime.getHours();
                minutes = inTime.getMinutes();
                timePickerFromtime(hours, minutes);
            }
        });
        to_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the start field, but the picked value is written to to_time_tv through
                // timePickerTotime.
                outTime = getTime(to_time_tv.getText().toString());
                hours = outTime.getHours();
                minutes = outTime.getMinutes();
                timePickerTotime(hours, minutes);
            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // Back or a tap outside the dialog closes it without sending anything.
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * dialog add break
     */
    public void addBreakTimeDialog() {
        // Builds a blank add dialog on the shared layout. Unlike the edit dialog, its fields start
        // empty of any time, and its pickers open at the current clock.
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_add_break_time, null);
        dialogBuilder.setView(dialogView);
        final android.app.AlertDialog alertDialog = dialogBuilder.create();
        TextView toolbar_title_tv = dialogView.findViewById(R.id.toolbar_title_tv);
        from_time_tv = dialogView.findViewById(R.id.from_time_tv);
        to_time_tv = dialogView.findViewById(R.id.to_time_tv);
        Button add_vacation_btn = dialogView.findViewById(R.id.add_vacation_btn);
        ImageView close_img = dialogView.findViewById(R.id.close_img);
        toolbar_title_tv.setText("Add Break");
        add_vacation_btn.setText("ADD");
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        add_vacation_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Until a picker writes a time, the fields are compared, trimmed and case ignored,
                // against these fixed prompt strings; a match stops the add with a toast.
                String StartTime = from_time_tv.getText().toString().trim();
                String ENdTime = to_time_tv.getText().toString().trim();
                if (StartTime.equalsIgnoreCase("Select start time")) {
                    Toast.makeText(BreakListActivity.this, "Please select break start time", Toast.LENGTH_SHORT).show();
                } else if (ENdTime.equalsIgnoreCase("Select end time")) {
                    Toast.makeText(BreakListActivity.this, "Please select break end time", Toast.LENGTH_SHORT).show();
                } else {
                    Date fromTime = getTime(from_time_tv.getText().toString());
                    Date toTime = getTime(to_time_tv.getText().toString());
                    // Example: "10:00 AM" to "10:30 AM" gives true and sends the add. "11:00 PM"
                    // to "01:00 AM" gives false, because both parse onto the same day, so a break
                    // that crosses midnight cannot be added here.
                    Boolean getBooleanTime = isTimeAfter(fromTime, toTime);
                    if (getBooleanTime) {
                        // The first attempt uses action "first". A status "5" reply then leads to
                        // dialogSkip, which resends with "next".
                        callAddBreakTimeApiMethod("first");
                        alertDialog.dismiss();
                    } else {
                        Toast.makeText(BreakListActivity.this, "From time should greater then to time", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        from_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker("start_time");
            }
        });
        to_time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The end picker opens only after a start time has been picked, so the start field
                // always holds a time before an end is chosen.
                String StartTime = from_time_tv.getText().toString().trim();
                if (StartTime.equalsIgnoreCase("Select start time")) {
                    Toast.makeText(BreakListActivity.this, "Please select break start time", Toast.LENGTH_SHORT).show();
                } else {
                    timePicker("end_time");
                }
            }
        });
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.show();

    }

    /**
     * @param dates pass time text, parsed as "hh:mm a" with the English markers the pickers
     *              write; null if it cannot be parsed
     */
    private Date getTime(String dates) {
        // Locale.US fixes the AM/PM markers, so parsing does not depend on the device language. A
        // pattern with only a time of day gives every result the same day, so comparisons look
        // only at the time.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        Date date = null;
        try {
            // Text that does not match, such as a prompt string, makes parse throw. The exception
            // is printed and null is returned.
            date = sdf.parse(dates);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns true only when endTime is strictly later than startTime. For example, 09:00 AM to
     * 09:00 AM gives false, and 09:00 AM to 09:15 AM gives true.
     */
    public boolean isTimeAfter(Date startTime, Date endTime) {
        boolean isTimeAfter = false;
        try {
            // before rejects an end earlier than the start, and equals rejects identical times.
            // Only a later end reaches the true branch.
            if (endTime.before(startTime)) {
                return false;
            }
            if (endTime.equals(startTime)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            // A null argument makes the call on it throw, which lands here, so the method then
            // returns false.
            ex.printStackTrace();
        }
        return isTimeAfter;
    }

    /**
     * @param valueFor pass value and check weather  set start time or end time
     *                 select time and show  time
     */
    public void timePicker(String valueFor) {
        // The picker starts at the current hour and minute. The last argument, false, shows it in
        // 12-hour mode.
        Calendar calendar = Calendar.getInstance();
        hours = calendar.get(Calendar.HOUR_OF_DAY);
        minutes = calendar.get(Calendar.MINUTE);
        mTimePicker = new TimePickerDialog(this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(final TimePicker timePicker, final int selectedHour, final int selectedMinute) {
                // Records the selection in 24-hour form, into the start fields for "start_time"
                // and into the end fields for any other value.
                if (valueFor.equalsIgnoreCase("start_time")) {
                    getHours = selectedHour;
                    getMinuts = selectedMinute;
                } else {
                    endtime_getHours = selectedHour;
                    endtime_getMinuts = selectedMinute;
                }
                String am_pm;
                // Converts 24-hour to 12-hour form. For example, 14 becomes 2 PM, 0 becomes 12 AM,
                // 12 stays 12 PM, and 9 stays 9 AM.
                int Hours = selectedHour;
                if (selectedHour > 12) {
                    Hours = selectedHour - 12;
                    am_pm = "PM";
                } else if (selectedHour == 0) {
                    am_pm = "AM";
                    Hours = selectedHour + 12;
                } else {
                    if (selectedHour == 12) {
                        am_pm = "PM";
                    } else {
                        am_pm = "AM";
                    }
                }
                // Pads single-digit hours, so 2 becomes "02", to match the two-digit "hh" in
                // getTime's pattern.
                String hourString = Hours + "";
                hourString = hourString.trim();
                if (hourString.equalsIgnoreCase("0")) {
                    hourString = "00";
                } else if (hourString.equalsIgnoreCase("1")) {
                    hourString = "01";
                } else if (hourString.equalsIgnoreCase("2")) {
                    hourString = "02";
                } else if (hourString.equalsIgnoreCase("3")) {
                    hourString = "03";
                } else if (hourString.equalsIgnoreCase("4")) {
                    hourString = "04";
                } else if (hourString.equalsIgnoreCase("5")) {
                    hourString = "05";
                } else if (hourString.equalsIgnoreCase("6")) {
                    hourString = "06";
                } else if (hourString.equalsIgnoreCase("7")) {
                    hourString = "07";
                } else if (hourString.equalsIgnoreCase("8")) {
                    hourString = "08";
                } else if (hourString.equalsIgnoreCase("9")) {
                    hourString = "09";
                }
                String minuteString = selectedMinute + "";
                minuteString = minuteString.trim();
                // Pads minutes 0 to 9 the same way. For example, 14:05 ends up as "02:05 PM",
                // which getTime can parse back.
                if (minuteString.equalsIgnoreCase("0")) {
                    minuteString = "00";
                } else if (minuteString.equalsIgnoreCase("1")) {
                    minuteString = "01";
                } else if (minuteString.equalsIgnoreCase("2")) {
                    minuteString = "02";
                } else if (minuteString.equalsIgnoreCase("3")) {
                    minuteString = "03";
                } else if (minuteString.equalsIgnoreCase("4")) {
                    minuteString = "04";
                } else if (minuteString.equalsIgnoreCase("5")) {
                    minuteString = "05";
                } else if (minuteString.equalsIgnoreCase("6")) {
                    minuteString = "06";
                } else if (minuteString.equalsIgnoreCase("7")) {
                    minuteString = "07";
                } else if (minuteString.equalsIgnoreCase("8")) {
                    minuteString = "08";
                } else if (minuteString.equalsIgnoreCase("9")) {
                    minuteString = "09";
                }
                time = hourString + ":" + minuteString + " " + am_pm;
                // "start_time" writes the start field and "end_time" writes the end field. Any
                // other value writes neither view.
                if (valueFor.equalsIgnoreCase("start_time")) {
                    from_time_tv.setText(time);
                } else if (valueFor.equalsIgnoreCase("end_time")) {
                    to_time_tv.setText(time);
                }
            }
        }, hours, minutes, false);
        mTimePicker.show();
    }

    /**
     * @param Hours pass hour
     * @param Minute pass min
     * select start time
     */
    public void timePickerFromtime(int Hours, int Minute) {
        // Used by the edit dialog and opened at the given hour and minute. Unlike timePicker, it
        // records nothing in getHours or getMinuts and only writes from_time_tv.
        mTimePicker = new TimePickerDialog(this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(final TimePicker timePicker, final int selectedHour, final int selectedMinute) {

                String am_pm;
                // This local variable shadows the hours field, so the field keeps the value the
                // edit dialog's click handler set.
                int hours = selectedHour;
                if (selectedHour > 12) {
                    hours = selectedHour - 12;
                    am_pm = "PM";
                } else if (selectedHour == 0) {
                    am_pm = "AM";
                    hours = selectedHour + 12;
                } else {
                    if (selectedHour == 12) {
                        am_pm = "PM";
                    } else {
                        am_pm = "AM";
                    }
                }
                // Same padding as timePicker, so the start field always ends up in "hh:mm a" form.
                String hourString = hours + "";
                hourString = hourString.trim();
                if (hourString.equalsIgnoreCase("0")) {
                    hourString = "00";
                } else if (hourString.equalsIgnoreCase("1")) {
                    hourString = "01";
                } else if (hourString.equalsIgnoreCase("2")) {
                    hourString = "02";
                } else if (hourString.equalsIgnoreCase("3")) {
                    hourString = "03";
                } else if (hourString.equalsIgnoreCase("4")) {
                    hourString = "04";
                } else if (hourString.equalsIgnoreCase("5")) {
                    hourString = "05";
                } else if (hourString.equalsIgnoreCase("6")) {
                    hourString = "06";
                } else if (hourString.equalsIgnoreCase("7")) {
                    hourString = "07";
                } else if (hourString.equalsIgnoreCase("8")) {
                    hourString = "08";
                } else if (hourString.equalsIgnoreCase("9")) {
                    hourString = "09";
                }
                String minuteString = selectedMinute + "";
                minuteString = minuteString.trim();
                if (minuteString.equalsIgnoreCase("0")) {
                    minuteString = "00";
                } else if (minuteString.equalsIgnoreCase("1")) {
                    minuteString = "01";
                } else if (minuteString.equalsIgnoreCase("2")) {
                    minuteString = "02";
                } else if (minuteString.equalsIgnoreCase("3")) {
                    minuteString = "03";
                } else if (minuteString.equalsIgnoreCase("4")) {
                    minuteString = "04";
                } else if (minuteString.equalsIgnoreCase("5")) {
                    minuteString = "05";
                } else if (minuteString.equalsIgnoreCase("6")) {
                    minuteString = "06";
                } else if (minuteString.equalsIgnoreCase("7")) {
                    minuteString = "07";
                } else if (minuteString.equalsIgnoreCase("8")) {
                    minuteString = "08";
                } else if (minuteString.equalsIgnoreCase("9")) {
                    minuteString = "09";
                }
                time = hourString + ":" + minuteString + " " + am_pm;
                // Overwrites the start text in the edit dialog; the edit request reads it from
                // here when EDIT is pressed.
                from_time_tv.setText(time);
            }
        }, Hours, Minute, false);
        mTimePicker.show();
    }

    /**
     * @param Hours pass hour
     * @param Minute pass min
     * select end time
     */
    public void timePickerTotime(int Hours, int Minute) {
        // Counterpart of timePickerFromtime for the end time; it writes only to_time_tv and keeps
        // no picked values in fields.
        mTimePicker = new TimePickerDialog(this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(final TimePicker timePicker, final int selectedHour, final int selectedMinute) {
                String am_pm;
                // Same 24-hour to 12-hour conversion as the other pickers; this local variable
                // also shadows the hours field.
                int hours = selectedHour;
                if (selectedHour > 12) {
                    hours = selectedHour - 12;
                    am_pm = "PM";
                } else if (selectedHour == 0) {
                    am_pm = "AM";
                    hours = selectedHour + 12;
                } else {
                    if (selectedHour == 12) {
                        am_pm = "PM";
                    } else {
                        am_pm = "AM";
                    }
                }
                String hourString = hours + "";
                hourString = hourString.trim();
                if (hourString.equalsIgnoreCase("0")) {
                    hourString = "00";
                } else if (hourString.equalsIgnoreCase("1")) {
                    hourString = "01";
                } else if (hourString.equalsIgnoreCase("2")) {
                    hourString = "02";
                } else if (hourString.equalsIgnoreCase("3")) {
                    hourString = "03";
                } else if (hourString.equalsIgnoreCase("4")) {
                    hourString = "04";
                } else if (hourString.equalsIgnoreCase("5")) {
                    hourString = "05";
                } else if (hourString.equalsIgnoreCase("6")) {
                    hourString = "06";
                } else if (hourString.equalsIgnoreCase("7")) {
                    hourString = "07";
                } else if (hourString.equalsIgnoreCase("8")) {
                    hourString = "08";
                } else if (hourString.equalsIgnoreCase("9")) {
                    hourString = "09";
                }
                String minuteString = selectedMinute + "";
                minuteString = minuteString.trim();
                if (minuteString.equalsIgnoreCase("0")) {
                    minuteString = "00";
                } else if (minuteString.equalsIgnoreCase("1")) {
                    minuteString = "01";
                } else if (minuteString.equalsIgnoreCase("2")) {
                    minuteString = "02";
                } else if (minuteString.equalsIgnoreCase("3")) {
                    minuteString = "03";
                } else if (minuteString.equalsIgnoreCase("4")) {
                    minuteString = "04";
                } else if (minuteString.equalsIgnoreCase("5")) {
                    minuteString = "05";
                } else if (minuteString.equalsIgnoreCase("6")) {
                    minuteString = "06";
                } else if (minuteString.equalsIgnoreCase("7")) {
                    minuteString = "07";
                } else if (minuteString.equalsIgnoreCase("8")) {
                    minuteString = "08";
                } else if (minuteString.equalsIgnoreCase("9")) {
                    minuteString = "09";
                }
                time = hourString + ":" + minuteString + " " + am_pm;
                // Overwrites the end text in the edit dialog, which the edit request reads when
                // EDIT is pressed.
                to_time_tv.setText(time);
            }
        }, Hours, Minute, false);
        mTimePicker.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the screen becomes visible, including the first start, so returning
        // from another screen shows current data.
        callGetBreakTimeApiMethod();
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int value) {
        // value is the request number given to VollyNewApiActivity: 69 fetch, 70 add, 71 delete
        // and 72 edit.
        switch (value) {
            case 69:
                // Every branch reads status and msg from the "data" object, and msg is shown in
                // the toasts.
                JSONObject jsonObjectDetails = jsonObject.optJSONObject("data");
                String msg = jsonObjectDetails.optString("msg");

                try {
                    if (jsonObjectDetails.optString("status").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = jsonObjectDetails.optJSONArray("details");
                        // Cleared before parsing, so each fetch replaces the rows rather than
                        // appending to them.
                        breakListModels.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            BreakListModel breakListModel = new BreakListModel();
                            breakListModel.setId(object.optString("break_id"));
                            // Server times are given to convertDateTimeIntoLocal with input
                            // pattern "HH:mm:ss" and output pattern "hh:mm a", which is the
                            // pattern getTime parses later in the edit dialog.
                            apiStartTime = CommonUtility.convertDateTimeIntoLocal("" + object.optString("break_from"), "HH:mm:ss", "hh:mm a");
                            apiEndTime = CommonUtility.convertDateTimeIntoLocal("" + object.optString("break_to"), "HH:mm:ss", "hh:mm a");
                            breakListModel.setFromDate(apiStartTime);
                            breakListModel.setToDate(apiEndTime);
                            breakListModels.add(breakListModel);
                        }
                        // An empty details array shows error_tv and hides the list. Otherwise the
                        // list is shown.
                        if (breakListModels != null && breakListModels.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            brea_liskt_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            brea_liskt_recyle.setVisibility(View.GONE);
                        }
                        // A new adapter is set after each fetch, so the view binds to the refilled
                        // list.
                        breakListAdapter = new BreakListAdapter(breakListModels, this, BreakListActivity.this);
                        brea_liskt_recyle.setAdapter(breakListAdapter);
                    } else if (jsonObjectDetails.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        final Intent homeIntent = new Intent(this, SelectTypeActivity.class);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeIntent);
                        finish();
                    } else {
                        // Any other status hides the list and shows error_tv, leaving
                        // breakListModels as it was.
                        error_tv.setVisibility(View.VISIBLE);
                        brea_liskt_recyle.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 70:
                JSONObject jsonObjectDetails1 = jsonObject.optJSONObject("data");
                String msg1 = jsonObjectDetails1.optString("msg");
                // The list is kept, so the rows still shown can be edited after a skipped status
                // "5"; on status "1" the following get request refills it through the 69 branch.
                try {
                    if (jsonObjectDetails1.optString("status").equalsIgnoreCase("1")) {
                        // Success refetches rather than inserting locally, so the new row gets its
                        // break_id from the server.
                        callGetBreakTimeApiMethod();
                    } else if (jsonObjectDetails1.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(context, "" + msg1, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        final Intent homeIntent = new Intent(this, SelectTypeActivity.class);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeIntent);
                        finish();
                    } else if (jsonObjectDetails1.optString("status").equalsIgnoreCase("5")) {
                        Toast.makeText(this, "" + msg1, Toast.LENGTH_SHORT).show();
                        // Shows msg again in a prompt whose Next button resends the add with
                        // action "next".
                        dialogSkip("next", msg1);
                    } else {
                        Toast.makeText(this, "" + msg1, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 71:
                JSONObject jsonObjectDetails2 = jsonObject.optJSONObject("data");
                String msg3 = jsonObjectDetails2.optString("msg");
                try {
                    // On success, the row at gloabalPosition is removed locally instead of
                    // refetching, and the visibility is updated for the new size.
                    if (jsonObjectDetails2.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(this, "" + msg3, Toast.LENGTH_SHORT).show();
                        breakListModels.remove(gloabalPosition);
                        if (breakListModels.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            brea_liskt_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            brea_liskt_recyle.setVisibility(View.GONE);
                        }
                        // Redraws the rows after the removal.
                        breakListAdapter.notifyDataSetChanged();
                    } else if (jsonObjectDetails2.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(context, "" + msg3, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        final Intent homeIntent = new Intent(this, SelectTypeActivity.class);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeIntent);
                        finish();
                    } else {
                        Toast.makeText(this, "" + msg3, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 72:
                JSONObject jsonObjectDetails3 = jsonObject.optJSONObject("data");
                String msg2 = jsonObjectDetails3.optString("msg");
                // The list is kept, so a "Next" resend after status "5" still finds the row. A
                // successful edit refetches the list rather than updating the row in place.
                try {
                    if (jsonObjectDetails3.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(this, "" + msg2, Toast.LENGTH_SHORT).show();
                        // Clears the pending edit position, so a later status "5" reply without a
                        // new edit shows no resend prompt.
                        position1=-1;
                        callGetBreakTimeApiMethod();
                    } else if (jsonObjectDetails3.optString("status").equalsIgnoreCase("5")) {
                        Toast.makeText(this, "" + msg2, Toast.LENGTH_SHORT).show();
                        // Offers the resend only when an edit position is recorded.
                        if (position1!=-1)
                        dialogEditSkip(position1, "next");
                    } else if (jsonObjectDetails3.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(context, "" + msg2, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        final Intent homeIntent = new Intent(this, SelectTypeActivity.class);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(homeIntent);
                        finish();
                    } else {
                        Toast.makeText(this, "" + msg2, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Show bottom sheet for edit and delete break
     */
    public void openBottumSheetDialog(int position) {
        // Each sheet action opens its own dialog for the row and then cancels the sheet.
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.bottom_dialog);
        LinearLayout bottom_sheet_button_edit = bottomSheetDialog.findViewById(R.id.bottom_sheet_button_edit);
        LinearLayout bottom_sheet_button_delete = bottomSheetDialog.findViewById(R.id.bottom_sheet_button_delete);
        bottom_sheet_button_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editBreakTimeDialog(position);
                bottomSheetDialog.cancel();
            }
        });
        bottom_sheet_button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog(position);
                bottomSheetDialog.cancel();
            }
        });
        bottomSheetDialog.show();
        // Clears the not-focusable and alt-focusable-IM flags after show, so the sheet's window
        // can take focus and the keyboard.
        bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = bottomSheetDialog.getWindow();
        // Copies the window's current attributes before changing only the size, so the other
        // settings are kept. The sheet window is then stretched to full width and height.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void galleryInterface(int position, String gallery) {
        // Only the string "dialog" opens the sheet; any other value is ignored.
        if (gallery.equals("dialog")) {
            openBottumSheetDialog(position);
        }
    }
}
