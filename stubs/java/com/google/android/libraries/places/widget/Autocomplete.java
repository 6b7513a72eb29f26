// Stand-in for the Places SDK's Autocomplete, written for this app: builds the Intent for the
// stand-in AutocompleteActivity and reads the Place or Status back from its result Intent.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The result Intent carries plain extras: name, address, latitude and longitude on RESULT_OK, a
 * status code and message on AutocompleteActivity.RESULT_ERROR.
 */
public final class Autocomplete {

    static final String EXTRA_FIELDS = "places_fields";
    static final String EXTRA_NAME = "places_name";
    static final String EXTRA_ADDRESS = "places_address";
    static final String EXTRA_LATITUDE = "places_latitude";
    static final String EXTRA_LONGITUDE = "places_longitude";
    static final String EXTRA_STATUS_CODE = "places_status_code";
    static final String EXTRA_STATUS_MESSAGE = "places_status_message";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent data) {
        LatLng latLng = null;
        if (data.hasExtra(EXTRA_LATITUDE)) {
            latLng = new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0));
        }
        return new Place(data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_ADDRESS), latLng);
    }

    public static Status getStatusFromIntent(Intent data) {
        return new Status(data.getIntExtra(EXTRA_STATUS_CODE, 0), data.getStringExtra(EXTRA_STATUS_MESSAGE));
    }

    /**
     * The requested fields decide which parts of the place come back. The mode does not change the
     * stand-in screen.
     */
    public static class IntentBuilder {

        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = fields;
        }

        public Intent build(Context context) {
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) {
                names.add(field.name());
            }
            Intent intent = new Intent(context, AutocompleteActivity.class);
            intent.putStringArrayListExtra(EXTRA_FIELDS, names);
            return intent;
        }
    }
}
