/*
 * Signs a user in for the user type chosen on the previous screen, passed as the "selectType"
 * extra, either with email and password or through Facebook. It also links to sign-up, password
 * reset, guest browsing and back to type selection. Both login paths fill urlParameter and hand it
 * to a new VollyNewApiActivity with method "login" and tag 1, and getFinalLogger then reads the
 * server reply. The Facebook Graph callbacks fill the shared fields name, email, fbId,
 * thumb_image_path and type, which the login request and the sign-up hand-off read later. On
 * success the user's details are saved through CommonUtility and the dashboard for selectedType
 * opens.
 */
package com.ixnovik.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixnovik.Activity.Business.BusinessDashBoardActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.Customer.GuestDashBoardActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.Utils.Constant;
import com.ixnovik.Utils.StandardMessages;
import com.ixnovik.network.SuperActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import com.ixnovik.network.SoapServicePath;

public class LoginActivity extends SuperActivity implements View.OnClickListener {

    EditText login_name_et, login_password_et;
    Button login_btn, guest_btn, fb_btn;
    TextView signUp_tv, forgot_pass_tv;
    /**
     * Holds the latest request object; it is replaced on every login attempt, and nothing else is
     * called on it here.
     */
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    CallbackManager callbackManager;
    /**
     * Filled by the Facebook Graph callbacks, then sent with Facebook logins or passed on to
     * SignUpActivity when the server asks for sign-up.
     */
    String name, email, gender, thumb_image_path;
    LoginButton loginButton;
    LoginButton login_button;
    /**
     * User type from the "selectType" extra, such as "customer" or "business"; it decides the
     * guest button, the user_type parameter and which dashboard opens.
     */
    String selectedType = "";
    /**
     * Stays "" for email logins unless a Facebook login in this activity has already filled it.
     */
    String fbId = "";
    ImageView back_img;
    /**
     * Either "normal" or "facebook", set by the path that started the login and sent as
     * login_type.
     */
    String type = "";
    /**
     * Push token sent as device_id with each login; it is read once in onCreate.
     */
    String regid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because the layout holds the Facebook LoginButton widget,
        // which needs the SDK set up before it is inflated.
        facebookSDKInitialize();
        setContentView(R.layout.activity_login);

        selectedType = getIntent().getStringExtra("selectType");


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        // getToken returns null while no token has been generated yet, and in that case regid
        // stays null for the life of this screen.
        regid = FirebaseInstanceId.getInstance().getToken();

        login_name_et = (EditText) findViewById(R.id.login_name_et);
        login_password_et = (EditText) findViewById(R.id.login_password_et);
        login_btn = (Button) findViewById(R.id.login_btn);
        guest_btn = (Button) findViewById(R.id.guest_btn);
        fb_btn = (Button) findViewById(R.id.fb_btn);
        signUp_tv = (TextView) findViewById(R.id.signUp_tv);
        forgot_pass_tv = (TextView) findViewById(R.id.forgot_pass_tv);
        back_img = (ImageView) findViewById(R.id.back_img);


        login_btn.setOnClickListener(this);
        guest_btn.setOnClickListener(this);
        fb_btn.setOnClickListener(this);
        signUp_tv.setOnClickListener(this);
        forgot_pass_tv.setOnClickListener(this);
        back_img.setOnClickListener(this);
        // Runs after setContentView, since it looks up the LoginButton view.
        fbcallBack();

