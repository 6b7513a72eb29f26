/*
 * Starts BlockListActivity directly with an explicit intent, since it has no entry point in the
 * app, and checks its list of the signed-in business's blocked slots. One test seeds a slot and
 * checks the title, the row's time, the label that flips to UNBLOCK on a tap, and the back button.
 * The other test checks the empty state.
 */
package com.ixnovik.Activity.Business;

import static com.ixnovik.Activity.Business.VacationActivityTest.row;
import static com.ixnovik.Activity.Business.VacationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job D3: BlockListActivity, which nothing opens, lists the business's blocked slots when started. */
public class BlockListActivityTest extends ServerTest {

    private BlockListActivity open() {
        BlockListActivity screen = Robolectric.buildActivity(BlockListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlockListActivity.class)).setup().get();
        waitFor(() -> true);
        return screen;
    }

    @Test
    public void showsTheBlockedSlotsTogglesALabelAndCloses() {
        String userId = signIn("business", "Ann Barber").get("user_id");
        server.store.insert("blocked_slots", "id", Store.row("user_id", userId, "date", "2030-01-07", "time", "03:30 PM"));
        BlockListActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.block_list_recyle);

        assertEquals("BLOCK LIST", ((TextView) screen.findViewById(R.id.toolbar_title_tv)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("03:30 PM", text(row(list, 0), R.id.time_tv));
        // Only the row's label is checked after the tap; no change in the store is asserted.
        row(list, 0).findViewById(R.id.block_tv).performClick();
        assertEquals("UNBLOCK", text(row(list, 0), R.id.block_tv));

        screen.findViewById(R.id.back_img).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noBlockedSlotShowsTheEmptyText() {
        signIn("business", "Ann Barber");
        BlockListActivity screen = open();
        // With no blocked slots, the empty text shows and the list is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.error_tv).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.block_list_recyle).getVisibility());
    }
}
