/*
 * Shows the service-provider list by hosting ServiceProviderFragment inside the R.id.container
 * view of this screen. The toolbar's back image is made visible and, when tapped, behaves like the
 * system Back button.
 */
package com.ixnovik.Activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ixnovik.R;
import com.ixnovik.fragment.Customer.ServiceProviderFragment;

public class ServiceProviderActivity extends AppCompatActivity {
    ImageView back_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_provider);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }
        back_img = (ImageView) findViewById(R.id.back_img);
        // The layout's back image is shown here, because this screen is entered from another
        // screen and needs a way back.
        back_img.setVisibility(View.VISIBLE);
        // On a recreate the fragment manager restores the fragment added before.
        if (savedInstanceState == null) {
            ServiceProviderFragment serviceProviderFragment = new ServiceProviderFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, serviceProviderFragment);
            fragmentTransaction.commit();
        }


        // Routing the tap through onBackPressed gives the same result as the system Back button,
        // including any handling the fragments do on Back.
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
