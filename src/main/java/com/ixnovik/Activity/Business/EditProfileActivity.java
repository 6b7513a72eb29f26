/*
 * Loads the signed-in user's profile from the server, fills an edit form with it, and lets the
 * user change their name, email, phone, business type and profile photo before submitting
 * everything as one multipart upload. onCreate binds the views and starts the get_user_profile
 * request. getFinalLogger handles that response under request code 30 and hands it to setData,
 * which highlights the matching type button. Save runs validateFields, which copies the trimmed
 * inputs into the shared name/email/phone_no fields, and then starts SendDataAsyncTask. That task
 * reads those fields, plus userType and picturePath, on its background thread. In both responses,
 * status "1" means success and status "4" wipes stored user data and restarts at
 * SelectTypeActivity.
 */
package com.ixnovik.Activity.Business;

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
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.ixnovik.Activity.ChangePasswordActivity;
import com.ixnovik.Activity.DashBoardActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.MultipartUtility;
import com.ixnovik.Utils.Permission;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.compressor.FileUtil;
import com.ixnovik.network.SuperActivity;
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

/**
 * Every clickable view in init registers this activity as its listener, so all taps go through the
 * single onClick switch.
 */
public class EditProfileActivity extends SuperActivity implements View.OnClickListener {
	DashBoardActivity drawerActivity;
	Activity activity;
	Context context;
	ImageView back_img,camera_img;
	EditText name_et,email_et,phone_et;
	TextView toolbar_title_tv,barber_btn,stylist_btn,nail_btn,tattoo_btn,
			massage_btn,save_btn;
	/**
	 * business_type is the value loaded from the server; userType is the current selection that is
	 * sent as business_type on save, and an empty userType makes validateFields reject the form.
	 */
	String userType="",business_type="";;
	Button changePassword_btn;
	CircleImageView iv_profile_pic;
	/**
	 * Holds the full image URL built in getFinalLogger from the base URL plus the server's
	 * relative path.
	 */
	String user_image="";
	/**
	 * Request codes that onActivityResult uses to tell a camera result (0) from a gallery result
	 * (1).
	 */
	private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
	/**
	 * Local path of the compressed image to upload; while it is empty the upload sends no
	 * user_image part.
	 */
	public String picturePath = "";
	private String userChoosenTask = "";
	HashMap<String, String> urlParameter1;
	VollyNewApiActivity asyncTask1;
	/**
	 * name, email and phone_no are first filled from the profile response, then overwritten by
	 * validateFields with the edited text before the upload task reads them.
	 */
	String name = "";
	String email= "";
	/**
	 * Password returned by the profile call, forwarded to ChangePasswordActivity and used to
	 * decide whether that button is shown.
	 */
	String password= "";
	String phone_no = "";
	/**
	 * Requested together in one call; canAccessCamera only returns true when all three are
	 * granted.
	 */
	private final String[] STORAGE_PERMS = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA};

	private final int INITIAL_REQUEST = 250;
	/**
	 * Evaluates to 253; onRequestPermissionsResult matches it to reopen the photo picker.
	 */
	private final int STORAGE_REQUEST = INITIAL_REQUEST + 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_edit_profile);
		activity = this;
		context = this;
		AdView adView = findViewById(R.id.adView);
		CommonUtility.showingAdView(adView);
		// init must run before the profile call, because the response handler sets
		// changePassword_btn visibility and calls setData on the bound views.
		init();
		callGetUserProfileApiMethod();
	}

	/**
	 * Binds every view and attaches this activity's onClick to each tappable one.
	 */
	private void init() {
		back_img = findViewById(R.id.back_img);
		toolbar_title_tv = findViewById(R.id.toolbar_title_tv);
		toolbar_title_tv.setText("Edit Profile");
		name_et = findViewById(R.id.name_et);
		email_et = findViewById(R.id.email_et);
		phone_et = findViewById(R.id.phone_et);
		changePassword_btn = findViewById(R.id.changePassword_btn);
		barber_btn = findViewById(R.id.barber_btn);
		stylist_btn = findViewById(R.id.stylist_btn);
		nail_btn = findViewById(R.id.nail_btn);
		tattoo_btn = findViewById(R.id.tattoo_btn);
		massage_btn = findViewById(R.id.massage_btn);
		save_btn = findViewById(R.id.save_btn);
		iv_profile_pic = findViewById(R.id.iv_profile_pic);
		camera_img = findViewById(R.id.camera_img);

		changePassword_btn.setOnClickListener(this);
		iv_profile_pic.setOnClickListener(this);
		camera_img.setOnClickListener(this);
		barber_btn.setOnClickListener(this);
		stylist_btn.setOnClickListener(this);
		nail_btn.setOnClickListener(this);
		tattoo_btn.setOnClickListener(this);
		massage_btn.setOnClickListener(this);
		save_btn.setOnClickListener(this);
		back_img.setOnClickListener(this);
	}

	/**
	 * Called after a successful profile load. It matches business_type case-insensitively against
	 * the five keys, styles that button as selected (white background, black text) and the others
	 * as unselected, and copies the server value into userType so an unchanged save keeps it. For
	 * example, "Nail_Stylist" highlights nail_btn and sets userType to "Nail_Stylist" with the
	 * server's casing. A value matching none of the keys leaves userType unchanged and no button
	 * highlighted.
	 */
	public void setData(){
		if (business_type.equalsIgnoreCase("barber")){
			userType = business_type;
			barber_btn.setBackgroundResource(R.drawable.rounded_white_button);
			barber_btn.setTextColor(ContextCompat.getColor(this, R.color.black));

			stylist_btn.setBackgroundResource(R.drawable.rounded_button);
			stylist_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			nail_btn.setBackgroundResource(R.drawable.rounded_button);
			nail_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			tattoo_btn.setBackgroundResource(R.drawable.rounded_button);
			tattoo_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			massage_btn.setBackgroundResource(R.drawable.rounded_button);
			massage_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
		} else if (business_type.equalsIgnoreCase("stylist")){
			if (!business_type.equalsIgnoreCase("")){
				userType = business_type;
				stylist_btn.setBackgroundResource(R.drawable.rounded_white_button);
				stylist_btn.setTextColor(ContextCompat.getColor(this, R.color.black));

				barber_btn.setBackgroundResource(R.drawable.rounded_button);
				barber_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				nail_btn.setBackgroundResource(R.drawable.rounded_button);
				nail_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				tattoo_btn.setBackgroundResource(R.drawable.rounded_button);
				tattoo_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				massage_btn.setBackgroundResource(R.drawable.rounded_button);
				massage_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			}
		} else if (business_type.equalsIgnoreCase("nail_stylist")){
			userType = business_type;
			nail_btn.setBackgroundResource(R.drawable.rounded_white_button);
			nail_btn.setTextColor(ContextCompat.getColor(this, R.color.black));

			barber_btn.setBackgroundResource(R.drawable.rounded_button);
			barber_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			stylist_btn.setBackgroundResource(R.drawable.rounded_button);
			stylist_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			tattoo_btn.setBackgroundResource(R.drawable.rounded_button);
			tattoo_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			massage_btn.setBackgroundResource(R.drawable.rounded_button);
			massage_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
		} else if (business_type.equalsIgnoreCase("tattoo_artist")){
			userType = business_type;
			tattoo_btn.setBackgroundResource(R.drawable.rounded_white_button);
			tattoo_btn.setTextColor(ContextCompat.getColor(this, R.color.black));

			barber_btn.setBackgroundResource(R.drawable.rounded_button);
			barber_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			stylist_btn.setBackgroundResource(R.drawable.rounded_button);
			stylist_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			nail_btn.setBackgroundResource(R.drawable.rounded_button);
			nail_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			massage_btn.setBackgroundResource(R.drawable.rounded_button);
			massage_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
		} else if (business_type.equalsIgnoreCase("massage_therapist")){
			userType = business_type;
			massage_btn.setBackgroundResource(R.drawable.rounded_white_button);
			massage_btn.setTextColor(ContextCompat.getColor(this, R.color.black));

			barber_btn.setBackgroundResource(R.drawable.rounded_button);
			barber_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			stylist_btn.setBackgroundResource(R.drawable.rounded_button);
			stylist_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			nail_btn.setBackgroundResource(R.drawable.rounded_button);
			nail_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
			tattoo_btn.setBackgroundResource(R.drawable.rounded_button);
			tattoo_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
		}

		name_et.setText(name);
		// Places the cursor at the end of the loaded name rather than at the start.
		name_et.setSelection(name_et.getText().length());
		email_et.setText(email);
		phone_et.setText(phone_no);

		// The photo is loaded only for a non-empty URL; Picasso shows the circular drawable while
		// loading and on error, and center-crops to 100x100.
		if (!user_image.equalsIgnoreCase("")){
			Picasso.with(this)
					.load(user_image)
					.centerCrop()
					.error(R.drawable.circular)
					.placeholder(R.drawable.circular)
					.resize(100, 100)
					.into(iv_profile_pic);
		}

		// Re-reads the trimmed text so the fields match what the form now shows.
		name = name_et.getText().toString().trim();
		email = email_et.getText().toString().trim();
		phone_no = phone_et.getText().toString().trim();
	}

	/**
	 * Sends the stored auth token and user id to get_user_profile; request code 30 is the value
	 * getFinalLogger checks to pick up this response.
	 */
	public void callGetUserProfileApiMethod() {
		urlParameter1 = new HashMap<>();
		urlParameter1.put("mobile_auth_token", CommonUtility.getGlobalString(this, "mobile_auth_token"));
		urlParameter1.put("user_id", CommonUtility.getGlobalString(this, "user_id"));
		asyncTask1 = null;
		asyncTask1 = new VollyNewApiActivity(this, this, urlParameter1, "get_user_profile",30);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_img:
				// Hides the soft keyboard before closing; any exception is swallowed so the back
				// button always finishes the screen.
				try {
					View view = this.getCurrentFocus();
					if (view != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
				} catch (Exception ignored) {
				}
				finish();
				break;
			case R.id.changePassword_btn:
				Intent i = new Intent(EditProfileActivity.this, ChangePasswordActivity.class);
				// Passes the password from the profile response, which stays empty if that
				// response has not arrived yet.
				i.putExtra("password",""+password);
				startActivity(i);
				// Passing 0, 0 turns off the open animation.
				overridePendingTransition(0, 0);

				break;
			case R.id.iv_profile_pic:
				// From API 23 permissions are granted at runtime: if any of the three is missing,
				// all are requested and onRequestPermissionsResult opens the picker once they are
				// granted. Older versions grant them at install, so the picker opens directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!canAccessCamera()) {
						requestPermissions(STORAGE_PERMS, STORAGE_REQUEST);
					} else {
						selectImage();
					}
				} else {
					selectImage();
				}
				break;
			// Same flow as tapping the profile picture itself.
			case R.id.camera_img:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (!canAccessCamera()) {
						requestPermissions(STORAGE_PERMS, STORAGE_REQUEST);
					} else {
						selectImage();
					}
				} else {
					selectImage();
				}
				break;
			// Each type button sets userType to its server key, styles itself as selected and
			// resets the other four, so exactly one button appears selected afterwards.
			case R.id.barber_btn:
				userType = "barber";
				barber_btn.setBackgroundResource(R.drawable.rounded_white_button);
				barber_btn.setTextColor(ContextCompat.getColor(this, R.color.black));

				stylist_btn.setBackgroundResource(R.drawable.rounded_button);
				stylist_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				nail_btn.setBackgroundResource(R.drawable.rounded_button);
				nail_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				tattoo_btn.setBackgroundResource(R.drawable.rounded_button);
				tattoo_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				massage_btn.setBackgroundResource(R.drawable.rounded_button);
				massage_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				break;
			case R.id.stylist_btn:
				userType = "stylist";
				stylist_btn.setBackgroundResource(R.drawable.rounded_white_button);
				stylist_btn.setTextColor(ContextCompat.getColor(this, R.color.black));

				barber_btn.setBackgroundResource(R.drawable.rounded_button);
				barber_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				nail_btn.setBackgroundResource(R.drawable.rounded_button);
				nail_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				tattoo_btn.setBackgroundResource(R.drawable.rounded_button);
				tattoo_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				massage_btn.setBackgroundResource(R.drawable.rounded_button);
				massage_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				break;
			case R.id.nail_btn:
				userType = "nail_stylist";
				nail_btn.setBackgroundResource(R.drawable.rounded_white_button);
				nail_btn.setTextColor(ContextCompat.getColor(this, R.color.black));

				barber_btn.setBackgroundResource(R.drawable.rounded_button);
				barber_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				stylist_btn.setBackgroundResource(R.drawable.rounded_button);
				stylist_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				tattoo_btn.setBackgroundResource(R.drawable.rounded_button);
				tattoo_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				massage_btn.setBackgroundResource(R.drawable.rounded_button);
				massage_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				break;
			case R.id.tattoo_btn:
				userType = "tattoo_artist";
				tattoo_btn.setBackgroundResource(R.drawable.rounded_white_button);
				tattoo_btn.setTextColor(ContextCompat.getColor(this, R.color.black));

				barber_btn.setBackgroundResource(R.drawable.rounded_button);
				barber_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				stylist_btn.setBackgroundResource(R.drawable.rounded_button);
				stylist_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				nail_btn.setBackgroundResource(R.drawable.rounded_button);
				nail_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				massage_btn.setBackgroundResource(R.drawable.rounded_button);
				massage_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				break;
			case R.id.massage_btn:
				userType = "massage_therapist";
				massage_btn.setBackgroundResource(R.drawable.rounded_white_button);
				massage_btn.setTextColor(ContextCompat.getColor(this, R.color.black));

				barber_btn.setBackgroundResource(R.drawable.rounded_button);
				barber_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				stylist_btn.setBackgroundResource(R.drawable.rounded_button);
				stylist_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				nail_btn.setBackgroundResource(R.drawable.rounded_button);
				nail_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				tattoo_btn.setBackgroundResource(R.drawable.rounded_button);
				tattoo_btn.setTextColor(ContextCompat.getColor(this, R.color.white));
				break;
			case R.id.save_btn:
				// validateFields also refreshes name, email and phone_no, which the upload task
				// reads. A new task is created on each save because an AsyncTask instance can only
				// be executed once.
				if (validateFields()) {
					new SendDataAsyncTask(activity).executeNetworkCall();
				}
				break;
		}
	}

	/**
	 * Posts the edited profile as multipart form data to edit_profile. A modal dialog covers the
	 * request, doInBackground stores the raw response in reply with null meaning failure, and
	 * onPostExecute parses it on the UI thread.
	 */
	class SendDataAsyncTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog;
		private String reply = "";

		/**
		 * The argument is not stored; the task uses the outer activity's context field and
		 * EditProfileActivity.this instead.
		 */
		public SendDataAsyncTask(Context context) {
		}

		public void executeNetworkCall() {
			// When offline the task is never executed, so no dialog appears and only the toast is
			// shown.
			if (Constant.isNetworkAvailable(context)) {
				this.execute();
			} else {
				Toast.makeText(EditProfileActivity.this, "Internet connection is not available.", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// display a progress dialog for good user experiance
			progressDialog = new ProgressDialog(EditProfileActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			progressDialog.setMessage("Loading");
			// Non-cancelable so the user cannot leave or act while the upload is in progress.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				MultipartUtility multipart = new MultipartUtility(SoapServicePath.GetSoapServicePath("edit_profile"), "UTF-8");
				multipart.addFormField("mobile_auth_token", CommonUtility.getGlobalString(EditProfileActivity.this, "mobile_auth_token"));
				multipart.addFormField("user_id", CommonUtility.getGlobalString(EditProfileActivity.this, "user_id"));
				multipart.addFormField("name", name);
				multipart.addFormField("email", email);
				multipart.addFormField("mobile", phone_no);
				// user_type comes from stored preferences, while business_type comes from the
				// on-screen selection in userType.
				multipart.addFormField("user_type", CommonUtility.getGlobalString(EditProfileActivity.this, "user_type"));
				multipart.addFormField("business_type", userType);
				// The photo part is added only when a new image was picked. An IOException here is
				// caught locally so the text fields are still submitted.
				if(!picturePath.equalsIgnoreCase("")){
					try {
						multipart.addFilePart("user_image",picturePath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				reply = multipart.finish();
			} catch (Exception e) {
				e.printStackTrace();
				reply = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (reply != null) {
				Log.v("Devtag", "edit_profile response received");
				try {
					// Expects a response shaped like {"data":{"status","msg","details"}}; only
					// JSONException is caught around the parsing.
					JSONObject obj = new JSONObject(reply).optJSONObject("data");
					String msg = obj.optString("msg");
					if (obj.optString("status").equalsIgnoreCase("1")) {
						Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
						JSONObject detailsObj = obj.optJSONObject("details");
						// On success the returned details, including a possibly refreshed auth
						// token, replace the stored values; user_image is stored as the base URL
						// plus the returned relative path.
						CommonUtility.setGlobalString(EditProfileActivity.this,"user_id",detailsObj.optString("user_id"));
						CommonUtility.setGlobalString(EditProfileActivity.this,"name",detailsObj.optString("name"));
						CommonUtility.setGlobalString(EditProfileActivity.this,"mobile",detailsObj.optString("mobile"));
						CommonUtility.setGlobalString(EditProfileActivity.this,"email",detailsObj.optString("email"));
						CommonUtility.setGlobalString(EditProfileActivity.this,"login_type",detailsObj.optString("login_type"));
						CommonUtility.setGlobalString(EditProfileActivity.this,"is_logged_in",detailsObj.optString("is_logged_in"));
						CommonUtility.setGlobalString(EditProfileActivity.this,"mobile_auth_token",detailsObj.optString("mobile_auth_token"));
						CommonUtility.setGlobalString(EditProfileActivity.this,"fb_id",detailsObj.optString("fb_id"));
						CommonUtility.setGlobalString(EditProfileActivity.this,"business_type",detailsObj.optString("business_type"));
						CommonUtility.setGlobalString(EditProfileActivity.this,"user_image",SoapServicePath.getBaseUrl() + detailsObj.optString("user_image"));
					} else if (obj.optString("status").equalsIgnoreCase("4")) {
						Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
						CommonUtility.setGlobalString(EditProfileActivity.this,"user_id","");
						CommonUtility.clear(context);
						Intent intent = new Intent(EditProfileActivity.this, SelectTypeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(EditProfileActivity.this, "Oops ! - server not responding, please try after some time.", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * Offers camera, gallery or cancel. The camera or gallery intent fires only when both
	 * Permission helper checks pass; otherwise the tap only records userChoosenTask.
	 */
	private void selectImage() {
		final CharSequence[] items = {"Take Photo", "Choose from Library","Cancel"};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				boolean result = Permission.checkPermission(context);
				boolean result1 = Permission.checkCameraPermission(context);
				if (items[item].equals("Take Photo")) {
					userChoosenTask = "Take Photo";
					if (result && result1)
						cameraIntent();
				} else if (items[item].equals("Choose from Library")) {
					userChoosenTask = "Choose from Library";
					if (result && result1)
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
		intent.setAction(Intent.ACTION_GET_CONTENT);// Always show the chooser
		// (if multiple options
		// are available)
		startActivityForResult(
				Intent.createChooser(intent, "Select File"),
				SELECT_FILE);
	}

	/**
	 * No output URI is supplied, so the camera returns only a small thumbnail bitmap in the "data"
	 * extra, which onCaptureImageResult reads.
	 */
	private void cameraIntent() {
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQUEST_CAMERA);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is dispatched; a cancelled pick leaves picturePath and the preview as
		// they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SELECT_FILE)
				onSelectFromGalleryResult(data);
			else if (requestCode == REQUEST_CAMERA)
				onCaptureImageResult(data);
		}
	}

	/**
	 * Encodes the thumbnail as JPEG at quality 90 and writes it to the external storage root under
	 * a millisecond-timestamp name (for example 123456789.jpg). It then compresses that file
	 * again, stores the compressed copy's path in picturePath, and shows it.
	 */
	private void onCaptureImageResult(Intent data) {
		Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		File destination = new File(Environment.getExternalStorageDirectory(),
				System.currentTimeMillis() + ".jpg");
		// Kept so that a failed write can restore the previous path instead of pointing the upload
		// at a file that was never written.
		String oldPicturePath = picturePath;
		picturePath = "" + destination;
		FileOutputStream fo;
		try {
			destination.createNewFile();
			fo = new FileOutputStream(destination);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			picturePath = oldPicturePath;
			return;
		} catch (IOException e) {
			e.printStackTrace();
			picturePath = oldPicturePath;
			return;
		}
		// The uploaded path is the compressed copy's, not destination itself.
		picturePath = CommonUtility.getPath(this.activity, Uri.fromFile(CommonUtility.customCompressImage(destination,context)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bm = BitmapFactory.decodeFile(picturePath, options);
		iv_profile_pic.setImageBitmap(bm);
	}

	@SuppressWarnings("deprecation")
	private void onSelectFromGalleryResult(Intent data) {
		Bitmap bm = null;
		if (data != null) {
			try {
				picturePath = CommonUtility.getPath(this.activity, Uri.fromFile(CommonUtility.customCompressImage(FileUtil.from(this,data.getData()),context)));
				BitmapFactory.Options options = new BitmapFactory.Options();
				bm = BitmapFactory.decodeFile(picturePath, options);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		iv_profile_pic.setImageBitmap(bm);
	}

	/**
	 * Resolves a document URI to a file path. It reads the first column of the first row as the
	 * document id and keeps the part after the last colon (for example "image:42" becomes "42").
	 * It then looks up that _ID in MediaStore images and returns its DATA column.
	 */
	public String getRealPath(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		String document_id = cursor.getString(0);
		document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
		cursor.close();
		cursor = getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
		cursor.moveToFirst();
		String path = cursor.getString(cursor
				.getColumnIndex(MediaStore.Images.Media.DATA));
		cursor.close();
		return path;
	}

	/**
	 * Copies the trimmed inputs into the shared fields, then checks them in order; the first
	 * failing rule shows its toast and returns false.
	 */
	private boolean validateFields() {
		name = name_et.getText().toString().trim();
		email = email_et.getText().toString().trim();
		phone_no = phone_et.getText().toString().trim();

		if (name.length() == 0 || name == null || name.equalsIgnoreCase("")) {
			Toast.makeText(this, StandardMessages.NAME, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (email.length() == 0 || email == null || email.equalsIgnoreCase("")) {
			Toast.makeText(this, StandardMessages.EMAIL, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!Constant.emailValidator(email)) {
			Toast.makeText(this, StandardMessages.INVALIDEMAIL, Toast.LENGTH_SHORT).show();
			return false;
		}
		// The phone number is optional: empty passes, and otherwise it must be 10 to 14 characters
		// inclusive. For example "12345" (5) is rejected and "9876543210" (10) passes.
		if (phone_no.length() > 0) {
			if (phone_no.length() < 10 || phone_no.length() > 14) {
				Toast.makeText(this, StandardMessages.PHONENO_Valid, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if (phone_no.contains(".")) {
			Toast.makeText(this, "Please enter valid phone number", Toast.LENGTH_SHORT).show();
			return false;
		}
		// A business type must be chosen, either loaded by setData or tapped by the user.
		if (userType.equalsIgnoreCase("")){
			Toast.makeText(this, "Please select type",Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	@Override
	public void getFinalLogger(JSONObject jsonObject, int Requestcode) {
		if (Requestcode == 30) {
			try {
				Log.v("devtag", "get_user_profile response received");
				jsonObject = jsonObject.optJSONObject("data");
				String msg = jsonObject.optString("msg");
				if (jsonObject.optString("status").equalsIgnoreCase("1")) {
					JSONObject detailsArray = jsonObject.optJSONObject("details");
					business_type = detailsArray.optString("business_type");
					name = detailsArray.optString("name");
					email = detailsArray.optString("email");
					phone_no = detailsArray.optString("mobile");
					// Both password and login_type are prefixed with "" before use.
					password = ""+detailsArray.optString("password");
					String login_type = ""+detailsArray.optString("login_type");
					user_image = SoapServicePath.getBaseUrl() +detailsArray.optString("user_image");
					CommonUtility.setGlobalString(this,"name",detailsArray.optString("name"));
					CommonUtility.setGlobalString(this,"mobile",detailsArray.optString("mobile"));
					CommonUtility.setGlobalString(this,"email",detailsArray.optString("email"));
					// An empty image path is stored as an empty string rather than as the bare
					// base URL.
					if(!detailsArray.optString("user_image").equalsIgnoreCase("")){
						CommonUtility.setGlobalString(this,"user_image",SoapServicePath.getBaseUrl() +detailsArray.optString("user_image"));
					}else {
						CommonUtility.setGlobalString(this,"user_image","");
					}
					// Change password is always shown for "normal" logins. Other login types see
					// it only when the server returned a non-empty password.
					if(login_type.equalsIgnoreCase("normal")){
						changePassword_btn.setVisibility(View.VISIBLE);
					}else {
						if(password.trim().equalsIgnoreCase("")){
							changePassword_btn.setVisibility(View.GONE);
						}else{
							changePassword_btn.setVisibility(View.VISIBLE);
						}
					}
					// Runs last so that the fields read by setData are already filled from this
					// response.
					setData();
				} else if (jsonObject.optString("status").equalsIgnoreCase("4")) {
					Toast.makeText(this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
					CommonUtility.setGlobalString(EditProfileActivity.this,"user_id","");
					CommonUtility.clear(context);
					Intent intent = new Intent(this, SelectTypeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(EditProfileActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * All three permissions in STORAGE_PERMS must be granted.
	 */
	private boolean canAccessCamera() {
		return (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) && hasPermission(Manifest.permission.CAMERA));
	}

	private boolean hasPermission(String perm) {
		return (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED);
	}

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
