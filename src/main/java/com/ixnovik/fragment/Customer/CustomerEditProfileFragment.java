/*
 * Lets a logged-in customer view and edit their profile inside the dashboard. When the view is
 * created, the fragment requests the profile through VollyNewApiActivity with request type 30. The
 * reply arrives in getFinalLogger, which fills the shared name, email, phone_no, password and
 * user_image fields, writes some of them to stored values and calls setData to show them. Tapping
 * the picture or the camera icon checks camera and storage permissions, then offers camera or
 * gallery; the chosen image is compressed, its path kept in picturePath, and it is shown. Save
 * validates the fields, then SendDataAsyncTask posts them as a multipart form, with the image when
 * picturePath is set. A status of "4" from either call clears stored data and restarts at
 * SelectTypeActivity.
 */
package com.ixnovik.fragment.Customer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.Customer.CustomerChangePasswordActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.MultipartUtility;
import com.ixnovik.Utils.Permission;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.compressor.FileUtil;
import com.ixnovik.network.JsonResponce;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class CustomerEditProfileFragment extends Fragment
implements View.OnClickListener, JsonResponce {

    String userType = "";
    String business_type = "";
    Context context;
    Activity activity;
    /**
     * Full image URL built from the base URL plus the server path in getFinalLogger; setData skips
     * loading a picture while this is still empty.
     */
    String user_image="";
    /**
     * Set by casting the host activity in onCreateView, so attaching this fragment to any other
     * activity throws ClassCastException; used to refresh the dashboard header after a load or a
     * save.
     */
    CustomerDashBoardActivity drawerActivity;
    CircleImageView iv_profile_pic;
    ImageView camera_img;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to
     * route a result to the gallery or camera handler.
     */
    private int REQUEST_CAMERA = 0,SELECT_FILE = 1;
    /**
     * Local path of the compressed image the user picked; an empty value means no new picture, so
     * the upload adds no file part.
     */
    public String picturePath= "";
    /**
     * Records which dialog option was chosen, even when the permission check stops the matching
     * intent from starting.
     */
    private String userChoosenTask = "";

    EditText name_et,email_et,phone_et;
    Button changePassword_btn;
    TextView save_btn;
    /* Starts : Variables used for volley api communication. */
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;

    /**
     * Holds the profile fetch; it is built with this fragment as the JsonResponce and type 30, so
     * its reply is handled by getFinalLogger.
     */
    VollyNewApiActivity asyncTask1;
    HashMap<String, String> urlParameter1;

    public CustomerEditProfileFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_edit_profile, container, false);
        // activity and context below refer to the same host as drawerActivity.
        drawerActivity = (CustomerDashBoardActivity) getActivity();
        activity = drawerActivity;
        context = getActivity();
        init(view);
        // Started only after init so the views exist by the time the reply reaches setData.
        callGetUserProfileApiMethod();
        return view;
    }



    private void init(View view) {

        name_et = (EditText) view.findViewById(R.id.name_et);
        email_et = (EditText) view.findViewById(R.id.email_et);
        phone_et = (EditText) view.findViewById(R.id.phone_et);
        changePassword_btn = (Button) view.findViewById(R.id.changePassword_btn);
        save_btn = (TextView) view.findViewById(R.id.save_btn);
        iv_profile_pic = (CircleImageView) view.findViewById(R.id.iv_profile_pic);
        camera_img =  (ImageView) view.findViewById(R.id.camera_img);


        AdView adView = view.findViewById(R.id.adView);
        CommonUtility.showingAdView(adView);

        changePassword_btn.setOnClickListener(this);
        iv_profile_pic.setOnClickListener(this);
        camera_img.setOnClickListener(this);
        save_btn.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();


    }


    /**
     * Shows the loaded values, with the cursor at the end of the name, and loads the picture
     * through Picasso centre-cropped to 100x100 with the circular drawable as placeholder and
     * error image.
     */
    public void setData() {

        name_et.setText(name);
        name_et.setSelection(name_et.getText().length());
        email_et.setText(email);
        phone_et.setText(phone_no);


        if(!user_image.equalsIgnoreCase("")){
            Picasso.with(getActivity()).load(user_image)
                    .centerCrop()
                    .error(R.drawable.circular)
                    .placeholder(R.drawable.circular)
                    .resize(100,100)
                    .into(iv_profile_pic);
        }

        // Reads the fields back trimmed, so a server name of "Ann " is shown as "Ann " but kept in
        // name as "Ann".
        name = name_et.getText().toString().trim();
        email = email_et.getText().toString().trim();
        phone_no = phone_et.getText().toString().trim();

        // Header refresh runs after the stored values were written in getFinalLogger.
        drawerActivity.setHeaderData();

    }

    /**
     * Sends the stored token and user id; no further call is made here, and the reply is handled
     * in getFinalLogger under type 30.
     */
    public void callGetUserProfileApiMethod() {

        urlParameter1 = new HashMap<String, String>();
        urlParameter1.put("mobile_auth_token",
                CommonUtility.getGlobalString(getActivity(), "mobile_auth_token"));
        urlParameter1.put("user_id",
                CommonUtility.getGlobalString(getActivity(), "user_id"));

        asyncTask1 = null;
        asyncTask1 = new VollyNewApiActivity(getActivity(), CustomerEditProfileFragment.this,
                urlParameter1, "get_user_profile", 30);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.changePassword_btn:
                Intent i = new Intent(getActivity(), CustomerChangePasswordActivity.class);
                // Passes the password from the last profile load; it is an empty string until that
                // load succeeds.
                i.putExtra("password",""+password);
                startActivity(i);
                // Zero animations make the screen switch with no transition.
                getActivity().overridePendingTransition(0, 0);

                break;
            case R.id.iv_profile_pic:

                // From API 23, permissions are granted at run time, so if any of the three is
                // missing all three are requested and onRequestPermissionsResult opens the picker
                // once they are granted; older versions grant them at install.
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                    if (!canAccessCamera()) {
                        requestPermissions(STORAGE_PERMS, STORAGE_REQUEST);
                    }else {
                        selectImage();
                    }
                }else {
                    selectImage();
                }
                break;
            case R.id.camera_img:

                // Same permission path as tapping the picture itself.
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                    if (!canAccessCamera()) {
                        requestPermissions(STORAGE_PERMS, STORAGE_REQUEST);
                    }else {
                        selectImage();
                    }
                }else {
                    selectImage();
                }
                break;
            case R.id.save_btn:
                // validateFields also refreshes name, email and phone_no, which the upload reads.
                if(validateFields()){
                    // A new task is built for each save because an AsyncTask can be executed only
                    // once.
                    new SendDataAsyncTask(activity).executeNetworkCall();
                }

                break;
        }
    }



    /**
     * Options are matched by their label text, so renaming an item means changing the matching
     * string in the listener too.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // If this check fails, the choice is still recorded but no camera or gallery
                // intent starts.
                boolean result = Permission.checkPermission(getActivity());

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

    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);

    }

    private void cameraIntent() {
        // Without an output URI the camera returns only a small thumbnail bitmap in the "data"
        // extra, which onCaptureImageResult reads.
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving picturePath and the shown picture unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }

        }
    }


    /**
     * Writes the thumbnail as a quality-90 JPEG into a cache file named by the current
     * milliseconds, compresses it, resolves the compressed file's path and shows the decoded
     * bitmap.
     */
    private void onCaptureImageResult(Intent data) {
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(getActivity()
                .getCacheDir(), System.currentTimeMillis() + ".jpg");
        // An interim value; it is replaced below by the path of the compressed file.
        picturePath = destination+"";
        FileOutputStream fo;
        try {
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            fo.close();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        File uri = CommonUtility.customCompressImage(destination, getActivity());
        Uri fileUri = Uri.fromFile(uri);
        // The upload sends the file at this path, not the raw thumbnail.
        picturePath = CommonUtility.getPath(getActivity(), fileUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
        iv_profile_pic.setImageBitmap(bitmap);

    }

    /**
     * Turns the returned content Uri into a File, compresses it and stores the compressed path in
     * picturePath.
     */
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        if (data != null) {

            try {
                File file = FileUtil.from(getActivity(), data.getData());
                File uri = CommonUtility.customCompressImage(file, getActivity());
                Uri fileUri = Uri.fromFile(uri);
                picturePath = CommonUtility.getPath(getActivity(), fileUri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                bm = BitmapFactory.decodeFile(picturePath, options);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // With null data or an IOException, bm stays null and the view is cleared, while
        // picturePath is replaced only on success.
        iv_profile_pic.setImageBitmap(bm);
    }



    // Takes the id after the last ':' of the first column and looks up the image file path by that id.
    public String getRealPath(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().
                query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        String wholeID = cursor.getString(0);
        // For a value such as "image:42", lastIndexOf returns 5, so id is "42"; with no colon it
        // returns -1, and the whole string is used.
        String id = wholeID.substring(wholeID.lastIndexOf(":") + 1);
        cursor.close();
        Cursor imageCursor = getActivity().getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null, "_id = ? ", new String[]{id}, null);
        imageCursor.moveToFirst();
        // Reads the _data column of the matching MediaStore image row as the file path.
        String path = imageCursor.getString(imageCursor.getColumnIndex("_data"));
        imageCursor.close();
        return path;
    }

    /**
     * Shared profile values: getFinalLogger loads them, setData and validateFields rewrite the
     * first three from the fields, SendDataAsyncTask sends them, and password only goes to the
     * change-password screen.
     */
    String name = "", email = "", password = "",phone_no = "";

    /**
     * Checks run in order and only the first failure is shown: name required, email required and
     * accepted by Constant.emailValidator, phone optional.
     */
    private boolean validateFields() {

        name = name_et.getText().toString().trim();
        email = email_et.getText().toString().trim();
        phone_no = phone_et.getText().toString().trim();

        if (name.length() == 0 || name == null || name.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), StandardMessages.NAME, Toast.LENGTH_SHORT).show();
            return false;
        } else if (email.length() == 0 || email == null || email.equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), StandardMessages.EMAIL, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Constant.emailValidator(email)) {
            Toast.makeText(getActivity(), StandardMessages.INVALIDEMAIL, Toast.LENGTH_SHORT).show();
            return false;
        } else if (phone_no.length()> 0 && (phone_no.length() < 10 || phone_no.length()> 14)) {
            Toast.makeText(getActivity(), StandardMessages.PHONENO_Valid, Toast.LENGTH_SHORT).show();
            return false;
        }else if (phone_no.contains(".")) {
            Toast.makeText(getActivity(), "Please enter valid phone number", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Posts the edited profile to the edit_profile endpoint off the main thread, holding a
     * non-cancelable progress dialog from onPreExecute until onPostExecute.
     */
    class SendDataAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when the request throws, which onPostExecute reports as the server not
         * responding.
         */
        private String reply = null;
        private ProgressDialog progressDialog;

        public SendDataAsyncTask(Context context) {

        }

        public void executeNetworkCall() {
            // Without a network the task is never executed, so no dialog appears and only a toast
            // is shown.
            if (Constant.isNetworkAvailable(getActivity())) {
                execute();
            } else {
                Toast.makeText(getActivity(), "Internet connection is not available.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            progressDialog.setMessage("Loading");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                MultipartUtility mu = new MultipartUtility(SoapServicePath.GetSoapServicePath("edit_profile"), "UTF-8");


                mu.addFormField("mobile_auth_token",CommonUtility.getGlobalString(getActivity(), "mobile_auth_token"));
                mu.addFormField("user_id",CommonUtility.getGlobalString(getActivity(), "user_id"));
                mu.addFormField("name",name);
                mu.addFormField("email",email);
                mu.addFormField("mobile",phone_no);
                // user_type comes from stored values, while business_type is always sent empty.
                mu.addFormField("user_type",CommonUtility.getGlobalString(getActivity(), "user_type"));
                mu.addFormField("business_type","");

                // The file part is added only for a newly picked image; an IOException here is
                // printed and the form is still sent without it.
                if(!picturePath.equalsIgnoreCase("")){
                    try {
                        mu.addFilePart("user_image", picturePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // finish returns the server's reply body, which onPostExecute parses as JSON.
                this.reply = mu.finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // A reply without a "data" object throws JSONException, which is printed with no
            // toast.
            if (this.reply != null) {

                try {
                    JSONObject jsonObject = new JSONObject(this.reply);
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    String msg = dataObj.optString("msg");

                    // Status "1" stores the returned details, including a new auth token and the
                    // image path prefixed with the base URL, then refreshes the header.
                    if (dataObj.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(getActivity(), ""+msg, Toast.LENGTH_SHORT).show();
                        JSONObject DetailsObj = dataObj.optJSONObject("details");
                        CommonUtility.setGlobalString(getActivity(),"user_id",DetailsObj.optString("user_id"));
                        CommonUtility.setGlobalString(getActivity(),"name",DetailsObj.optString("name"));
                        CommonUtility.setGlobalString(getActivity(),"mobile",DetailsObj.optString("mobile"));
                        CommonUtility.setGlobalString(getActivity(),"email",DetailsObj.optString("email"));
                        CommonUtility.setGlobalString(getActivity(),"login_type",DetailsObj.optString("login_type"));
                        CommonUtility.setGlobalString(getActivity(),"is_logged_in",DetailsObj.optString("is_logged_in"));
                        CommonUtility.setGlobalString(getActivity(),"mobile_auth_token",DetailsObj.optString("mobile_auth_token"));
                        CommonUtility.setGlobalString(getActivity(),"fb_id",DetailsObj.optString("fb_id"));
                        CommonUtility.setGlobalString(getActivity(),"user_image",SoapServicePath.getBaseUrl() +DetailsObj.optString("user_image"));

                        drawerActivity.setHeaderData();
                    }else if(dataObj.optString("status").equalsIgnoreCase("4")){
                        Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT).show();
                        CommonUtility.setGlobalString(getActivity(),"user_id","");
                        CommonUtility.clear(getActivity());

                            Intent i = new Intent(getActivity(), SelectTypeActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            getActivity().finish();

                    } else{

                        // Any other status shows only the server's message.
                        Toast.makeText(getActivity(), ""+msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "Oops ! - server not responding, please try after some time.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void getFinalLogger(JSONObject jsonObject, int type) {
        // Only type 30, the profile fetch, is handled; any exception in parsing or updating views
        // is caught and printed.
        if(type==30) {
            try {
                JSONObject objData = jsonObject.optJSONObject("data");
                String responseMsg = objData.optString("msg");
                if (objData.optString("status").equalsIgnoreCase("1")) {
                    JSONObject DetailsObj = objData.optJSONObject("details");

                    name = DetailsObj.optString("name");
                    email = DetailsObj.optString("email");
                    // optString yields an empty string for a missing key, so password is empty
                    // when the server omits it.
                    password = ""+DetailsObj.optString("password");
                    String login_type = ""+DetailsObj.optString("login_type");
                    phone_no = DetailsObj.optString("mobile");
                    user_image = SoapServicePath.getBaseUrl() +DetailsObj.optString("user_image");


                    CommonUtility.setGlobalString(getActivity(),"name",DetailsObj.optString("name"));
                    CommonUtility.setGlobalString(getActivity(),"mobile",DetailsObj.optString("mobile"));
                    CommonUtility.setGlobalString(getActivity(),"email",DetailsObj.optString("email"));
                    CommonUtility.setGlobalString(getActivity(),"user_image",SoapServicePath.getBaseUrl() +DetailsObj.optString("user_image"));



                    // Normal logins always see the change-password button; other login types see
                    // it only when the server returned a non-empty password.
                    if(login_type.equalsIgnoreCase("normal")){
                        changePassword_btn.setVisibility(View.VISIBLE);
                    }else{
                        if (password.trim().equalsIgnoreCase("")){
                            changePassword_btn.setVisibility(View.GONE);
                        }else{
                            changePassword_btn.setVisibility(View.VISIBLE);
                        }

                    }

                    // Runs last so the fields show the values loaded just above.
                    setData();

                }else if(objData.optString("status").equalsIgnoreCase("4")){
                    Toast.makeText(getActivity(), ""+objData.optString("msg"), Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(getActivity(),"user_id","");
                    CommonUtility.clear(getActivity());


                        Intent i = new Intent(getActivity(), SelectTypeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        getActivity().finish();



                } else {
                    Toast.makeText(getActivity(), "" + responseMsg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three are requested together, and canAccessCamera requires every one of them.
     */
    private final String STORAGE_PERMS[] = {

            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private final int INITIAL_REQUEST=250;
    /**
     * 250 + 3 gives 253, the code matched in onRequestPermissionsResult.
     */
    private final int STORAGE_REQUEST = INITIAL_REQUEST+3;
    private boolean canAccessCamera() {

        return (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA));
    }
    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED== ContextCompat.checkSelfPermission(getActivity(), perm));
    }
    /**
     * Rechecks the actual grants instead of reading grantResults; the picker opens only when all
     * three are granted, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case STORAGE_REQUEST:

                if (canAccessCamera()) {
                    selectImage();
                }
                break;
        }
    }
}
