/*
 * Runs the tag picker of the edit-service form against tags and a service seeded in the stub
 * server's store. The test opens the form, enters the picker through openTagPicker, and works its
 * rows through the helpers: reading a row's name and check box, opening a row's menu, and filling
 * the add or rename dialog. Each change to the server is awaited with waitFor, since the list
 * reloads asynchronously. returnTags then hands the picker's result back to the form, which must
 * show exactly the tags checked at that point.
 */
package com.ixnovik.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnovik.R;
import com.ixnovik.stubserver.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job B12: the tag picker of the service form: pre-checked tags, at least one, add, rename, delete. */
public class TagPickerTest extends ServiceFormTest {

    private static View tagRow(TagListActivity picker, int position) {
        return row(picker, R.id.tag_list_recyle, position);
    }

    private static String name(TagListActivity picker, int position) {
        return ((TextView) tagRow(picker, position).findViewById(R.id.tag_name_tv)).getText().toString();
    }

    private static boolean checked(TagListActivity picker, int position) {
        return ((CheckBox) tagRow(picker, position).findViewById(R.id.tag_chkbox)).isChecked();
    }

    /**
     * Opens the row's menu through ivOpenDIalog, then taps the chosen action in the dialog that
     * opens.
     */
    private static void rowAction(TagListActivity picker, int position, int buttonId) {
        tagRow(picker, position).findViewById(R.id.ivOpenDIalog).performClick();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /**
     * Adding and renaming use the same dialog fields, so one helper serves both.
     */
    private static void submitTagDialog(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.tag_name_et)).setText(name);
        dialog.findViewById(R.id.add_tag_btn).performClick();
    }

    @Test
    public void pickManageAndReturnTags() {
        Map<String, String> user = signIn("business", "Cut Studio");
        server.store.insert("tags", "tag_id", Store.row("user_id", user.get("user_id"), "tag_name", "Haircut"));
        server.store.insert("tags", "tag_id", Store.row("user_id", user.get("user_id"), "tag_name", "Beard"));
        // The service's tags value "1" makes the form show one tag, the one the picker shows
        // checked at row 0.
        Map<String, String> service = server.store.insert("services", "service_id", Store.row("user_id", user.get("user_id"),
                "service_name", "Classic cut", "duration", "30", "detail", "Wash and cut", "men_service", "1",
                "women_service", "0", "men_cost", "25", "women_cost", "", "days", "2", "tags", "1"));
        EditServiceActivity form = Robolectric.buildActivity(EditServiceActivity.class,
                new Intent().putExtra("service_id", service.get("service_id"))).setup().get();
        waitFor(() -> count(form, R.id.tag_list_recycler) == 1);

        TagListActivity picker = openTagPicker(form);
        assertEquals(2, count(picker, R.id.tag_list_recyle));
        assertTrue(checked(picker, 0));
        assertFalse(checked(picker, 1));

        // At least one tag must stay checked.
        tagRow(picker, 0).findViewById(R.id.root_layout).performClick();
        // The tap above unchecked the only checked tag, so done is refused and the picker stays
        // open.
        picker.findViewById(R.id.done_img).performClick();
        assertEquals("Please select atleast one tag.", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Add a tag, rename it and delete "Beard".
        picker.findViewById(R.id.taglist_btn).performClick();
        submitTagDialog("Colour");
        waitFor(() -> count(picker, R.id.tag_list_recyle) == 3);
        // The new tag appears at position 0.
        assertEquals("Colour", name(picker, 0));
        rowAction(picker, 0, R.id.bottom_sheet_button_edit);
        submitTagDialog("Colouring");
        waitFor(() -> name(picker, 0).equals("Colouring"));
        // The new tag got id 3 in the store, after the two seeded tags.
        assertEquals("Colouring", server.store.find("tags", "tag_id", "3").get("tag_name"));
        // After the addition "Beard" sits at position 2, as its missing row confirms below.
        rowAction(picker, 2, R.id.bottom_sheet_button_delete);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(picker, R.id.tag_list_recyle) == 2);
        assertNull(server.store.find("tags", "tag_name", "Beard"));

        // Checks the renamed tag before returning.
        tagRow(picker, 0).findViewById(R.id.root_layout).performClick();
        returnTags(form, picker);
        // The form shows only the renamed tag; the tag unchecked earlier does not come back.
        assertEquals(1, count(form, R.id.tag_list_recycler));
        assertEquals("Colouring", ((TextView) row(form, R.id.tag_list_recycler, 0).findViewById(R.id.tag_name_tv)).getText().toString());
    }
}
