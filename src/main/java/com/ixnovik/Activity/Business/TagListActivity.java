/*
 * Shows the signed-in user's business tags in a list and lets the user add, rename and delete them
 * through server requests. Each action builds a parameter map with the stored auth token and user
 * id and creates a VollyNewApiActivity with a request code (10 list, 11 add, 17 edit, 12 delete),
 * and getFinalLogger switches on that same code to update tagListModels and the RecyclerView. Edit
 * and delete start from a bottom sheet opened by galleryInterface. The row index reaches the reply
 * handler only through gloabalPosition, so it must be set before the request is sent. A reply with
 * status "4" in any case clears stored login data and restarts at SelectTypeActivity.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.TagListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.adapter.TagListAdapter_new;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes itself to VollyNewApiActivity and to TagListAdapter_new as both context and listener,
 * alongside its own click handling.
 */
public class TagListActivity extends SuperActivity implements View.OnClickListener, GalleryInterface {

    Activity activity;
    Context context;

    ImageView back_img;
    TextView toolbar_title_tv,error_tv;
    RecyclerView tag_list_recyle;
    TagListAdapter_new tagListAdapter;

    /**
     * Rebuilt from scratch by every call method, so parameters from one request never carry over
     * into the next.
     */
    HashMap<String, String> urlParameter;
    /**
     * The dialogs, callDeleteTagApiMethod and the reply handlers all address tags by their index
     * in this one list, which the handlers change in place.
     */
    ArrayList<TagListModel> tagListModels;

    TextView taglist_btn;
    /**
     * Row index stored when a delete is confirmed or an edit is submitted; cases 12 and 17 of
     * getFinalLogger read it to find the entry. Example: confirming delete on the third row sets
     * it to 2, and a successful reply then removes index 2.
     */
    public int gloabalPosition;

