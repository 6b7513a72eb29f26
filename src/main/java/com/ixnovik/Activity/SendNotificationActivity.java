/*
 * Lets a business user pick customers from a list, enter a title and message, and post a
 * notification to them. The list is copied from the static
 * MyCustomerHistoryActivity.myCustomerHistoryModels into SendNotificationModel rows. The adapter
 * is given this activity as its NotificationInterface, so row toggles come back through
 * itemSelected. itemSelected keeps the arrayList of selected ids and the "Select all"/"Clear all"
 * label in step. Pressing send runs validation, which also stores the trimmed title and message
 * that callSendNotificationApiMethod then sends. The server's reply is handled in getFinalLogger
 * under request code 59.
 */
package com.ixnovik.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.Business.MyCustomerHistoryActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.SendNotificationModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.adapter.SendNotificationAdapter;
import com.ixnovik.network.NotificationInterface;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNotificationActivity extends SuperActivity implements View.OnClickListener, NotificationInterface {

    EditText offer_et, notificationMessage_et;
    Button send_btn;
    TextView select_all_tv, error_tv;
    ImageView back_img;
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    RecyclerView recyleview_customer;
    LinearLayoutManager mLayoutManager;
    ArrayList<SendNotificationModel> sendNotificationModels;
    SendNotificationAdapter sendNotificationAdapter;

    /**
     * Ids of the customers currently selected, with no duplicates; it is joined into the user_list
     * parameter when sending.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    String title = "", message = "", selected_item = "";
    /**
     * True when every row is checked; it decides whether select_all_tv selects or clears all rows
     * on its next tap.
     */
    boolean isAllSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notification);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        CommonUtility.showingAdView((AdView)  findViewById(R.id.adView));
        init();
    }

    private void init() {
        offer_et = (EditText) findViewById(R.id.offer_et);
        notificationMessage_et = (EditText) findViewById(R.id.notificationMessage_et);
        send_btn = (Button) findViewById(R.id.send_btn);
        back_img = (ImageView) findViewById(R.id.back_img);
        select_all_tv = (TextView) findViewById(R.id.select_all_tv);
        error_tv = (TextView) findViewById(R.id.error_tv);

        back_img.setOnClickListener(this);
        select_all_tv.setOnClickListener(this);
        send_btn.setOnClickListener(this);
        initTagItemViews();

    }

    /**
     * Checks the fields in order and stops at the first failure with a toast: title, then message,
     * then at least one selected id. Trimming makes text of only spaces count as empty. It must
     * run before callSendNotificationApiMethod, because it fills the title and message fields that
     * method reads.
     */
    private boolean validation() {
        title = offer_et.getText().toString().trim();
        message = notificationMessage_et.getText().toString().trim();

        if (title.isEmpty()) {
            Toast.makeText(SendNotificationActivity.this, "Please enter title", Toast.LENGTH_SHORT).show();
            return false;
        } else if (message.isEmpty()) {
            Toast.makeText(SendNotificationActivity.this, "Please enter message", Toast.LENGTH_SHORT).show();
            return false;
        } else if (arrayList.isEmpty()) {
            Toast.makeText(SendNotificationActivity.this, "Please select at least one membar", Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    public void callSendNotificationApiMethod() {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(SendNotificationActivity.this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(SendNotificationActivity.this, "mobile_auth_token"));
        // Selected ids are sent as one comma-separated string, for example ids "4" and "7" become
        // "4,7".
        urlParameter.put("user_list",TextUtils.join(",",arrayList));
        urlParameter.put("title", title);
        urlParameter.put("text", message);
        asyncTask = null;
        // Request code 59 is the code getFinalLogger checks for when the reply comes back.
        asyncTask = new VollyNewApiActivity(SendNotificationActivity.this, SendNotificationActivity.this
                , urlParameter, "business_send_notifation", 59);
    }

    private void initTagItemViews() {

        recyleview_customer = (RecyclerView) findViewById(R.id.recyleview_customer);
        recyleview_customer.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(SendNotificationActivity.this);
        recyleview_customer.setLayoutManager(mLayoutManager);

        sendNotificationModels = new ArrayList<>();

        // Copies only the name, id and image of each customer; every copied row starts unchecked.
        for (int i = 0; i < MyCustomerHistoryActivity.myCustomerHistoryModels.size(); i++) {
            SendNotificationModel model = new SendNotificationModel();

            model.setName(MyCustomerHistoryActivity.myCustomerHistoryModels.get(i).getName());
            model.setId(MyCustomerHistoryActivity.myCustomerHistoryModels.get(i).getId());
            model.setUserImage(MyCustomerHistoryActivity.myCustomerHistoryModels.get(i).getUserImage());

            sendNotificationModels.add(model);
        }

        // With no customers, the error text replaces the list, and the select-all branch in
        // onClick does nothing because it needs at least one row.
        if (sendNotificationModels != null && sendNotificationModels.size() > 0) {
            recyleview_customer.setVisibility(View.VISIBLE);
            error_tv.setVisibility(View.GONE);
        } else {
            recyleview_customer.setVisibility(View.GONE);
            error_tv.setVisibility(View.VISIBLE);
        }

        sendNotificationAdapter = new SendNotificationAdapter(sendNotificationModels, SendNotificationActivity.this, SendNotificationActivity.this);
        recyleview_customer.setAdapter(sendNotificationAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                try {
                    // Hides the soft keyboard before closing if a view has focus; any failure
                    // while doing so is ignored so that finish() still runs.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) SendNotificationActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {
                }
                finish();
                break;

            case R.id.send_btn:

                if (validation()) {
                    callSendNotificationApiMethod();
                }

                break;

            case R.id.select_all_tv:

                // Toggles every model's checked flag and its id in the send list, and redraws; the
                // label switches between "Select all" and "Clear all" to match.
                if (sendNotificationModels.size() > 0) {


                    if (!isAllSelected) {

                        // Each row is checked before itemSelected is called, so the label scan
                        // inside itemSelected can flip the label partway through the loop. The
                        // assignments after the loop set the final state.
                        for (int i = 0; i < sendNotificationModels.size(); i++) {
                            sendNotificationModels.get(i).setChecked(true);
                            itemSelected(i, true);

                        }
                        isAllSelected = true;
                        select_all_tv.setText("Clear all");
                    } else {
                        for (int i = 0; i < sendNotificationModels.size(); i++) {
                            sendNotificationModels.get(i).setChecked(false);
                            itemSelected(i, false);

                        }

                        isAllSelected = false;
                        select_all_tv.setText("Select all");

                    }

                    // Redraws every row because the checked flags were changed directly on the
                    // models.
                    sendNotificationAdapter.notifyDataSetChanged();

                }


                break;
        }

    }

    @Override
    public void getFinalLogger(JSONObject result, int mRequestCode) {
        if (mRequestCode == 59) {
            try {
                JSONObject jsonObject2 = result.getJSONObject("data");
                // Status "1" means the notification was accepted; the screen closes after showing
                // the server message. Any other status except "4" only shows the message. A reply
                // without a "data" object throws JSONException, which is only logged.
                if (jsonObject2.optString("status").equalsIgnoreCase("1")) {
                    Toast.makeText(this, jsonObject2.optString("msg"), Toast.LENGTH_SHORT).show();

                    finish();
                } else if (jsonObject2.optString("status").equalsIgnoreCase("4")) {
                    // Session no longer valid: clear stored login and restart at type selection
                    Toast.makeText(this, jsonObject2.optString("msg"), Toast.LENGTH_SHORT).show();
                    // The stored user_id is blanked before CommonUtility.clear runs. NEW_TASK
                    // together with CLEAR_TASK removes all open screens, so Back cannot return to
                    // a logged-out screen.
                    CommonUtility.setGlobalString(SendNotificationActivity.this, "user_id", "");
                    CommonUtility.clear(this);
                    Intent myIntent = new Intent(SendNotificationActivity.this, SelectTypeActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(myIntent);
                    finish();
                } else {
                    Toast.makeText(this, jsonObject2.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void itemSelected(int selectedItem, boolean isSelected) {
        if (isSelected) {

            if (!arrayList.contains(sendNotificationModels.get(selectedItem).getId()))
                arrayList.add(sendNotificationModels.get(selectedItem).getId());

        } else {

            arrayList.remove(sendNotificationModels.get(selectedItem).getId());
        }

        for (int i = 0; i < sendNotificationModels.size(); i++) {

            if (!sendNotificationModels.get(i).isChecked()) {

                isAllSelected = false;
                select_all_tv.setText("Select all");

                break;

            } else {
                isAllSelected = true;
                select_all_tv.setText("Clear all");
            }

        }

    }
}
