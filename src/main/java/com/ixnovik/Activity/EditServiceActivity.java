/*
 * Loads one business service by the id passed in the launching intent, fills an edit form with it,
 * and posts the edited form back as a multipart request. The load goes through VollyNewApiActivity
 * with tag 26 and returns in getFinalLogger. That method fills the checkboxes, image grid and tag
 * row, then calls setData; checking boxes there fires the same listeners a user tap would, so the
 * service flags, cost fields and days list fill through them. Photos taken or picked are added to
 * edit_services_image next to the server images, and deleted server images have their ids
 * collected in sendDeleteImageId. On save, validateFields copies the trimmed inputs into fields
 * that SendDataAsyncTask then reads to build the upload, so validation must run first; a status of
 * "4" in either reply clears the stored user and restarts at SelectTypeActivity.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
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
import com.ixnovik.network.SuperActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import com.ixnovik.network.SoapServicePath;

/**
 * Acts as its own click listener for the back, save and tag buttons. It also passes itself to
 * AddServicesImageAdapter as the GalleryInterface, so taps on image tiles come back through
 * galleryInterface.
 */
public class EditServiceActivity extends SuperActivity implements View.OnClickListener, GalleryInterface {

    ImageView back_img;
    EditText service_name_et, duration_et, cost_women_et, details_et, cost_et;
    CheckBox service_men_chkbox, service_women_chkbox;
    TextView save_btn;
    CheckBox sunday_chkbox, monday_chkbox, tuesday_chkbox, wednesday_chkbox, thursday_chkbox, friday_chkbox, saturday_chkbox;
    Button select_tag_btn;
    /**
     * Holds both images loaded from the server (base URL plus path, with a delete id) and photos
     * added on this screen (local file path). The grid adapter shows this list, and the save task
     * picks the local ones out of it because their paths do not start with "http".
     */
    ArrayList<AddServicesImageModel> edit_services_image = new ArrayList<>();
    ArrayList<AddServicesImageModel> add_services_image;
    RecyclerView add_services_recyle;
    AddServicesImageAdapter addServicesImageAdapter;
    /**
     * Day ids of the checked day boxes, in the order they were checked; the checkbox listeners add
     * and remove them, and the save task joins them with commas.
     */
    ArrayList<String> days = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    RecyclerView tag_list_recycler;
    List<TagListModel> EditMultipleTagListModels = new ArrayList<>();
    MultipleTagListAdapter multipleTagListAdapter;
    /**
     * Flags sent as men_service and women_service; the loaded reply sets them first, and the
     * checkbox listeners then rewrite them to "1" or "0".
     */
    String service_men = "", service_women = "";
    /**
     * Each holds its day's id string once that day has been checked, from "1" for Sunday to "7"
     * for Saturday; the unchecked branch uses the same value to remove the entry from days by
     * equality.
     */
    String sundayId = "", mondayId = "", tuesdayId = "", wednesdayId = "", thursdayId = "", fridayId = "", saturdayId = "";
    /**
     * sendDeleteImageId collects the image_id values of server images deleted in this session,
     * joined by commas, and is sent as delete_image; sendDaysID and sendTagId are rebuilt from
     * scratch on each save.
     */
    String sendDaysID = "", sendTagId = "", sendDeleteImageId = "";
    /**
     * Request codes for startActivityForResult; the tag screen uses 6, so the three results can be
     * told apart in onActivityResult.
     */
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    /**
     * Path of the most recently captured or picked image after compression; it is copied into a
     * new list entry right away.
     */
    public String picturePath = "";
    private String userChoosenTask = "";
    MultipartUtility mu;
    String serviceName = "", duration = "", menCost = "", womenCost = "", details = "";
    HashMap<String, String> urlParameter;
    VollyNewApiActivity asyncTask;
    String service_id = "";
    public int pos = 0;
    /**
     * Index into edit_services_image of the image chosen for deletion, after the shift applied in
     * galleryInterface.
     */
    int position;
    /**
     * Runtime permissions requested together before the photo dialog opens; canAccessCamera
     * requires all three.
     */
    private final String[] STORAGE_PERMS = {
            WRITE_EXTERNAL_STORAGE,
            READ_EXTERNAL_STORAGE,
            CAMERA,

    };

