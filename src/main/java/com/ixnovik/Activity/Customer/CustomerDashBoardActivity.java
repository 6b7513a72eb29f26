/*
 * Hosts the customer area: a navigation drawer whose items, the `intentOn` launch extra and the
 * back key each swap a fragment into `container_body` and set the toolbar title text. The shared
 * `title` field records which screen is showing, and `onBackPressed` reads it to return to Home or
 * to run the double-press exit. Logout goes from a confirmation dialog to a `logout_app` request
 * tagged 63, and its reply arrives in `getFinalLogger`. Each `onResume` posts a version check
 * through `VolleySingleton`, and `onSuccess` may open an update dialog. Header views and the
 * context are static, so each new instance overwrites them.
 */
package com.ixnovik.Activity.Customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.android.libraries.places.api.Places;
import com.google.android.material.navigation.NavigationView;
import com.ixnovik.Activity.CustomerNotificationActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.chatting.ChatFragment;
import com.ixnovik.chatting.ResponseListener;
import com.ixnovik.chatting.Utils;
import com.ixnovik.chatting.VolleySingleton;
import com.ixnovik.fragment.Customer.CustomerEditProfileFragment;
import com.ixnovik.fragment.Customer.CustomerNotificationFragment;
import com.ixnovik.fragment.Customer.FAQFragment;
import com.ixnovik.fragment.Customer.FavoriteFragment;
import com.ixnovik.fragment.Customer.HelpFragment;
import com.ixnovik.fragment.Customer.HomeFragment;
import com.ixnovik.fragment.Customer.MyBookingFragment;
import com.ixnovik.fragment.Customer.PaymentRequestFragment;
import com.ixnovik.network.NetworkConsumer;
import com.ixnovik.network.SoapServicePath;
import com.ixnovik.network.SuperActivity;
import com.ixnovik.network.WebAPICallingClass;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *Customer Dashboard
 */
