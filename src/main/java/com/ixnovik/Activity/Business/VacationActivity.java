/*
 * Shows the signed-in user's vacation periods in a list and lets them add, edit or delete one
 * through dialogs and date pickers. Each action is sent to the server with the stored auth token
 * and user id. onResume fetches the list. A row action arrives through galleryInterface with the
 * tag "dialog", which opens a bottom sheet leading to the edit or delete dialog. The add and edit
 * dialogs share the from_date_tv and to_date_tv views and the cu_year, cu_month, cu_mDay and
 * startDateObj state with the pickers, so a start date must be set before an end picker opens.
 * Each request carries a number from 65 to 68; getFinalLogger switches on that number to rebuild,
 * trim or refetch the list, and a status of 4 clears the stored user and restarts at
 * SelectTypeActivity.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.VacationListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.adapter.VacationListAdapter;
import com.ixnovik.network.SuperActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for the vacation list. It is also the GalleryInterface handed to the list adapter, and
 * the click listener for the toolbar back image and the add button.
 */
public class VacationActivity extends SuperActivity implements View.OnClickListener, GalleryInterface {
    Activity activity;
    Context context;
    ImageView back_img;
    TextView toolbar_title_tv, add_vacation_btn, error_tv;
    RecyclerView vacation_list_recyle;
    VacationListAdapter vacationListAdapter;
    ArrayList<VacationListModel> vacationListModels;

    /**
     * Rebuilt on every request, so a key from an earlier call, such as vacation_id, never leaks
     * into the next one.
     */
    HashMap<String, String> urlParameter;
    /**
     * Holds the latest request object; each API method replaces it.
     */
    VollyNewApiActivity asyncTask;

    /**
     * date1 and date2 keep slash-separated copies of the picked start and end dates, for example
     * "03/05/25". The add and edit methods declare their own local startDate and endDate instead
     * of using these fields.
     */
    String startDate = "", endDate = "", time = "", date1 = "", date2 = "";
    /**
     * Year, zero-based month and day that the next DatePickerDialog opens on. datePicker resets
     * them to today after a pick, while datePickerFromDate and datePickerToDate load them from the
     * shown text.
     */
    int cu_year, cu_month, cu_mDay;
    /**
     * Point at the date views of whichever add or edit dialog was opened last. The pickers write
     * into them, and the API methods read from them.
     */
    TextView from_date_tv, to_date_tv;

    /**
     * Row the user confirmed for deletion, kept so the reply handled under 67 removes that same
     * row.
     */
    public int gloabalPosition;
    /**
     * Start date as a Date. It is set from the start text just before an end-date picker opens,
     * and that picker uses it as its minimum.
     */
    Date startDateObj;

    private BottomSheetDialog bottomSheetDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init must run after setContentView, because it looks up views in that layout; activity
        // and context both refer to this instance.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation);
        activity = this;
        context = this;


