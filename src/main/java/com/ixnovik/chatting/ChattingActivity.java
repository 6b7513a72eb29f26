/*
 * Runs a one-to-one conversation between the logged-in user and the user whose id and display name
 * arrive as the "other_user_id" and "other_user_name" extras. The screen first renders history
 * stored in dataHelper, then posts to "one_to_one_chat" and writes each returned message into
 * dataHelper before rebuilding the list. Sending posts the trimmed text with a UTC send time to
 * "send_message", and the server's echo of that message is stored the same way. Both calls report
 * through VolleySingleton to onSuccess and onFailure, keyed by call type. A status of "4" in
 * either response logs the user out to SelectTypeActivity.
 */
package com.ixnovik.chatting;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.chatting.Bean.ChatMessageModel;
import com.ixnovik.network.SoapServicePath;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingActivity extends BaseActivity implements ResponseListener, View.OnClickListener {

    private RelativeLayout relative_layout;
    private TextView toolbar_title;
    private ImageView back_iv;

    LocalBroadcastManager bManager;
    /**
     * Same action as ChatScreen.mBroadcastStringAction, so one notification broadcast reaches both
     * screens while each is registered.
     */
    public static final String mBroadcastStringAction = "com.ixnovik.broadcast.chatscreen.notification";

    /**
     * Static and separate from ChatScreen's flag. It is true from onCreate, onStart and onResume
     * until onPause, and it gates refetches from the receiver.
     */
    public static boolean isActivityVisible;
    private ProgressDialog progressDialog;

    private RecyclerView recyclerView;
    private ArrayList<ChatMessageModel> chatMessageModelsList = new ArrayList<>();
    private ChattingAdapter chattingAdapter;

    private EditText msg_input_et;
    private ImageView send_btn;

    /**
     * Partner id, read from the intent in onCreate and sent as receiver_id with both the fetch and
     * the send request.
     */
    private String otherUserID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chatting);

        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the color to take effect.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        bManager = LocalBroadcastManager.getInstance(ChattingActivity.this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mBroadcastStringAction);
        // Registered here and unregistered only in onDestroy, so broadcasts keep arriving while
        // paused and are filtered by isActivityVisible.
        bManager.registerReceiver(bReceiver, intentFilter);

        isActivityVisible = true;

        // Both call types route to this one listener; onSuccess tells them apart by callType.
        VolleySingleton.getInstance(ChattingActivity.this).addResponseListener(VolleySingleton.CallType.GET_ONE_TO_ONE_CHAT, this);
        VolleySingleton.getInstance(ChattingActivity.this).addResponseListener(VolleySingleton.CallType.SEND_MESSAGE, this);

        // Must be read before idInit, because idInit calls updateChatScreen, which queries storage
        // with otherUserID.
        otherUserID = getIntent().getStringExtra("other_user_id");

        idInit();

        // Placed after idInit because toolbar_title is only found there.
        toolbar_title.setText(getIntent().getStringExtra("other_user_name"));

        progressDialog = new ProgressDialog(ChattingActivity.this);
        progressDialog.setMessage("Loading.....");
        // Not cancelable, so only onSuccess or onFailure closes it.
        progressDialog.setCancelable(false);

        CommonUtility.showingAdView((AdView) findViewById(R.id.adView));

        clickListener();
        // Stored messages are already shown by idInit; this asks the server for the latest state
        // of the conversation.
        getChatData();
    }

    private void idInit() {

        relative_layout = findViewById(R.id.relative_layout);
        send_btn = findViewById(R.id.send_btn);
        msg_input_et = findViewById(R.id.msg_input_et);
        toolbar_title = findViewById(R.id.toolbar_title);
        back_iv = findViewById(R.id.back_iv);
        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ChattingActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Content is laid out from the bottom, so the last messages of the list are the ones
        // visible when it is first shown.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);

       updateChatScreen();

        msg_input_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only ever enables the button and never disables it; blank text is rejected in
                // onClick instead.
                if (msg_input_et.getText().toString().trim().length() > 0) {
                    send_btn.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    private void clickListener() {

        // Both views share this activity's onClick, which dispatches on view id.
        back_iv.setOnClickListener(this);

        send_btn.setOnClickListener(this);
    }

    /**
     * Passes the logged-in id as the first two arguments together with otherUserID. The result
     * replaces the list, and a new adapter is set on every call, so refreshing means calling this
     * again.
     */
    private void updateChatScreen() {

        chatMessageModelsList = dataHelper.getSingleUserChatListHistory(CommonUtility.getGlobalString(ChattingActivity.this, "user_id"),
                CommonUtility.getGlobalString(ChattingActivity.this, "user_id"), otherUserID);

        chattingAdapter = new ChattingAdapter(ChattingActivity.this, chatMessageModelsList);
        recyclerView.setAdapter(chattingAdapter);

    }

    @Override
    public void onSuccess(VolleySingleton.CallType callType, String response) {
        try {
            // Dismissed for both call types before any parsing, so the dialog closes even when
            // parsing throws.
            progressDialog.dismiss();

            if (callType.equals(VolleySingleton.CallType.GET_ONE_TO_ONE_CHAT)) {
                try
                {
                    JSONObject objJsonResults = new JSONObject(response);
                    // A missing "data" object throws JSONException and skips the refresh at the
                    // end of this branch.
                    String status = objJsonResults.getJSONObject("data").optString("status");

                    if (status.equalsIgnoreCase("1")){

                        JSONArray jsonArray = objJsonResults.getJSONObject("data").getJSONArray("details");

                        // Each entry of the details array is one message of this conversation,
                        // stored in turn before the single refresh below.
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject mJson = jsonArray.optJSONObject(i);

                            String message_id = mJson.optString("id");
                            String sender_id = mJson.optString("sender_id");
                            String receiver_id = mJson.optString("receiver_id");
                            String message = mJson.optString("message");
                            String send_time = mJson.optString("send_time");
                            String receiver_name = mJson.optString("receiver_name");
                            String receiver_image = mJson.optString("receiver_image");
                            String sender_name = mJson.optString("sender_name");
                            String sender_image = mJson.optString("sender_image");

                            // Input and output patterns are identical, so the text keeps its form
                            // and only CommonUtility's conversion applies. That converted value,
                            // not the raw send_time, is logged, modelled and stored.
                            String pst_date_time = CommonUtility.convertDateTimeIntoLocal(send_time
                                    , "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");



                            Log.v("chat_debug", "send_time : " +pst_date_time);

                            ChatMessageModel chatMessageModel = new ChatMessageModel();
                            chatMessageModel.setMessage(message);
                            chatMessageModel.setMessage_id(message_id);
                            chatMessageModel.setReceiver_id(receiver_id);
                            chatMessageModel.setSender_id(sender_id);
                            chatMessageModel.setReceiver_image(receiver_image);
                            chatMessageModel.setSender_image(sender_image);
                            chatMessageModel.setReceiver_name(receiver_name);
                            chatMessageModel.setSender_name(sender_name);
                            chatMessageModel.setSend_time(pst_date_time);

                            // Stored with the converted time; the screen reads these rows back in
                            // updateChatScreen after the loop.
                            dataHelper.insertMessage( message_id, sender_id, receiver_id, message,  pst_date_time,
                                    sender_image, sender_name,  receiver_image,  receiver_name );

                        }

                    }else if (status.equalsIgnoreCase("4")){


                        /*
                         *4 = user not excit you have to logout
                         * */

                        Toast.makeText(ChattingActivity.this, "" + objJsonResults.optString("message"), Toast.LENGTH_SHORT).show();

                        // The stored user id is emptied and the rest of CommonUtility's saved data
                        // cleared before leaving the screen.
                        CommonUtility.setGlobalString(ChattingActivity.this, "user_id", "");
                        CommonUtility.clear(ChattingActivity.this);

                        Intent intent = new Intent(ChattingActivity.this, SelectTypeActivity.class);
                        // NEW_TASK combined with CLEAR_TASK starts SelectTypeActivity in a fresh
                        // task and drops every activity of the old one, so Back cannot return to
                        // this chat.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    }else {
                        // In the fetch branch other statuses show data.msg, while the send branch
                        // shows the top-level "message".
                        Toast.makeText(ChattingActivity.this, "" + objJsonResults.getJSONObject("data").optString("msg"), Toast.LENGTH_SHORT).show();
                    }

                    // Runs after every status branch, including after the logout has been started.
                    updateChatScreen();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (callType.equals(VolleySingleton.CallType.SEND_MESSAGE)){
                try
                {
                    JSONObject objJsonResults = new JSONObject(response);
                    String status = objJsonResults.getJSONObject("data").optString("status");

                    if (status.equalsIgnoreCase("1")){
                        // The input is cleared only on status "1", so a rejected or failed send
                        // keeps the text for another attempt.
                        msg_input_et.setText("");

                        // Here details is a single object, the message just sent, unlike the array
                        // returned by one_to_one_chat.
                        JSONObject jsonObject = objJsonResults.getJSONObject("data").getJSONObject("details");

                            String message_id = jsonObject.optString("id");
                            String sender_id = jsonObject.optString("sender_id");
                            String receiver_id = jsonObject.optString("receiver_id");
                            String message = jsonObject.optString("message");
                            String send_time = jsonObject.optString("send_time");
                            String receiver_name = jsonObject.optString("receiver_name");
                            String receiver_image = jsonObject.optString("receiver_image");
                            String sender_name = jsonObject.optString("sender_name");
                            String sender_image = jsonObject.optString("sender_image");

                        // Same local-time conversion as in the fetch branch, so sent and received
                        // messages are stored in one time basis.
                        String pst_date_time = CommonUtility.convertDateTimeIntoLocal(send_time
                                , "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");

                            ChatMessageModel chatMessageModel = new ChatMessageModel();
                            chatMessageModel.setMessage(message);
                            chatMessageModel.setMessage_id(message_id);
                            chatMessageModel.setReceiver_id(receiver_id);
                            chatMessageModel.setSender_id(sender_id);
                            chatMessageModel.setReceiver_image(receiver_image);
                            chatMessageModel.setSender_image(sender_image);
                            chatMessageModel.setReceiver_name(receiver_name);
                            chatMessageModel.setSender_name(sender_name);
                            chatMessageModel.setSend_time(pst_date_time);

                            // Storing the echo and rebuilding below is what makes a sent message
                            // appear; nothing is added to the list before the server answers.
                            dataHelper.insertMessage( message_id, sender_id, receiver_id, message,  pst_date_time,
                                    sender_image, sender_name,  receiver_image,  receiver_name );

                        }else if (status.equalsIgnoreCase("4")){

                        /*
                         *4 = user not excit you have to logout
                         * */

                        Toast.makeText(ChattingActivity.this, "" + objJsonResults.optString("message"), Toast.LENGTH_SHORT).show();

                        CommonUtility.setGlobalString(ChattingActivity.this, "user_id", "");
                        CommonUtility.clear(ChattingActivity.this);

                        Intent intent = new Intent(ChattingActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();

                    }else {
                        // Other send statuses show the response's top-level message and leave the
                        // typed text in place.
                        Toast.makeText(ChattingActivity.this, "" + objJsonResults.optString("message"), Toast.LENGTH_SHORT).show();
                    }

                    // Rebuilds from storage after each send result, whatever its status.
                    updateChatScreen();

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

        // A failure of either call only closes the dialog; no message is shown and the input text
        // stays.
        progressDialog.dismiss();

    }

    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts received while paused are dropped and not replayed when the screen
            // returns.
            if (ChattingActivity.isActivityVisible) {

                getChatData();

            }
        }
    };


    private void getChatData(){

        // Avoids showing the dialog or starting a request for an activity that is already closing,
        // since the receiver can still fire then.
        if(isFinishing()){
            return;
        }

        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", CommonUtility.getGlobalString(ChattingActivity.this, "user_id"));
        params.put("mobile_auth_token", CommonUtility.getGlobalString(ChattingActivity.this, "mobile_auth_token"));
        // receiver_id scopes the fetch to this partner; it is the same id used for the local
        // history query.
        params.put("receiver_id", otherUserID);

        VolleySingleton.getInstance(ChattingActivity.this).postMethod(VolleySingleton.CallType.GET_ONE_TO_ONE_CHAT, SoapServicePath.GetSoapServicePath("one_to_one_chat"), params);
    }

    private void sendChat(){

        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", CommonUtility.getGlobalString(ChattingActivity.this, "user_id"));
        params.put("mobile_auth_token", CommonUtility.getGlobalString(ChattingActivity.this, "mobile_auth_token"));
        params.put("receiver_id", otherUserID);
        // The text is sent trimmed; whitespace-only input never gets here because onClick rejects
        // it.
        params.put("message", msg_input_et.getText().toString().trim());

        // The local time from Utils is converted to UTC with identical patterns, the reverse
        // direction of the conversion applied to received times in onSuccess.
        String currentPstTime = Utils.getConvertedServerDateTimeStringFromLocalDateTime();

        String convertedTime = CommonUtility.convertDateTimeIntoUTC(""+currentPstTime
                , "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");

        params.put("send_time", ""+convertedTime);

        VolleySingleton.getInstance(ChattingActivity.this).postMethod(VolleySingleton.CallType.SEND_MESSAGE, SoapServicePath.GetSoapServicePath("send_message"), params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.back_iv:
                ChattingActivity.this.finish();
                break;

            case R.id.send_btn:
                // Trimming makes whitespace-only input count as empty, so it shows the prompt
                // instead of sending.
                if (msg_input_et.getText().toString().trim().length() == 0) {

                    Toast.makeText(ChattingActivity.this, "Please enter message", Toast.LENGTH_SHORT).show();

                } else {

                    // Sends only when Constant.isNetworkAvailable reports a connection; otherwise
                    // the text stays in the input.
                    if (Constant.isNetworkAvailable(ChattingActivity.this)) {
                        sendChat();
                    } else {
                        Toast.makeText(ChattingActivity.this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
                    }

                }
                break;

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set again on each start, since onPause cleared it.
        isActivityVisible = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so a broadcast arriving while pausing no longer refetches.
        isActivityVisible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the local broadcast manager stops holding
        // this activity's receiver.
        bManager.unregisterReceiver(bReceiver);
        super.onDestroy();
    }
}
