/*
 * Shows the logged-in user's conversation list. On creation it registers for the local
 * chat-notification broadcast and for GET_ALL_CHAT results, then posts the user id and auth token
 * to the "inbox" service. A successful response is written row by row into dataHelper, and the
 * on-screen list is always rebuilt from dataHelper rather than from the response. Because of this,
 * onStart can show stored conversations before the network answers. While the screen is visible,
 * each broadcast with mBroadcastStringAction triggers a fresh fetch.
 */
package com.ixnovik.chatting;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.chatting.Bean.ChatMessageModel;
import com.ixnovik.network.SoapServicePath;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatScreen extends BaseActivity implements ResponseListener{

    private static final String TAG = "ChatScreen";
    /**
     * Kept so onDestroy unregisters through the same manager that registered in onCreate.
     */
    LocalBroadcastManager bManager;
    /**
     * Same action string as ChattingActivity.mBroadcastStringAction, so one broadcast reaches both
     * screens while each is registered.
     */
    public static final String mBroadcastStringAction = "com.ixnovik.broadcast.chatscreen.notification";

    private RecyclerView chat_recyclerView;
    private ProgressDialog progressDialog;
    private RelativeLayout relative_layout;
    /**
     * Static, so it is readable without an instance. It is set true in onCreate, onStart and
     * onResume and false in onPause, and the receiver only refetches while it is true.
     */
    public static boolean isActivityVisible;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Replaced, not filled, by updateChatHistory, which is the only place that gives a list to an
     * adapter.
     */
    private ArrayList<ChatMessageModel> chatMessageModelsList = new ArrayList<>();
    private ChatRecyclerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        isActivityVisible = true;

        bManager = LocalBroadcastManager.getInstance(ChatScreen.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mBroadcastStringAction);
        // The receiver stays registered until onDestroy, so broadcasts still arrive while the
        // screen is paused or stopped; the visibility flag makes them be ignored then.
        bManager.registerReceiver(bReceiver, intentFilter);

        // Results for GET_ALL_CHAT come back to onSuccess or onFailure; other call types are not
        // registered here.
        VolleySingleton.getInstance(ChatScreen.this).addResponseListener(VolleySingleton.CallType.GET_ALL_CHAT, this);

        progressDialog = new ProgressDialog(ChatScreen.this);
        progressDialog.setMessage("Loading.....");
        // Because the dialog cannot be cancelled by the user, onSuccess or onFailure must dismiss
        // it.
        progressDialog.setCancelable(false);

        // idInit must run before any response arrives, since onSuccess uses relative_layout and
        // chat_recyclerView.
        idInit();
        clickListener();
        getChatData();

    }

    private void clickListener() {

    }

    private void idInit() {
        relative_layout = (RelativeLayout) findViewById(R.id.relative_layout);
        chat_recyclerView = findViewById(R.id.chat_recyclerView);

        linearLayoutManager = new LinearLayoutManager(ChatScreen.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        chat_recyclerView.setLayoutManager(linearLayoutManager);

    }

    /**
     * Posts the stored user id and auth token to the inbox path; the answer arrives asynchronously
     * under GET_ALL_CHAT.
     */
    private void getChatData(){

        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", CommonUtility.getGlobalString(ChatScreen.this, "user_id"));
        params.put("mobile_auth_token", CommonUtility.getGlobalString(ChatScreen.this, "mobile_auth_token"));

        VolleySingleton.getInstance(ChatScreen.this).postMethod(VolleySingleton.CallType.GET_ALL_CHAT, SoapServicePath.GetSoapServicePath("inbox"), params);
    }


    @Override
    public void onSuccess(VolleySingleton.CallType callType, String response) {
        try {
            if (callType.equals(VolleySingleton.CallType.GET_ALL_CHAT))
            {
                // Dismissed before parsing, so a malformed response cannot leave the
                // non-cancelable dialog on screen.
                progressDialog.dismiss();
                try
                {
                    JSONObject objJsonResults = new JSONObject(response);
                    // A missing "data" object throws JSONException, which skips updateChatHistory;
                    // a missing status gives "" and falls to the error branch.
                    String status = objJsonResults.getJSONObject("data").optString("status");

                    if (status.equalsIgnoreCase("1")){

                        JSONArray jsonArray = objJsonResults.getJSONObject("data").getJSONArray("details");

                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject mJson = jsonArray.optJSONObject(i);

                            // optString turns any absent field into an empty string, so stored
                            // rows never hold nulls from these keys.
                            String message_id = mJson.optString("id");
                            String sender_id = mJson.optString("sender_id");
                            String receiver_id = mJson.optString("receiver_id");
                            String message = mJson.optString("message");
                            String send_time = mJson.optString("send_time");
                            String receiver_name = mJson.optString("receiver_name");
                            String receiver_image = mJson.optString("receiver_image");
                            String sender_name = mJson.optString("sender_name");
                            String sender_image = mJson.optString("sender_image");

                            ChatMessageModel chatMessageModel = new ChatMessageModel();
                            chatMessageModel.setMessage(message);
                            chatMessageModel.setMessage_id(message_id);
                            chatMessageModel.setReceiver_id(receiver_id);
                            chatMessageModel.setSender_id(sender_id);
                            chatMessageModel.setReceiver_image(receiver_image);
                            chatMessageModel.setSender_image(sender_image);
                            chatMessageModel.setReceiver_name(receiver_name);
                            chatMessageModel.setSender_name(sender_name);
                            chatMessageModel.setSend_time(send_time);

                            // The list on screen comes from these stored rows, which are read back
                            // in updateChatHistory after the loop.
                            dataHelper.insertMessage( message_id, sender_id, receiver_id, message,  send_time, sender_image, sender_name,  receiver_image,  receiver_name );

                        }

                        }else {
                        // For any status other than "1", the response's top-level "message" is
                        // shown; the stored history is still redisplayed below.
                        Snackbar.make(relative_layout, objJsonResults.optString("message"), Snackbar.LENGTH_SHORT).show();
                    }

                    // Runs after both status branches, so the list reflects storage whether or not
                    // the server reported success.
                    updateChatHistory();


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(VolleySingleton.CallType callType, VolleyError error) {

        if (callType.equals(VolleySingleton.CallType.GET_ALL_CHAT)){
            // A failure only closes the dialog; the list keeps whatever updateChatHistory last
            // loaded.
            progressDialog.dismiss();

        }
    }

    /**
     * Reads the logged-in user's conversation list from dataHelper and installs a new adapter over
     * it on every call.
     */
    private void updateChatHistory() {

        chatMessageModelsList = dataHelper.getAllUserChatListHistory(CommonUtility.getGlobalString(ChatScreen.this, "user_id"));

        adapter = new ChatRecyclerAdapter(ChatScreen.this, chatMessageModelsList);
        chat_recyclerView.setAdapter(adapter);

    }



    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Notifications received while paused are dropped; onStart later redisplays stored
            // history but does not refetch.
            if (ChatScreen.isActivityVisible) {

                getChatData();

            }
        }
    };



    @Override
    protected void onStart() {
        super.onStart();

        isActivityVisible = true;

        // Runs on every return to the screen, and also right after onCreate, so stored
        // conversations appear before the inbox response does.
        updateChatHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        // Cleared first, so a broadcast delivered during pausing no longer triggers a fetch.
        isActivityVisible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; without it the manager would keep holding this
        // destroyed activity's receiver.
        bManager.unregisterReceiver(bReceiver);
        super.onDestroy();
    }



}
