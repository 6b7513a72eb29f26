package com.ixnovik.fragment.Customer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's position for the location jobs: grants the location permission, reports a GPS fix
 * and gives the device's geocoder the places it knows. Robolectric's own geocoder answers only on
 * the instance a test holds; the app makes its own, so {@link Geocoding} stands in for the
 * platform's service (use it with @Config(shadows = DeviceLocation.Geocoding.class)).
 */
public final class DeviceLocation {
    static final List<Address> places = new ArrayList<>();

    private DeviceLocation() {
    }

    /** The device is at lat/long and its geocoder knows the places (the nearest one is "here"). */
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

    /** The places the device's geocoder knows. */
    public static void known(Address... known) {
        places.clear();
        for (Address place : known) {
            places.add(place);
        }
    }

    public static Address place(String line, String locality, double lat, double lng) {
        Address place = new Address(Locale.US);
        place.setAddressLine(0, line);
        place.setLocality(locality);
        place.setLatitude(lat);
        place.setLongitude(lng);
        return place;
    }

    /** Reverse lookup gives the nearest known place; a name lookup the places whose line contains it. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> found = new ArrayList<>();
            for (Address place : places) {
                if (found.isEmpty() || distance(place, lat, lng) < distance(found.get(0), lat, lng)) {
                    found.clear();
                    found.add(place);
                }
            }
            return found;
        }

        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (Address place : places) {
                if (found.size() < max && place.getAddressLine(0).toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                    found.add(place);
                }
            }
            listener.onGeocode(found);
        }

        private static double distance(Address place, double lat, double lng) {
            return Math.hypot(place.getLatitude() - lat, place.getLongitude() - lng);
        }
    }
}
