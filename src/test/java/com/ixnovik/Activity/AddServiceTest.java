/*
 * Drives the Add service form end to end against the stub server's store. The main test opens the
 * form from My services and fills it. It adds a photo and one tag chosen in the tag picker, then
 * saves. It then checks the stored row, and after a resume it checks that the list shows the new
 * service. The other tests save again and again to check the order in which missing fields are
 * reported, and use a stale auth token to check the sign-out path.
 */
package com.ixnovik.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.Activity.Business.MyServicesActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.stubserver.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job B10: add a service from My services, with days, a photo and a tag picked in the tag picker. */
public class AddServiceTest extends ServiceFormTest {

    /**
     * Goes through the real button, so the test also checks which screen My services starts, then
     * builds that screen from the very intent it produced.
     */
    private AddServicesActivity openAddService(MyServicesActivity services) {
        services.findViewById(R.id.add_services_btn).performClick();
        Intent next = shadowOf(services).getNextStartedActivity();
        assertEquals(AddServicesActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddServicesActivity.class, next).setup().get();
    }

    private static void type(AddServicesActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** A men's service on Wednesday and Monday. */
    private static void fill(AddServicesActivity form) {
        type(form, R.id.service_name_et, "Skin fade");
        type(form, R.id.duration_et, "45");
        // Only the men's service is ticked, so only cost_et is filled; the stored row later shows
        // women_service "0".
        form.findViewById(R.id.service_men_chkbox).performClick();
        type(form, R.id.cost_et, "25.50");
        type(form, R.id.details_et, "Clippers and razor");
        // Wednesday is ticked before Monday, yet the stored value is "2,4", so days are saved in
        // ascending order, with Monday as 2 and Wednesday as 4.
        form.findViewById(R.id.wednesday_chkbox).performClick();
        form.findViewById(R.id.monday_chkbox).performClick();
    }

    /**
     * Only for saves the form rejects before sending, since the toast is read right after the
     * click without waiting.
     */
    private static void save(AddServicesActivity form, String expectedToast) {
        form.findViewById(R.id.save_btn).performClick();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addedServiceIsStoredAndListed() throws Exception {
        Map<String, String> user = signIn("business", "Cut Studio");
        server.store.insert("tags", "tag_id", Store.row("user_id", user.get("user_id"), "tag_name", "Haircut"));
        server.store.insert("tags", "tag_id", Store.row("user_id", user.get("user_id"), "tag_name", "Beard"));
        ActivityController<MyServicesActivity> list = Robolectric.buildActivity(MyServicesActivity.class).setup();
        // The empty-list message showing means the first list load has come back before the form
        // is opened.
        waitFor(() -> list.get().findViewById(R.id.error_tv).getVisibility() == android.view.View.VISIBLE);
        AddServicesActivity form = openAddService(list.get());

        fill(form);
        pickPhoto(form);
        assertEquals(2, count(form, R.id.add_services_recyle));

        TagListActivity picker = openTagPicker(form);
        // Row 1 is the second tag, Beard, so afterwards the form's tag list should hold only
        // Beard.
        row(picker, R.id.tag_list_recyle, 1).findViewById(R.id.root_layout).performClick();
        returnTags(form, picker);
        assertEquals("Beard", ((TextView) row(form, R.id.tag_list_recycler, 0).findViewById(R.id.tag_name_tv)).getText().toString());

        // A plain click instead of save, because this save goes to the server; the form finishing
        // marks that the reply was handled.
        form.findViewById(R.id.save_btn).performClick();
        waitFor(form::isFinishing);
        assertEquals("Service added successfully", ShadowToast.getTextOfLatestToast());
        Map<String, String> service = server.store.find("services", "service_name", "Skin fade");
        assertEquals(user.get("user_id"), service.get("user_id"));
        assertEquals("45", service.get("duration"));
        assertEquals("1", service.get("men_service"));
        assertEquals("0", service.get("women_service"));
        assertEquals("25.50", service.get("men_cost"));
        assertEquals("Clippers and razor", service.get("detail"));
        assertEquals("2,4", service.get("days"));
        // The tags column holds the chosen tag's id; Beard was the second tag inserted, and the
        // test expects its id to be "2".
        assertEquals("2", service.get("tags"));
        String photo = server.store.find("service_images", "service_id", service.get("service_id")).get("service_image");
        // The photo is kept under a server path, not under its local file name.
        assertTrue(photo.startsWith("uploads/"));

        // Pausing and resuming makes the list screen load again; the test depends on that to see
        // the new service without rebuilding the activity.
        list.pause().resume();
        waitFor(() -> count(list.get(), R.id.services_list_recyle) == 1);
        assertEquals("Skin fade", ((TextView) row(list.get(), R.id.services_list_recyle, 0)
                .findViewById(R.id.service_name_tv)).getText().toString());
    }

    @Test
    public void eachMissingFieldIsNamedBeforeSending() throws Exception {
        signIn("business", "Cut Studio");
        // Built directly rather than from My services, because only validation is tested here.
        AddServicesActivity form = Robolectric.buildActivity(AddServicesActivity.class).setup().get();
        // Each save names only the first missing field, in the order name, duration, service type,
        // cost, day, details; filling that field moves the message on to the next.
        save(form, "Please enter service name");
        type(form, R.id.service_name_et, "Skin fade");
        save(form, "Please enter duration");
        type(form, R.id.duration_et, "45");
        save(form, "Please select at least one services");
        form.findViewById(R.id.service_women_chkbox).performClick();
        save(form, "Please enter cost");
        // With only the women's service ticked, cost_women_et is the cost that must be filled.
        type(form, R.id.cost_women_et, "30");
        save(form, "Please select at least one day");
        form.findViewById(R.id.friday_chkbox).performClick();
        save(form, "Please enter Details");
        assertFalse(form.isFinishing());
        // None of the six refused saves reached the server.
        assertTrue(server.store.rows("services").isEmpty());

        // Unticking the service clears its cost.
        form.findViewById(R.id.service_women_chkbox).performClick();
        assertEquals("", ((EditText) form.findViewById(R.id.cost_women_et)).getText().toString());
    }

    @Test
    public void expiredSessionLogsOut() {
        signIn("business", "Cut Studio");
        // Only the token is replaced, so the user is still signed in on the device while the
        // server turns the request down.
        CommonUtility.setGlobalString(RuntimeEnvironment.getApplication(), "mobile_auth_token", "stale");
        AddServicesActivity form = Robolectric.buildActivity(AddServicesActivity.class).setup().get();
        // fill adds no photo, yet the save is sent, so a photo is not needed to get past
        // validation.
        fill(form);
        form.findViewById(R.id.save_btn).performClick();
        waitFor(form::isFinishing);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The refused save stored nothing.
        assertTrue(server.store.rows("services").isEmpty());
    }
}