        // Only customers may enter as guests; every other type hides the button.
        if (selectedType.equalsIgnoreCase("customer")) {
            guest_btn.setVisibility(View.VISIBLE);

        } else {
            guest_btn.setVisibility(View.GONE);

        }
    }

    protected void facebookSDKInitialize() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * True whenever the SDK holds a current access token, whether or not the server login has
     * happened.
     */
    public boolean isLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;
    }

    void fbcallBack() {
        // Initialize a callback manager, as with other SDK features we've used
        callbackManager = CallbackManager.Factory.create();

        // Set up the login button
        loginButton = (LoginButton) findViewById(R.id.loginButton);

        Arrays.asList("user_photos", "email", "user_birthday", "public_profile", "AccessToken");

        // The callback is tied to callbackManager, which receives results only through
        // onActivityResult. On success a Graph "me" request fetches the profile before the server
        // login is sent.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse response) {

                                try {

                                    // The large profile picture URL is built from the Facebook
                                    // user id and later sent as user_image.
                                    String userId = jsonObject.optString("id");
                                    try {
                                        URL profile_pic = new URL("http://graph.facebook.com/" + userId + "/picture?type=large");
                                        Log.i("profile_pic", profile_pic + "");

                                        thumb_image_path = profile_pic + "";
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                    name = jsonObject.optString("name");
                                    email = jsonObject.optString("email");
                                    // Gender is not taken from the profile on this path, unlike in
                                    // alreadyLoginByFacebook.
                                    gender = "";
                                    fbId = userId;
                                    type = "facebook";

                                    // Same parameters as the facebook branch of
                                    // callLoginApiMethod, built inline here from the profile just
                                    // read.
                                    urlParameter = new HashMap<String, String>();
                                    urlParameter.put("email", email);
                                    urlParameter.put("fb_id", fbId);
                                    urlParameter.put("login_type", type);
                                    urlParameter.put("device_id", regid);
                                    urlParameter.put("device_type", "android");
                                    urlParameter.put("user_type", selectedType);
                                    urlParameter.put("name", "" + name);
                                    urlParameter.put("user_image", "" + thumb_image_path);
                                    asyncTask = null;
                                    asyncTask = new VollyNewApiActivity(LoginActivity.this, LoginActivity.this, urlParameter, "login", 1);


                                } catch (Exception e) {
                                    // Any failure in reading the profile lands here and is only
                                    // printed, for example a null jsonObject when the Graph call
                                    // fails, so no login request is sent.
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Only these profile fields are requested. A field the account does not share
                // comes back as "" through optString.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // Cancel and error only print a line; the user stays on this screen.
                System.out.println("onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                System.out.println("onError");
            }
        });
    }

    /**
     * Uses the SDK's current token instead of a fresh login result, then goes through
     * callLoginApiMethod with type "facebook", so its parameters come from the fields set just
     * before.
     */
    public void alreadyLoginByFacebook() {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                        Log.i("LoginActivity", response.toString());
                        try {
                            String userId = jsonObject.optString("id");
                            try {
                                URL profile_pic = new URL("http://graph.facebook.com/" + userId + "/picture?type=large");
                                Log.i("profile_pic", profile_pic + "");

                                thumb_image_path = profile_pic + "";
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            name = jsonObject.optString("name");
                            email = jsonObject.optString("email");
                            gender = jsonObject.optString("gender");
                            jsonObject.optString("birthday");
                            fbId = userId;
                            type = "facebook";
                            callLoginApiMethod(fbId, type);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,gender, birthday");
        request.setParameters(parameters);
        request.executeAsync();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Facebook callback manager; without this the login
        // result never reaches the registered callback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Each branch except guest first hides the soft keyboard of the focused view, if there is
        // one, before validating or leaving.
        switch (view.getId()) {
            case R.id.signUp_tv:
                try {
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                // Sign-up gets the same selectType so the new account is made for the type chosen
                // earlier; this screen stays open underneath.
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                intent.putExtra("selectType", selectedType);
                startActivity(intent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;

            case R.id.login_btn:
                try {
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                // Only a form that passes validateFields is sent, and it goes as a "normal" login.
                if (validateFields()) {
                    type = "normal";
                    callLoginApiMethod(fbId, type);
                }
                break;

            case R.id.guest_btn:
                // Guest entry skips login entirely and finishes this screen.
                Intent mIntent = new Intent(this, GuestDashBoardActivity.class);
                startActivity(mIntent);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                finish();
                break;

            case R.id.fb_btn:
                try {
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }

                // The Facebook login starts only if the storage permission is already granted at
                // tap time; otherwise the permission request is shown and nothing more happens on
                // this tap.
                if (isStoragePermissionGranted()) {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                }
                break;

            case R.id.back_img:
                try {
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                startActivity(new Intent(LoginActivity.this, SelectTypeActivity.class));
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                finish();
                break;

            case R.id.forgot_pass_tv:
                try {
                    View view1 = getCurrentFocus();
                    if (view1 != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                    }
                } catch (Exception e) {

                }
                // Same hand-off as sign-up: the selected type goes along and this screen stays
                // open.
                Intent forgotPassword = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                forgotPassword.putExtra("selectType", selectedType);
                startActivity(forgotPassword);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
        }
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false: empty email,
     * bad email format, empty password, then a password shorter than 6. Values are trimmed first,
     * so "  abc123 " counts as 6 characters and passes, while "12345" with a well-formed email
     * fails only on length.
     */
    private boolean validateFields() {
        String email = login_name_et.getText().toString().trim();
        String password = login_password_et.getText().toString().trim();

        if (email.length() == 0 || email == null || email.equalsIgnoreCase("")) {
            Toast.makeText(LoginActivity.this, StandardMessages.EMAIL, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Constant.emailValidator(email)) {
            Toast.makeText(LoginActivity.this, StandardMessages.INVALIDEMAIL, Toast.LENGTH_SHORT).show();
            return false;
        } else if (password.length() == 0 || password == null || password.equalsIgnoreCase("")) {
            Toast.makeText(LoginActivity.this, StandardMessages.PASSWORD, Toast.LENGTH_SHORT).show();
            return false;
        } else if (password.length() < 6) {
            Toast.makeText(LoginActivity.this, StandardMessages.PASSWORD_LENGTH, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * For "normal" it sends the form's trimmed email and password. Any other type sends the
     * profile kept from the Graph callbacks, where "" + name and "" + thumb_image_path turn a null
     * field into the text "null".
     */
    public void callLoginApiMethod(String fbId, String type) {
        if (type.equalsIgnoreCase("normal")) {
            urlParameter = new HashMap<String, String>();
            urlParameter.put("email", login_name_et.getText().toString().trim());
            urlParameter.put("password", login_password_et.getText().toString().trim());
            urlParameter.put("fb_id", fbId);
            urlParameter.put("login_type", type);
            urlParameter.put("device_id", regid);
            urlParameter.put("device_type", "android");
            urlParameter.put("user_type", selectedType);
            asyncTask = null;
            asyncTask = new VollyNewApiActivity(LoginActivity.this, LoginActivity.this, urlParameter, "login", 1);
        } else {
            urlParameter = new HashMap<String, String>();
            urlParameter.put("email", email);
            urlParameter.put("name", "" + name);
            urlParameter.put("user_image", "" + thumb_image_path);
            urlParameter.put("fb_id", fbId);
            urlParameter.put("login_type", type);
            urlParameter.put("device_id", regid);
            urlParameter.put("device_type", "android");
            urlParameter.put("user_type", selectedType);
            asyncTask = null;
            asyncTask = new VollyNewApiActivity(LoginActivity.this, LoginActivity.this, urlParameter, "login", 1);
        }
    }

    /**
     * tag is not checked, so every reply is read as a login reply. Status "1" saves the user and
     * opens a dashboard, "2" sends the Facebook profile to SignUpActivity, and anything else shows
     * msg. A reply without a "data" object fails inside the try and is only printed.
     */
    @Override
    public void getFinalLogger(JSONObject jsonObject, int tag) {
        try {
            JSONObject jsonData = jsonObject.optJSONObject("data");
            String msg = jsonData.optString("msg");

            if (jsonData.optString("status").equalsIgnoreCase("1")) {
                Toast.makeText(LoginActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                JSONObject details = jsonData.optJSONObject("details");
                // Each detail is stored under the same key name the server used, for other screens
                // to read back.
                CommonUtility.setGlobalString(this, "user_id", details.optString("user_id"));
                CommonUtility.setGlobalString(this, "name", details.optString("name"));
                CommonUtility.setGlobalString(this, "mobile", details.optString("mobile"));
                CommonUtility.setGlobalString(this, "email", details.optString("email"));
                CommonUtility.setGlobalString(this, "user_type", details.optString("user_type"));
                CommonUtility.setGlobalString(this, "login_type", details.optString("login_type"));
                CommonUtility.setGlobalString(this, "is_logged_in", details.optString("is_logged_in"));
                CommonUtility.setGlobalString(this, "mobile_auth_token", details.optString("mobile_auth_token"));
                CommonUtility.setGlobalString(this, "fb_id", details.optString("fb_id"));
                // The server gives a path relative to SoapServicePath's base URL. An empty path is
                // stored as "", so the base URL is never saved on its own.
                if (!details.optString("user_image").equalsIgnoreCase("")) {
                    String imageUrl = SoapServicePath.getBaseUrl() + details.optString("user_image");
                    CommonUtility.setGlobalString(this, "user_image", imageUrl);
                } else {
                    CommonUtility.setGlobalString(this, "user_image", "");
                }
                CommonUtility.setGlobalString(this, "business_type", details.optString("business_type"));
                // The dashboard follows the type picked on the earlier screen, not the user_type
                // the server returned.
                if (selectedType.equalsIgnoreCase("business")) {
                    startActivity(new Intent(getApplicationContext(), BusinessDashBoardActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(getApplicationContext(), CustomerDashBoardActivity.class));
                    finish();
                }
            } else if (jsonData.optString("status").equalsIgnoreCase("2")) {

                // This screen is not finished here, so backing out of sign-up returns to login.
                Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
                intent.putExtra("email", email);
                intent.putExtra("name", name);
                intent.putExtra("fb_id", fbId);
                intent.putExtra("type", type);
                intent.putExtra("image", thumb_image_path);
                intent.putExtra("selectType", selectedType);
                startActivity(intent);

            } else {
                Toast.makeText(LoginActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to type selection with the same animation as back_img instead of only
        // closing this screen.
        super.onBackPressed();
        startActivity(new Intent(LoginActivity.this, SelectTypeActivity.class));
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        finish();
    }

    private boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Uses request code 1, and the answer arrives through the activity's permission
                // result callback.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }
}
