/*
 * Drives the customer dashboard's search location through its two sources, checking what the
 * location box shows and which extras a service tile puts on the ListActivity intent.
 * DeviceLocation sets the device fix and the places the Geocoding shadow answers with, and it is
 * called before each dashboard is built so that the dashboard reads them as it starts. Each test
 * signs a customer in first. The last test grants the fine-location permission and expects a
 * dialog rather than the list.
 */
package com.ixnovik.fragment.Customer;

import static com.ixnovik.fragment.Customer.DeviceLocation.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.Customer.ListActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job C1: the search location from the device's position or from the place search. */
@Config(shadows = DeviceLocation.Geocoding.class)
public class HomeFragmentTest extends ServerTest {

    @Test
    public void gpsFixFillsAddressAndTileOpensListThere() {
        signIn("customer", "Cara");
        // The fix and the place's own coordinates differ slightly, so the extras below show which
        // one the list gets: "40.713" is the fix 40.7130 printed without its trailing zero, not
        // the place's 40.7128.
        DeviceLocation.at(40.7130, -74.0060, place("12 Main St", "Springfield", 40.7128, -74.0059));
        CustomerDashBoardActivity dashboard = Robolectric.buildActivity(CustomerDashBoardActivity.class).setup().get();
        AutoCompleteTextView box = dashboard.findViewById(R.id.location_search_et);
        assertEquals("12 Main St", box.getText().toString());

        dashboard.findViewById(R.id.barber_layout).performClick();
        Intent list = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("barber", list.getStringExtra("serviceType"));
        assertEquals("40.713", list.getStringExtra("addressLat"));
        assertEquals("-74.006", list.getStringExtra("addressLong"));
        // The address extra joins the place's street line and its city with a space, while the box
        // above shows only the street line.
        assertEquals("12 Main St Springfield", list.getStringExtra("address"));
        assertEquals("gps", list.getStringExtra("type"));

        // Moving the device after start-up shows that the location icon asks for a fresh position
        // rather than reusing the first one.
        DeviceLocation.at(41.49, -73.01, place("9 Far Rd", "Elsewhere", 41.5, -73.0));
        dashboard.findViewById(R.id.current_location_img).performClick();
        assertEquals("9 Far Rd", box.getText().toString());
    }

    @Test
    public void placeSearchSetsTheLocationTheListUses() {
        signIn("customer", "Cara");
        // The second place is the one the search below is expected to find for "harbor"; the first
        // only fills the box at start-up.
        DeviceLocation.at(40.7130, -74.0060, place("12 Main St", "Springfield", 40.7128, -74.0059),
                place("5 Harbor Way", "Bayside", 37.80, -122.40));
        CustomerDashBoardActivity dashboard = Robolectric.buildActivity(CustomerDashBoardActivity.class).setup().get();
        AutoCompleteTextView box = dashboard.findViewById(R.id.location_search_et);

        box.performClick();
        ShadowActivity.IntentForResult search = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(AutocompleteActivity.class.getName(), search.intent.getComponent().getClassName());
        Activity places = Robolectric.buildActivity(AutocompleteActivity.class, search.intent).setup().get();
        // The search screen sets one LinearLayout as its content, with the text field as child 0
        // and the Search button as child 1, so these indexes follow its build order.
        ViewGroup form = (ViewGroup) ((ViewGroup) places.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("harbor");
        form.getChildAt(1).performClick();
        // The search answers on another thread or through a geocoder listener and finishes only
        // after posting back to the UI thread, so the test waits for finishing before it reads the
        // result.
        waitFor(places::isFinishing);
        // Hands the search screen's result code and Intent to the dashboard as the answer to its
        // own request, as Android would after the screen closes.
        shadowOf(dashboard).receiveResult(search.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("5 Harbor Way", box.getText().toString());

        dashboard.findViewById(R.id.all_layout).performClick();
        Intent list = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("both", list.getStringExtra("serviceType"));
        // Here the coordinates are the place's own, with 37.80 printed as "37.8", and no city is
        // appended to the address, unlike the GPS case.
        assertEquals("37.8", list.getStringExtra("addressLat"));
        assertEquals("-122.4", list.getStringExtra("addressLong"));
        assertEquals("5 Harbor Way", list.getStringExtra("address"));
        assertNotEquals("gps", list.getStringExtra("type"));
    }

    @Test
    public void withoutAFixATileAsksToTurnOnLocation() {
        signIn("customer", "Cara");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceLocation.known();
        CustomerDashBoardActivity dashboard = Robolectric.buildActivity(CustomerDashBoardActivity.class).setup().get();
        waitFor(() -> true);
        // Dialogs raised while the dashboard started are cleared, so the latest dialog checked
        // below can only come from the tile click.
        ShadowAlertDialog.reset();

        dashboard.findViewById(R.id.nail_layout).performClick();
        // A null next intent means the tile opened no screen when there was no position.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_btn));
    }
}
