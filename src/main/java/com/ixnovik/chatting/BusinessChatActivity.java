/*
 * Shows the business user's chat inbox: it posts user_id and mobile_auth_token to the "inbox"
 * service through VolleySingleton, saves each returned message in the local database through
 * dataHelper, and then rebuilds the list from that database. onCreate registers this class as the
 * GET_ALL_CHAT listener and a local broadcast receiver, then sends the first request. The
 * responses come back in onSuccess or onFailure. A broadcast on the shared notification action
 * fetches again while the screen is visible, and onStart reloads the list from the database alone.
 * A status of "4" clears the stored login and restarts at SelectTypeActivity. Both the back arrow
 * and the back key return to BusinessDashBoardActivity.
 */
package com.ixnovik.chatting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.Business.BusinessDashBoardActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.chatting.Bean.ChatMessageModel;
import com.ixnovik.network.SoapServicePath;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessChatActivity extends SuperActivity implements View.OnClickListener, ResponseListener {

    public static final String mBroadcastStringAction = "com.ixnovik.broadcast.chatscreen.notification";
    /**
     * A separate static flag from BaseActivity's, changed only by this class's lifecycle methods
     * and read by bReceiver.
     */
    public static boolean isActivityVisible;

    Activity activity;
    Context context;
    ImageView back_img;
    TextView toolbar_title_tv;
    private RelativeLayout relative_layout;
    TextView error_tv;
    private ProgressDialog progressDialog;
    LocalBroadcastManager bManager;
    /**
     * Replaced by the list read from the database on each updateChatHistory call, so it holds
     * whatever was loaded last, not the latest response.
     */
    private ArrayList<ChatMessageModel> chatMessageModelsList = new ArrayList<>();
    private RecyclerView chat_recyclerView;
    private ChatRecyclerAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_chat);

        activity = BusinessChatActivity.this;
        context = BusinessChatActivity.this;
        isActivityVisible = true;

        bManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mBroadcastStringAction);
        bManager.registerReceiver(bReceiver, intentFilter);

        // Registered before getChatData posts, so the GET_ALL_CHAT response has a listener to go
        // to.
        VolleySingleton.getInstance(activity).addResponseListener(VolleySingleton.CallType.GET_ALL_CHAT, this);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading.....");
        // Cannot be cancelled by the user, so it stays up until onSuccess or onFailure dismisses
        // it for GET_ALL_CHAT.
        progressDialog.setCancelable(false);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);

        // idInit must run before getChatData, because the response handling touches error_tv and
        // chat_recyclerView.
        idInit();
        getChatData();
    }

    private void idInit() {
        back_img = (ImageView) findViewById(R.id.back_img);
        toolbar_title_tv = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("Chat");
        back_img.setOnClickListener(this);


        relative_layout = (RelativeLayout) findViewById(R.id.relative_layout);

        error_tv = (TextView) findViewById(R.id.error_tv);
        chat_recyclerView = (RecyclerView) findViewById(R.id.chat_recyclerView);

        linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chat_recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Shows the progress dialog and sends the inbox request. The result is not returned here; it
     * arrives later in onSuccess or onFailure.
     */
    private void getChatData() {
        progressDialog.show();

        HashMap<String, String> mHasMap = new HashMap<String, String>();
        mHasMap.put("user_id", CommonUtility.getGlobalString(activity, "user_id"));//Login id
        mHasMap.put("mobile_auth_token", CommonUtility.getGlobalString(activity, "mobile_auth_token"));

        VolleySingleton.getInstance(activity).postMethod(VolleySingleton.CallType.GET_ALL_CHAT, SoapServicePath.GetSoapServicePath("inbox"), mHasMap);
    }

    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the screen is paused are dropped; onStart reloads from
            // the database when the screen comes back instead.
            if (isActivityVisible) {
                getChatData();
            }
        }
    };

    @Override
    public void getFinalLogger(JSONObject jsonObject, int serviceCode) {

    }

    @Override
    public void onSuccess(VolleySingleton.CallType callType, String result) {
        try {
            // Only GET_ALL_CHAT results are handled; other call types leave the dialog and the
            // list as they are.
            if (callType.equals(VolleySingleton.CallType.GET_ALL_CHAT)) {
                progressDialog.dismiss();
                try {
                    Log.v("ChatLog", "GET_ALL_CHAT : " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // getJSONObject throws if "data" is missing, and the inner catch then skips
                    // updateChatHistory, so the list is not refreshed for that response.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // optString returns an empty string when status is absent, which falls through
                    // to the last else branch.
                    String status = dataObject.optString("status");

                    if (status.equalsIgnoreCase("1")) {
                        JSONArray jArray = jsonObject.getJSONObject("data").getJSONArray("details");
                        for (int i = 0; i < jArray.length(); i++) {
                            // optJSONObject returns null for an element that is not an object; the
                            // next optString call then throws. The inner catch stops the loop
                            // there and skips updateChatHistory.
                            JSONObject object = jArray.optJSONObject(i);
                            String message_id = object.optString("id");
                            String sender_id = object.optString("sender_id");
                            String receiver_id = object.optString("receiver_id");
                            String message = object.optString("message");
                            String send_time = object.optString("send_time");
                            String receiver_name = object.optString("receiver_name");
                            String receiver_image = object.optString("receiver_image");
                            String sender_name = object.optString("sender_name");
                            String sender_image = object.optString("sender_image");

                            String utc_date_time = "" + send_time;
                            // The same pattern is used for input and output, so the stored time
                            // keeps the yyyy-MM-dd HH:mm:ss shape and only shifts to the device's
                            // local time.
                            String local_date_time = CommonUtility.convertDateTimeIntoLocal(utc_date_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");


                            ChatMessageModel messageModel = new ChatMessageModel();
                            messageModel.setMessage(message);
                            messageModel.setMessage_id(message_id);
                            messageModel.setReceiver_id(receiver_id);
                            messageModel.setSender_id(sender_id);
                            messageModel.setReceiver_image(receiver_image);
                            messageModel.setSender_image(sender_image);
                            messageModel.setReceiver_name(receiver_name);
                            messageModel.setSender_name(sender_name);
                            messageModel.setSend_time(local_date_time);

                            // The database gets the local time, not the raw UTC send_time, so
                            // every later read from dataHelper shows converted times.
                            dataHelper.insertMessage(message_id, sender_id, receiver_id, message, local_date_time,
                                    sender_image, sender_name, receiver_image, receiver_name);
                        }
                    } else if (status.equalsIgnoreCase("4")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        Toast.makeText(activity, "" + jsonObject1.optString("msg"), Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(activity, "user_id", "");
                        CommonUtility.clear(activity);
                        Intent intent = new Intent(activity, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        activity.finish();
                    } else {
                        // Checks the list left by the previous load, so on a failed status the
                        // empty message appears only if nothing was shown before.
                        if (chatMessageModelsList != null && chatMessageModelsList.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            chat_recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            chat_recyclerView.setVisibility(View.GONE);
                        }
                    }
                    // Runs for every status, including after the sign-out branch, so the list is
                    // rebuilt from the database each time a response is parsed.
                    updateChatHistory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleySingleton.CallType callType, VolleyError volleyError) {
        if (callType.equals(VolleySingleton.CallType.GET_ALL_CHAT)) {
            progressDialog.dismiss();
        }
    }

    private void updateChatHistory() {
        // Reads the whole history for the stored user_id and attaches a new adapter each time,
        // rather than updating the existing one.
        chatMessageModelsList = dataHelper.getAllUserChatListHistory(CommonUtility.getGlobalString(activity, "user_id"));
        adapter = new ChatRecyclerAdapter(activity, chatMessageModelsList);
        chat_recyclerView.setAdapter(adapter);

        // Only ever switches to showing the list; hiding it when it is empty is left to the else
        // branch in onSuccess.
        if (chatMessageModelsList != null && chatMessageModelsList.size() > 0) {
            error_tv.setVisibility(View.GONE);
            chat_recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.back_img) {
            try {
                // Hides the soft keyboard before the screen leaves, if a view has focus; any
                // failure here is ignored so that navigation still happens.
                View view1 = getCurrentFocus();
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }
            } catch (Exception e) {
            }
            startActivity(new Intent(activity, BusinessDashBoardActivity.class));
            // Passing 0 for both animations swaps to the dashboard without a transition.
            activity.overridePendingTransition(0, 0);
            activity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(activity, BusinessDashBoardActivity.class));
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityVisible = true;
        // Shows messages already in the database as soon as the screen starts, without waiting for
        // a network response.
        updateChatHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause so that bReceiver ignores broadcasts from here on.
        isActivityVisible = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; leaving it out would keep this finished
        // activity reachable from the broadcast manager.
        bManager.unregisterReceiver(bReceiver);
        super.onDestroy();
    }
}
