package com.ixnovik.fragment.Customer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's position: grants the location permission, reports a GPS fix and gives the device's
 * geocoder its places. Robolectric's geocoder answers only on an instance the test holds, so
 * {@link Geocoding} stands in for the platform service (@Config(shadows = DeviceLocation.Geocoding.class)).
 */
public final class DeviceLocation {
    static final List<Address> places = new ArrayList<>();

    private DeviceLocation() {
    }

    /** The device is at lat/long; its geocoder knows the places, the first being "here". */
    public static void at(double lat, double lng, Address... known) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        known(known);
    }

    public static void known(Address... known) {
        places.clear();
        places.addAll(Arrays.asList(known));
    }

    public static Address place(String line, String locality, double lat, double lng) {
        Address place = new Address(Locale.US);
        place.setAddressLine(0, line);
        place.setLocality(locality);
        place.setLatitude(lat);
        place.setLongitude(lng);
        return place;
    }

    /** A reverse lookup gives the places; a name lookup those whose line contains the name. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            return new ArrayList<>(places.subList(0, Math.min(max, places.size())));
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address place : places) {
                if (place.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                    found.add(place);
                }
            }
            listener.onGeocode(found.subList(0, Math.min(max, found.size())));
        }
    }
}
