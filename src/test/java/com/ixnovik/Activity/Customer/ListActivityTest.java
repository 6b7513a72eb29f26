/*
 * Tests the category list screen and the screens it opens. listIntent() builds the extras a
 * category tile passes at a GPS fix. The list loads ten businesses per page sorted by distance and
 * fetches the next page when scrolled to the end. Search asks the server, matching name or tag
 * without regard to case, and cancel restores the category. The separate search screen filters the
 * loaded list locally, the map puts a marker at each listed business, an empty category shows the
 * no-data view, and a rejected session logs the user out. The tests read the static
 * ListActivity.listModelArrayList to see what the screen holds.
 */
package com.ixnovik.Activity.Customer;

import static com.ixnovik.Activity.Customer.Businesses.layout;
import static com.ixnovik.Activity.Customer.Businesses.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixnovik.Activity.CustomerServicesActivity;
import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.Utils.CommonUtility;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs C2 (browse a category), C3 (server search), C4 (local filter) and C5 (map). */
public class ListActivityTest extends ServerTest {

    /** The extras HomeFragment passes for a category tile at a GPS fix. */
    static Intent listIntent(String serviceType) {
        // Coordinates travel as strings, the way the screen reads them.
        return new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("addressLat", "40.7")
                .putExtra("addressLong", "-74.0").putExtra("serviceType", serviceType)
                .putExtra("address", "12 Main St Springfield").putExtra("type", "gps");
    }