public class CustomerDashBoardActivity extends SuperActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ResponseListener {
    public static NavigationView navigationView;
    public static CircleImageView iv_drawerHeader;
    public static TextView tv_userHeaderName, txt_editprofile, text_editprofile_btn, email_tv;
    public static TextView badge_tv;
    /**
     * Assigned in `onCreate` before `init` and `setHeaderData` run; those methods, the logout
     * dialog and `LogoutAsyncTask` all read it.
     */
    public static Context context;
    HashMap<String, String> urlParameter;
    ImageView notification_img, notification_icon;
    WebAPICallingClass _class;
    NetworkConsumer networkConsumer;
    TextView title1;
    /**
     * Holds the fragment last chosen from the drawer; `onBackPressed` hands it to `changefrag`
     * again when `backFromHome` is set.
     */
    Fragment fragment = null;
    /**
     * Name of the screen now shown. Every path that swaps a fragment must set it, because
     * `changefrag` copies it into `title1` and `onBackPressed` treats anything other than "Home"
     * as a cue to go back to Home.
     */
    public String title = "", image = "";
    DrawerLayout drawer;
    public static Toolbar toolbar;
    String intnetOnPerticularFragment = "";
    /**
     * Static flag, only read in this class. When true, back on Home re-shows `fragment` instead of
     * running the exit logic.
     */
    public static boolean backFromHome = false;
    Menu menu;
    VollyNewApiActivity asyncTask;
    AlertDialog alertDialog;
    /**
     * Request code matched in `onActivityResult`; a result with any other code goes straight to
     * the superclass.
     */
    protected final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Set true at the end of `onCreate`. An optional update clears it after its first prompt, so
     * later resumes of this instance skip the dialog. A forced update leaves it true.
     */
    boolean isUpdateShow = false;
    /**
     * Time in milliseconds of the last back press on Home. It starts at 0, so the first press is
     * always more than 5000 ms later and only shows the hint.
     */
    long lastPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_dashboard);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Initialize Places.
        String apiKey = getString(R.string.places_api_key);
        // With an empty key this shows a toast and returns, so the drawer, header, views and first
        // fragment are never set up.
        if (apiKey.equals("")) {
            Toast.makeText(this, getString(R.string.error_api_key), Toast.LENGTH_LONG).show();
            return;
        }
        // `Places` keeps one initialization per process, so later instances of this activity skip
        // the call.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }

        // The extra may be absent. A null value, like any unknown value, falls through to the Home
        // branch of `sendOnPerticullarFrament`.
        intnetOnPerticularFragment = getIntent().getStringExtra("intentOn");
        title1 = (TextView) findViewById(R.id.title1);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // `setStatusBarColor` exists only from API 21, and the status bar colour takes effect only
        // once the window draws the system bar backgrounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        context = this;

        notification_img = (ImageView) findViewById(R.id.notification_img);
        notification_img.setVisibility(View.VISIBLE);
        notification_img.setOnClickListener(this);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar icon. Its `onDrawerOpened` hides the soft
        // keyboard. `getCurrentFocus()` can be null when no view has focus, and the catch absorbs
        // the resulting exception.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), 0
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        drawer.setDrawerListener(toggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The header is inflated and added in code, so `init` must receive this view to bind the
        // header widgets.
        View view = View.inflate(this, R.layout.nav_customer_header, null);
        navigationView.addHeaderView(view);
        init(view);
        sendOnPerticullarFrament(intnetOnPerticularFragment, title);
        // Set just before the first `onResume`, so the version check that follows creation may
        // show the update dialog.
        isUpdateShow = true;
        setHeaderData();
    }

    /**
     * Matches the launch key case-insensitively and sets `this.title`, the toolbar text and the
     * checked drawer item by menu position, then replaces `container_body`. For example,
     * "chatFragment" opens `ChatFragment` with title "Chat" and checks position 9. Positions are
     * indexes into the drawer menu, so reordering that menu changes which item gets highlighted.
     * Null or unmatched keys open `HomeFragment` and check position 0.
     */
    public void sendOnPerticullarFrament(String intnetOnPerticularFragment, String title) {
        if (intnetOnPerticularFragment != null && intnetOnPerticularFragment.equalsIgnoreCase("MybookingFragment")) {
            notification_img.setVisibility(View.VISIBLE);
            this.title = "My Booking";
            title1.setText(this.title);
            navigationView.getMenu().getItem(1).setChecked(true);
            Fragment fragment = new MyBookingFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            getSupportActionBar().setTitle(this.title);
            fragmentTransaction.commit();
        } else if (intnetOnPerticularFragment != null && intnetOnPerticularFragment.equalsIgnoreCase("notificationFragment")) {
            notification_img.setVisibility(View.VISIBLE);
            this.title = "Notifications";
            title1.setText(this.title);
            navigationView.getMenu().getItem(2).setChecked(true);
            Fragment fragment = new CustomerNotificationFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            getSupportActionBar().setTitle(this.title);
            fragmentTransaction.commit();
        } else if (intnetOnPerticularFragment != null && intnetOnPerticularFragment.equalsIgnoreCase("chatFragment")) {
            notification_img.setVisibility(View.VISIBLE);
            this.title = "Chat";
            title1.setText(this.title);
            navigationView.getMenu().getItem(9).setChecked(true);
            Fragment fragment = new ChatFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            getSupportActionBar().setTitle(this.title);
            fragmentTransaction.commit();
        } else if (intnetOnPerticularFragment != null && intnetOnPerticularFragment.equalsIgnoreCase("payment_request")) {
            notification_img.setVisibility(View.VISIBLE);
            this.title = "Payment Request";
            title1.setText(this.title);
            navigationView.getMenu().getItem(5).setChecked(true);
            Fragment fragment = new PaymentRequestFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            getSupportActionBar().setTitle(this.title);
            fragmentTransaction.commit();
        } else if (intnetOnPerticularFragment != null && intnetOnPerticularFragment.equalsIgnoreCase("review")) {
            notification_img.setVisibility(View.VISIBLE);
            this.title = "Chat";
            title1.setText(this.title);
            navigationView.getMenu().getItem(8).setChecked(true);
            Fragment fragment = new ChatFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            getSupportActionBar().setTitle(this.title);
            fragmentTransaction.commit();
        } else {
            notification_img.setVisibility(View.VISIBLE);
            this.title = "Home";
            title1.setText(this.title);
            navigationView.getMenu().getItem(0).setChecked(true);
            Fragment fragment = new HomeFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragment);
            getSupportActionBar().setTitle(this.title);
            fragmentTransaction.commit();
        }
    }

    /**
     * Callback for `VollyNewApiActivity` replies. Flag 63 is the code `askForLogout` attaches to
     * `logout_app`. Status "1" deletes the message table, clears stored globals and opens
     * `SelectTypeActivity` without animation. Status "4" shows the server message, clears globals
     * and restarts the task. Any other status only toasts `msg`. If "data" is missing,
     * `childObject` is null and the catch absorbs the exception.
     */
    @Override
    public void getFinalLogger(JSONObject result, int flag) {
        try {
            JSONObject childObject = result.optJSONObject("data");
            String msg = childObject.optString("msg");
            if (flag == 63) {
                if (childObject.optString("status").equalsIgnoreCase("1")) {
                    dataHelper.deleteMessageTable();
                    CommonUtility.clear(this);
                    // After `clear`, `user_id` is written explicitly as an empty string, so any
                    // later read of it sees an empty value.
                    CommonUtility.setGlobalString(this, "user_id", "");
                    Intent i = new Intent(this, SelectTypeActivity.class);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                    finish();
                } else if (childObject.optString("status").equalsIgnoreCase("4")) {
                    Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                    CommonUtility.setGlobalString(this, "user_id", "");
                    CommonUtility.clear(this);
                    Intent intent = new Intent(this, SelectTypeActivity.class);
                    // `NEW_TASK` plus `CLEAR_TASK` removes every activity in the task, so Back
                    // from the selection screen cannot reach this dashboard.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Binds the header widgets into the static fields. The edit-profile button swaps in
     * `CustomerEditProfileFragment` directly. It sets `title` to "Edit Profile", so the next Back
     * returns to Home, and then closes the drawer.
     */
    private void init(View view) {
        iv_drawerHeader = (CircleImageView) view.findViewById(R.id.iv_drawerHeader);
        txt_editprofile = (TextView) view.findViewById(R.id.txt_editprofile);
        text_editprofile_btn = (TextView) view.findViewById(R.id.text_editprofile_btn);
        email_tv = (TextView) view.findViewById(R.id.email_tv);
        text_editprofile_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new CustomerEditProfileFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container_body, fragment);
                getSupportActionBar().setTitle("Edit Profile");
                fragmentTransaction.commit();
                title = "Edit Profile";
                title1.setText("Edit Profile");
                drawer.closeDrawer(Gravity.START);
            }
        });
    }

    /**
     * Fills the drawer header from stored globals. Each widget is updated only when its stored
     * value is non-empty, so the layout defaults stay otherwise. The null checks cover a call made
     * before `init` has bound the views. Picasso crops the image to 100×100 and shows the
     * placeholder both while loading and when loading fails.
     */
    public void setHeaderData() {
        String user_image = CommonUtility.getGlobalString(context, "user_image");
        String name = CommonUtility.getGlobalString(context, "name");
        String email = CommonUtility.getGlobalString(context, "email");
        if (txt_editprofile != null && !name.isEmpty())
            txt_editprofile.setText(name);
        if (email_tv != null && !email.isEmpty())
            email_tv.setText(email);
        if (iv_drawerHeader != null && !user_image.isEmpty()) {
            Picasso.with(context).load(user_image).centerCrop().placeholder(R.mipmap.profile_placeholder).error(R.mipmap.profile_placeholder).resize(100, 100).into(iv_drawerHeader);
        }
    }

    /**
     * Maps the drawer item to a fragment and a title, then lets `changefrag` commit it and close
     * the drawer. Logout sets `fragment` to null, so `changefrag` only closes the drawer while the
     * confirmation dialog is up. An unmatched id leaves the previous `fragment` and `title` in
     * place. Returning true marks the tapped item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            fragment = new HomeFragment();
            title = "Home";
        } else if (id == R.id.nav_my_booking) {
            fragment = new MyBookingFragment();
            title = "My Booking";
        } else if (id == R.id.nav_notification) {
            fragment = new CustomerNotificationFragment();
            title = "Notifications";
        } else if (id == R.id.nav_favorite) {
            fragment = new FavoriteFragment();
            title = "Favorites";
        } else if (id == R.id.nav_payment_request) {
            fragment = new PaymentRequestFragment();
            title = "Payment Request";
        } else if (id == R.id.nav_faq) {
            fragment = new FAQFragment();
            title = "FAQ";
        } else if (id == R.id.nav_help) {
            fragment = new HelpFragment();
            title = "Contact Us";
        } else if (id == R.id.nav_edit_profile) {
            fragment = new CustomerEditProfileFragment();
            title = "Edit Profile";
        } else if (id == R.id.nav_chat) {
            fragment = new ChatFragment();
            title = "Chat";
        } else if (id == R.id.nav_logout) {
            fragment = null;
            askForLogout();
        }

        changefrag(fragment);

        return true;
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled. On "Yes" with a network
     * connection, it builds `user_id` and `mobile_auth_token` from stored globals and constructs a
     * `VollyNewApiActivity` for `logout_app` with code 63, which `getFinalLogger` matches.
     * Offline, the dialog just closes with no message. "No" re-checks the `nav_dashboard` item.
     */
    public void askForLogout() {
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to logout?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        networkConsumer = new NetworkConsumer(context);
                        if (networkConsumer.isNetworkAvailable()) {
                            urlParameter = new HashMap<>();
                            urlParameter.put("user_id", CommonUtility.getGlobalString(CustomerDashBoardActivity.this, "user_id"));
                            urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(CustomerDashBoardActivity.this, "mobile_auth_token"));
                            asyncTask = null;
                            asyncTask = new VollyNewApiActivity(CustomerDashBoardActivity.this, CustomerDashBoardActivity.this, urlParameter, "logout_app", 63);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        navigationView.setCheckedItem(R.id.nav_dashboard);
                        dialog.cancel();
                    }
                });
        final androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Hides the keyboard, refreshes the header and clears focus from the content area. All three
     * steps share one try, so a null `getCurrentFocus()` throws before the header refresh and
     * skips the rest.
     */
    public void onDrawerOpened(View arg0) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0
            );
            View container_body = (View) findViewById(R.id.container_body);
            setHeaderData();

            container_body.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers must set `title` first, because this method copies it into `title1`. A null argument
     * skips the transaction, and the drawer is closed either way. Nothing is added to the fragment
     * back stack, so Back navigation depends entirely on `onBackPressed` and `title`.
     */
    public void changefrag(Fragment fragments) {
        if (fragments != null) {
            this.title1.setText(this.title);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_body, fragments);
            fragmentTransaction.commit();
            notification_img.setVisibility(View.VISIBLE);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

    }

    /**
     * Only `notification_img` registers this activity as its click listener. A tap there opens
     * `CustomerNotificationActivity` on top of the dashboard.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.notification_img) {
            Intent in = new Intent(CustomerDashBoardActivity.this, CustomerNotificationActivity.class);
            startActivity(in);
        }
    }

    /**
     * Off Home, Back sets the title to Home, checks menu position 0 and shows a new
     * `HomeFragment`. On Home, an open drawer is closed first. Otherwise exiting needs two presses
     * within 5000 ms. For example, with `lastPress` at 0, a press at 10000 shows the hint and
     * stores 10000. A press at 13000 differs by 3000 and exits. A press at 16000 instead would
     * differ by 6000 and show the hint again.
     */
    @Override
    public void onBackPressed() {
        if (title.equalsIgnoreCase("Home")) {
            if (!backFromHome) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastPress > 5000) {
                        Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_LONG).show();
                        lastPress = currentTime;
                    } else
                        super.onBackPressed();
                }
            } else {
                badge_tv.setVisibility(View.VISIBLE);
                notification_icon.setVisibility(View.VISIBLE);
                CommonUtility.getGlobalString(this, "badge_count");
                // Re-commits the fragment last chosen from the drawer instead of leaving Home.
                changefrag(fragment);
            }
        } else {
            title = "Home";
            navigationView.getMenu().getItem(0).setChecked(true);
            fragment = new HomeFragment();
            changefrag(fragment);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Alternative logout path. `onPreExecute` runs on the main thread, shows a non-cancelable
     * progress dialog and reads the credentials. `doInBackground` performs the `logout_app` POST
     * off the main thread. `onPostExecute` clears stored globals on status "1" or "4" but does not
     * navigate anywhere.
     */
    public class LogoutAsyncTask extends AsyncTask<String, JSONObject, JSONObject> {
        HashMap<String, String> _dataParams;
        ProgressDialog __dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _class = new WebAPICallingClass();
            __dialog = new ProgressDialog(context, R.style.MyMaterialTheme);
            __dialog.setCancelable(false);
            __dialog.setIndeterminate(false);
            __dialog.show();
            _dataParams = new HashMap<>();
            _dataParams.put("user_id", CommonUtility.getGlobalString(context, "user_id"));
            _dataParams.put("mobile_auth_token", CommonUtility.getGlobalString(context, "mobile_auth_token"));

        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            JSONObject jObject = _class.performPostCallDirect("", _dataParams, "logout_app");
            return jObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject != null) {
                    JSONObject data_obj = jsonObject.getJSONObject("data");

                    if (data_obj.optString("status").equalsIgnoreCase("1")) {
                        // `club_id` is read before `clear` and written back afterwards, so it
                        // survives the logout while every other stored value is wiped.
                        String club_id = CommonUtility.getGlobalString(CustomerDashBoardActivity.this, "club_id");
                        CommonUtility.setGlobalString(CustomerDashBoardActivity.this, "user_id", "");
                        CommonUtility.clear(CustomerDashBoardActivity.this);
                        CommonUtility.setGlobalString(CustomerDashBoardActivity.this, "club_id", club_id);
                    } else if (data_obj.optString("status").equalsIgnoreCase("4")) {
                        String club_id = CommonUtility.getGlobalString(CustomerDashBoardActivity.this, "club_id");
                        CommonUtility.setGlobalString(CustomerDashBoardActivity.this, "user_id", "");
                        CommonUtility.clear(CustomerDashBoardActivity.this);
                        CommonUtility.setGlobalString(CustomerDashBoardActivity.this, "club_id", club_id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sits outside the try, so the progress dialog is dismissed even when the response is
            // null or its JSON fails to parse.
            __dialog.dismiss();
        }
    }

    /**
     * For `REQUEST_CHECK_SETTINGS`, `RESULT_OK` restarts the dashboard by launching a fresh
     * instance without animation and finishing this one. `RESULT_CANCELED` is only logged. Any
     * other result code passes to the superclass and returns early.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.i("dashboard", "User 1");
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i("dashboard", "User agreed to make required location settings changes.");
                        startActivity(new Intent(CustomerDashBoardActivity.this, CustomerDashBoardActivity.class));
                        overridePendingTransition(0, 0);
                        finish();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i("dashboard", "User chose not to make required location settings changes.");
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one straight after `onCreate`, so the version
        // is checked whenever the screen returns to the foreground.
        checkApplicationVersion();
    }

    /**
     * Registers this activity as the `CHECK_VERSION` listener on every call, then posts `type=1`
     * to `get_app_version`. Without a network connection, no request is made and nothing is shown.
     */
    public void checkApplicationVersion() {
        if (Utils.isNetworkAvailable(this)) {
            VolleySingleton.getInstance(this).addResponseListener(VolleySingleton.CallType.CHECK_VERSION, this);
            Map<String, String> parameters = new HashMap<>();
            parameters.put("type", "1");
            VolleySingleton.getInstance(this).postMethod(VolleySingleton.CallType.CHECK_VERSION, SoapServicePath.GetSoapServicePath("get_app_version"), parameters);
        }
    }

    /**
     * The reply's "data" field holds JSON of its own, so it is read as a string and parsed a
     * second time. On status "1", the server's `app_version` is compared with the installed
     * `versionCode`, which falls back to 9 if the package lookup fails. For example, installed 12,
     * server "13" and `force_update` "0" show a dismissible dialog and clear `isUpdateShow`. With
     * `force_update` "1", the flag stays true and every resume shows the dialog again.
     */
    @Override
    public void onSuccess(VolleySingleton.CallType calltype, String response) {
        if (calltype.equals(VolleySingleton.CallType.CHECK_VERSION)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String data = jsonObject.optString("data");
                jsonObject = new JSONObject(data);
                String status = jsonObject.optString("status");
                String msg = jsonObject.optString("msg");
                if (status.equalsIgnoreCase("1")) {
                    int version = 9;
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        version = pInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String app_version = jsonObject.optString("app_version");
                    String force_update = jsonObject.optString("force_update");
                    if (Integer.parseInt(app_version) > version && isUpdateShow) {
                        if (force_update.equalsIgnoreCase("0")) {
                            isUpdateShow = false;
                        }
                        appUpdateAlertDialog(force_update, app_version);

                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the dialog once and caches it in `alertDialog`. Later calls only re-show it, so the
     * text and the visibility of the No button set on the first call persist. A `force_update` of
     * "0" shows the No button. Any other value hides it, leaving Yes as the only way out.
     */
    public void appUpdateAlertDialog(String force_update, String app_version) {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CustomerDashBoardActivity.this);
            View alertLayout = getLayoutInflater().inflate(R.layout.dialog_check_version, null);
            builder.setView(alertLayout);
            alertDialog = builder.create();
            TextView text = alertLayout.findViewById(R.id.text);
            TextView yes_btn = alertLayout.findViewById(R.id.yes_btn);
            TextView no_btn = alertLayout.findViewById(R.id.no_btn);
            ImageView exit_iv = alertLayout.findViewById(R.id.exit_iv);

            // A transparent window background lets the custom layout's own shape and corners show
            // instead of the default dialog frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (force_update.equalsIgnoreCase("0")) {
                no_btn.setVisibility(View.VISIBLE);
                text.setText("New version is available on the store. Updated to enjoy uninterrupted services.");
            } else {
                no_btn.setVisibility(View.GONE);
                text.setText("New version is available on the store. " + "An updated version is required to enjoy uninterrupted services.");
            }
            yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    alertDialog.dismiss();
                }
            });
            no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            // Touching outside and pressing Back are both disabled, so only the layout's buttons
            // can close the dialog.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        } else {
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }

    }

    /**
     * Failed version checks are ignored: no dialog appears and `isUpdateShow` keeps its value.
     */
    @Override
    public void onFailure(VolleySingleton.CallType calltype, VolleyError error) {
    }
}
