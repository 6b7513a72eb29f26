/*
 * Shows the customer's chat inbox inside CustomerDashBoardActivity. It posts user_id and
 * mobile_auth_token to the "inbox" service, converts each message's UTC send_time to local time,
 * and stores the messages through the host activity's dataHelper. It then rebuilds the list from
 * that database. The receiver and the GET_ALL_CHAT listener are registered in onCreateView, before
 * the first request, and the receiver is removed in onDestroy. A broadcast on the shared
 * notification action fetches again only while the static flag is true, and onStart refreshes from
 * the database alone. A status of "4" clears the stored login and restarts the app at
 * SelectTypeActivity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.chatting.Bean.ChatMessageModel;
import com.ixnovik.network.SoapServicePath;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment implements View.OnClickListener, ResponseListener {

    public static final String mBroadcastStringAction = "com.ixnovik.broadcast.chatscreen.notification";
    /**
     * Static and set only by this fragment's own callbacks, separate from the flags in
     * BaseActivity and BusinessChatActivity.
     */
    public static boolean isActivityVisible;

    CustomerDashBoardActivity drawerActivity;
    Activity activity;
    Context context;
    private RelativeLayout relative_layout;
    TextView error_tv;
    private ProgressDialog progressDialog;
    LocalBroadcastManager bManager;

    private ArrayList<ChatMessageModel> chatMessageModelsList = new ArrayList<>();
    private RecyclerView chat_recyclerView;
    private ChatRecyclerAdapter adapter;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_chat, container, false);

        // These casts require the host to be a CustomerDashBoardActivity; any other host throws
        // ClassCastException here.
        drawerActivity = (CustomerDashBoardActivity) getActivity();
        activity = (CustomerDashBoardActivity) getActivity();
        context = (CustomerDashBoardActivity) getActivity();
        isActivityVisible = true;

        bManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mBroadcastStringAction);
        // Registered in onCreateView but unregistered in onDestroy, so the receiver outlives the
        // view until the fragment itself is destroyed.
        bManager.registerReceiver(bReceiver, intentFilter);

        // Registered before getChatData posts, so the GET_ALL_CHAT response has a listener to go
        // to.
        VolleySingleton.getInstance(getActivity()).addResponseListener(VolleySingleton.CallType.GET_ALL_CHAT, this);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        // Runs before getChatData, because the response handling uses error_tv and
        // chat_recyclerView.
        idInit(rootView);
        getChatData();
        return rootView;
    }

    private void idInit(View view) {
        relative_layout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        error_tv = (TextView) view.findViewById(R.id.error_tv);
        chat_recyclerView = (RecyclerView) view.findViewById(R.id.chat_recyclerView);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chat_recyclerView.setLayoutManager(linearLayoutManager);

        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);
    }

    /**
     * Shows the progress dialog and posts the stored credentials. The outcome arrives later in
     * onSuccess or onFailure.
     */
    private void getChatData() {
        progressDialog.show();

        HashMap<String, String> mHasMap = new HashMap<String, String>();
        mHasMap.put("user_id", CommonUtility.getGlobalString(getActivity(), "user_id"));//Login id
        mHasMap.put("mobile_auth_token", CommonUtility.getGlobalString(getActivity(), "mobile_auth_token"));

        VolleySingleton.getInstance(getActivity()).postMethod(VolleySingleton.CallType.GET_ALL_CHAT, SoapServicePath.GetSoapServicePath("inbox"), mHasMap);
    }

    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts during a pause are ignored; onStart reloads from the database when the
            // fragment starts again.
            if (isActivityVisible) {
                getChatData();
            }
        }
    };

    @Override
    public void onSuccess(VolleySingleton.CallType callType, String result) {
        try {
            if (callType.equals(VolleySingleton.CallType.GET_ALL_CHAT)) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Throws if "data" is missing, and the JSONException catch then skips
                    // updateChatHistory.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String status = dataObject.optString("status");

                    if (status.equalsIgnoreCase("1")) {
                        JSONArray jArray = jsonObject.getJSONObject("data").getJSONArray("details");
                        for (int i = 0; i < jArray.length(); i++) {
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
                            // The value is read as UTC and written back in the device's default
                            // zone. For example, a time part of 23:00:00 on a device at UTC+02:00
                            // becomes 01:00:00 on the next day. This local value is what gets
                            // saved to the database.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                            // parse throws ParseException for an empty or differently shaped
                            // send_time. That is not a JSONException, so it reaches the outer
                            // catch, which ends the loop and skips updateChatHistory.
                            Date date = sdf.parse(utc_date_time);
                            sdf.setTimeZone(TimeZone.getDefault());
                            String local_date_time = sdf.format(date);
                            Log.v("ChatLog", "send_time : " + local_date_time);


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

                            ((CustomerDashBoardActivity) getActivity()).dataHelper.insertMessage(message_id, sender_id, receiver_id, message, local_date_time,
                                    sender_image, sender_name, receiver_image, receiver_name);
                        }
                    } else if (status.equalsIgnoreCase("4")) {
                        // On sign-out this branch reads the top-level "message" field. The other
                        // branch reads data.msg instead.
                        Toast.makeText(getActivity(), "" + jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(getActivity(), "user_id", "");
                        CommonUtility.clear(getActivity());
                        Intent intent = new Intent(getActivity(), SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // Finishes the host activity; together with the cleared-task flags this
                        // leaves only SelectTypeActivity.
                        getActivity().finish();
                    } else {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        Toast.makeText(getActivity(), "" + jsonObject1.optString("msg"), Toast.LENGTH_SHORT).show();
                        if (chatMessageModelsList != null && chatMessageModelsList.size() > 0) {
                            error_tv.setVisibility(View.GONE);
                            chat_recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            chat_recyclerView.setVisibility(View.GONE);
                        }
                    }
                    updateChatHistory();
                } catch (JSONException e) {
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
        // Goes through the host's dataHelper and the stored user_id, so the fragment must still be
        // attached when this runs.
        chatMessageModelsList = ((CustomerDashBoardActivity) getActivity()).dataHelper.getAllUserChatListHistory(CommonUtility.getGlobalString(getActivity(), "user_id"));
        adapter = new ChatRecyclerAdapter(getActivity(), chatMessageModelsList);
        chat_recyclerView.setAdapter(adapter);

        // This only turns the list on when it has rows; hiding an empty list is done in the else
        // branch of onSuccess.
        if (chatMessageModelsList != null && chatMessageModelsList.size() > 0) {
            error_tv.setVisibility(View.GONE);
            chat_recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onStart() {
        super.onStart();
        isActivityVisible = true;
        // Shows messages already stored in the database at once, before any new response.
        updateChatHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so bReceiver stops fetching from this point on.
        isActivityVisible = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView and releases this fragment from the
        // broadcast manager.
        bManager.unregisterReceiver(bReceiver);
        super.onDestroy();
    }
}
