/*
 * Collects a new service's name, duration, men and women costs, working days, details, tags and
 * photos, checks them, and posts them all as one multipart request. onCreate wires the form.
 * Photos come back through onActivityResult into add_services_image, which the image adapter
 * shares, and tags come back from TagListActivity into tagListModels. validateFields must run
 * before SendDataAsyncTask, because it copies the form into the string fields and day ids that the
 * task sends. The task also reads both service checkboxes and the photo and tag lists at send
 * time, then closes the screen or restarts at SelectTypeActivity, depending on the reply status.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Bean.AddServicesImageModel;
import com.ixnovik.Bean.TagListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.Utils.MultipartUtility;
import com.ixnovik.Utils.Permission;
import com.ixnovik.adapter.AddServicesImageAdapter;
import com.ixnovik.adapter.MultipleTagListAdapter;
import com.ixnovik.compressor.FileUtil;
import com.ixnovik.network.SoapServicePath;
import com.ixnovik.network.SuperActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Creates a service with the form of EditServiceActivity (layout activity_edit_service) and posts
 * it as a multipart "add_service". Closes on success; MyServicesActivity reloads on resume.
 */
public class AddServicesActivity extends SuperActivity implements View.OnClickListener, GalleryInterface {

    /**
     * Both cost fields start unfocusable; bindCost unlocks each one only while its men or women
     * box is checked.
     */
    EditText service_name_et, duration_et, cost_et, cost_women_et, details_et;
    CheckBox service_men_chkbox, service_women_chkbox;
    /**
     * Sunday to Saturday; the day id sent to the server is the index plus one ("1" to "7").
     */
    CheckBox[] dayBoxes;
    RecyclerView add_services_recyle, tag_list_recycler;
    /**
     * Picked photos as local file paths. The same list object is handed to the image adapter, so
     * every add or remove here must be followed by notifyDataSetChanged.
     */
    ArrayList<AddServicesImageModel> add_services_image = new ArrayList<>();
    AddServicesImageAdapter addServicesImageAdapter;
    /**
     * When the tag screen returns, this list is replaced rather than edited, and a new adapter is
     * built on the new list.
     */
    List<TagListModel> tagListModels = new ArrayList<>();
    /**
     * Trimmed form values and the comma-joined day ids. validateFields writes them and
     * SendDataAsyncTask later reads them on its background thread.
     */
    String serviceName = "", duration = "", menCost = "", womenCost = "", details = "", sendDaysID = "";
    /**
     * Request codes for the camera, the gallery and the tag screen (6, as in EditServiceActivity).
     */
    private final int REQUEST_CAMERA = 0, SELECT_FILE = 1, REQUEST_TAGS = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_service);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        CommonUtility.showingAdView((AdView) findViewById(R.id.adView));

        service_name_et = findViewById(R.id.service_name_et);
        duration_et = findViewById(R.id.duration_et);
        cost_et = findViewById(R.id.cost_et);
        cost_women_et = findViewById(R.id.cost_women_et);
        details_et = findViewById(R.id.details_et);
        service_men_chkbox = findViewById(R.id.service_men_chkbox);
        service_women_chkbox = findViewById(R.id.service_women_chkbox);
        dayBoxes = new CheckBox[]{findViewById(R.id.sunday_chkbox), findViewById(R.id.monday_chkbox),
                findViewById(R.id.tuesday_chkbox), findViewById(R.id.wednesday_chkbox), findViewById(R.id.thursday_chkbox),
                findViewById(R.id.friday_chkbox), findViewById(R.id.saturday_chkbox)};
        // Each cost field is tied to its own checkbox. This also locks the fields, so it has to
        // run before the user can touch the form.
        bindCost(service_men_chkbox, cost_et);
        bindCost(service_women_chkbox, cost_women_et);

        findViewById(R.id.back_img).setOnClickListener(this);
        findViewById(R.id.select_tag_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);

        add_services_recyle = findViewById(R.id.add_services_recyle);
        // Three photo tiles per row.
        add_services_recyle.setLayoutManager(new GridLayoutManager(this, 3));
        // The activity is passed as the GalleryInterface, so add and delete taps on the tiles
        // arrive in galleryInterface.
        addServicesImageAdapter = new AddServicesImageAdapter(this, add_services_image, this);
        add_services_recyle.setAdapter(addServicesImageAdapter);

        tag_list_recycler = findViewById(R.id.tag_list_recycler);
        // Selected tags scroll sideways; this list gets an adapter only once tags come back from
        // TagListActivity.
        tag_list_recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The cost field is editable only while its service box is checked, is cleared when the box is
     * unchecked, and takes up to 5 digits before the point and 2 after it (no lone "0" or ".").
     */
    private void bindCost(CheckBox box, final EditText cost) {
        // Unfocusable until the matching box is checked, so no cost can be typed for a service
        // that is not offered.
        cost.setFocusable(false);
        // Accepts unsigned decimal input. The override runs its own length checks first and hands
        // accepted input on to the default digit filter.
        cost.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The check uses the field's whole text with the new input appended, not the exact
                // edit position. An empty field plus 0 gives 0 and is refused; 12345 plus 6 has no
                // point and six characters, so it is refused; 12.34 plus 5 leaves 345 after the
                // point and is refused; 12 plus a point passes.
                String temp = cost.getText() + source.toString();
                if (temp.equals(".") || temp.equals("0")) {
                    return "";
                } else if (temp.indexOf(".") == -1) {
                    if (temp.length() > 5) {
                        return "";
                    }
                } else if (temp.substring(temp.indexOf(".") + 1).length() > 2) {
                    return "";
                }
                // Returning an empty string drops the typed characters; super keeps only digits
                // and a single decimal point.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cost.setFocusable(isChecked);
                cost.setFocusableInTouchMode(isChecked);
                if (!isChecked) {
                    cost.setText("");
                }
            }
        });
    }

    /**
     * The checks of EditServiceActivity, in the same order and with the same messages.
     */
    private boolean validateFields() {
        // Every call refreshes the shared strings even when a check then fails, so the task always
        // sends what was on screen at the last Save.
        serviceName = service_name_et.getText().toString().trim();
        duration = duration_et.getText().toString().trim();
        menCost = cost_et.getText().toString().trim();
        womenCost = cost_women_et.getText().toString().trim();
        details = details_et.getText().toString().trim();
        // For example, with Monday and Friday checked, indexes 1 and 5 give sendDaysID 2,6. With
        // no day checked it is empty, and the day check below fails.
        ArrayList<String> days = new ArrayList<>();
        for (int i = 0; i < dayBoxes.length; i++) {
            if (dayBoxes[i].isChecked()) {
                days.add(String.valueOf(i + 1));
            }
        }
        sendDaysID = TextUtils.join(",", days);

        // Only the first failing check sets the message, so one toast names one problem. A cost is
        // needed only on a checked side; the unchecked side's field cannot be typed into and stays
        // empty.
        String error = null;
        if (serviceName.length() == 0) {
            error = "Please enter service name";
        } else if (duration.length() == 0) {
            error = "Please enter duration";
        } else if (!service_men_chkbox.isChecked() && !service_women_chkbox.isChecked()) {
            error = "Please select at least one services";
        } else if ((service_men_chkbox.isChecked() && menCost.length() == 0)
                || (service_women_chkbox.isChecked() && womenCost.length() == 0)) {
            error = "Please enter cost";
        } else if (days.isEmpty()) {
            error = "Please select at least one day";
        } else if (details.length() == 0) {
            error = "Please enter Details";
        }
        if (error != null) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                hideKeyboard();
                finish();
                break;
            case R.id.save_btn:
                // Validation runs first because it fills the fields the upload sends. With no
                // network nothing is sent and the form stays as it is.
                if (validateFields()) {
                    if (Constant.isNetworkAvailable(this)) {
                        new SendDataAsyncTask().execute();
                    } else {
                        Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.select_tag_btn:
                hideKeyboard();
                Intent intent = new Intent(this, TagListActivity.class);
                // The current tags go along so the tag screen shows them as selected.
                intent.putExtra("list", (Serializable) tagListModels);
                // The selection comes back to onActivityResult under REQUEST_TAGS; the zero
                // transition turns off the screen animation.
                startActivityForResult(intent, REQUEST_TAGS);
                overridePendingTransition(0, 0);
                break;
        }
    }

    private void hideKeyboard() {
        // Hiding the keyboard needs the focused view's window token; with nothing focused the call
        // is skipped.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * From AddServicesImageAdapter: "local" is a delete tap on a picked photo, anything else is the
     * add tile. While fewer than 3 photos are held the adapter shows the add tile first, so the
     * photo index is the position minus one.
     */
    @Override
    public void galleryInterface(int position, String type) {
        if (type.equalsIgnoreCase("local")) {
            // For example, with 2 photos the add tile sits at 0, so a delete tap at position 2
            // removes photo 1. With 3 photos, position 2 removes photo 2.
            confirmDelete(add_services_image.size() < 3 ? position - 1 : position);
        } else {
            selectImage();
        }
    }

    /**
     * The index is fixed when the dialog opens and is used only if the user taps Yes.
     */
    private void confirmDelete(final int index) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setMessage("Are you sure you want to delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Removes the path from the shared list only; the file on disk is not
                        // touched here.
                        add_services_image.remove(index);
                        addServicesImageAdapter.notifyDataSetChanged();
                        Toast.makeText(AddServicesActivity.this, "Photo delete successfully ", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    private void selectImage() {
        // Item 0 is the camera, 1 the gallery and 2 cancel, matching the branches below.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        new AlertDialog.Builder(this)
                .setTitle("Add Photo!")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            // Without the camera permission it is requested and the user taps again.
                            if (Permission.checkCameraPermission(AddServicesActivity.this)) {
                                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                            }
                        } else if (item == 1) {
                            // Any app that can return an image may answer; the chosen content Uri
                            // is read back in onActivityResult under SELECT_FILE.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or tag screen returns here with nothing changed.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_TAGS) {
            // The tag screen returns the whole selection, which replaces the current tags.
            List<TagListModel> list = (List<TagListModel>) data.getSerializableExtra("list");
            // A fresh list leaves the list sent earlier to TagListActivity unchanged. A null
            // result leaves no tags selected.
            tagListModels = new ArrayList<>();
            if (list != null) {
                tagListModels.addAll(list);
            }
            // A new adapter is set each time, so the horizontal row shows the replaced list.
            tag_list_recycler.setAdapter(new MultipleTagListAdapter(tagListModels, this));
            return;
        }
        String picturePath = null;
        try {
            if (requestCode == SELECT_FILE && data.getData() != null) {
                // The content Uri is copied to a file and compressed, and the compressed file's
                // path is the one uploaded later.
                picturePath = CommonUtility.customCompressImage(FileUtil.from(this, data.getData()), this).getAbsolutePath();
            } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
                // With no output Uri the camera returns only a small bitmap in the "data" extra.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // The file is named by the current time in milliseconds inside the cache
                // directory, so each capture gets its own file, saved as JPEG at quality 90.
                File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                picturePath = file.getAbsolutePath();
            }
        } catch (Exception e) {
            // Any failure in reading, copying or writing leaves picturePath null, so no tile is
            // added and the user sees no message.
            e.printStackTrace();
        }
        if (picturePath != null) {
            AddServicesImageModel addServicesImageModel = new AddServicesImageModel();
            addServicesImageModel.setImage(picturePath);
            add_services_image.add(addServicesImageModel);
            addServicesImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the new service as a multipart form and closes the screen on success.
     */
    class SendDataAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Shown in onPreExecute and not cancelable; onPostExecute dismisses it first, whatever the
         * reply.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AddServicesActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Only tag ids are sent, comma-joined; ids 3 and 8 give 3,8, and no tags give an
                // empty string.
                ArrayList<String> tagIds = new ArrayList<>();
                for (TagListModel tag : tagListModels) {
                    tagIds.add(tag.getTagId());
                }
                MultipartUtility mu = new MultipartUtility(SoapServicePath.GetSoapServicePath("add_service"), "UTF-8");
                mu.addFormField("user_id", CommonUtility.getGlobalString(AddServicesActivity.this, "user_id"));
                mu.addFormField("mobile_auth_token", CommonUtility.getGlobalString(AddServicesActivity.this, "mobile_auth_token"));
                mu.addFormField("service_name", serviceName);
                mu.addFormField("duration", duration);
                // The service flags are 1 or 0, taken from the boxes as they are now; the cost of
                // an unchecked side goes as an empty string.
                mu.addFormField("men_service", service_men_chkbox.isChecked() ? "1" : "0");
                mu.addFormField("women_service", service_women_chkbox.isChecked() ? "1" : "0");
                mu.addFormField("men_cost", menCost);
                mu.addFormField("women_cost", womenCost);
                mu.addFormField("detail", details);
                mu.addFormField("tag", TextUtils.join(",", tagIds));
                mu.addFormField("days", sendDaysID);
                // Each photo is its own file part under the same array-style name, in the order
                // the tiles were added.
                for (AddServicesImageModel image : add_services_image) {
                    mu.addFilePart("service_image[]", image.getImage());
                }
                return mu.finish();
            } catch (Exception e) {
                e.printStackTrace();
                // An empty reply makes the JSON parse in onPostExecute throw, which shows the
                // could-not-reach toast.
                return "";
            }
        }

        @Override
        protected void onPostExecute(String reply) {
            progressDialog.dismiss();
            try {
                // A reply without a data object gives null here, and the next line then throws
                // into the same could-not-reach toast.
                JSONObject data = new JSONObject(reply).optJSONObject("data");
                String message = data.optString("msg");
                Toast.makeText(AddServicesActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                // Status 1 closes the screen. Any other status leaves the form filled, so the user
                // can change it and send again.
                if (data.optString("status").equalsIgnoreCase("1")) {
                    finish();
                } else if (data.optString("status").equalsIgnoreCase("4")) {
                    // Status 4 drops the stored user id and calls CommonUtility.clear. It then
                    // starts SelectTypeActivity in a new task that replaces every screen in the
                    // back stack.
                    CommonUtility.setGlobalString(AddServicesActivity.this, "user_id", "");
                    CommonUtility.clear(AddServicesActivity.this);
                    Intent intent = new Intent(AddServicesActivity.this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                Toast.makeText(AddServicesActivity.this, "Could not reach the server, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
