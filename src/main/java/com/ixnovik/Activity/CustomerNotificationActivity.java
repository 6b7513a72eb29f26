/*
 * Hosts CustomerNotificationFragment in R.id.container under a black status bar, with a back image
 * that hands off to the normal back handling.
 */
package com.ixnovik.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.R;
import com.ixnovik.fragment.Customer.CustomerNotificationFragment;

public class CustomerNotificationActivity extends AppCompatActivity {
    /**
     * activity and context both hold this same instance.
     */
    Activity activity;
    Context context;
    ImageView back_img;
    CustomerDashBoardActivity customerDashBoardActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_notification);
        activity = this;
        context = this;
        customerDashBoardActivity = new CustomerDashBoardActivity();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        back_img = (ImageView) findViewById(R.id.back_img);
        // Made visible in code so the back control shows whatever the layout sets.
        back_img.setVisibility(View.VISIBLE);

        // On a recreate the fragment manager restores the fragment added before.
        if (savedInstanceState == null) {
            final CustomerNotificationFragment customerNotificationFragment =
                    new CustomerNotificationFragment();
            // Uses the support fragment manager because the class extends AppCompatActivity, and
            // commits within onCreate.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, customerNotificationFragment);
            fragmentTransaction.commit();
        }

        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed makes the back image behave the same as the system
                // back key.
                onBackPressed();
            }
        });
    }
}
