// Stand-in for the Places SDK's Place, written for this app: the name, address and location that
// AutocompleteActivity found for the typed text.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A getter returns null when its Field was not requested from Autocomplete.IntentBuilder.
 */
public class Place {

    /** The place data the stand-in search can return. */
    public enum Field {
        NAME,
        ADDRESS,
        LAT_LNG
    }

    private final String name;
    private final String address;
    private final LatLng latLng;

    public Place(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
