/*
 * Robolectric tests of the business's own services list against the stub server. openMyServices
 * opens the list from the services dashboard and returns its controller, so a test can pause and
 * resume it. addService inserts a service row with a fixed duration, men's price and days, plus a
 * women's price only when womenService is "1". The row helper lays the RecyclerView out at a fixed
 * size so its view holders exist to be read. The tests check that only the signed-in user's
 * services are listed, that a service added later appears after pause and resume, and that
 * deleting through the bottom sheet and its confirmation empties both the list and the table.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.adapter.ServiceListAdapter;
import com.ixnovik.stubserver.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs B9 (my services, reloaded on resume) and B13 (delete a service). */
public class MyServicesTest extends ServerTest {

    /**
     * The helper returns the controller rather than the activity so a test can drive the lifecycle
     * later.
     */
    private ActivityController<MyServicesActivity> openMyServices() {
        ServicesDashBoardActivity dashboard = Robolectric.buildActivity(ServicesDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.my_services_tv).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(MyServicesActivity.class.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, so the list request is already under way when this
        // returns.
        return Robolectric.buildActivity(MyServicesActivity.class, next).setup();
    }

    /**
     * The women's price is "40" only when womenService is "1" and blank otherwise; with "0" the
     * row hides its female price layout.
     */
    private Map<String, String> addService(String userId, String name, String womenService) {
        return server.store.insert("services", "service_id", Store.row("user_id", userId, "service_name", name,
                "duration", "30", "detail", "Wash and cut", "men_service", "1", "women_service", womenService,
                "men_cost", "25", "women_cost", womenService.equals("1") ? "40" : "", "days", "2,3", "tags", ""));
    }

    /**
     * servicesListModels is filled from the reply, so tests poll its size with waitFor instead of
     * reading it at once.
     */
    private static int rowCount(MyServicesActivity services) {
        return services.servicesListModels.size();
    }

    private static View row(MyServicesActivity services, int position) {
        RecyclerView list = services.findViewById(R.id.services_list_recyle);
        // An unlaid-out RecyclerView binds no children, so without measure and layout
        // findViewHolderForAdapterPosition would return null; 1080 by 1920 leaves room for the
        // rows these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsServicesAndReloadsOnResume() throws Exception {
        Map<String, String> user = signIn("business", "Cut Studio");
        Map<String, String> cut = addService(user.get("user_id"), "Classic cut", "0");
        String photo = server.saveUpload("cut.jpg", new byte[] {1, 2, 3});
        server.store.insert("service_images", "image_id", Store.row("service_id", cut.get("service_id"), "service_image", photo));
        // This service belongs to user 999, so it must be left out; the count waited for is 1, not
        // 2.
        addService("999", "Other shop's cut", "1");

        ActivityController<MyServicesActivity> controller = openMyServices();
        MyServicesActivity services = controller.get();
        waitFor(() -> rowCount(services) == 1);
        View row = row(services, 0);
        assertEquals("Classic cut", text(row, R.id.service_name_tv));
        // A stored duration of "30" is shown as "30 min", and a men_cost of "25" as "$25".
        assertEquals("30 min", text(row, R.id.duretion_tv));
        assertEquals("$25", text(row, R.id.male_price_tv));
        // With women_service "0" the female price layout is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.female_price_layout).getVisibility());
        // The adapter's static arraylist holds the image as the server URL followed by the stored
        // relative path.
        assertEquals(server.url() + photo, ServiceListAdapter.arraylist.get(0).getUserImage());

        // A service added meanwhile shows when the screen comes back.
        addService(user.get("user_id"), "Colour", "1");
        // Pause then resume reloads the list in the same activity, so the count grows from 1 to 2
        // without reopening the screen.
        controller.pause().resume();
        waitFor(() -> rowCount(services) == 2);
        View colour = row(services, 1);
        assertEquals("Colour", text(colour, R.id.service_name_tv));
        // This service was added with women_service "1", so its price of 40 is shown and the
        // female layout is visible.
        assertEquals("$40", text(colour, R.id.female_price_tv));
        assertEquals(View.VISIBLE, colour.findViewById(R.id.female_price_layout).getVisibility());
    }

    @Test
    public void deleteServiceAfterConfirming() {
        Map<String, String> user = signIn("business", "Cut Studio");
        addService(user.get("user_id"), "Classic cut", "0");
        MyServicesActivity services = openMyServices().get();
        waitFor(() -> rowCount(services) == 1);

        // The row's menu opens a bottom sheet; its delete button raises a confirmation, and the
        // positive button below sends the delete.
        row(services, 0).findViewById(R.id.ivOpenDIalog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_button_delete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rowCount(services) == 0);
        assertEquals("Service deleted successfully", ShadowToast.getTextOfLatestToast());
        // Once the list is empty, error_tv is shown in its place.
        assertEquals(View.VISIBLE, services.findViewById(R.id.error_tv).getVisibility());
        assertTrue(server.store.rows("services").isEmpty());
    }
}
