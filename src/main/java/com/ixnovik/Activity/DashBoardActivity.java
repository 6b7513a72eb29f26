/*
 * Hosts the main screen: a toolbar, a navigation drawer with a profile header, and a container
 * that swaps fragments. On creation it reads an "intentOn" extra to decide which drawer item
 * starts checked and what title to show, then fills the header from values kept by CommonUtility.
 * Choosing logout in the drawer opens a confirmation dialog, which sends a "logout_app" request
 * tagged 63; getFinalLogger reads the reply and, on success or status "4", clears stored user data
 * and opens SelectTypeActivity. The back key first returns to the "ROYAL TOUCH" home title, then
 * needs a second press within five seconds to leave.
 */
package com.ixnovik.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.ixnovik.ApiCalling.VollyNewApiActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.network.NetworkConsumer;
import com.ixnovik.network.SuperActivity;
import com.ixnovik.network.WebAPICallingClass;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivity extends SuperActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {
    /**
     * Static so other classes can reach the toolbar, drawer, header views and badge; each new
     * instance of this activity overwrites them in onCreate.
     */
    public static Toolbar toolbar;
    WebAPICallingClass _class;
    Fragment fragment = null;
    public String title = "";
    public String image = "";
    DrawerLayout drawer;
    public static NavigationView navigationView;
    public static TextView badge_tv;
    ImageView notification_icon;
    TextView title1;
    public static CircleImageView iv_drawerHeader;
    public static TextView tv_userHeaderName, txt_editprofile;
    String intnetOnPerticularFragment = "";
    VollyNewApiActivity asyncTask;
    HashMap<String, String> urlParameter;
    /**
     * Set to the current activity in onCreate; the header loader and the logout dialog use it as
     * their Context.
     */
    public static Context context;
    Menu menu;
    NetworkConsumer networkConsumer;
    /**
     * Read by onBackPressed: when true, a back press on the home title shows the badge and
     * notification icon again instead of running the exit logic.
     */
    public static boolean backFromHome;
    /**
     * Time of the last back press that showed the exit toast, in milliseconds; it starts at 0, so
     * the first press on the home screen always shows the toast.
     */
    long lastPress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Null when the activity is started without the "intentOn" extra; the checks below handle
        // null before comparing.
        intnetOnPerticularFragment = getIntent().getStringExtra("intentOn");

        title1 = (TextView) findViewById(R.id.title1);
        // The toolbar's own title is hidden; the visible title is the title1 text view, updated
        // from the title field.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.black));
        }
        context = this;

        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger button to the drawer; its open override hides
        // the soft keyboard so it does not cover the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // getCurrentFocus() can return null when no view has focus; the catch absorbs that
                // case and leaves the keyboard as it is.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        drawer.setDrawerListener(toggle);
        // Aligns the hamburger icon with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this);
        // The header is inflated by hand and added to the NavigationView, so init must look up its
        // child views in hView rather than through findViewById on the activity.
        View hView = View.inflate(this, R.layout.nav_header_main, null);
        navigationView.addHeaderView(hView);

        init(hView);

        getIntent().getStringExtra("notification_click");
        // The nested checks pick one of three starts: "notificationFragment" checks item 13,
        // "chatFragment" checks item 8, and anything else, including null, takes the default path;
        // both checks compare ignoring case.
        if (intnetOnPerticularFragment == null || !intnetOnPerticularFragment.equalsIgnoreCase("notificationFragment")) {
            if (intnetOnPerticularFragment == null || !intnetOnPerticularFragment.equalsIgnoreCase("chatFragment")) {
                // fragment is still null at this point, so the transaction replaces nothing and
                // only the action bar title is set.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (fragment != null) {
                    transaction.replace(R.id.container_body, fragment);
                }
                getSupportActionBar().setTitle(title);
                transaction.commit();
            } else {
                // The chat path sets only the title and the checked item and commits no
                // transaction.
                title = "Live Chat";
                title1.setText(title);
                navigationView.getMenu().getItem(8).setChecked(true);
            }
        } else {
            title = "Notification";
            title1.setText(title);
            navigationView.getMenu().getItem(13).setChecked(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment != null) {
                transaction.replace(R.id.container_body, fragment);
            }
            getSupportActionBar().setTitle(title);
            transaction.commit();
        }
        // Runs last, after init has found the header views that it fills.
        setHeaderData();
    }

    /**
     * Reply handler for network calls; only request id 63, the logout call built in askForLogout,
     * is acted on. Any exception, such as a reply without a "data" object, is caught and printed,
     * and the screen is left as it is.
     */
    @Override
    public void getFinalLogger(JSONObject jsonObject, int methodCount) {
        try {
            JSONObject result = jsonObject.optJSONObject("data");
            String message = result.optString("msg");
            if (methodCount == 63) {
                // Status "1" deletes the stored messages, clears the saved user data and opens
                // SelectTypeActivity with no transition animation.
                if (result.optString("status").equalsIgnoreCase("1")) {
                    dataHelper.deleteMessageTable();
                    CommonUtility.clear(DashBoardActivity.this);
                    CommonUtility.setGlobalString(DashBoardActivity.this, "user_id", "");
                    startActivity(new Intent(this, SelectTypeActivity.class));
                    overridePendingTransition(0, 0);
                    finish();
                } else if (result.optString("status").equalsIgnoreCase("4"))
                {
                    Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
                    // Status "4" shows the server message, clears user data, and starts
                    // SelectTypeActivity in a new task that replaces the current back stack.
                    CommonUtility.setGlobalString(DashBoardActivity.this, "user_id", "");
                    CommonUtility.clear(DashBoardActivity.this);
                    Intent setting = new Intent(DashBoardActivity.this, SelectTypeActivity.class);
                    setting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    setting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(setting);
                    finish();
                } else {
                    // Any other status only shows the server message, and the user stays logged
                    // in.
                    Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(View hView) {
        iv_drawerHeader = (CircleImageView) hView.findViewById(R.id.iv_drawerHeader);
        txt_editprofile = (TextView) hView.findViewById(R.id.txt_editprofile);
    }

    /**
     * Reads the saved "user_image" and "name" values; an empty value leaves that header view
     * unchanged.
     */
    public void setHeaderData() {
        String imageUrl = CommonUtility.getGlobalString(context, "user_image");
        String username = CommonUtility.getGlobalString(context, "name");

        if (txt_editprofile != null) {
            if (!username.isEmpty()) {
                txt_editprofile.setText(username);
            }
        }
        if (iv_drawerHeader != null) {
            if (!imageUrl.isEmpty()) {
                // Picasso loads the image asynchronously, resizes it to 100 by 100 pixels with a
                // center crop, and shows the placeholder while loading or if loading fails.
                Picasso.with(context).
                        load(imageUrl).centerCrop()
                        .placeholder(R.mipmap.profile_placeholder).
                        error(R.mipmap.profile_placeholder).
                        resize(100, 100).
                        into(iv_drawerHeader);
            }
        }
    }


    /**
     * Logout sets fragment to null before opening the dialog, so the changefrag call after it only
     * updates the checked item and closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Only logout is handled here; other items keep the current fragment
        int id = item.getItemId();
        if (id == R.id.nav_logout) {
            fragment = null;
            askForLogout();
        }


        changefrag(fragment);
        return true;
    }


    private void calllogin() {

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Nothing is sent until the user taps "Yes"; the dialog cannot be dismissed by tapping outside
     * it or by pressing back.
     */
    public void askForLogout() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Are you sure you want to logout?");
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DashBoardActivity.this.networkConsumer = new NetworkConsumer(DashBoardActivity.context);
                        // With no network the dialog simply closes and no request is sent.
                        if (networkConsumer.isNetworkAvailable()) {

                            urlParameter = new HashMap<String, String>();
                            urlParameter.put("user_id", CommonUtility.getGlobalString(DashBoardActivity.this, "user_id"));
                            urlParameter.put("mobile_auth_token", CommonUtility.getGlobalString(DashBoardActivity.this, "mobile_auth_token"));

                            DashBoardActivity.this.asyncTask = null;
                            // The id 63 passed here is the value getFinalLogger checks to
                            // recognise the logout reply.
                            asyncTask = new VollyNewApiActivity(DashBoardActivity.this, DashBoardActivity.this, (urlParameter), "logout_app", 63);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Choosing "No" moves the drawer highlight back to the dashboard item,
                        // away from logout.
                        navigationView.setCheckedItem(R.id.nav_dashboard);
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


    /**
     * Hides the keyboard, refreshes the header and clears focus from the fragment container; any
     * failure, such as no focused view, is caught and printed.
     */
    public void onDrawerOpened(View drawerView) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            View view = this.findViewById(R.id.container_body);
            setHeaderData();
            view.clearFocus();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the drawer item that matches the current title, using fixed menu positions 1 to 13;
     * for example, "My Services" checks item 9. A title that matches none leaves the check
     * unchanged, and the drawer always closes.
     */
    public void changefrag(Fragment f) {
        if ((title).equalsIgnoreCase("My Gallery")) {
            navigationView.getMenu().getItem(4).setChecked(true);
        } else if ((title).equalsIgnoreCase("My Business Profile")) {
            navigationView.getMenu().getItem(1).setChecked(true);
        } else if ((title).equalsIgnoreCase("My Appointment Slot")) {
            navigationView.getMenu().getItem(2).setChecked(true);
        } else if ((title).equalsIgnoreCase("My Tag List")) {
            navigationView.getMenu().getItem(3).setChecked(true);
        } else if ((title).equalsIgnoreCase("My Appointment History")) {
            navigationView.getMenu().getItem(5).setChecked(true);
        } else if ((title).equalsIgnoreCase("My Appointment Request")) {
            navigationView.getMenu().getItem(6).setChecked(true);
        } else if ((title).equalsIgnoreCase("My Customer Review")) {
            navigationView.getMenu().getItem(7).setChecked(true);
        } else if ((title).equalsIgnoreCase("Live Chat")) {
            navigationView.getMenu().getItem(8).setChecked(true);
        } else if ((title).equalsIgnoreCase("My Services")) {
            navigationView.getMenu().getItem(9).setChecked(true);
        } else if ((title).equalsIgnoreCase("My Walk-In")) {
            navigationView.getMenu().getItem(10).setChecked(true);
        } else if ((title).equalsIgnoreCase("My Customer History")) {
            navigationView.getMenu().getItem(11).setChecked(true);
        } else if ((title).equalsIgnoreCase("My Payment History")) {
            navigationView.getMenu().getItem(12).setChecked(true);
        } else if ((title).equalsIgnoreCase("Notification")) {
            navigationView.getMenu().getItem(13).setChecked(true);
        }
        // The title text and fragment change only when f is non-null; with null, only the check
        // and the drawer close happen.
        if (f != null) {
            title1.setText(title);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container_body, f);
            transaction.commit();
        }
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_editprofile:
                changefrag(fragment);
                break;
        }
    }


    /**
     * Sends the same "logout_app" request through WebAPICallingClass on a background thread while
     * a progress dialog that cannot be cancelled is shown.
     */
    public class LogoutAsyncTask extends AsyncTask<String, JSONObject, JSONObject> {
        ProgressDialog dialog;
        HashMap<String, String> dataParams;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _class = new WebAPICallingClass();

            // Uses the static context, so the dialog belongs to whichever DashBoardActivity
            // instance last ran onCreate.
            dialog = new ProgressDialog(DashBoardActivity.context, R.style.MyMaterialTheme);
            dialog.setCancelable(false);
            dialog.setIndeterminate(false);
            dialog.show();
            dataParams = new HashMap<String, String>();
            dataParams.put("user_id", CommonUtility.getGlobalString(DashBoardActivity.context, "user_id"));
            dataParams.put("mobile_auth_token", CommonUtility.getGlobalString(DashBoardActivity.context, "mobile_auth_token"));
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // The request runs off the main thread; onPostExecute handles a null result by
            // skipping parsing and only dismissing the dialog.
            return _class.performPostCallDirect("", dataParams, "logout_app");
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject != null) {
                try {
                    JSONObject result = jsonObject.getJSONObject("data");
                    if (result.optString("status").equalsIgnoreCase("1")) {
                        // The saved "club_id" is read before clear() and written back after it, so
                        // it survives the reset; status "4" does the same.
                        String clubId = CommonUtility.getGlobalString(DashBoardActivity.this, "club_id");
                        CommonUtility.setGlobalString(DashBoardActivity.this, "user_id", "");
                        CommonUtility.clear(DashBoardActivity.this);
                        CommonUtility.setGlobalString(DashBoardActivity.this, "club_id", clubId);
                    } else if (result.optString("status").equalsIgnoreCase("4")) {
                        String clubId = CommonUtility.getGlobalString(DashBoardActivity.this, "club_id");
                        CommonUtility.setGlobalString(DashBoardActivity.this, "user_id", "");
                        CommonUtility.clear(DashBoardActivity.this);
                        CommonUtility.setGlobalString(DashBoardActivity.this, "club_id", clubId);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            dialog.dismiss();
        }
    }

    /**
     * Away from the home title, back returns to "ROYAL TOUCH" and checks item 0. On the home title
     * it closes an open drawer first, then needs two presses to exit.
     */
    @Override
    public void onBackPressed() {
        if (title.equalsIgnoreCase("ROYAL TOUCH")) {
            if (!backFromHome) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    long currentTime = System.currentTimeMillis();

                    // Example: a press at time t shows the toast and stores t; a second press at
                    // t+3000 gives 3000, which is not over 5000, so the activity exits. A second
                    // press at t+6000 shows the toast again.
                    if (currentTime - lastPress > 5000) {
                        Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_LONG).show();
                        lastPress = currentTime;
                    } else {
                        super.onBackPressed();
                    }
                }
            } else {
                // This branch runs on the home title when backFromHome is true.
                badge_tv.setVisibility(View.VISIBLE);
                notification_icon.setVisibility(View.VISIBLE);
                badges2(CommonUtility.getGlobalString(DashBoardActivity.this, "badge_count"));
                changefrag(fragment);
            }
        } else {
            title = "ROYAL TOUCH";
            navigationView.getMenu().getItem(0).setChecked(true);
            changefrag(fragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the badge count, with an empty string shown as "0".
     */
    public static void badges2(String text) {
        if (text.equalsIgnoreCase("")) {
            badge_tv.setText("0");
        } else {
            badge_tv.setText(text);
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
}