    private LinearLayout bottomSheet;
    private BottomSheetDialog bottomSheetDialog;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_tag_list);

        activity=this;
        context=this;
        init();

    }

    /**
     * Binds views, sets up a vertical list and asks for the tags once; the list is filled only
     * when the code 10 reply is handled.
     */
    private void init() {
        bottomSheet=findViewById(R.id.bottum_sheet);
        back_img=findViewById(R.id.back_img);
        toolbar_title_tv=findViewById(R.id.toolbar_title_tv);
        toolbar_title_tv.setText("My Tag List");
        tag_list_recyle=findViewById(R.id.tag_list_recyle);
        taglist_btn=findViewById(R.id.taglist_btn);
        error_tv=findViewById(R.id.error_tv);
        // Tells RecyclerView that adapter changes do not alter its own size, so it need not
        // measure itself again on each change.
        tag_list_recyle.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        tag_list_recyle.setLayoutManager(linearLayoutManager);

        // Created before the request so the reply handler has an empty list to append to.
        tagListModels=new ArrayList<>();

        callGetTagListApiMethod();

        taglist_btn.setOnClickListener(this);
        back_img.setOnClickListener(this);
    }

    /**
     * Holds the most recent request object; each call method replaces it.
     */
    VollyNewApiActivity asyncTask;
    /**
     * Fetches every tag for the stored user; code 10 selects the branch of getFinalLogger that
     * builds the list and the adapter.
     */
    public void callGetTagListApiMethod() {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "get_business_tag", 10);
    }

    /**
     * Sends a new tag name; on success the code 11 branch inserts the created tag at the top of
     * the list.
     */
    public void callAddTagApiMethod(String tag_name) {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("tag_name", tag_name);

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "add_tag", 11);
    }

    /**
     * Renames the tag with tag_id; the code 17 branch writes the returned id and name into the
     * entry at gloabalPosition, so callers set that field first.
     */
    public void callEditTagApiMethod(String tag_name,String tag_id) {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("tag_name", tag_name);
        urlParameter.put("tag_id", tag_id);

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "edit_tag", 17);
    }

    /**
     * Reads the tag id at position from tagListModels, so position must be a valid index when
     * called; the code 12 branch later removes gloabalPosition, not this argument.
     */
    public void callDeleteTagApiMethod(int position) {
        urlParameter = new HashMap<String, String>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("tag_id", tagListModels.get(position).getTagId());

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "delete_tag", 12);
    }



    @Override
    public void onClick(View v) {
        // Back hides any open keyboard before closing; the empty catch keeps a failure to hide it
        // from stopping finish.
        int i = v.getId();
        if (i == R.id.back_img) {
            try {
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {

            }
            finish();

        } else if (i == R.id.taglist_btn) {
           // Only opens the entry dialog; no request is sent until its submit passes the blank
           // check.
           addTagDialog();

        }
    }

    /**
     * Confirmation for deleting the tag at position; setCancelable(false) means back or an outside
     * tap does not dismiss it, so the user must choose Yes or No.
     */
    public void dialog(int position) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        String message = "Are you sure you want to delete?";
        builder.setMessage(message).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Stored before the request because the code 12 branch has only gloabalPosition to
                // know which row to remove.
                gloabalPosition=position;
                callDeleteTagApiMethod(position);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a dialog from dialog_tag_list for a new tag name. Submitting hides the keyboard and
     * sends add_tag only when the trimmed text is not blank; otherwise a toast asks for a name and
     * the dialog stays open.
     */
    public void addTagDialog(){
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_tag_list, null);
        dialogBuilder.setView(dialogView);
        final android.app.AlertDialog alertDialog = dialogBuilder.create();
        EditText tag_name_et=dialogView.findViewById(R.id.tag_name_et);
        Button submit_btn=dialogView.findViewById(R.id.add_tag_btn);
        ImageView close_img=dialogView.findViewById(R.id.close_img);

        // Transparent window background so only the inflated layout's own drawing is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        submit_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tag_name_et.getWindowToken(), 0);
                } catch (Exception e) {
                }
                // Whitespace-only input counts as empty, so "   " trims to nothing and is
                // rejected; accepted names are sent trimmed, e.g. " Sale " is sent as "Sale".
                if (!tag_name_et.getText().toString().trim().equalsIgnoreCase("")) {
                    callAddTagApiMethod(tag_name_et.getText().toString().trim());
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(TagListActivity.this, "Please enter tag name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tag_name_et.getWindowToken(), 0);
                } catch (Exception e) {
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Same layout as addTagDialog, retitled for editing, with the submit button relabelled and the
     * field prefilled with the current name of the tag at position.
     */
    public void editTagDialog(int position){
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_tag_list, null);
        dialogBuilder.setView(dialogView);
        final android.app.AlertDialog alertDialog = dialogBuilder.create();
        TextView tital=dialogView.findViewById(R.id.toolbar_title_tv);
        EditText tag_name_et=dialogView.findViewById(R.id.tag_name_et);
        Button submit_btn=dialogView.findViewById(R.id.add_tag_btn);
        ImageView close_img=dialogView.findViewById(R.id.close_img);

        tag_name_et.setText(tagListModels.get(position).getTagName());
        tital.setText("EDIT TAG");
        submit_btn.setText("EDIT");

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        submit_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tag_name_et.getWindowToken(), 0);
                } catch (Exception e) {
                }
                if (!tag_name_et.getText().toString().trim().equalsIgnoreCase("")) {
                    // Set before the request so the code 17 branch updates this row; the tag id
                    // sent comes from the list, not from the edited text.
                    gloabalPosition=position;
                    callEditTagApiMethod(tag_name_et.getText().toString().trim(),tagListModels.get(position).getTagId());
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(TagListActivity.this, "Please enter tag name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tag_name_et.getWindowToken(), 0);
                } catch (Exception e) {
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Adds nothing to the base behaviour; the list is not fetched again when the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Handles each reply by requestCode. In every case status "1" is success, "4" ends the
     * session, and other statuses show the server's msg or the empty state. Exceptions inside a
     * case are caught and only printed, leaving the list as it was.
     */
    @Override
    public void getFinalLogger(JSONObject json, int requestCode) {

        JSONObject data = json.optJSONObject("data");
        String msg = data.optString("msg");
        switch (requestCode) {

            case 10:
                try {

                    if (data.optString("status").equalsIgnoreCase("1")) {

                        // Each entry becomes a TagListModel appended to the list;
                        // callGetTagListApiMethod is invoked only from init, so this appends to
                        // the empty list made there.
                        JSONArray jsonArray = data.optJSONArray("details");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonOne = jsonArray.optJSONObject(i);
                            TagListModel model=new TagListModel();
                            model.setTagId(jsonOne.optString("tag_id"));
                            model.setTagName(jsonOne.optString("tag_name"));


                            tagListModels.add(model);

                        }

                        // A success with an empty details array shows the error text in place of
                        // the list.
                        if (tagListModels!=null && tagListModels.size()>0) {
                            error_tv.setVisibility(View.GONE);
                            tag_list_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            tag_list_recyle.setVisibility(View.GONE);
                        }

                        // The adapter is created here or in the code 11 branch; the code 12 and 17
                        // branches only notify this existing adapter.
                        tagListAdapter=new TagListAdapter_new(tagListModels,this,this);
                        tag_list_recyle.setAdapter(tagListAdapter);


                    } else if (data.optString("status").equalsIgnoreCase("4")){
                        // Session-ended path: clears the stored user id and other stored data
                        // through CommonUtility, starts SelectTypeActivity with NEW_TASK and
                        // CLEAR_TASK so no earlier screen stays on the back stack, then closes
                        // this one.
                        Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(TagListActivity.this,"user_id","");
                        CommonUtility.clear(this);
                        Intent intent = new Intent(this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    else {

                        // Any other status is shown as the empty state, with no message.
                        error_tv.setVisibility(View.VISIBLE);
                        tag_list_recyle.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 11:
                try {

                    if (data.optString("status").equalsIgnoreCase("1")) {

                        Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();

                        JSONObject jsonOne = data.optJSONObject("details");
                        TagListModel model=new TagListModel();
                        model.setTagId(jsonOne.optString("tag_id"));
                        model.setTagName(jsonOne.optString("tag_name"));


                        // Index 0 puts the new tag first: with [A, B] and new tag C the list
                        // becomes [C, A, B]. After an insert the size is at least 1, so the list
                        // is always shown.
                        tagListModels.add(0,model);
                        if (tagListModels.size()>0){
                            tag_list_recyle.setVisibility(View.VISIBLE);
                            error_tv.setVisibility(View.GONE);
                        }
                        // A fresh adapter replaces any old one, which also covers the case where
                        // the first fetch failed and no adapter was ever created.
                        tagListAdapter=new TagListAdapter_new(tagListModels,this,this);
                        tag_list_recyle.setAdapter(tagListAdapter);


                    } else if (data.optString("status").equalsIgnoreCase("4")){
                        Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(TagListActivity.this,"user_id","");
                        CommonUtility.clear(this);
                        Intent intent = new Intent(this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    else {

                        // On failure the list is unchanged; visibility is refreshed from its
                        // current size.
                        Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
                        if (tagListModels!=null && tagListModels.size()>0) {
                            error_tv.setVisibility(View.GONE);
                            tag_list_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            tag_list_recyle.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 12:
                try {

                    if (data.optString("status").equalsIgnoreCase("1")) {

                        Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
                        // Removes the row remembered in gloabalPosition, e.g. with [A, B, C] and
                        // gloabalPosition 1 the list becomes [A, C]; if the list becomes empty,
                        // the error text replaces it.
                        tagListModels.remove(gloabalPosition);
                        if (tagListModels!=null && tagListModels.size()>0) {
                            error_tv.setVisibility(View.GONE);
                            tag_list_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            tag_list_recyle.setVisibility(View.GONE);
                        }

                        tagListAdapter.notifyDataSetChanged();
                    } else if (data.optString("status").equalsIgnoreCase("4")){
                        Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(TagListActivity.this,"user_id","");
                        CommonUtility.clear(this);
                        Intent intent = new Intent(this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                   else {

                        Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
                        if (tagListModels!=null && tagListModels.size()>0) {
                            error_tv.setVisibility(View.GONE);
                            tag_list_recyle.setVisibility(View.VISIBLE);
                        } else {
                            error_tv.setVisibility(View.VISIBLE);
                            tag_list_recyle.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                try {

                    if (data.optString("status").equalsIgnoreCase("1")) {

                        Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
                        JSONObject jsonOne = data.optJSONObject("details");
                       // Updates the existing model in place with the id and name the server
                       // returned, then redraws the list.
                       tagListModels.get(gloabalPosition).setTagId(jsonOne.optString("tag_id"));
                       tagListModels.get(gloabalPosition).setTagName(jsonOne.optString("tag_name"));
                        tagListAdapter.notifyDataSetChanged();

                    } else if (data.optString("status").equalsIgnoreCase("4")){
                        Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(TagListActivity.this,"user_id","");
                        CommonUtility.clear(this);
                        Intent intent = new Intent(this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    else {

                        // On failure nothing is changed locally, so the row keeps its old name.
                        Toast.makeText(this, ""+msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Bottom sheet offering edit or delete for the row at position; each option opens its own
     * dialog first and then cancels the sheet. Window flags and size are changed only after
     * show().
     */
    public void openBottumSheetDialog(final int position){
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.bottom_dialog);
        LinearLayout LayoutEdit=bottomSheetDialog.findViewById(R.id.bottom_sheet_button_edit);
        LinearLayout LayoutDelete=bottomSheetDialog.findViewById(R.id.bottom_sheet_button_delete);

        LayoutEdit.setOnClickListener(new View.OnClickListener(){
            @Override

            public void onClick(View v) {

                editTagDialog(position);

                bottomSheetDialog.cancel();



            }

        });

        LayoutDelete.setOnClickListener(new View.OnClickListener(){
            @Override

            public void onClick(View v) {


                dialog(position);
                bottomSheetDialog.cancel();
            }

        });
        bottomSheetDialog.show();

        // let the dialog take focus and input, then stretch it to the full screen
        bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Window window = bottomSheetDialog.getWindow();

        // Copies the current attributes so only width and height differ from what the window
        // already had.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
    }
    @Override
    public void galleryInterface(int position, String type) {
        // Only the "dialog" type opens the sheet; any other type is ignored.
        if (type.equals("dialog")){
            openBottumSheetDialog(position);
        }

    }

}
