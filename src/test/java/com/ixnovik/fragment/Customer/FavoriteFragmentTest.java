/*
 * Tests of the customer's favourites list and of removing a favourite. The favourite helper adds a
 * barber business to the stub server and links it to a customer. The tests open the list from the
 * drawer and read rows once the adapter is set. Removal goes through the row's menu icon, a bottom
 * sheet and a yes/no dialog. The tests check the list, the toast and the server's favourites table
 * after each answer.
 */
package com.ixnovik.fragment.Customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixnovik.Activity.Customer.Businesses;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.Activity.CustomerServicesActivity;
import com.ixnovik.R;
import com.ixnovik.stubserver.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs C19 (my favourites, from the drawer) and C20 (remove a favourite). */
public class FavoriteFragmentTest extends CustomerScreenTest {

    /**
     * Each business is a barber at 40.7, -74.0 with the given tags. The favourites row ties it to
     * the customer by the business's user_id. The business map is returned so tests can add to it
     * or match ids.
     */
    private Map<String, String> favourite(Map<String, String> customer, String provider, String... tags) {
        Map<String, String> business = Businesses.add(server.store, provider, "barber", 40.7, -74.0, tags);
        server.store.insert("favourites", "favourite_id", Store.row("user_id", customer.get("user_id"),
                "business_user_id", business.get("user_id")));
        return business;
    }

    @Test
    public void favouritesAreListedAndARowOpensTheProvider() {
        Map<String, String> me = signIn("customer", "Cy Client");
        Map<String, String> country = server.store.insert("countries", "country_id", Store.row("country_name", "Canada"));
        Map<String, String> bo = favourite(me, "Bo Barber", "Fades", "Beards");
        // The address assertion below ends in "Canada", which this country id on the business map
        // supplies.
        bo.put("business_country", country.get("country_id"));
        Businesses.review(server.store, bo, me, "4", "Good", "2026-01-01 10:00:00");
        // The two ratings, 4 and 5, average to the "(4.5)" shown on the row.
        Businesses.review(server.store, bo, me, "5", "Great", "2026-01-02 10:00:00");
        favourite(me, "Nia Nails");
        // A favourite of another customer must not appear, which leaves two rows.
        favourite(server.store.addUser(Store.row("user_type", "customer", "name", "Other Client")), "Not Mine");
        CustomerDashBoardActivity dashboard = openFromDrawer(R.id.nav_favorite);
        RecyclerView list = loadedList(dashboard.getWindow().getDecorView());

        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("Bo Barber", text(first, R.id.name_tv));
        assertEquals("Bo Barber Shop", text(first, R.id.salon_name_tv));
        assertEquals("1 Elm St, Springfield, IL, Canada", text(first, R.id.address_tv));
        assertEquals("(4.5)", text(first, R.id.rating_tv));
        // Bo's two tags fill the inner list. Nia has no tags, so her inner list is hidden, and
        // with no ratings she shows "(0.0)".
        assertEquals(2, ((RecyclerView) first.findViewById(R.id.inner_recyclerview)).getAdapter().getItemCount());
        assertEquals("(0.0)", text(row(list, 1), R.id.rating_tv));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.inner_recyclerview).getVisibility());

        // Tapping the row opens the provider's services, passing the business's user_id as
        // business_id.
        first.findViewById(R.id.main_layout).performClick();
        Intent services = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CustomerServicesActivity.class.getName(), services.getComponent().getClassName());
        assertEquals(bo.get("user_id"), services.getStringExtra("business_id"));
    }

    @Test
    public void removingAsksFirstThenDropsTheRowOnTheServer() {
        Map<String, String> me = signIn("customer", "Cy Client");
        favourite(me, "Bo Barber");
        Map<String, String> nia = favourite(me, "Nia Nails");
        CustomerDashBoardActivity dashboard = openFromDrawer(R.id.nav_favorite);
        RecyclerView list = loadedList(dashboard.getWindow().getDecorView());

        // "No" keeps the favourite.
        delete(list, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Answering "No" sends nothing, so both rows are still on the server without any wait.
        assertEquals(2, server.store.rows("favourites").size());

        // Answering yes deletes on the server, and the list shrinks only after the reply, hence
        // the wait.
        delete(list, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Removed from your favourites", ShadowToast.getTextOfLatestToast());
        // Bo was row 0, so Nia is the one left.
        assertEquals("Nia Nails", text(row(list, 0), R.id.name_tv));
        assertEquals(1, server.store.rows("favourites").size());
        assertEquals(nia.get("user_id"), server.store.rows("favourites").get(0).get("business_user_id"));

        // Removing the last one leaves the empty text.
        delete(list, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removing the final favourite empties the adapter and shows the empty text.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.error_tv).getVisibility());
        assertEquals(0, server.store.rows("favourites").size());
    }

    /** Taps the row's menu icon and Delete in the sheet; returns the confirmation dialog. */
    private static AlertDialog delete(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.open_dialog).performClick();
        // The menu icon opens a bottom sheet, which is the latest dialog at this point.
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.bottom_sheet_button_delete).performClick();
        // Tapping Delete opens the confirmation, which then becomes the latest dialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
