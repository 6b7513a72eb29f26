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

    private static void rowAction(TagListActivity picker, int position, int buttonId) {
        tagRow(picker, position).findViewById(R.id.ivOpenDIalog).performClick();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    private static void submitTagDialog(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.tag_name_et)).setText(name);
        dialog.findViewById(R.id.add_tag_btn).performClick();
    }

    @Test
    public void pickManageAndReturnTags() {
        Map<String, String> user = signIn("business", "Cut Studio");
        System.out.println("T " + System.currentTimeMillis() + " L55");
        server.store.insert("tags", "tag_id", Store.row("user_id", user.get("user_id"), "tag_name", "Haircut"));
        System.out.println("T " + System.currentTimeMillis() + " L57");
        server.store.insert("tags", "tag_id", Store.row("user_id", user.get("user_id"), "tag_name", "Beard"));
        System.out.println("T " + System.currentTimeMillis() + " L59");
        Map<String, String> service = server.store.insert("services", "service_id", Store.row("user_id", user.get("user_id"),
                "service_name", "Classic cut", "duration", "30", "detail", "Wash and cut", "men_service", "1",
                "women_service", "0", "men_cost", "25", "women_cost", "", "days", "2", "tags", "1"));
        EditServiceActivity form = Robolectric.buildActivity(EditServiceActivity.class,
                new Intent().putExtra("service_id", service.get("service_id"))).setup().get();
        waitFor(() -> count(form, R.id.tag_list_recycler) == 1);
        System.out.println("T " + System.currentTimeMillis() + " L66");

        TagListActivity picker = openTagPicker(form);
        System.out.println("T " + System.currentTimeMillis() + " L69");
        assertEquals(2, count(picker, R.id.tag_list_recyle));
        System.out.println("T " + System.currentTimeMillis() + " L71");
        assertTrue(checked(picker, 0));
        System.out.println("T " + System.currentTimeMillis() + " L73");
        assertFalse(checked(picker, 1));
        System.out.println("T " + System.currentTimeMillis() + " L75");

        // At least one tag must stay checked.
        tagRow(picker, 0).findViewById(R.id.root_layout).performClick();
        System.out.println("T " + System.currentTimeMillis() + " L79");
        picker.findViewById(R.id.done_img).performClick();
        System.out.println("T " + System.currentTimeMillis() + " L81");
        assertEquals("Please select atleast one tag.", ShadowToast.getTextOfLatestToast());
        System.out.println("T " + System.currentTimeMillis() + " L83");
        assertFalse(picker.isFinishing());
        System.out.println("T " + System.currentTimeMillis() + " L85");

        // Add a tag, rename it and delete "Beard".
        picker.findViewById(R.id.taglist_btn).performClick();
        System.out.println("T " + System.currentTimeMillis() + " L89");
        submitTagDialog("Colour");
        System.out.println("T " + System.currentTimeMillis() + " L91");
        waitFor(() -> count(picker, R.id.tag_list_recyle) == 3);
        System.out.println("T " + System.currentTimeMillis() + " L93");
        assertEquals("Colour", name(picker, 0));
        System.out.println("T " + System.currentTimeMillis() + " L95");
        rowAction(picker, 0, R.id.bottom_sheet_button_edit);
        System.out.println("T " + System.currentTimeMillis() + " L97");
        submitTagDialog("Colouring");
        System.out.println("T " + System.currentTimeMillis() + " L99");
        waitFor(() -> name(picker, 0).equals("Colouring"));
        System.out.println("T " + System.currentTimeMillis() + " L101");
        assertEquals("Colouring", server.store.find("tags", "tag_id", "3").get("tag_name"));
        System.out.println("T " + System.currentTimeMillis() + " L103");
        rowAction(picker, 2, R.id.bottom_sheet_button_delete);
        System.out.println("T " + System.currentTimeMillis() + " L105");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("T " + System.currentTimeMillis() + " L107");
        waitFor(() -> count(picker, R.id.tag_list_recyle) == 2);
        System.out.println("T " + System.currentTimeMillis() + " L109");
        assertNull(server.store.find("tags", "tag_name", "Beard"));
        System.out.println("T " + System.currentTimeMillis() + " L111");

        tagRow(picker, 0).findViewById(R.id.root_layout).performClick();
        System.out.println("T " + System.currentTimeMillis() + " L114");
        returnTags(form, picker);
        System.out.println("T " + System.currentTimeMillis() + " L116");
        assertEquals(1, count(form, R.id.tag_list_recycler));
        System.out.println("T " + System.currentTimeMillis() + " L118");
        assertEquals("Colouring", ((TextView) row(form, R.id.tag_list_recycler, 0).findViewById(R.id.tag_name_tv)).getText().toString());
        System.out.println("T " + System.currentTimeMillis() + " L120");
    }
}
