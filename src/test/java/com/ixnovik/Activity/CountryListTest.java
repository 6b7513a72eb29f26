/*
 * Checks the country list screen on its own. With no countries it shows an error and hides the
 * list. With three it lists them all and filters them by the search text. A tap writes the chosen
 * country's id and name into BusinessProfileActivity's static fields and finishes the screen.
 */
package com.ixnovik.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.Business.BusinessProfileActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;
import com.ixnovik.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job D7: the country list, started on its own (nothing in the app opens it). */
public class CountryListTest extends ServerTest {

    @Test
    public void searchAndTapSetTheBusinessProfileCountry() {
        // An empty countries table sends the first screen down its error path.
        server.store.rows("countries").clear();
        CountryListActivity empty = Robolectric.buildActivity(CountryListActivity.class).setup().get();
        waitFor(() -> empty.findViewById(R.id.error_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.country_recyle).getVisibility());

        for (String name : new String[] {"Canada", "India", "Cameroon"}) {
            server.store.insert("countries", "country_id", Store.row("country_name", name));
        }
        CountryListActivity screen = Robolectric.buildActivity(CountryListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.country_recyle);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());

        ((TextView) screen.findViewById(R.id.search_et)).setText("Ca");
        // "Ca" keeps Canada and Cameroon and drops India, so Cameroon is at position 1, after
        // Canada.
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list, 1);
        // The expected id is read back from the store because insert assigned it.
        assertEquals(server.store.find("countries", "country_name", "Cameroon").get("country_id"),
                BusinessProfileActivity.countryId);
        assertEquals("Cameroon", BusinessProfileActivity.country);
        assertTrue(screen.isFinishing());
    }

    /** A finger's tap in the middle of the row at the adapter position. */
    private static void tap(RecyclerView list, int position) {
        // Without a measure and layout pass the list binds no rows, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A down and, 50 ms later, an up at the row's centre go through the list's own touch
        // handling, as a finger's tap does, rather than a click on the row view.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
