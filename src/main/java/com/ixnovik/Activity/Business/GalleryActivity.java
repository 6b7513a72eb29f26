/*
 * Shows the business's gallery as a three-column grid and keeps it in step with the server. The
 * list request runs when the screen opens and after each successful upload; the delete request
 * runs after the user confirms. All three replies meet in getFinalLogger, told apart by their task
 * number. galleryModels and galleryIds are parallel lists that are always rebuilt together, so
 * index i in one matches index i in the other; pos carries the deleted index from the request to
 * its reply.
 */
package com.ixnovik.Activity.Business;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.Bean.GalleryModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.Utils.MultipartUtility;
import com.ixnovik.adapter.GalleryAdapter;
import com.ixnovik.compressor.FileUtil;
import com.ixnovik.network.SoapServicePath;
import com.ixnovik.network.SuperActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The business's own gallery: loads it ("get_gallery", task 7), adds a photo from the device
 * ("add_gallery", multipart) and deletes an item after a confirm ("delete_gallery", task 8).
 * galleryModels is also read by ImageViewPager and CustomPagerAdapter for the full-screen view.
 */
public class GalleryActivity extends SuperActivity implements View.OnClickListener, GalleryInterface {

    /**
     * Public and static so other screens can read it. onCreate gives it a fresh list each time the
     * screen opens, and that list is the one the adapter holds.
     */
    public static ArrayList<GalleryModel> galleryModels = new ArrayList<>();
    /**
     * The server ids of galleryModels, in the same order; one is sent to delete_gallery.
     */
    ArrayList<String> galleryIds = new ArrayList<>();
    RecyclerView gallery_recycler;
    GalleryAdapter galleryAdapter;
    HashMap<String, String> urlParameter;
    /**
     * Holds the latest request helper; the number passed to it is the TAG that getFinalLogger
     * later switches on.
     */
    VollyNewApiActivity asyncTask;
    /**
     * Index of the item being deleted, used when the delete reply arrives.
     */
    int pos;
    private final int SELECT_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        CommonUtility.showingAdView((AdView) findViewById(R.id.adView));
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("My Gallery");
        findViewById(R.id.back_img).setOnClickListener(this);

        gallery_recycler = (RecyclerView) findViewById(R.id.gallery_recycler);
        gallery_recycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Reassigned before the adapter is built, so the adapter and the static field point at the
        // same list.
        galleryModels = new ArrayList<>();
        galleryAdapter = new GalleryAdapter(this, galleryModels, this);
        gallery_recycler.setAdapter(galleryAdapter);
        // The grid stays empty until the task 7 reply fills it.
        callGetGalleryApiMethod();
    }

    public void callGetGalleryApiMethod() {
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "get_gallery", 7);
    }

    public void callDeleteGalleryApiMethod(int index) {
        // Stored before the request because the reply does not carry the index. A second delete
        // before the first reply overwrites it, so the TAG 8 reply removes whichever index was
        // stored last.
        pos = index;
        urlParameter = new HashMap<>();
        urlParameter.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
        urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
        // For example, deleting the third item sends galleryIds.get(2). The index must lie within
        // the list, or get throws.
        urlParameter.put("gallery_id", galleryIds.get(index));
        asyncTask = new VollyNewApiActivity(this, this, urlParameter, "delete_gallery", 8);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }

    /**
     * From GalleryAdapter: "add" is the add tile, "delete" the delete icon of the item at
     * position - 1 (the add tile takes position 0). A tap on an item is handled by the adapter.
     */
    @Override
    public void galleryInterface(final int position, String value) {
        if (value.equalsIgnoreCase("add")) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The picked image comes back in onActivityResult under SELECT_FILE.
            startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
        } else if (value.equalsIgnoreCase("delete")) {
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to delete?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // For example, the delete icon at grid position 3 maps to item 2.
                            callDeleteGalleryApiMethod(position - 1);
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_FILE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                // The image is copied from its Uri and compressed before upload. If this throws,
                // nothing is uploaded and no message is shown.
                String picturePath = CommonUtility.customCompressImage(FileUtil.from(this, data.getData()), this).getAbsolutePath();
                // The network check comes after compression, so an offline pick still runs the
                // compress step but sends nothing.
                if (Constant.isNetworkAvailable(this)) {
                    new UploadAsyncTask().execute(picturePath);
                } else {
                    Toast.makeText(this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads one photo as a multipart "add_gallery" and reloads the gallery on success.
     */
    class UploadAsyncTask extends AsyncTask<String, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(GalleryActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... paths) {
            try {
                MultipartUtility mu = new MultipartUtility(SoapServicePath.GetSoapServicePath("add_gallery"), "UTF-8");
                mu.addFormField("user_id", CommonUtility.getGlobalString(GalleryActivity.this, "user_id"));
                mu.addFormField("mobile_auth_token", CommonUtility.getGlobalString(GalleryActivity.this, "mobile_auth_token"));
                mu.addFilePart("gallery_image", paths[0]);
                return mu.finish();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String reply) {
            progressDialog.dismiss();
            try {
                // The reply is routed as task 9 so it gets the same status handling as the API
                // replies; on success the list is reloaded.
                getFinalLogger(new JSONObject(reply), 9);
            } catch (Exception e) {
                // Also reached when the reply is empty because the upload threw.
                Toast.makeText(GalleryActivity.this, "Could not reach the server, please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Task 7 is the gallery list, 8 a delete and 9 the upload reply.
     */
    @Override
    public void getFinalLogger(JSONObject jsonObject, int TAG) {
        JSONObject data = jsonObject.optJSONObject("data");
        // A reply without a data object is dropped silently, and the grid stays as it was.
        if (data == null) {
            return;
        }
        String msg = data.optString("msg");
        if (data.optString("status").equalsIgnoreCase("1")) {
            if (TAG == 7) {
                // Both lists are cleared and refilled in the same loop, which keeps each id at the
                // same index as its model.
                galleryModels.clear();
                galleryIds.clear();
                JSONArray gallery = data.optJSONArray("gallery");
                // A missing gallery array leaves both lists empty.
                for (int i = 0; gallery != null && i < gallery.length(); i++) {
                    JSONObject item = gallery.optJSONObject(i);
                    GalleryModel galleryModel = new GalleryModel();
                    // Both URLs get the base prefix even when path or video_image is absent,
                    // because optString then returns an empty string.
                    galleryModel.setItemUrl(SoapServicePath.getBaseUrl() + item.optString("path"));
                    galleryModel.setVideoThumbnail(SoapServicePath.getBaseUrl() + item.optString("video_image"));
                    galleryModel.setItemType(item.optString("type"));
                    galleryModels.add(galleryModel);
                    galleryIds.add(item.optString("gallery_id"));
                }
                galleryAdapter.notifyDataSetChanged();
            } else if (TAG == 8) {
                // The item is removed by the stored index only after the server confirms, so a
                // failed delete leaves the grid unchanged.
                galleryModels.remove(pos);
                galleryIds.remove(pos);
                galleryAdapter.notifyDataSetChanged();
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                // The list is fetched again rather than the photo being added locally, so the new
                // photo gets its server id from the list reply.
                callGetGalleryApiMethod();
            }
        } else if (data.optString("status").equalsIgnoreCase("4")) {
            Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
            // Status 4 drops the stored user id, calls CommonUtility.clear and restarts at
            // SelectTypeActivity with the old task cleared.
            CommonUtility.setGlobalString(this, "user_id", "");
            CommonUtility.clear(this);
            Intent intent = new Intent(this, SelectTypeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
        }
    }
}