    private final int INITIAL_REQUEST = 250;
    /**
     * Request code 253 for that permission request; onRequestPermissionsResult matches on it.
     */
    private final int STORAGE_REQUEST = INITIAL_REQUEST + 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_service);


            // Id of the service being edited; it is sent both in the detail request and in the
            // edit upload.
            service_id = getIntent().getStringExtra("service_id");

        // The detail request is issued before init binds the views; its reply, handled in
        // getFinalLogger with tag 26, writes into those views and replaces both adapters.
        callGetBusinessServiceDetailsApiMethod(service_id);

        AdView mAdView = findViewById(R.id.adView);
        CommonUtility.showingAdView(mAdView);

        init();
        // init Grid Item Views
        initGridItemViews();
        // Init Tag Grid Views
        initTagItemViews();
    }

    private void init() {

        // Status bar coloring needs API 21, and the window must draw the system bar backgrounds
        // for setStatusBarColor to take effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }

        service_name_et = findViewById(R.id.service_name_et);
        duration_et = findViewById(R.id.duration_et);
        cost_et = findViewById(R.id.cost_et);
        cost_women_et = findViewById(R.id.cost_women_et);
        details_et = findViewById(R.id.details_et);

        // Let the details field scroll inside the parent once it has more than two lines
        details_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.details_et) {
                    if (details_et.getLineCount() > 2) {
                        // Stops the scrolling parent from taking over the gesture so the text
                        // scrolls itself, and releases that hold on ACTION_UP. Returning false
                        // lets the EditText still handle the touch normally.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                    }
                }
                return false;
            }
        });

        save_btn = findViewById(R.id.save_btn);
        select_tag_btn = findViewById(R.id.select_tag_btn);
        back_img = findViewById(R.id.back_img);

        // Both cost fields start unfocusable and only become editable when their service checkbox
        // is checked.
        cost_et.setFocusable(false);
        cost_women_et.setFocusable(false);


        // Limits the men's cost to five digits before the decimal point and two after it. The
        // check joins the field's whole current text with the typed characters: "12345" plus "6"
        // gives six whole digits and is rejected, and "12.34" plus "5" leaves "345" after the
        // point and is rejected.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            int beforeDecimal = 5, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                String temp = cost_et.getText() + source.toString();

                // Blocks a field that would consist of only "." or only "0", so the first
                // character typed into an empty field cannot be a point or a zero.
                if (temp.equals(".") || temp.equals("0")) {
                    return "";
                } else if (temp.toString().indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }

                }

                // Input that passes the length checks still goes through DigitsKeyListener, built
                // here without a sign and with a decimal point, so only digits and one point are
                // kept.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        };

        cost_et.setFilters(FilterArray);


        // Same limits as the men's cost filter, but measured against the text of the women's cost
        // field.
        InputFilter[] FilterArrayWomen = new InputFilter[1];
        FilterArrayWomen[0] = new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            int beforeDecimal = 5, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {


                String temp = cost_women_et.getText() + source.toString();

                if (temp.equals(".") || temp.equals("0")) {
                    return "";
                } else if (temp.toString().indexOf(".") == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        return "";
                    }
                } else {
                    temp = temp.substring(temp.indexOf(".") + 1);
                    if (temp.length() > afterDecimal) {
                        return "";
                    }

                }

                return super.filter(source, start, end, dest, dstart, dend);
            }
        };

        cost_women_et.setFilters(FilterArrayWomen);


        service_men_chkbox = findViewById(R.id.service_men_chkbox);
        service_women_chkbox = findViewById(R.id.service_women_chkbox);
        sunday_chkbox = findViewById(R.id.sunday_chkbox);
        monday_chkbox = findViewById(R.id.monday_chkbox);
        tuesday_chkbox = findViewById(R.id.tuesday_chkbox);
        wednesday_chkbox = findViewById(R.id.wednesday_chkbox);
        thursday_chkbox = findViewById(R.id.thursday_chkbox);
        friday_chkbox = findViewById(R.id.friday_chkbox);
        saturday_chkbox = findViewById(R.id.saturday_chkbox);

        // Click listner
        back_img.setOnClickListener(this);
        select_tag_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        // Checking enables the men's cost field; setFocusableInTouchMode is what lets a tap focus
        // it. Unchecking makes the field unfocusable, clears the entered cost and stores "0" as
        // the flag.
        service_men_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    service_men = "1";
                    cost_et.setFocusable(true);
                    cost_et.setEnabled(true);
                    cost_et.setFocusableInTouchMode(true);
                } else {
                    service_men = "0";
                    cost_et.setFocusable(false);
                    cost_et.setText("");
                }
            }
        });

        // Mirrors the men's checkbox for the women's flag and cost field.
        service_women_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    service_women = "1";
                    cost_women_et.setFocusable(true);
                    cost_women_et.setEnabled(true);
                    cost_women_et.setFocusableInTouchMode(true);
                } else {
                    service_women = "0";
                    cost_women_et.setFocusable(false);
                    cost_women_et.setText("");
                }
            }
        });


        // Each day box adds its fixed id to days when checked and removes it when unchecked. The
        // listener runs only when the state changes, so an id is added once per check; checking
        // Monday and then Sunday leaves days as ["2", "1"].
        sunday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sundayId = "1";
                    days.add(sundayId);
                } else {
                    days.remove(sundayId);
                }
            }
        });

        monday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mondayId = "2";
                    days.add(mondayId);
                } else {
                    days.remove(mondayId);
                }
            }
        });

        tuesday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tuesdayId = "3";
                    days.add(tuesdayId);
                } else {
                    days.remove(tuesdayId);
                }
            }
        });

        wednesday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wednesdayId = "4";
                    days.add(wednesdayId);
                } else {
                    days.remove(wednesdayId);
                }
            }
        });

        thursday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    thursdayId = "5";
                    days.add(thursdayId);
                } else {
                    days.remove(thursdayId);
                }
            }
        });

        friday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fridayId = "6";
                    days.add(fridayId);
                } else {
                    days.remove(fridayId);
                }
            }
        });

        saturday_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    saturdayId = "7";
                    days.add(saturdayId);
                } else {
                    days.remove(saturdayId);
                }
            }
        });
    }


    /*******************Call Api method of Get the Details of Business Service**********/
    public void callGetBusinessServiceDetailsApiMethod(String service_id) {
        // Sends service_id together with the stored user_id and mobile_auth_token; tag 26 is the
        // value getFinalLogger matches to recognize this reply.
        urlParameter = new HashMap<>();
        urlParameter.put("service_id", service_id);
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        asyncTask = null;
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "get_business_service_detail", 26);


    }

    /**
     * Called from getFinalLogger after the loaded values are stored in fields. Any service flag
     * other than "0" checks its box, whose listener sets the flag to "1" and enables the field;
     * the cost text is set after that. Because setText runs the field's input filters, a loaded
     * cost is held to the same digit limits as typed input.
     */
    public void setData() {

        // Fill the form with the loaded service
        service_name_et.setText(serviceName);
        duration_et.setText(duration);
        details_et.setText(details);
        if (!service_men.equalsIgnoreCase("0")) {
            service_men_chkbox.setChecked(true);
            cost_et.setText(menCost);
            cost_et.setFocusable(true);
            cost_et.setEnabled(true);
            cost_et.setFocusableInTouchMode(true);
        }

        if (!service_women.equalsIgnoreCase("0")) {
            service_women_chkbox.setChecked(true);
            cost_women_et.setText(womenCost);
            cost_women_et.setFocusable(true);
            cost_women_et.setEnabled(true);
            cost_women_et.setFocusableInTouchMode(true);
        }


    }

    private void initGridItemViews() {
        add_services_recyle = findViewById(R.id.add_services_recyle);
        // Images are laid out three per row.
        add_services_recyle.setHasFixedSize(true);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        add_services_recyle.setLayoutManager(mLayoutManager);

        // The grid shows edit_services_image, the list picked photos go into; it is empty until
        // the details arrive. The save task fills add_services_image with the local images to
        // upload.
        add_services_image = new ArrayList<>();

        addServicesImageAdapter = new AddServicesImageAdapter(EditServiceActivity.this, edit_services_image, EditServiceActivity.this);
        add_services_recyle.setAdapter(addServicesImageAdapter);
    }


    private void initTagItemViews() {
        tag_list_recycler = findViewById(R.id.tag_list_recycler);
        tag_list_recycler.setHasFixedSize(true);

        // Selected tags appear in a single horizontal row; an adapter is attached only once tags
        // are loaded or picked.
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tag_list_recycler.setLayoutManager(mLayoutManager);

    }


    /**
     * Copies the trimmed text of every field into the fields the save task uploads, so it must run
     * before SendDataAsyncTask starts. Checks run in form order and stop at the first failure with
     * a toast: name, duration, at least one service type, a cost for each checked type, at least
     * one day, then details.
     */
    private boolean validateFields() {
        serviceName = service_name_et.getText().toString().trim();
        duration = duration_et.getText().toString().trim();
        menCost = cost_et.getText().toString().trim();
        womenCost = cost_women_et.getText().toString().trim();
        details = details_et.getText().toString().trim();

        if (serviceName.length() == 0 || serviceName == null || serviceName.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter service name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (duration.length() == 0 || duration == null || duration.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter duration", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!service_men_chkbox.isChecked() && !service_women_chkbox.isChecked()) {
            Toast.makeText(this, "Please select at least one services", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (service_men_chkbox.isChecked()) {
            if (menCost.length() == 0) {
                Toast.makeText(this, "Please enter cost", Toast.LENGTH_SHORT).show();
                return false;
            } else if (menCost == null || menCost.equalsIgnoreCase("")) {
                Toast.makeText(this, "Please enter cost", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (service_women_chkbox.isChecked()) {
            if (womenCost.length() == 0) {
                Toast.makeText(this, "Please enter cost", Toast.LENGTH_SHORT).show();
                return false;
            } else if (womenCost == null || womenCost.equalsIgnoreCase("")) {
                Toast.makeText(this, "Please enter cost", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (!sunday_chkbox.isChecked() && !monday_chkbox.isChecked() && !tuesday_chkbox.isChecked() && !wednesday_chkbox.isChecked()
                && !thursday_chkbox.isChecked() && !friday_chkbox.isChecked() && !saturday_chkbox.isChecked()) {
            Toast.makeText(this, "Please select at least one day", Toast.LENGTH_SHORT).show();
            return false;
        } else if (details.length() == 0 || details == null || details.equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Details", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /* Show the Dailog box of the Select Image */
    private void selectImage() {
        // The chosen option is matched by its label text, so these strings must match the
        // comparisons in the click handler.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // When Permission.checkPermission returns false, the choice is recorded in
                // userChoosenTask but neither the camera nor the gallery is started.
                boolean result = Permission.checkPermission(EditServiceActivity.this);
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    // For Gallery
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    // For Camera
    private void cameraIntent() {
        // Without EXTRA_OUTPUT the camera app returns only a small bitmap in the "data" extra,
        // which onCaptureImageResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so nothing is added or changed.
        if (resultCode == Activity.RESULT_OK) {

            // Result of the tag list screen
            if (requestCode == 6) {
                // Replaces the current tags with the list returned by TagListActivity, copying
                // only the name and id of each entry into new models, then attaches a fresh
                // adapter.
                List<TagListModel> list = (List<TagListModel>) data.getSerializableExtra("list");
                EditMultipleTagListModels.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (!EditMultipleTagListModels.contains(list.get(i).getTagId())) {
                        TagListModel tagListModel = new TagListModel();
                        tagListModel.setTagName(list.get(i).getTagName());
                        tagListModel.setTagId(list.get(i).getTagId());
                        EditMultipleTagListModels.add(tagListModel);
                    }
                }

                multipleTagListAdapter = new MultipleTagListAdapter(EditMultipleTagListModels, EditServiceActivity.this);
                tag_list_recycler.setAdapter(multipleTagListAdapter);
            }

            // Request codes 0, 1 and 6 are distinct, so at most one of these branches runs.
            if (requestCode == SELECT_FILE)
                onSelectFromGalleryResult(data);
            else if (requestCode == REQUEST_CAMERA)
                onCaptureImageResult(data);
        }
    }

    /* Capture the Images */
    private void onCaptureImageResult(Intent data) {
        // The thumbnail is compressed to JPEG at quality 90 and written to the external storage
        // root under a name made from the current time in milliseconds.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        picturePath = destination + "";
        FileOutputStream fo;
        try {
            // A failed create or write returns before anything is added to the grid.
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The written file is compressed again by customCompressImage, and that file's resolved
        // path replaces picturePath; the grid entry stores this final path.
        picturePath = CommonUtility.getPath(EditServiceActivity.this, Uri.fromFile(CommonUtility.customCompressImage(destination, EditServiceActivity.this)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        bitmap = BitmapFactory.decodeFile(picturePath, options);
        AddServicesImageModel addServicesImageModel = new AddServicesImageModel();
        addServicesImageModel.setImage(picturePath);
        edit_services_image.add(addServicesImageModel);
        addServicesImageAdapter.notifyDataSetChanged();
    }

    /* get the File from the Gallery*/
    private void onSelectFromGalleryResult(Intent data) {
        // A null intent, or any failure while copying or compressing the picked image, returns
        // without adding an entry.
        if (data != null) {
            try {
                picturePath = CommonUtility.getPath(EditServiceActivity.this, Uri.fromFile(CommonUtility.customCompressImage(FileUtil.from(this, data.getData()), EditServiceActivity.this)));
                BitmapFactory.Options options = new BitmapFactory.Options();
                BitmapFactory.decodeFile(picturePath, options);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            return;
        }
        // Added images carry no delete id, so deleting them later only drops them from the list.
        AddServicesImageModel addServicesImageModel = new AddServicesImageModel();
        addServicesImageModel.setImage(picturePath);
        edit_services_image.add(addServicesImageModel);
        addServicesImageAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                try {
                    // Hides the keyboard before leaving; any exception here is swallowed so finish
                    // still runs.
                    View view = EditServiceActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) EditServiceActivity.this.getSystemService(EditServiceActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                finish();
                break;

            case R.id.save_btn:

                // The upload starts only when validation passes and, inside executeNetworkCall,
                // only when a network is available.
                if (validateFields()) {
                    new SendDataAsyncTask(EditServiceActivity.this).executeNetworkCall();
                }
                break;

            case R.id.select_tag_btn:
                try {
                    View view = EditServiceActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) EditServiceActivity.this.getSystemService(EditServiceActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                Intent intent = new Intent(EditServiceActivity.this, TagListActivity.class);
                // Passes the current tags to the tag screen; its reply comes back with request
                // code 6 and replaces this list.
                intent.putExtra("list", (Serializable) EditMultipleTagListModels);
                startActivityForResult(intent, 6);
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void galleryInterface(int position, String type) {

        // The type string tells which kind of tile was tapped: "server" and "local" open the
        // delete dialog, and anything else starts adding a photo.
        if (type.equalsIgnoreCase("server")) {
            this.position = position;
            // With fewer than three images the adapter position is decreased by one before being
            // used as a list index; with two images, adapter position 2 maps to index 1. At three
            // or more images the position is used unchanged.
            if (edit_services_image.size() < 3) {
                this.position = position - 1;
            }
            dialog(this.position, type);

        } else if (type.equalsIgnoreCase("local")) {
            this.position = position;
            if (edit_services_image.size() < 3) {
                this.position = position - 1;
            }
            dialog(this.position, type);

        } else {
            // On API 23 and above the three permissions are requested at runtime if any is
            // missing, and onRequestPermissionsResult opens the dialog once all are granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!canAccessCamera()) {
                    requestPermissions(STORAGE_PERMS, STORAGE_REQUEST);
                } else {
                    selectImage();
                }
            } else {
                selectImage();
            }
        }

    }

    /**
     * Asks for confirmation before removing the image at position. Server images also have their
     * image_id appended to sendDeleteImageId: deleting images with ids 12 and then 15 leaves
     * "12,15". These ids are sent only with the save request.
     */
    public void dialog(final int position, final String action) {

        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (action.equalsIgnoreCase("server")) {
                            if (sendDeleteImageId.equalsIgnoreCase("")) {
                                sendDeleteImageId = edit_services_image.get(position).getDeleteImageId();
                                edit_services_image.remove(position);
                                addServicesImageAdapter.notifyDataSetChanged();
                                Toast.makeText(EditServiceActivity.this, "Photo delete successfully ", Toast.LENGTH_SHORT).show();
                            } else {
                                sendDeleteImageId = sendDeleteImageId + "," + edit_services_image.get(position).getDeleteImageId();
                                edit_services_image.remove(position);
                                addServicesImageAdapter.notifyDataSetChanged();
                                Toast.makeText(EditServiceActivity.this, "Photo delete successfully ", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Local images exist only in the list, so removing them from it is
                            // enough.
                            edit_services_image.remove(position);
                            addServicesImageAdapter.notifyDataSetChanged();
                            Toast.makeText(EditServiceActivity.this, "Photo delete successfully ", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();


    }

    /*******************Get the Response of API for the Service Details**********/
    @Override
    public void getFinalLogger(JSONObject jsonObject, int TAG) {


        // Expects the reply under a "data" object whose status is "1" for success, "4" for an
        // ended session, and anything else for an error shown from msg. A missing object or array
        // throws, and the catch below leaves the form as it was.
        if (TAG == 26) {
            try {
                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                String message = jsonObject1.optString("msg");
                if (jsonObject1.optString("status").equalsIgnoreCase("1")) {
                    JSONObject jsonObject2 = jsonObject1.optJSONObject("details");
                    serviceName = jsonObject2.optString("service_name");
                    duration = jsonObject2.optString("duration");
                    details = jsonObject2.optString("detail");
                    menCost = jsonObject2.optString("men_cost");
                    womenCost = jsonObject2.optString("women_cost");
                    service_men = jsonObject2.optString("men_service");
                    service_women = jsonObject2.optString("women_service");

                    // Day ids from the reply are collected first, then the boxes are checked in
                    // fixed order. Each setChecked fires the day listener that adds the id to
                    // days, and a box that is already checked does not fire again, so no id is
                    // added twice.
                    JSONArray jsonArray = jsonObject2.optJSONArray("days");
                    ArrayList<String> daysArray = new ArrayList<>();
                    for (int k = 0; k < jsonArray.length(); k++) {
                        JSONObject jsonObjectDAY = jsonArray.optJSONObject(k);
                        daysArray.add(jsonObjectDAY.optString("day_id"));
                    }

                    if (daysArray.contains("1")) {
                        sundayId = "1";
                        sunday_chkbox.setChecked(true);
                    }
                    if (daysArray.contains("2")) {
                        mondayId = "2";
                        monday_chkbox.setChecked(true);

                    }
                    if (daysArray.contains("3")) {
                        tuesdayId = "3";
                        tuesday_chkbox.setChecked(true);

                    }

                    if (daysArray.contains("4")) {
                        wednesdayId = "4";
                        wednesday_chkbox.setChecked(true);

                    }

                    if (daysArray.contains("5")) {
                        thursdayId = "5";
                        thursday_chkbox.setChecked(true);

                    }

                    if (daysArray.contains("6")) {
                        fridayId = "6";
                        friday_chkbox.setChecked(true);

                    }

                    if (daysArray.contains("7")) {
                        saturdayId = "7";
                        saturday_chkbox.setChecked(true);
                    }

                    // Images
                    JSONArray jsonArrayImages = jsonObject2.optJSONArray("images");
                    // Server images store the base URL joined with their path and keep their
                    // image_id for deletion; the save task uploads only paths that do not start
                    // with "http".
                    edit_services_image.clear();
                    for (int i = 0; i < jsonArrayImages.length(); i++) {

                        JSONObject jsonObjectImages = jsonArrayImages.optJSONObject(i);
                        AddServicesImageModel addServicesImageModel = new AddServicesImageModel();
                        addServicesImageModel.setImage(SoapServicePath.getBaseUrl() + jsonObjectImages.optString("service_image"));
                        addServicesImageModel.setDeleteImageId(jsonObjectImages.optString("image_id"));
                        edit_services_image.add(addServicesImageModel);

                    }

                    // A new adapter is attached over the same list, replacing the one created in
                    // initGridItemViews.
                    addServicesImageAdapter = new AddServicesImageAdapter(EditServiceActivity.this, edit_services_image, EditServiceActivity.this);
                    add_services_recyle.setAdapter(addServicesImageAdapter);

                    // TAGS
                    JSONArray jsonArrayTags = jsonObject2.optJSONArray("tags");
                    // Loaded tags replace any already in the list; their ids are sent back, joined
                    // by commas, on save.
                    EditMultipleTagListModels.clear();
                    for (int i = 0; i < jsonArrayTags.length(); i++) {

                        JSONObject jsonObjectImages = jsonArrayTags.optJSONObject(i);
                        TagListModel tagListModel = new TagListModel();
                        tagListModel.setTagId(jsonObjectImages.optString("tag_id"));
                        tagListModel.setTagName(jsonObjectImages.optString("tag_name"));
                        EditMultipleTagListModels.add(tagListModel);

                    }

                    multipleTagListAdapter = new MultipleTagListAdapter(EditMultipleTagListModels, EditServiceActivity.this);
                    tag_list_recycler.setAdapter(multipleTagListAdapter);


                    // Runs after every field is stored, because setData reads serviceName,
                    // duration, details, both costs and both service flags.
                    setData();


                } else if (jsonObject1.optString("status").equalsIgnoreCase("4")) {
                    // Status "4" clears the stored user_id and saved data, then starts
                    // SelectTypeActivity in a new task that clears the back stack, so the user
                    // cannot return to this screen.
                    Toast.makeText(EditServiceActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(EditServiceActivity.this, "user_id", "");
                    CommonUtility.clear(this);
                    Intent intent = new Intent(EditServiceActivity.this, SelectTypeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(EditServiceActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Posts the edited service as multipart form data off the main thread, shows a non-cancellable
     * progress dialog meanwhile, and acts on the reply in onPostExecute.
     */
    class SendDataAsyncTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        private String reply = "";

        public SendDataAsyncTask(Context context) {

        }

        /**
         * Starts the task only when Constant.isNetworkAvailable reports a connection; otherwise
         * only a toast is shown. An AsyncTask can run only once, so each save creates a new
         * instance.
         */
        public void executeNetworkCall() {
            if (Constant.isNetworkAvailable(EditServiceActivity.this)) {
                execute();
            } else {
                Toast.makeText(EditServiceActivity.this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditServiceActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Form values come from the activity's fields as last set by validateFields and
                // the checkbox listeners.
                MultipartUtility mu = new MultipartUtility(SoapServicePath.GetSoapServicePath("edit_service"), "UTF-8");
                mu.addFormField("user_id", CommonUtility.getGlobalString(EditServiceActivity.this, "user_id"));
                mu.addFormField("service_id", service_id);
                mu.addFormField("mobile_auth_token", CommonUtility.getGlobalString(EditServiceActivity.this, "mobile_auth_token"));
                mu.addFormField("service_name", serviceName);
                mu.addFormField("duration", duration);
                mu.addFormField("men_service", service_men);
                mu.addFormField("women_service", service_women);
                mu.addFormField("men_cost", menCost);
                mu.addFormField("women_cost", womenCost);
                mu.addFormField("detail", details);
                mu.addFormField("delete_image", sendDeleteImageId);


                // Tag ids are joined with commas and no trailing comma, so three tags "a", "b",
                // "c" give "a,b,c"; an empty list sends an empty string.
                sendTagId = "";
                for (int i = 0; i < EditMultipleTagListModels.size(); i++) {
                    if (i < EditMultipleTagListModels.size() - 1) {
                        sendTagId += EditMultipleTagListModels.get(i).getTagId() + ",";
                    } else {
                        sendTagId += EditMultipleTagListModels.get(i).getTagId();
                    }
                }

                try {
                    mu.addFormField("tag", sendTagId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only newly added local images are uploaded
                add_services_image.clear();
                // add_services_image is cleared just before this loop, so each attempt collects
                // the local images afresh and none is added twice.
                for (int g = 0; g < edit_services_image.size(); g++) {
                    if (!edit_services_image.get(g).getImage().startsWith("http")) {
                        AddServicesImageModel addServicesImageModel = new AddServicesImageModel();
                        addServicesImageModel.setImage(edit_services_image.get(g).getImage());
                        add_services_image.add(addServicesImageModel);
                    }
                }


                for (int h = 0; h < add_services_image.size(); h++) {
                    try {
                        // Each local image becomes one service_image[] file part; an image that
                        // fails to read is skipped and the rest are still sent.
                        mu.addFilePart("service_image[]", add_services_image.get(h).getImage());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Days are joined the same way, in the order they were checked: ["2", "1"] gives
                // "2,1".
                sendDaysID = "";
                for (int j = 0; j < days.size(); j++) {
                    if (j < days.size() - 1) {
                        sendDaysID += days.get(j) + ",";
                    } else {
                        sendDaysID += days.get(j);
                    }
                }

                try {
                    mu.addFormField("days", sendDaysID);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // finish sends the request and returns the server's reply; an exception thrown
                // earlier leaves reply as its initial empty string.
                reply = mu.finish();


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the reply is parsed, whatever the outcome.
            progressDialog.dismiss();
            Log.v("appdebug", "DATA" + reply);
            // An empty reply is not null, so parsing it throws JSONException. That is caught, and
            // the user is told the server could not be reached.
            if (reply != null) {

                try {
                    JSONObject jsonObject = new JSONObject(reply);
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    String message = jsonObject1.optString("msg");

                    // On success, the server message is shown and the screen closes.
                    if (jsonObject1.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(EditServiceActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (jsonObject1.optString("status").equalsIgnoreCase("4")) {
                        Toast.makeText(EditServiceActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(EditServiceActivity.this, "user_id", "");
                        CommonUtility.clear(EditServiceActivity.this);
                        Intent intent = new Intent(EditServiceActivity.this, SelectTypeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(EditServiceActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EditServiceActivity.this, "Could not reach the server, please try again", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    /**
     * True only when the storage write, storage read and camera permissions are all granted.
     */
    private boolean canAccessCamera() {
        return (hasPermission(WRITE_EXTERNAL_STORAGE)
                && hasPermission(READ_EXTERNAL_STORAGE) && hasPermission(CAMERA));
    }

    private boolean hasPermission(String perm) {
        return (ContextCompat.checkSelfPermission(this, perm)
                == PackageManager.PERMISSION_GRANTED);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Opens the photo dialog only when all three permissions were granted; otherwise nothing
        // happens.
        if (requestCode == STORAGE_REQUEST) {
            if (canAccessCamera()) {
                selectImage();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A regex-based digit filter that tests the text already in the field (dest) rather than the
     * incoming characters. Returning null keeps the edit, and returning an empty string drops it.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Both limits are reduced by one in the pattern; arguments (5, 2) build
            // "[0-9]{0,4}+((\.[0-9]{0,1})?)||(\.)?".
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }


}