    @Test
    public void categoryListsNearestFirstAndLoadsMoreOnScroll() {
        signIn("customer", "Cara");
        // Added farthest first, since Barber i sits 0.01·i° north of the fix, so a nearest-first
        // list proves sorting by distance rather than by insertion.
        for (int i = 12; i >= 1; i--) {
            Businesses.add(server.store, "Barber " + i, "barber", 40.7 + i * 0.01, -74.0, "Fade");
        }
        // A stylist at the same spot is left out because only the barber category is requested.
        Businesses.add(server.store, "Stella", "stylist", 40.7, -74.0);
        ActivityController<ListActivity> screen = Robolectric.buildActivity(ListActivity.class, listIntent("barber")).setup();
        ListActivity list = screen.get();
        RecyclerView rows = list.findViewById(R.id.recyleview_list);
        // The first page holds 10 of the 12 barbers.
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        layout(rows, 300);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Barber 1", text(first, R.id.name_tv));
        assertEquals("Barber 1 Shop", text(first, R.id.salon_name_tv));
        // Barber 1 is 0.01° north, about 0.69 miles away.
        assertEquals("0.69 miles", text(first, R.id.distance_tv));
        assertEquals(1, ((RecyclerView) first.findViewById(R.id.inner_recyclerview)).getAdapter().getItemCount());

        // Reaching the last row of page one loads the remaining two, and index 11 holds the
        // farthest, Barber 12.
        rows.scrollToPosition(9);
        layout(rows, 300);
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        assertEquals("Barber 12", ListActivity.listModelArrayList.get(11).getName());
        // Coming back to the list reloads it from the first page; a scroll before the reply finds no stale rows.
        screen.pause().resume();
        // This scroll happens before the reload replies; the count must settle at 10, not add rows
        // from the old list.
        rows.scrollBy(0, -3000);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        rows.scrollToPosition(0);
        layout(rows, 300);
        first = rows.findViewHolderForAdapterPosition(0).itemView;

        first.findViewById(R.id.root_layout).performClick();
        Intent services = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerServicesActivity.class.getName(), services.getComponent().getClassName());
        // The tapped row's id goes to the services page as "business_id".
        assertEquals(ListActivity.listModelArrayList.get(0).getId(), services.getStringExtra("business_id"));
    }

    @Test
    public void searchFindsByNameOrTagAndCancelReturnsToTheList() {
        signIn("customer", "Cara");
        Businesses.add(server.store, "Ann", "barber", 40.71, -74.0, "Beard trim");
        Businesses.add(server.store, "Bob", "barber", 40.72, -74.0, "fade");
        Businesses.add(server.store, "Cy", "barber", 40.73, -74.0);
        ListActivity list = Robolectric.buildActivity(ListActivity.class, listIntent("barber")).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyleview_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);

        // "BEARD" matches Ann's tag "Beard trim" despite the case, so only Ann comes back.
        search(list, "BEARD");
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Ann", ListActivity.listModelArrayList.get(0).getName());
        search(list, "nobody");
        // No business matches, so the error view shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.error_tv).getVisibility());

        list.findViewById(R.id.cancle_img).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, rows.getVisibility());
    }

    /**
     * The done button appears once there is text; the cancel button showing marks the search reply
     * as applied.
     */
    private void search(ListActivity list, String text) {
        ((EditText) list.findViewById(R.id.search_et)).setText(text);
        assertEquals(View.VISIBLE, list.findViewById(R.id.done_img).getVisibility());
        list.findViewById(R.id.done_img).performClick();
        waitFor(() -> list.findViewById(R.id.cancle_img).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchScreenFiltersTheLoadedList() {
        signIn("customer", "Cara");
        Businesses.add(server.store, "Ann", "barber", 40.71, -74.0, "Beard trim");
        Businesses.add(server.store, "Bob", "barber", 40.72, -74.0, "Skin Fade");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, listIntent("barber")).setup().get();
        // Local filtering works on the loaded list, so the test waits until both businesses are in
        // it.
        waitFor(() -> ListActivity.listModelArrayList.size() == 2);

        list.findViewById(R.id.search_img).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class, next).setup().get();
        RecyclerView rows = search.findViewById(R.id.recyleview_list);
        ((EditText) search.findViewById(R.id.search_et)).setText("fade");
        layout(rows, 300);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Bob", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.name_tv));
        ((EditText) search.findViewById(R.id.search_et)).setText("");
        // Clearing the text brings back both loaded businesses.
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void mapMarksEachListedBusinessAtItsPlace() {
        signIn("customer", "Cara");
        Businesses.add(server.store, "Ann", "barber", 40.71, -74.01);
        Businesses.add(server.store, "Bob", "barber", 40.72, -74.02);
        ListActivity list = Robolectric.buildActivity(ListActivity.class, listIntent("barber")).setup().get();
        waitFor(() -> ListActivity.listModelArrayList.size() == 2);

        list.findViewById(R.id.location_img).performClick();
        MapShow_Activity map = Robolectric.buildActivity(MapShow_Activity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // businessArray is filled from the list once the screen has its data; markers are only
        // added after that.
        waitFor(() -> map.businessArray != null);
        // Robolectric has no map renderer; a map that records its markers stands in for it.
        List<MarkerOptions> markers = new ArrayList<>();
        // A proxy stands in for the map delegate: it keeps each addMarker argument and answers
        // every call with null.
        map.onMapReady(new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IGoogleMapDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("addMarker")) {
                        markers.add((MarkerOptions) args[0]);
                    }
                    return null;
                })));
        assertEquals(2, markers.size());
        // Each marker's title is the business name and its snippet the owner's name, in list
        // order.
        assertEquals("Ann Shop", markers.get(0).getTitle());
        assertEquals("Ann", markers.get(0).getSnippet());
        assertEquals(40.71, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(-74.02, markers.get(1).getPosition().longitude, 1e-9);
    }

    @Test
    public void emptyCategoryShowsNoDataAndHasNoMap() {
        signIn("customer", "Cara");
        Businesses.add(server.store, "Ann", "barber", 40.71, -74.0);
        // Ann is a barber, so the tattoo category comes back empty.
        ListActivity list = Robolectric.buildActivity(ListActivity.class, listIntent("tattoo_artist")).setup().get();
        waitFor(() -> list.findViewById(R.id.error_tv).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.location_img).performClick();
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        // The map button refuses with a toast and starts nothing when the list is empty.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void expiredSessionLogsOut() {
        Map<String, String> cara = signIn("customer", "Cara");
        // Replacing the server's token makes the app's stored token stale, so the list request is
        // refused.
        cara.put("mobile_auth_token", "another-device");
        ListActivity list = Robolectric.buildActivity(ListActivity.class, listIntent("barber")).setup().get();
        waitFor(list::isFinishing);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The stored user id is cleared and the app returns to the user-type selection screen.
        assertEquals("", CommonUtility.getGlobalString(list, "user_id"));
    }
}
