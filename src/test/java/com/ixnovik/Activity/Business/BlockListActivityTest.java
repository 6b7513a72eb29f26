package com.ixnovik.Activity.Business;

import static com.ixnovik.Activity.Business.VacationActivityTest.row;
import static com.ixnovik.Activity.Business.VacationActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.R;
import com.ixnovik.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job D3: BlockListActivity, which nothing opens, shows its one row when started. */
public class BlockListActivityTest extends ServerTest {

    @Test
    public void showsItsRowTogglesItsLabelAndCloses() {
        BlockListActivity screen = Robolectric.buildActivity(BlockListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlockListActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.block_list_recyle);

        assertEquals("BLOCK LIST", ((TextView) screen.findViewById(R.id.toolbar_title_tv)).getText().toString());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("3:00 PM", text(row(list, 0), R.id.time_tv));
        row(list, 0).findViewById(R.id.block_tv).performClick();
        assertEquals("UNBLOCK", text(row(list, 0), R.id.block_tv));

        screen.findViewById(R.id.back_img).performClick();
        assertTrue(screen.isFinishing());
    }
}
