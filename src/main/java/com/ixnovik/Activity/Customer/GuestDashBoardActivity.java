/*
 * Runs the guest-mode dashboard: a navigation drawer whose items swap Home, FAQ and Contact Us
 * fragments into container_body, plus a login item that restarts the app at SelectTypeActivity.
 * onCreate initializes the Places SDK, styles the toolbar and status bar, attaches the drawer
 * toggle and header, shows HomeFragment and fills the header from saved user strings. The title
 * field is shared state: onNavigationItemSelected sets it, changefrag shows it in the toolbar
 * label, and onBackPressed uses it to choose between returning to Home and the double-press exit.
 */
package com.ixnovik.Activity.Customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import com.google.android.libraries.places.api.Places;
import com.google.android.material.navigation.NavigationView;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.fragment.Customer.FAQFragment;
import com.ixnovik.fragment.Customer.HelpFragment;
import com.ixnovik.fragment.Customer.HomeFragment;
import com.ixnovik.network.NetworkConsumer;
import com.ixnovik.network.SuperActivity;
import com.ixnovik.network.WebAPICallingClass;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONObject;

public class GuestDashBoardActivity extends SuperActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    DrawerLayout drawer;
    WebAPICallingClass _class;
    public Toolbar toolbar;
    TextView title1;

    /**
     * Static, so every instance shares it. When true, back on Home shows the badge views and
     * reapplies the current fragment instead of exiting.
     */
    public static boolean backFromHome;
    Menu menu;
    public NavigationView navigationView;
    Fragment fragment = null;
    public String title = "";
    public CircleImageView iv_drawerHeader;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first
     * qualifying press always shows the toast.
     */
    long lastPress;
    public Context context;
    ImageView notification_icon;
    ImageView notification_img;
    public TextView badge_tv;
    public String image = "";
    public TextView txt_editprofile;
    public TextView email_tv;
    public TextView tv_userHeaderName;
    NetworkConsumer networkConsumer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_dashboard);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Initialize the SDK
        String apiKey = getString(R.string.places_api_key);

        // An API key is required.
        if (apiKey.equals("")) {
            // Returning here leaves the layout on screen but skips the drawer, header and fragment
            // setup below.
            Toast.makeText(this, getString(R.string.error_api_key), Toast.LENGTH_LONG).show();
            return;
        }

        // Setup Places Client
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }


        title1 = findViewById(R.id.title1);
        notification_img = findViewById(R.id.notification_img);
        notification_img.setVisibility(View.GONE);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, and both
        // need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        // setHeaderData reads context, so this assignment must come before that call.
        context = this;
        drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // getCurrentFocus() can return null. The resulting exception is caught, so opening
                // the drawer with no focused view only logs a trace.
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header is inflated on its own and added to the NavigationView, so init looks up its
        // views in this header view, not in the activity layout.
        View headerView = View.inflate(this, R.layout.nav_guest_header, null);
        navigationView.addHeaderView(headerView);


        init(headerView);
        // Only the label is set; title stays empty, which onBackPressed treats as not Home.
        title1.setText("HOME");

        HomeFragment pf = new HomeFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_body, pf);
        getSupportActionBar().setTitle(title);
        ft.commit();

        // Runs after init so the header views are already found; otherwise its null checks would
        // skip every field.
        setHeaderData();

    }


    private void init(View view) {

        iv_drawerHeader = view.findViewById(R.id.iv_drawerHeader);
        txt_editprofile = view.findViewById(R.id.txt_editprofile);
        email_tv = view.findViewById(R.id.email_tv);



    }


    public void setHeaderData() {
        String image = CommonUtility.getGlobalString(context, "user_image");
        String name = CommonUtility.getGlobalString(context, "name");
        String email = CommonUtility.getGlobalString(context, "email");


        // Each header field is overwritten only when its saved value is non-empty, so layout
        // defaults stay for missing data.
        if (txt_editprofile != null && !name.isEmpty()) {
            txt_editprofile.setText(name);
        }

        if (email_tv != null && !email.isEmpty()) {
            email_tv.setText(email);
        }

        if (iv_drawerHeader != null && !image.isEmpty()) {
            // Picasso loads the image asynchronously, center-cropped to 100x100, and shows the
            // placeholder while loading and on error.
            Picasso.with(context).load(image).centerCrop().placeholder(R.mipmap.profile_placeholder)
                    .error(R.mipmap.profile_placeholder)
                    .resize(100, 100).into(iv_drawerHeader);
        }


    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            fragment = new HomeFragment();
            title = "Home";

        }  else if (id == R.id.nav_faq) {
            fragment = new FAQFragment();
            title = "FAQ";

        } else if (id == R.id.nav_help) {
            fragment = new HelpFragment();
            title = "CONTACT US";
        } else if (id == R.id.nav_login) {
            // fragment is cleared so changefrag only closes the drawer. NEW_TASK with CLEAR_TASK
            // discards the existing task, so back cannot return to this dashboard.
            fragment = null;
            Intent intent = new Intent(GuestDashBoardActivity.this, SelectTypeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        changefrag(fragment);
        // Returning true marks the tapped item as selected.
        return true;
    }


    public void onDrawerOpened(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            View itemlayout = findViewById(R.id.container_body);
            setHeaderData();
            itemlayout.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changefrag(Fragment fragment) {
        // The "My Gallery" title checks the menu item at index 4; other titles leave the checked
        // item as it is.
        if (title.equalsIgnoreCase("My Gallery")) {
            navigationView.getMenu().getItem(4).setChecked(true);
        }

        // A null fragment, as after the login item, skips the label change and the transaction,
        // but the drawer still closes.
        if (fragment != null) {
            title1.setText(title);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.container_body, fragment);
            ft.commit();
        }

        drawer.closeDrawer(GravityCompat.START);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onBackPressed() {

        // Trace: title starts empty, so the first back press swaps in a new HomeFragment and sets
        // title to "Home"; later presses reach the exit logic.
        if (title.equalsIgnoreCase("Home")) {
            if (!backFromHome) {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    long currentTime = System.currentTimeMillis();
                    // Double-press exit: a press at time t shows the toast and stores t. A press
                    // at t+3000 ms (gap of 5000 or less) exits, while one at t+6000 ms shows the
                    // toast again.
                    if (currentTime - lastPress > 5000) {
                        Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_LONG).show();
                        lastPress = currentTime;
                    } else {
                        super.onBackPressed();
                    }
                }
            } else {
                badge_tv.setVisibility(View.VISIBLE);
                notification_icon.setVisibility(View.VISIBLE);
                CommonUtility.getGlobalString(GuestDashBoardActivity.this, "badge_count");
                changefrag(fragment);
            }
        } else {
            // Any screen other than Home goes back to Home and checks menu item 0 instead of
            // leaving the activity.
            title = "Home";
            navigationView.getMenu().getItem(0).setChecked(true);
            fragment = new HomeFragment();
            changefrag(fragment);
        }
    }


    @Override
    public void getFinalLogger(JSONObject finalLogger, int requestType) {

    }
}