        init();
    }

    /**
     * Binds the toolbar and list views and wires the clicks. The list starts empty with no
     * adapter; the first adapter is set when the reply to request 65 arrives.
     */
    private void init() {
        back_img = findViewById(R.id.back_img);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);

        toolbar_title_tv.setText("MY VACATIONS");

        vacation_list_recyle = findViewById(R.id.vacation_list_recyle);
        add_vacation_btn = findViewById(R.id.add_vacation_btn);
        error_tv = findViewById(R.id.error_tv);

        add_vacation_btn.setOnClickListener(this);
        back_img.setOnClickListener(this);

        //set up vacation list
        vacation_list_recyle.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(VacationActivity.this);
        vacation_list_recyle.setLayoutManager(layoutManager);

        vacationListModels = new ArrayList<>();

    }

    public void callGetVacationApiMethod() {

        urlParameter = new HashMap<>();
        // Both values come from CommonUtility's stored strings; every status-4 branch in
        // getFinalLogger blanks user_id and clears the stored values.
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(VacationActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(VacationActivity.this, "user_id"));

        asyncTask = null;
        // 65 matches the branch in getFinalLogger that rebuilds the list from the reply's details
        // array.
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "get_business_vacation", 65);
    }

    /**
     * Sends the dates shown in the add dialog. It is called only after the add button's checks
     * pass, so both views hold MM-dd-yy dates. Its request number 66 matches the branch that
     * refetches the list on success.
     */
    public void callAddVacationApiMethod() {

        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(VacationActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(VacationActivity.this, "user_id"));

        // A vacation day has no time of day, so it is sent as picked, as edit sends it. Taken as
        // local midnight and moved to UTC, it would fall on the day before east of UTC.
        String startDate = CommonUtility.convertDateFormat("" + from_date_tv.getText().toString(), "MM-dd-yy", "MM-dd-yy");
        String endDate = CommonUtility.convertDateFormat("" + to_date_tv.getText().toString(), "MM-dd-yy", "MM-dd-yy");

        urlParameter.put("vacation_from", startDate);
        urlParameter.put("vacation_to", endDate);

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "add_vacation", 66);
    }

    /**
     * Deletes the row at position by its server id. The position must still index
     * vacationListModels here, and again when the 67 branch removes gloabalPosition.
     */
    public void callDeleteVacationApiMethod(int position) {

        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(VacationActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(VacationActivity.this, "user_id"));

        // The server id stored from vacation_id when the list was parsed.
        urlParameter.put("vacation_id", vacationListModels.get(position).getId());

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "delete_vacation", 67);
    }

    /**
     * Sends the edited dates of the row at position, together with its server id, as request 68.
     */
    public void callEditVacationApiMethod(int position) {

        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(VacationActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(VacationActivity.this, "user_id"));

        String startDate = CommonUtility.convertDateTimeIntoUTC("" + from_date_tv.getText().toString(), "MM-dd-yy", "MM-dd-yy");
        String endDate = CommonUtility.convertDateTimeIntoUTC("" + to_date_tv.getText().toString(), "MM-dd-yy", "MM-dd-yy");

        urlParameter.put("vacation_from", startDate);
        urlParameter.put("vacation_to", endDate);

        // put replaces the two values set just above, so the request carries the dates exactly as
        // the dialog shows them, in MM-dd-yy.
        urlParameter.put("vacation_from", from_date_tv.getText().toString());
        urlParameter.put("vacation_to", to_date_tv.getText().toString());
        urlParameter.put("vacation_id", vacationListModels.get(position).getId());

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "edit_vacation", 68);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                // Hides the soft keyboard when a view has focus. Any failure is ignored, so finish
                // still runs afterwards.
                try {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
                    View v = this.getCurrentFocus();
                    if (v != null) {
                        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                VacationActivity.this.finish();
                break;
            case R.id.add_vacation_btn:
                // The add dialog starts from placeholders and uses datePicker rather than the edit
                // pickers.
                addVacationDialog();
                break;
        }
    }

    /**
     * Asks for confirmation before a delete. It cannot be dismissed by touch or back, so the user
     * must choose: Yes stores the position and sends the delete, No only closes.
     */
    public void dialog(int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Stored before the request goes out, because the reply handler
                                // has no other way to know which row to remove.
                                gloabalPosition = position;
                                callDeleteVacationApiMethod(position);
                            }
                        })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        //  getting alert dialog
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the shared add/edit layout, relabelled for editing and prefilled with the row's dates.
     * It reassigns from_date_tv and to_date_tv to this dialog's views, so the later pickers and
     * callEditVacationApiMethod work on this dialog.
     */
    public void editVacationDialog(int position) {
        View view;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_add_vacation, null);
        builder.setView(view);
        final android.app.AlertDialog alertDialog = builder.create();
        TextView toolbar_title_tv;
        toolbar_title_tv = view.findViewById(R.id.toolbar_title_tv);
        from_date_tv = view.findViewById(R.id.from_date_tv);
        to_date_tv = view.findViewById(R.id.to_date_tv);
        Button add_vacation_btn = view.findViewById(R.id.add_vacation_btn);
        ImageView close_img = view.findViewById(R.id.close_img);

        // The dates are shown in the MM-dd-yy form that getFinalLogger stored on the model, the
        // form the pickers and CheckDates parse.
        from_date_tv.setText(vacationListModels.get(position).getFromDate());
        to_date_tv.setText(vacationListModels.get(position).getToDate());

        toolbar_title_tv.setText("Edit Vacation");
        add_vacation_btn.setText("EDIT");

        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        add_vacation_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // There is no placeholder check here. If the start picker reset the end to "Select
               // end date", that text fails to parse in CheckDates, which returns false, so the
               // toast shows. On success the edit is sent first and then the dialog closes.
               if(CheckDates(from_date_tv.getText().toString(),to_date_tv.getText().toString()))
               {
                   callEditVacationApiMethod(position);
                   alertDialog.dismiss();
               }else
               {
                   Toast.makeText(VacationActivity.this, "From date  should greater then to date", Toast.LENGTH_SHORT).show();
               }
            }
        });

        from_date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the picker on the start date currently shown.
                datePickerFromDate(from_date_tv.getText().toString());

            }
        });

        to_date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The end picker reads startDateObj for its minimum date, so it is set from the
                // start text before datePickerToDate runs.
                String fromDateText = from_date_tv.getText().toString().trim();
                if (fromDateText.equalsIgnoreCase("Select start date")) {
                    Toast.makeText(VacationActivity.this, "Please select vacation start date", Toast.LENGTH_SHORT).show();
                } else {
                    startDateObj = CommonUtility.getDateFromDateStringFormat(fromDateText, "MM-dd-yy");
                    datePickerToDate(to_date_tv.getText().toString());
                }

            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Opens the same layout for a new vacation. Both views keep the layout's initial text until a
     * date is picked, and the button checks those placeholder texts before sending.
     */
    public void addVacationDialog() {
        View view;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        view = inflater.inflate(R.layout.dialog_add_vacation, null);
        builder.setView(view);
        final android.app.AlertDialog alertDialog = builder.create();
        TextView toolbar_title_tv;
        toolbar_title_tv = view.findViewById(R.id.toolbar_title_tv);
        from_date_tv = view.findViewById(R.id.from_date_tv);
        to_date_tv = view.findViewById(R.id.to_date_tv);
        Button add_vacation_btn = view.findViewById(R.id.add_vacation_btn);
        ImageView close_img = view.findViewById(R.id.close_img);

        toolbar_title_tv.setText("Add Vacation");
        add_vacation_btn.setText("ADD");

        alertDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        add_vacation_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both texts are trimmed and compared with the placeholders. datePicker writes
                // "Select end date" into the end view whenever a new start is picked, so changing
                // the start forces the end to be picked again.
                String startDateText = from_date_tv.getText().toString().trim();
                String endDateText = to_date_tv.getText().toString().trim();
                if (startDateText.equalsIgnoreCase("Select start date")) {
                    Toast.makeText(VacationActivity.this, "Please select vacation start date", Toast.LENGTH_SHORT).show();
                } else if (endDateText.equalsIgnoreCase("Select end date")) {
                    Toast.makeText(VacationActivity.this, "Please select vacation end date", Toast.LENGTH_SHORT).show();
                } else {
                    // CheckDates accepts an end equal to the start, so a one-day vacation passes.
                    // For example, 03-05-25 to 03-05-25 is sent, while 03-06-25 to 03-05-25 only
                    // shows the toast.
                    if(CheckDates(from_date_tv.getText().toString(),to_date_tv.getText().toString()))
                    {
                        callAddVacationApiMethod();
                        alertDialog.dismiss();
                    }else
                    {
                        Toast.makeText(VacationActivity.this, "From date  should greater then to date", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });


        from_date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value "start_date" selects the start branch in datePicker and gives a
                // minimum date of today.
                datePicker("start_date");
            }
        });

        to_date_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String fromDateText = from_date_tv.getText().toString().trim();
                if (fromDateText.equalsIgnoreCase("Select start date")) {
                    Toast.makeText(VacationActivity.this, "Please select vacation start date", Toast.LENGTH_SHORT).show();
                } else {
                    // This must come before datePicker("end_date"), which reads startDateObj for
                    // the picker's minimum.
                    startDateObj = CommonUtility.getDateFromDateStringFormat(fromDateText, "MM-dd-yy");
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

        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Shows a picker for the start or the end of a new vacation, chosen by valueFor, and writes
     * the pick into the matching view as MM-dd-yy.
     */
    public void datePicker(String valueFor) {
        final String date_value_for = valueFor;

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // The picker's month is zero-based, so one is added: March 5, 2025 gives
                // "3-5-2025". The MM-dd-yy parse accepts single digits, and a year of more than
                // two digits is taken literally, so the date becomes March 5, 2025, later
                // formatted as "03-05-25". If the parse fails, dateSelected stays at the current
                // time.
                String currentDate = monthOfYear + 1 + "-" + dayOfMonth + "-" + year;
                Date dateSelected = new Date();
                SimpleDateFormat readFormat = new SimpleDateFormat("MM-dd-yy");
                try {
                    dateSelected = readFormat.parse(currentDate);
                } catch (Exception e) {

                }
                String datyStr = (String) DateFormat.format("EEEE", dateSelected);
                String month_name = (String) DateFormat.format("MMM", dateSelected);
                String month_number = (String) DateFormat.format("MM", dateSelected);
                String month_year = (String) DateFormat.format("yy", dateSelected);
                String month_Day = (String) DateFormat.format("dd", dateSelected);
                // A new start clears the end back to its placeholder, since the old end might now
                // fall before the start.
                if (date_value_for.equalsIgnoreCase("start_date")) {
                    from_date_tv.setText(month_number + "-" + month_Day + "-" + month_year);
                    date1 = month_number + "/" + month_Day + "/" + month_year;
                    to_date_tv.setText("Select end date");
                } else if (date_value_for.equalsIgnoreCase("end_date")) {
                    to_date_tv.setText(month_number + "-" + month_Day + "-" + month_year);
                    date2 = month_number + "/" + month_Day + "/" + month_year;
                }
                // After any pick, the opening date is reset to today. A later datePicker call
                // opens there unless an edit picker overwrites these fields first.
                final Calendar c = Calendar.getInstance();
                cu_year = c.get(Calendar.YEAR);
                cu_month = c.get(Calendar.MONTH);
                cu_mDay = c.get(Calendar.DAY_OF_MONTH);

            }

        }, cu_year, cu_month, cu_mDay);

        // An end date cannot be picked before the chosen start, and a start date cannot be picked
        // before the current moment.
        if (date_value_for.equalsIgnoreCase("end_date")) {
            datePickerDialog.getDatePicker().setMinDate(startDateObj.getTime());
        } else {
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        }


        datePickerDialog.show();
    }

    //for edit pesrpous--------------

    public void datePickerFromDate(String dateStringFromDateTv) {
        // Loads cu_month, cu_mDay and cu_year from the date already shown, so the picker opens on
        // it. If the text does not parse, those fields keep their previous values. The pick goes
        // into from_date_tv, and the end view is reset to its placeholder.
        SimpleDateFormat aFormat = new SimpleDateFormat("MM-dd-yy");
        SimpleDateFormat month = new SimpleDateFormat("MM");
        SimpleDateFormat day = new SimpleDateFormat("dd");
        // The four-digit year comes from a two-digit parse: "yy" places 25 in the century window
        // around the current date, so "03-05-25" yields 2025.
        SimpleDateFormat year = new SimpleDateFormat("yyyy");


        try {
            java.util.Date aDate = null;
            aDate = aFormat.parse(dateStringFromDateTv);


            // "MM" gives a one-based month, and cu_month is zero-based as the pickers take it. For
            // example, "03-05-25" gives 2, 5 and 2025, and the picker opens on (2025, 2, 5).
            cu_month = Integer.parseInt(month.format(aDate)) - 1;
            cu_mDay = Integer.parseInt(day.format(aDate));
            cu_year = Integer.parseInt(year.format(aDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String currentDate = monthOfYear + 1 + "-" + dayOfMonth + "-" + year;
                // This Calendar value is only a fallback. It is replaced by the parsed string when
                // that parses, as in datePicker, and kept only if parsing fails.
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                c.set(Calendar.MONTH, monthOfYear);
                Date selectedDate = c.getTime();
                SimpleDateFormat readFormat = new SimpleDateFormat("MM-dd-yy");
                try {
                    selectedDate = readFormat.parse(currentDate);
                } catch (Exception e) {

                }

                String datyStr = (String) DateFormat.format("EEEE", selectedDate);
                String month_name = (String) DateFormat.format("MMM", selectedDate);
                String month_number = (String) DateFormat.format("MM", selectedDate);
                String month_year = (String) DateFormat.format("yy", selectedDate);
                String month_Day = (String) DateFormat.format("dd", selectedDate);
                from_date_tv.setText(month_number + "-" + month_Day + "-" + month_year);
                date1 = month_number + "/" + month_Day + "/" + month_year;
                to_date_tv.setText("Select end date");


            }

        }, cu_year, cu_month, cu_mDay);

        // Start dates before the current moment cannot be picked when editing.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    public void datePickerToDate(String dateStringToDateTv) {
        // End-date picker for the edit dialog. The caller must set startDateObj first, because it
        // becomes the picker's minimum date.
        SimpleDateFormat aFormat = new SimpleDateFormat("MM-dd-yy");
        SimpleDateFormat month = new SimpleDateFormat("MM");
        SimpleDateFormat day = new SimpleDateFormat("dd");
        SimpleDateFormat year = new SimpleDateFormat("yyyy");


        // After a new start has been picked, the end text is "Select end date" and does not parse.
        // The cu_ fields then still hold the values datePickerFromDate loaded from the old start,
        // and the picker opens there, limited by the new minimum.
        try {
            java.util.Date aDate = null;
            aDate = aFormat.parse(dateStringToDateTv);


            // Same zero-based month as in datePickerFromDate.
            cu_month = Integer.parseInt(month.format(aDate)) - 1;
            cu_mDay = Integer.parseInt(day.format(aDate));
            cu_year = Integer.parseInt(year.format(aDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Same build and parse of the picked date as in datePicker: March 5, 2025 becomes
                // "3-5-2025", which parses to that date and is shown as "03-05-25".
                String currentDate = monthOfYear + 1 + "-" + dayOfMonth + "-" + year;
                final Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                c.set(Calendar.MONTH, monthOfYear);
                Date selectedDate = c.getTime();
                SimpleDateFormat readFormat = new SimpleDateFormat("MM-dd-yy");
                try {
                    selectedDate = readFormat.parse(currentDate);
                } catch (Exception e) {

                }
                String datyStr = (String) DateFormat.format("EEEE", selectedDate);
                String month_name = (String) DateFormat.format("MMM", selectedDate);
                String month_number = (String) DateFormat.format("MM", selectedDate);
                String month_year = (String) DateFormat.format("yy", selectedDate);
                String month_Day = (String) DateFormat.format("dd", selectedDate);

                to_date_tv.setText(month_number + "-" + month_Day + "-" + month_year);
                date2 = month_number + "/" + month_Day + "/" + month_year;

            }

        }, cu_year, cu_month, cu_mDay);

        // Dates before the start in startDateObj cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(startDateObj.getTime());
        datePickerDialog.show();
    }

    /**
     * Returns true when d1 falls on or before d2, with both parsed as MM-dd-yy. If either string
     * fails to parse, such as a placeholder, it returns false.
     */
    public boolean CheckDates(String d1, String d2) {
        final String OLD_FORMAT = "MM-dd-yy";
        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);

        boolean b = false;
        try {
            // Equal dates count as valid, so a vacation may start and end on the same day.
            if (sdf.parse(d1).before(sdf.parse(d2)) || sdf.parse(d1).equals(sdf.parse(d2))) {
                b = true;//If start date is before or equal to end date
            }
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first show after onCreate and on every return to this screen, so the list
        // reflects the server each time.
        callGetVacationApiMethod();
    }


    /**
     * Handles a reply by its request number: 65 for the list, 66 for add, 67 for delete and 68 for
     * edit. Each branch reads data.status. A status of 1 is success. A status of 4 blanks the
     * stored user id, clears the stored values and restarts at SelectTypeActivity. Any other
     * status shows the server's msg, or, for 65, the empty-list view.
     */
    @Override
    public void getFinalLogger(JSONObject jsonObject, int value) {
        switch (value) {
            case 65: {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                String msg = jsonObject1.optString("msg");
                try {
                    if (jsonObject1.optString("status").equalsIgnoreCase("1")) {
                        JSONArray jsonArray = jsonObject1.optJSONArray("details");
                        // Cleared before refilling, so a refetch after an add or edit does not
                        // duplicate rows.
                        vacationListModels.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject3 = jsonArray.optJSONObject(i);
                            VacationListModel vacationListModel = new VacationListModel();

                            vacationListModel.setId(jsonObject3.optString("vacation_id"));

                            String from_date = jsonObject3.optString("vacation_from");
                            // An empty or missing date leaves that model field unset; only
                            // non-empty values are converted.
                            if (from_date != null && !from_date.equalsIgnoreCase("")) {
                                // The server sends yy-MM-dd and the screen uses MM-dd-yy. For
                                // example, "25-03-05" becomes "03-05-25". An empty date leaves the
                                // model field unset. A day has no time of day, so no zone shift.
                                from_date = CommonUtility.convertDateFormat("" + from_date, "yy-MM-dd", "MM-dd-yy");
                                vacationListModel.setFromDate(from_date);
                            }
                            String to_date = jsonObject3.optString("vacation_to");
                            if (to_date != null && !to_date.equalsIgnoreCase("")) {
                                to_date = CommonUtility.convertDateFormat("" + to_date, "yy-MM-dd", "MM-dd-yy");
                                vacationListModel.setToDate(to_date);
                            }
                            vacationListModels.add(vacationListModel);
                        }


                        // An empty details array shows error_tv in place of the list.
                        if (vacationListModels != null && vacationListModels.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            vacation_list_recyle.setVisibility(View.VISIBLE);
                        } else {

                            error_tv.setVisibility(View.VISIBLE);
                            vacation_list_recyle.setVisibility(View.GONE);
                        }
                        // A new adapter is built on every fetch and given the refreshed list and
                        // this activity.
                        vacationListAdapter = new VacationListAdapter(vacationListModels, this, VacationActivity.this);
                        vacation_list_recyle.setAdapter(vacationListAdapter);


                    } else if (jsonObject1.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(VacationActivity.this, "user_id", "");
                        CommonUtility.clear(VacationActivity.this);
                        Intent intent = new Intent(VacationActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // NEW_TASK together with CLEAR_TASK removes every activity of the current
                        // task, so back cannot return to this screen once the session is cleared.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {

                        error_tv.setVisibility(View.VISIBLE);
                        vacation_list_recyle.setVisibility(View.GONE);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 66: {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                String msg = jsonObject1.optString("msg");
                try {
                    if (jsonObject1.optString("status").equalsIgnoreCase("1")) {
                        // Success refetches the whole list rather than inserting locally, so the
                        // new row gets its server id.
                        callGetVacationApiMethod();

                    } else if (jsonObject1.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(VacationActivity.this, "user_id", "");
                        CommonUtility.clear(VacationActivity.this);
                        Intent intent = new Intent(VacationActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {

                        Toast.makeText(VacationActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            case 67: {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                String msg = jsonObject1.optString("msg");
                try {

                    if (jsonObject1.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(VacationActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                        // Removes the row locally instead of refetching. gloabalPosition is the
                        // position confirmed in dialog, so the list must not have been rebuilt
                        // between that confirmation and this reply.
                        vacationListModels.remove(gloabalPosition);
                        if (vacationListModels.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            vacation_list_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            vacation_list_recyle.setVisibility(View.GONE);
                        }
                        // The adapter built in the 65 branch shares this list, so notifying it is
                        // enough to redraw.
                        vacationListAdapter.notifyDataSetChanged();

                    } else if (jsonObject1.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(VacationActivity.this, "user_id", "");
                        CommonUtility.clear(VacationActivity.this);
                        Intent intent = new Intent(VacationActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {

                        Toast.makeText(VacationActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            break;
            case 68: {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                String msg = jsonObject1.optString("msg");
                try {

                    if (jsonObject1.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(VacationActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        // Success shows the server's message and then refetches, so the row shows
                        // the dates as the server stored them.
                        callGetVacationApiMethod();
                    } else if (jsonObject1.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(VacationActivity.this, "user_id", "");
                        CommonUtility.clear(VacationActivity.this);
                        Intent intent = new Intent(VacationActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(VacationActivity.this, "" + msg, Toast.LENGTH_SHORT).show();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            break;
        }
    }

    /**
     * Shows the edit/delete sheet for a row. Each button opens its own dialog for the same
     * position first and then cancels the sheet.
     */
    public void openBottumSheetDialog(int position) {
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);

        bottomSheetDialog.setContentView(R.layout.bottom_dialog);


        LinearLayout bottom_sheet_button_edit = (LinearLayout) bottomSheetDialog.findViewById(R.id.bottom_sheet_button_edit);

        LinearLayout bottom_sheet_button_delete = (LinearLayout) bottomSheetDialog.findViewById(R.id.bottom_sheet_button_delete);

        bottom_sheet_button_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editVacationDialog(position);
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
        // Clearing these two flags after show lets the sheet's window take focus and interact with
        // the soft keyboard.
        bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // The window's current attributes are copied and then widened to fill the screen in both
        // directions. This runs after show, once the dialog's window is in use.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window dialogWindow = bottomSheetDialog.getWindow();
        layoutParams.copyFrom(dialogWindow.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Entry point for row actions. Only the tag "dialog" does anything: it opens the bottom sheet
     * for the given row position, and any other tag is ignored.
     */
    @Override
    public void galleryInterface(int postions, String tag) {
        if (tag.equals("dialog")) {
            openBottumSheetDialog(postions);

        }
    }

}
