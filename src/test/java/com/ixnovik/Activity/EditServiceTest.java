/*
 * Tests EditServiceActivity against the stub store. Each test seeds a service with two tags and
 * two photos, opens the form from the My services row or directly with a service_id, then edits
 * and saves. After saving, the test reads the store row map, which the server updates in place.
 * The helpers count, row, pickPhoto, openTagPicker and returnTags come from ServiceFormTest. Photo
 * deletion reaches the server at once, while the other edits go up on save. The other tests cover
 * a local refusal when both genders are unticked, and a stale token that sends the user back to
 * the type choice.
 */
package com.ixnovik.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.Activity.Business.MyServicesActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.stubserver.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job B11: edit a service from its row in My services (fields, days, photos, tags). */
public class EditServiceTest extends ServiceFormTest {

    /**
     * Holds the live store row. The assertions after a save read it, so they depend on the server
     * changing this same map.
     */
    private Map<String, String> service;

    /** A service for men and women on Monday and Wednesday, tagged Haircut, with two photos. */
    private void addService(String userId) throws Exception {
        // The tags are inserted before the service, so Haircut gets tag_id 1 and Beard 2. The
        // service's "tags" value "1" then points at Haircut alone.
        server.store.insert("tags", "tag_id", Store.row("user_id", userId, "tag_name", "Haircut"));
        server.store.insert("tags", "tag_id", Store.row("user_id", userId, "tag_name", "Beard"));
        // In "days", 2 is shown as Monday and 4 as Wednesday. After the edit, the value "4,6"
        // means Wednesday and Friday.
        service = server.store.insert("services", "service_id", Store.row("user_id", userId, "service_name", "Classic cut",
                "duration", "30", "detail", "Wash and cut", "men_service", "1", "women_service", "1",
                "men_cost", "25", "women_cost", "40", "days", "2,4", "tags", "1"));
        // The two images get ids 1 and 2 in this order. The later checks rely on front.jpg being
        // id 1.
        for (String name : new String[] {"front.jpg", "back.jpg"}) {
            server.store.insert("service_images", "image_id", Store.row("service_id", service.get("service_id"),
                    "service_image", server.saveUpload(name, new byte[] {1, 2, 3})));
        }
    }

