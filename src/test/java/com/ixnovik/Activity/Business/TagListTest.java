/*
 * Checks the business tag list, reached from the services dashboard, against the stub server. It
 * covers loading the signed-in business's own tags, adding, renaming and deleting through dialogs,
 * and logging out on a stale token. Helpers open the screen through the dashboard's click and lay
 * the RecyclerView out at a fixed size so its rows exist. They then read names and counts from it.
 * Each step waits for the server-driven change before reading rows, toasts or the store.
 */
package com.ixnovik.Activity.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.SelectTypeActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.stubserver.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs B5-B8: the business's tag list (Services dashboard -> My tag list), add, rename, delete. */
public class TagListTest extends ServerTest {

    private TagListActivity openLoadedTagList() {
        TagListActivity tags = openTagList();
        RecyclerView list = tags.findViewById(R.id.tag_list_recyle);
        // The adapter is set only once the list request has answered, so its presence marks the
        // end of loading.
        waitFor(() -> list.getAdapter() != null);
        return tags;
    }

    /**
     * Does not wait for loading, so the expired-session case can watch the screen finish instead.
     */
    private TagListActivity openTagList() {
        ServicesDashBoardActivity dashboard = Robolectric.buildActivity(ServicesDashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.my_tag_list_tv).performClick();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        // Checks that the dashboard row starts TagListActivity before building the screen from
        // that intent.
        assertEquals(TagListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TagListActivity.class, next).setup().get();
    }

    private static View row(TagListActivity tags, int position) {
        RecyclerView list = tags.findViewById(R.id.tag_list_recyle);
        // A RecyclerView creates view holders only once measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null. The 1080 by 1920 size fits the few rows
        // used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowName(TagListActivity tags, int position) {
        return ((TextView) row(tags, position).findViewById(R.id.tag_name_tv)).getText().toString();
    }

    private static int rowCount(TagListActivity tags) {
        // Reads the adapter's count, which does not depend on layout.
        return ((RecyclerView) tags.findViewById(R.id.tag_list_recyle)).getAdapter().getItemCount();
    }

    /** Opens the row's options sheet and taps Edit or Delete. */
    private static void rowAction(TagListActivity tags, int position, int buttonId) {
        // The row's menu icon opens an options sheet, the latest dialog, whose Edit or Delete
        // button is then tapped.
        row(tags, position).findViewById(R.id.ivOpenDIalog).performClick();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    @Test
    public void listShowsOwnTagsOrEmptyText() {
        Map<String, String> user = signIn("business", "Cut Studio");
        TagListActivity empty = openLoadedTagList();
        // With no tags the empty text shows and the list is hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.error_tv).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.tag_list_recyle).getVisibility());

        server.store.insert("tags", "tag_id", Store.row("user_id", user.get("user_id"), "tag_name", "Haircut"));
        // Another user's tag sits between the two, so a count of 2 shows it is left out, and the
        // own tags keep their insertion order.
        server.store.insert("tags", "tag_id", Store.row("user_id", "999", "tag_name", "Other shop"));
        server.store.insert("tags", "tag_id", Store.row("user_id", user.get("user_id"), "tag_name", "Beard"));
        TagListActivity tags = openLoadedTagList();
        assertEquals(View.GONE, tags.findViewById(R.id.error_tv).getVisibility());
        assertEquals(2, rowCount(tags));
        assertEquals("Haircut", rowName(tags, 0));
        assertEquals("Beard", rowName(tags, 1));
    }

    @Test
    public void addRenameAndDeleteTag() {
        Map<String, String> user = signIn("business", "Cut Studio");
        server.store.insert("tags", "tag_id", Store.row("user_id", user.get("user_id"), "tag_name", "Haircut"));
        TagListActivity tags = openLoadedTagList();

        // B6: add; a blank name is refused in the dialog.
        tags.findViewById(R.id.taglist_btn).performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) add.findViewById(R.id.tag_name_et)).setText("   ");
        // A name of only spaces gives a toast, and the dialog stays open for another try.
        add.findViewById(R.id.add_tag_btn).performClick();
        assertEquals("Please enter tag name", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.tag_name_et)).setText(" Beard trim ");
        // Leading and trailing spaces are trimmed before saving, so the row reads Beard trim.
        add.findViewById(R.id.add_tag_btn).performClick();
        waitFor(() -> rowCount(tags) == 2);
        // After the add the new tag is listed first, ahead of Haircut.
        assertEquals("Beard trim", rowName(tags, 0));
        assertEquals("Tag added successfully", ShadowToast.getTextOfLatestToast());
        Map<String, String> added = server.store.find("tags", "tag_name", "Beard trim");
        assertEquals(user.get("user_id"), added.get("user_id"));

        // B7: rename the new tag from its options sheet.
        rowAction(tags, 0, R.id.bottom_sheet_button_edit);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = edit.findViewById(R.id.tag_name_et);
        // Editing reuses the add dialog and its button, opened with the current name filled in.
        assertEquals("Beard trim", name.getText().toString());
        name.setText("Beard shape");
        edit.findViewById(R.id.add_tag_btn).performClick();
        waitFor(() -> rowName(tags, 0).equals("Beard shape"));
        // added is the map that find returned before the rename, so this check relies on it being
        // the store's own row, changed in place by the update.
        assertEquals("Beard shape", added.get("tag_name"));

        // B8: delete "Haircut" after confirming.
        rowAction(tags, 1, R.id.bottom_sheet_button_delete);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rowCount(tags) == 1);
        assertEquals("Beard shape", rowName(tags, 0));
        assertEquals("Tag deleted successfully", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("tags", "tag_name", "Haircut"));
    }

    @Test
    public void expiredSessionLogsOut() {
        signIn("business", "Cut Studio");
        // A token the server does not know makes the first list request fail as an expired
        // session.
        CommonUtility.setGlobalString(RuntimeEnvironment.getApplication(), "mobile_auth_token", "stale");
        TagListActivity tags = openTagList();
        waitFor(tags::isFinishing);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(tags).getNextStartedActivity();
        assertEquals(SelectTypeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tags.isFinishing());
        // Logging out clears the saved user id to an empty string.
        assertEquals("", CommonUtility.getGlobalString(tags, "user_id"));
    }
}
