/*
 * Keeps a vertical list of blocked time slots in step with the server. init fills the list with
 * one fixed entry and wires the back button. Each resume calls callBlockListApiMethod, which sends
 * the token and user id under code 64, and getFinalLogger rebuilds the list from the reply. A
 * reply with status 4 clears the stored session and restarts at SelectTypeActivity.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.BlockListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.adapter.BlockListAdapter;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists blocked time slots for the signed-in user, requested on every resume. Results for
 * request code 64 arrive in getFinalLogger.
 */
public class BlockListActivity extends SuperActivity implements View.OnClickListener, GalleryInterface{
    Context context;
    Activity activity;
    ImageView back_img;
    TextView toolbar_title_tv,error_tv;
    RecyclerView block_list_recyle;

    BlockListAdapter blockListAdapter;
    ArrayList<BlockListModel> blockListModels;
    public int gloabalPosition;

    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        activity = this;
        context = this;
        CommonUtility.showingAdView((AdView) findViewById(R.id.adView));
        init();
    }

    private void init() {
        back_img = findViewById(R.id.back_img);
        toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("BLOCK LIST");
        block_list_recyle = findViewById(R.id.block_list_recyle);
        error_tv = findViewById(R.id.error_tv);
        // A fixed size lets the RecyclerView skip a relayout of itself when only the item contents
        // change.
        block_list_recyle.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        block_list_recyle.setLayoutManager(layoutManager);
        blockListModels= new ArrayList<>();
        // The list starts with one fixed entry, which is shown until the response arrives.
        BlockListModel blockListModel = new BlockListModel();
        blockListModel.setTimeSlote("3:00 PM");
        blockListModel.setStatus("BLOCK");
        blockListModels.add(blockListModel);
        blockListAdapter = new BlockListAdapter(blockListModels, this, this);
        block_list_recyle.setAdapter(blockListAdapter);
        back_img.setOnClickListener(this);
    }
    /**
     * Builds the token and user id parameters and creates a new request for block_time_slot with
     * code 64, the code that getFinalLogger checks; the previous request object is no longer
     * referenced.
     */
    public void callBlockListApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(BlockListActivity.this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(BlockListActivity.this, "user_id"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, BlockListActivity.this, urlParameter, "block_time_slot", 64);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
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
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the request runs on every resume, coming back to this screen always fetches the
        // list again.
        callBlockListApiMethod();
    }

    @Override
    public void getFinalLogger(JSONObject data, int request) {
        if (request==64){
            JSONObject jsonObject=data.optJSONObject("data");
            // msg is read once up front and is used by the status 4 branch.
            String msg=jsonObject.optString("msg");
            try {
                if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                    JSONArray jsonArray=jsonObject.optJSONArray("details");
                    // The list is emptied first, so the initial entry and any earlier results
                    // give way to the server's entries.
                    blockListModels.clear();
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1=jsonArray.optJSONObject(i);
                        BlockListModel blockListModel = new BlockListModel();
                        // Each entry takes id and time from the item, while its status is read
                        // from a key named BLOCK.
                        blockListModel.setId(jsonObject1.optString("id"));
                        blockListModel.setStatus(jsonObject1.optString("BLOCK"));
                        blockListModel.setTimeSlote(jsonObject1.optString("time"));
                        blockListModels.add(blockListModel);
                    }
                    // An empty details array shows error_tv in place of the list.
                    if (blockListModels==null || blockListModels.size()<=0){
                        error_tv.setVisibility(View.VISIBLE);
                        block_list_recyle.setVisibility(View.GONE);
                    }else {
                        error_tv.setVisibility(View.GONE);
                        block_list_recyle.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is set over the same list instead of notifying the existing
                    // one.
                    blockListAdapter = new BlockListAdapter(blockListModels, this, this);
                    block_list_recyle.setAdapter(blockListAdapter);
                }
                else if (jsonObject.optString("status").equalsIgnoreCase("4")) {
                    // Status 4 empties the stored user id, clears the saved values and starts
                    // SelectTypeActivity as the root of a new task, which drops the back stack.
                    Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(BlockListActivity.this, "user_id", "");
                    CommonUtility.clear(BlockListActivity.this);
                    Intent gotoLang = new Intent(BlockListActivity.this, SelectTypeActivity.class);
                    gotoLang.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    gotoLang.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(gotoLang);
                    finish();
                }
                else {
                    // Any other status hides the list and shows error_tv; the list itself keeps
                    // whatever entries it held before.
                    error_tv.setVisibility(View.VISIBLE);
                    block_list_recyle.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void galleryInterface(int pos, String str) {
        str.equals("BLOCK");
    }
}