    private static String text(EditServiceActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static boolean checked(EditServiceActivity form, int id) {
        return ((CheckBox) form.findViewById(id)).isChecked();
    }

    private EditServiceActivity openLoaded(Intent intent) {
        EditServiceActivity form = Robolectric.buildActivity(EditServiceActivity.class, intent).setup().get();
        // A filled name field marks the end of the asynchronous load, so the other fields can be
        // read after it.
        waitFor(() -> !text(form, R.id.service_name_et).isEmpty());
        return form;
    }

    @Test
    public void editedServiceIsSaved() throws Exception {
        Map<String, String> user = signIn("business", "Cut Studio");
        addService(user.get("user_id"));
        MyServicesActivity services = Robolectric.buildActivity(MyServicesActivity.class).setup().get();
        waitFor(() -> count(services, R.id.services_list_recyle) == 1);
        // The row's menu opens a bottom sheet dialog, and its edit button starts the form with the
        // service_id.
        row(services, R.id.services_list_recyle, 0).findViewById(R.id.ivOpenDIalog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_button_edit).performClick();
        Intent next = shadowOf(services).getNextStartedActivity();
        assertEquals(service.get("service_id"), next.getStringExtra("service_id"));
        EditServiceActivity form = openLoaded(next);

        assertEquals("Classic cut", text(form, R.id.service_name_et));
        assertEquals("30", text(form, R.id.duration_et));
        assertEquals("25", text(form, R.id.cost_et));
        assertEquals("40", text(form, R.id.cost_women_et));
        assertEquals("Wash and cut", text(form, R.id.details_et));
        assertTrue(checked(form, R.id.monday_chkbox) && checked(form, R.id.wednesday_chkbox));
        assertFalse(checked(form, R.id.friday_chkbox));
        assertEquals("Haircut", ((TextView) row(form, R.id.tag_list_recycler, 0).findViewById(R.id.tag_name_tv)).getText().toString());
        // The count is three: the add tile at position 0 plus the two stored photos.
        assertEquals(3, count(form, R.id.add_services_recyle));

        ((EditText) form.findViewById(R.id.service_name_et)).setText("Skin fade");
        // Each click toggles its box. Women goes off, Monday goes off and Friday goes on, which
        // leaves Wednesday and Friday.
        form.findViewById(R.id.service_women_chkbox).performClick();
        form.findViewById(R.id.monday_chkbox).performClick();
        form.findViewById(R.id.friday_chkbox).performClick();
        // Delete the first stored photo (after the add tile), then add one.
        row(form, R.id.add_services_recyle, 1).findViewById(R.id.remove_iv).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete reaches the server before any save, and the list shrinks to the add tile plus
        // one photo.
        waitFor(() -> count(form, R.id.add_services_recyle) == 2);
        assertEquals("Photo delete successfully ", ShadowToast.getTextOfLatestToast());
        // The picked photo is local until the save, which uploads it as image id 3.
        pickPhoto(form);
        assertEquals(3, count(form, R.id.add_services_recyle));
        TagListActivity picker = openTagPicker(form);
        // Row 1 of the picker is Beard. Ticking it as well as Haircut gives "1,2".
        row(picker, R.id.tag_list_recyle, 1).findViewById(R.id.root_layout).performClick();
        returnTags(form, picker);
        assertEquals(2, count(form, R.id.tag_list_recycler));

        form.findViewById(R.id.save_btn).performClick();
        waitFor(form::isFinishing);
        assertEquals("Service updated successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Skin fade", service.get("service_name"));
        assertEquals("1", service.get("men_service"));
        assertEquals("0", service.get("women_service"));
        // Unticking women also clears the stored women cost.
        assertEquals("", service.get("women_cost"));
        assertEquals("4,6", service.get("days"));
        assertEquals("1,2", service.get("tags"));
        // After the save, id 1 is gone and two images remain: back.jpg and the new upload under
        // uploads/.
        assertNull(server.store.find("service_images", "image_id", "1"));
        assertEquals(2, server.store.where("service_images", "service_id", service.get("service_id")).size());
        assertTrue(server.store.find("service_images", "image_id", "3").get("service_image").startsWith("uploads/"));
    }

    @Test
    public void untickingBothServicesIsRefused() throws Exception {
        Map<String, String> user = signIn("business", "Cut Studio");
        addService(user.get("user_id"));
        EditServiceActivity form = openLoaded(new Intent().putExtra("service_id", service.get("service_id")));
        // Both boxes load ticked, so these two clicks untick both. Validation then fails locally
        // with a toast, and the name in the store stays unchanged.
        form.findViewById(R.id.service_men_chkbox).performClick();
        form.findViewById(R.id.service_women_chkbox).performClick();
        form.findViewById(R.id.save_btn).performClick();
        assertEquals("Please select at least one services", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("Classic cut", service.get("service_name"));
    }

    @Test
    public void expiredSessionLogsOut() throws Exception {
        Map<String, String> user = signIn("business", "Cut Studio");
        addService(user.get("user_id"));
        // Only the device's copy of the token is replaced, so the server rejects the load request.
        // The form treats that as an expired session and opens the type choice.
        CommonUtility.setGlobalString(org.robolectric.RuntimeEnvironment.getApplication(), "mobile_auth_token", "stale");
        EditServiceActivity form = Robolectric.buildActivity(EditServiceActivity.class,
                new Intent().putExtra("service_id", service.get("service_id"))).setup().get();
        waitFor(form::isFinishing);
        assertEquals(SelectTypeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
