/*
 * Shows a three-page introduction pager and, on every resume, asks the server for the latest app
 * version, offering a store update dialog when the installed version code is lower. onCreate wires
 * the pager and two exits. Skip goes straight to SelectTypeActivity, while the arrow advances the
 * pager until the last page and then leaves the same way. The version check registers this
 * activity with VolleySingleton under CHECK_VERSION before posting. The reply comes back through
 * onSuccess, which uses isUpdateShow to decide whether appUpdateAlertDialog may show.
 */
package com.ixnovik.Activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.ixnovik.R;
import com.ixnovik.chatting.ResponseListener;
import com.ixnovik.chatting.Utils;
import com.ixnovik.chatting.VolleySingleton;
import com.ixnovik.fragment.introduction.FirstFragment;
import com.ixnovik.fragment.introduction.SecondFragment;
import com.ixnovik.fragment.introduction.ThirdFragment;
import com.ixnovik.network.SoapServicePath;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroductionActivity extends FragmentActivity implements ResponseListener {

    ViewPager viewPager;
    private CirclePageIndicator circle_indicator;
    /**
     * Last position reported by onPageScrolled, starting at the first page; changeViewPagerPage
     * reads it to decide whether to advance or leave.
     */
    int page_position = 0;
    /**
     * Built on the first update prompt and reused, so later prompts keep the message and buttons
     * chosen in that first build.
     */
    AlertDialog alertDialog;
    /**
     * Gate for the update prompt: set true in onCreate and cleared once an optional update has
     * been offered.
     */
    boolean isUpdateShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        circle_indicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With three pages, a limit of 2 keeps every page's fragment alive from any position, so
        // paging back and forth does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        // Set before the first onResume runs checkApplicationVersion, so the first reply is
        // allowed to show the dialog.
        isUpdateShow = true;
        setpager();


        TextView skip_tv = (TextView) findViewById(R.id.skip_tv);
        skip_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip leaves the intro at once; finish removes it so that back from the next
                // screen does not return here.
                Intent intent = new Intent(IntroductionActivity.this, SelectTypeActivity.class);

                startActivity(intent);
                finish();
            }
        });

        ImageView arrow_img = (ImageView) findViewById(R.id.arrow_img);
        arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewPagerPage();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, not only at creation, so a forced update is asked again whenever
        // the user comes back to this screen.
        checkApplicationVersion();
    }

    public void setpager() {
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        circle_indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.v("pagerlog", "onPageScrolled position : " + position);
                // While dragging, position is the page at the left edge of the view; at rest it is
                // the current page, so page_position ends on the shown page after each swipe.
                page_position = position;
            }

            @Override
            public void onPageSelected(int position) {
                Log.v("pagerlog", "Page position : " + position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.v("pagerlog", "onPageScrollStateChanged state : " + state);

            }
        });
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Fixed count; getItem maps positions 0 to 2 to the three intro fragments.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FirstFragment.newInstance("");
                case 1:
                    return SecondFragment.newInstance("");
                case 2:
                    return ThirdFragment.newInstance("");
            }
            // Reached only for a position outside 0 to 2, which getCount never allows; it falls
            // back to the first page.
            return FirstFragment.newInstance("");
        }
    }



    public void checkApplicationVersion() {
        // Without a network no request is sent and no prompt can appear.
        if (Utils.isNetworkAvailable(this)) {

            // The listener is registered before postMethod so the singleton has somewhere to
            // deliver the CHECK_VERSION reply.
            VolleySingleton.getInstance(this).addResponseListener(VolleySingleton.CallType.CHECK_VERSION, this);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "1");
            VolleySingleton.getInstance(this).postMethod(VolleySingleton.CallType.CHECK_VERSION, SoapServicePath.GetSoapServicePath("get_app_version"), params);
        }
    }

    @Override
    public void onSuccess(VolleySingleton.CallType callType, String response) {
        if (callType.equals(VolleySingleton.CallType.CHECK_VERSION)) {
            try {
                JSONObject jsonData = new JSONObject(response);
                // The reply's "data" field is itself JSON text, so it is read as a string and
                // parsed a second time.
                String dataString = jsonData.optString("data");
                JSONObject data = new JSONObject(dataString);
                String status = data.optString("status");
                data.optString("msg");
                if (status.equalsIgnoreCase("1")) {

                    // Installed version code kept as a string so it is parsed the same way as the
                    // server value; if the package lookup fails, "9" is used instead.
                    String app_version = "0";
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        app_version = String.valueOf(pInfo.versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        app_version = "9";
                    }
                    String mApp_version = data.optString("app_version");
                    String force_update = data.optString("force_update");

                    // Both sides are compared as integers. Server "12" against installed 10 gives
                    // 12 > 10 and a prompt, while server "10" gives none.
                    if (Integer.parseInt(mApp_version) > Integer.parseInt(app_version)) {
                        // An optional update (force_update "0") clears the flag, so it is shown at
                        // most once per activity instance. A forced update leaves the flag set, so
                        // it is shown again on each resume. A reply that comes after the intro
                        // finished shows nothing, as its window is gone.
                        if(isUpdateShow && !isFinishing()) {
                            if (force_update.equalsIgnoreCase("0")) {
                                isUpdateShow = false;
                            }
                            appUpdateAlertDialog(force_update, mApp_version);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A failed version check is ignored, and the intro keeps running without a prompt.
     */
    @Override
    public void onFailure(VolleySingleton.CallType callType, VolleyError error) {

    }


    /**
     * Builds the dialog on the first call and only re-shows it on later calls. The dialog cannot
     * be cancelled, so it closes only through its buttons. When force_update is anything but "0",
     * the no button is hidden and the store button is the only way out.
     */
    public void appUpdateAlertDialog(String force_update, String version) {
        if (alertDialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_check_version, null);
            dialogBuilder.setView(dialogView);

            alertDialog = dialogBuilder.create();

            TextView message = (TextView) dialogView.findViewById(R.id.text);
            TextView yes_btn = (TextView) dialogView.findViewById(R.id.yes_btn);
            TextView no_btn = (TextView) dialogView.findViewById(R.id.no_btn);
            ImageView cross_iv = (ImageView) dialogView.findViewById(R.id.exit_iv);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Only "0" means optional; any other value, including an empty one, is treated as
            // forced.
            if (force_update.equalsIgnoreCase("0")) {
                no_btn.setVisibility(View.VISIBLE);
                message.setText("New version is available on the store. Updated to enjoy uninterrupted services.");
            } else {
                no_btn.setVisibility(View.GONE);
                message.setText("New version is available on the store. An updated version is required to enjoy uninterrupted services.");
            }
            yes_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String appPackageName = getPackageName(); // package name of the app
                    try {
                        // The market scheme opens the installed store app; if no app handles it,
                        // the https store page opens in a browser instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    alertDialog.dismiss();

                }
            });

            no_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            // Skips show when the dialog is already visible, as when a second reply arrives while
            // it is open.
            if (!alertDialog.isShowing())
                alertDialog.show();

        } else {
            if (!alertDialog.isShowing())
                alertDialog.show();
        }
    }

    public void changePage() {
        // ViewPager clamps the target index, so calling this on the last page leaves the pager
        // there.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    public void changeViewPagerPage() {
        // Pages 0 and 1 advance by one, and page 2, the last, leaves for SelectTypeActivity.
        // Example: with page_position 1 a tap moves to page 2, and a second tap exits.
        if (page_position == 0 || page_position == 1) {
            viewPager.setCurrentItem(page_position + 1);
        } else {
            startActivity(new Intent(this, SelectTypeActivity.class));
            finish();
        }
    }
}
