// Stand-in for the Places SDK's AutocompleteActivity, written for this app: a plain search screen
// (views built in code) that looks the typed text up with android.location.Geocoder.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Search takes the Geocoder's first match: its address line (or the typed text) and its location,
 * and finishes with RESULT_OK. When nothing is found or the Geocoder fails, it finishes with
 * RESULT_ERROR and a Status saying why. Back finishes with RESULT_CANCELED.
 */
public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    private EditText queryEt;
    private Button searchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        queryEt = new EditText(this);
        queryEt.setHint("Search a place");
        queryEt.setSingleLine(true);
        queryEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        root.addView(queryEt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        searchBtn = new Button(this);
        searchBtn.setText("Search");
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = queryEt.getText().toString().trim();
                if (text.length() > 0) {
                    searchBtn.setEnabled(false);
                    search(text);
                }
            }
        });
        root.addView(searchBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /**
     * From API 33 the Geocoder answers through a listener; before that its call blocks, so it runs
     * on its own thread. Either way the result is handled on the UI thread.
     */
    @SuppressWarnings("deprecation")
    private void search(final String text) {
        // This stub looks the text up with the platform Geocoder and takes its first match, unlike
        // the Places SDK's screen, which shows predictions from the Places service as the user
        // types.
        final Geocoder geocoder = new Geocoder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(text, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    deliver(text, addresses, null);
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(text, null, errorMessage);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deliver(text, geocoder.getFromLocationName(text, 1), null);
                } catch (IOException e) {
                    deliver(text, null, e.getMessage());
                }
            }
        }).start();
    }

    private void deliver(final String text, final List<Address> addresses, String error) {
        final String message = error != null ? "Place search failed: " + error
                : "No place found for \"" + text + "\"";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishWith(text, addresses, message);
            }
        });
    }

    private void finishWith(String text, List<Address> addresses, String errorMessage) {
        Intent data = new Intent();
        if (addresses == null || addresses.isEmpty()) {
            data.putExtra(Autocomplete.EXTRA_STATUS_CODE, CommonStatusCodes.ERROR);
            data.putExtra(Autocomplete.EXTRA_STATUS_MESSAGE, errorMessage);
            setResult(RESULT_ERROR, data);
            finish();
            return;
        }
        Address address = addresses.get(0);
        String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        ArrayList<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        if (fields == null || fields.contains(Place.Field.NAME.name())) {
            // The name is the Geocoder's feature name, or the typed text when there is none,
            // rather than a place name from the Places service as in the SDK.
            data.putExtra(Autocomplete.EXTRA_NAME, address.getFeatureName() != null ? address.getFeatureName() : text);
        }
        if (fields == null || fields.contains(Place.Field.ADDRESS.name())) {
            data.putExtra(Autocomplete.EXTRA_ADDRESS, line != null ? line : text);
        }
        if ((fields == null || fields.contains(Place.Field.LAT_LNG.name())) && address.hasLatitude()
                && address.hasLongitude()) {
            data.putExtra(Autocomplete.EXTRA_LATITUDE, address.getLatitude());
            data.putExtra(Autocomplete.EXTRA_LONGITUDE, address.getLongitude());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
