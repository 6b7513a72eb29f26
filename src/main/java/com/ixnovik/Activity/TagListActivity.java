/*
 * Shows the user's business tags in a checkable list, lets the user add, edit and delete tags
 * through server requests, and returns the checked tags to the caller. onCreate reads previously
 * selected tags from the "list" extra, then init requests the full list. Each call method builds a
 * fresh parameter map and starts a VollyNewApiActivity with a numeric flag, and getFinalLogger
 * picks its branch by that same flag. Edit and delete first store the row index in
 * gloabalPosition, and the response handler reads it to update the matching row.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.TagListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.adapter.TagListAddServicesAdapter;
import com.ixnovik.network.SuperActivity;
import com.ixnovik.network.TagListSelectInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagListActivity extends SuperActivity implements View.OnClickListener, TagListSelectInterface, GalleryInterface {

    /**
     * Holds the most recent request object; each call method replaces it, so only the latest
     * reference is kept.
     */
    VollyNewApiActivity asyncTask;
    /**
     * Rebuilt from scratch by each call method, so values from an earlier request never carry into
     * the next one.
     */
    HashMap<String, String> urlParameter;

    // tag list adapter
    TagListAddServicesAdapter tagListAdapter;

    // model
    List<TagListModel> tagListModels;
    /**
     * Tags already selected by the caller, read from the "list" extra; used only to pre-check
     * matching rows after the list loads, and null if the extra is absent.
     */
    List<TagListModel> getTagListModels = new ArrayList<>();
    /**
     * Collects copies of the checked tags when done is tapped; this is the list handed back to the
     * caller.
     */
    List<TagListModel> tagListModels1 = new ArrayList<>();

    //declaration object
    RecyclerView tag_list_recyle;
    TextView taglist_btn, error_tv;
    ImageView back_img, done_img; //ImageView
    Activity activity;
    Context context;
    DashBoardActivity drawerActivity;
    /**
     * Index of the row being edited or deleted, set just before the edit or delete request so the
     * flag 17 or flag 12 response knows which element of tagListModels to change.
     */
    public int gloabalPosition;
    private BottomSheetDialog bottomSheetDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);

        // Read before init, because init starts the fetch whose response compares loaded tags
        // against this list.
        getTagListModels=(List<TagListModel>)this.getIntent().getSerializableExtra("list");
        init();
    }

    /**
     * Colours the status bar on API 21 and above, binds the views, creates the empty list the
     * fetch response fills, starts the tag-list request and wires the three click listeners.
     */
    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }

        // find the views
        tag_list_recyle = (RecyclerView) findViewById(R.id.tag_list_recyle);
        taglist_btn = (TextView) findViewById(R.id.taglist_btn);
        back_img = (ImageView) findViewById(R.id.back_img);
        done_img = (ImageView) findViewById(R.id.done_img);
        error_tv = (TextView) findViewById(R.id.error_tv);

        // setting the layout to the screen
        tag_list_recyle.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this); // type of layoutmanager
        tag_list_recyle.setLayoutManager(linearLayoutManager); // set the layout manager

        // Must exist before the request starts, because the flag 10 branch appends to it.
        tagListModels = new ArrayList<>();
        callGetTagListApiMethod();


        // set the click listeners
        taglist_btn.setOnClickListener(this);
        back_img.setOnClickListener(this);
        done_img.setOnClickListener(this);
    }


    ////////////////////////////// Get tag list api method /////////////////////////////
    public void callGetTagListApiMethod() {

        // Fetches all tags for the stored user; flag 10 matches the branch of getFinalLogger that
        // builds the list and its adapter.
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "get_business_tag", 10);

    }



    ///////////////////////////////// Add Tag api method //////////////////////////
    public void callAddTagApiMethod(String tagName) {

        // Creates one tag named tagName; flag 11 matches the branch that inserts the returned tag
        // at the top of the list.
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("tag_name", tagName);

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "add_tag", 11);

    }


    //////////////////////////// Edit Tag api method ///////////////////////
    public void callEditTagApiMethod(String tagName,String tag_id) {

        // Renames the tag with tag_id; flag 17 matches the branch that updates the row at
        // gloabalPosition.
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("tag_name", tagName);
        urlParameter.put("tag_id", tag_id);

        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "edit_tag", 17);

    }

    //////////////////////// Delete Tag api method //////////////////////////
    public void callDeleteTagApiMethod(int position) {

        // Deletes the tag at position; flag 12 matches the branch that removes the row at
        // gloabalPosition, so the caller sets gloabalPosition to the same index first.
        urlParameter = new HashMap<>();
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        // The id is read now, while position still refers to the intended row.
        urlParameter.put("tag_id",tagListModels.get(position).getTagId());


        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "delete_tag", 12);

    }




    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.done_img:

                //handling the checkbox on the click of tick buttton
                for (int i = 0; i < tagListModels.size(); i++) {
                    if(tagListModels.get(i).isChecked()){

                        TagListModel tagListModel=new TagListModel();
                        tagListModel.setTagName(tagListModels.get(i).getTagName());
                        tagListModel.setTagId(tagListModels.get(i).getTagId());
                        tagListModels1.add(tagListModel);
                    }


                }

                // With at least one tag, returns RESULT_OK with the copies under "list" and
                // closes; with none checked, the screen stays open and asks for a selection.
                if(tagListModels1!=null&&tagListModels1.size()>0){
                    Intent intent = new Intent();
                    intent.putExtra("list", (Serializable) tagListModels1);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else{
                    Toast.makeText(this,"Please select atleast one tag.",Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.taglist_btn:

                // Only the dialog's own button sends the add request.
                addTagDialog();

                break;




            case R.id.back_img:

                finish();

                break;
        }
    }

    /**
     * Shows the tag-name dialog in add mode. A non-blank trimmed name sends the add request and
     * closes the dialog; a blank one keeps it open with a prompt.
     */
    public void addTagDialog() {
        AlertDialog.Builder  dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_tag_list, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        //Interface Defination
        final EditText tag_name_et = (EditText) dialogView.findViewById(R.id.tag_name_et);
        final Button add_tag_btn=(Button) dialogView.findViewById(R.id.add_tag_btn);
        final ImageView close_img=(ImageView) dialogView.findViewById(R.id.close_img);
        // A transparent window background leaves only the inflated layout's own shape visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        add_tag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes input of only spaces count as empty. Example: "  work " is
                // sent as "work".
                if (!tag_name_et.getText().toString().trim().equalsIgnoreCase("")) {
                    // Hiding the keyboard is best effort; any failure is ignored so the request
                    // still goes out.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(tag_name_et.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    callAddTagApiMethod(tag_name_et.getText().toString().trim());
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(TagListActivity.this, "Please enter tag name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * Handles the responses to the requests started here, choosing a branch by the flag each call
     * method passed. Every branch reads the "data" object and its "status". A status of "1"
     * applies the change to tagListModels and the list view. For add, delete and edit, "4" clears
     * stored user values and restarts at SelectTypeActivity. Any other status shows the server's
     * msg.
     */
    @Override
    public void getFinalLogger(JSONObject finalLogger, int flag) {


        JSONObject finalobject = finalLogger.optJSONObject("data");
        // Read once up front; several branches show it as a toast.
        String msg = finalobject.optString("msg");

        switch (flag) {

            case 10:
                if (finalobject.optString("status").equalsIgnoreCase("1")) {

                    // Each element of details becomes one model holding only id and name, with
                    // checked state at its default.
                    JSONArray profileArray = finalobject.optJSONArray("details");


                    for (int i = 0; i < profileArray.length(); i++) {
                        JSONObject object = profileArray.optJSONObject(i);
                        TagListModel model = new TagListModel();
                        model.setTagId(object.optString("tag_id"));
                        model.setTagName(object.optString("tag_name"));
                        tagListModels.add(model);
                    }


                    // Shows the empty-state text instead of the list when the server returned no
                    // tags.
                    if (tagListModels != null && tagListModels.size() > 0) {
                        error_tv.setVisibility(View.GONE);
                        tag_list_recyle.setVisibility(View.VISIBLE);
                    } else {
                        error_tv.setVisibility(View.VISIBLE);
                        tag_list_recyle.setVisibility(View.GONE);
                    }


                    // Pre-checks each loaded tag whose id matches, ignoring case, any tag the
                    // caller passed in. Example: loaded ids 3, 5 and 8 with passed id 5 leave only
                    // the row with id 5 checked. This runs before the adapter is built, so the
                    // first draw already shows the checks.
                    if(tagListModels!=null&&tagListModels.size()>0){
                        for(int i=0;i<tagListModels.size();i++){
                            if(getTagListModels!=null) {
                                for (int j = 0; j < getTagListModels.size(); j++) {
                                    if (tagListModels.get(i).getTagId().equalsIgnoreCase(getTagListModels.get(j).getTagId())) {
                                        tagListModels.get(i).setChecked(true);
                                    }
                                }
                            }

                        }
                    }

                    // A new adapter is built on each successful load and bound to this activity
                    // for item selection and row events.
                    tagListAdapter = new TagListAddServicesAdapter(tagListModels, this, this, this);
                    tag_list_recyle.setAdapter(tagListAdapter);

                } else {
                    error_tv.setVisibility(View.VISIBLE);
                    tag_list_recyle.setVisibility(View.GONE);
                }
                break;

            case 11:
                if (finalobject.optString("status").equalsIgnoreCase("1")) {
                    Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                    JSONObject object = finalobject.optJSONObject("details");
                    TagListModel model = new TagListModel();
                    model.setTagId(object.optString("tag_id"));
                    model.setTagName(object.optString("tag_name"));
                    // New tags go to index 0 so they appear at the top; the adapter is then
                    // rebuilt over the whole list.
                    tagListModels.add(0, model);

                    if (tagListModels != null || tagListModels.size() > 0) {
                        error_tv.setVisibility(View.GONE);
                        tag_list_recyle.setVisibility(View.VISIBLE);
                    } else {
                        error_tv.setVisibility(View.VISIBLE);
                        tag_list_recyle.setVisibility(View.GONE);
                    }

                    tagListAdapter = new TagListAddServicesAdapter(tagListModels, this, this, this);
                    tag_list_recyle.setAdapter(tagListAdapter);
                } else if (finalobject.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                    // Clears user_id and other stored values, then starts SelectTypeActivity as a
                    // new task with the old one cleared, so no earlier screen stays on the back
                    // stack.
                    CommonUtility.setGlobalString(this, "user_id", "");
                    CommonUtility.clear(this);
                    Intent intent = new Intent(this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                    // The list itself is left as it was; only the empty-state text is resynced
                    // with its size.
                    if (tagListModels != null && tagListModels.size() == 0) {
                        error_tv.setVisibility(View.VISIBLE);
                        tag_list_recyle.setVisibility(View.GONE);
                    } else {
                        error_tv.setVisibility(View.GONE);
                        tag_list_recyle.setVisibility(View.VISIBLE);
                    }

                }
                break;

            case 12:
                // Any exception while applying the response is printed and otherwise ignored.
                try {
                    if (finalobject.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                        // Removes by the index that dialog saved before the request, then the
                        // adapter redraws from the shorter list.
                        tagListModels.remove(gloabalPosition);
                        tagListAdapter.notifyDataSetChanged();
                    } else if (finalobject.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        Intent intent = new Intent(this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                        if (tagListModels != null && tagListModels.size() == 0) {
                            error_tv.setVisibility(View.VISIBLE);
                            tag_list_recyle.setVisibility(View.GONE);
                        } else {
                            error_tv.setVisibility(View.GONE);
                            tag_list_recyle.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 17:
                try {
                    if (finalobject.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                        JSONObject object = finalobject.optJSONObject("details");
                        // Replaces the id and name of the row saved in gloabalPosition with the
                        // server's values and keeps its checked state.
                        tagListModels.get(gloabalPosition).setTagId(object.optString("tag_id"));
                        tagListModels.get(gloabalPosition).setTagName(object.optString("tag_name"));
                        tagListAdapter.notifyDataSetChanged();
                    } else if (finalobject.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(this, "user_id", "");
                        CommonUtility.clear(this);
                        Intent intent = new Intent(this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }
    }

    /**
     * Called by the adapter with its current list; adopting it makes the done button read the
     * checked states the user set in the rows.
     */
    @Override
    public void itemSelected(List<TagListModel> tagListModel, TagListModel selectedItem) {
        tagListModels=tagListModel;

    }









    /**
     * Reuses the add dialog layout, retitled and prefilled with the tag's current name. A
     * non-blank trimmed name stores position in gloabalPosition and sends the edit request with
     * that row's id; a blank name keeps the dialog open.
     */
    public void editTagDialog(int position) {
        AlertDialog.Builder  dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_tag_list, null);
        dialogBuilder.setView(dialogView);
        final AlertDialog alertDialog = dialogBuilder.create();
        //Interface Defination
        final TextView  toolbar_title_tv = (TextView) dialogView.findViewById(R.id.toolbar_title_tv);
        final EditText tag_name_et = (EditText) dialogView.findViewById(R.id.tag_name_et);
        final Button add_tag_btn=(Button) dialogView.findViewById(R.id.add_tag_btn);
        final ImageView close_img=(ImageView) dialogView.findViewById(R.id.close_img);
        tag_name_et.setText(tagListModels.get(position).getTagName());
        toolbar_title_tv.setText("EDIT TAG");
        add_tag_btn.setText("EDIT");

        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        add_tag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation here, so it also closes when the name
                // is blank.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tag_name_et.getWindowToken(), 0);
                } catch (Exception e) {
                }
                if (!tag_name_et.getText().toString().trim().equalsIgnoreCase("")) {
                    gloabalPosition=position;
                    callEditTagApiMethod(tag_name_et.getText().toString().trim(),tagListModels.get(position).getTagId());
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(TagListActivity.this, "Please enter tag name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
     * Asks for confirmation before deleting the tag at position. The dialog cannot be cancelled by
     * back or an outside touch, so one of the two buttons must be chosen; Yes stores position and
     * sends the delete request.
     */
    public void dialog(int position) {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                gloabalPosition=position;
                callDeleteTagApiMethod(gloabalPosition);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Row callback from the adapter; only the "dialog" flag is handled, opening the edit/delete
     * sheet for that row, and other flags do nothing.
     */
    @Override
    public void galleryInterface(int position, String flag) {
        if(flag.equals("dialog"))
        openBottumSheetDialog(position);
    }

    /**
     * Shows a bottom sheet with edit and delete actions for the row at position; each action opens
     * its dialog and then closes the sheet.
     */
    public void openBottumSheetDialog(final int position) {
        bottomSheetDialog= new BottomSheetDialog(TagListActivity.this,R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.bottom_dialog);
        LinearLayout edit_layout=(LinearLayout) bottomSheetDialog.findViewById(R.id.bottom_sheet_button_edit);
        LinearLayout delete_layout=(LinearLayout) bottomSheetDialog.findViewById(R.id.bottom_sheet_button_delete);

        edit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTagDialog(position);
                bottomSheetDialog.cancel();
            }
        });

        delete_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog(position);
                bottomSheetDialog.cancel();
            }
        });

        bottomSheetDialog.show();

        // Clears the flags that block focus and keyboard input, then stretches the sheet's window
        // to fill the screen in both directions.
        bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = bottomSheetDialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

    }



}
