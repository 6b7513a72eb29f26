/*
 * Tests of the FAQ screen, opened from the customer drawer and from the guest drawer. Each test
 * waits for the expandable list's adapter, lays the list out at phone size and reads group and
 * child rows by flat position. The customer test appends a FAQ to the stub server and expands it.
 * The guest test also empties the table and reloads, expecting the empty text.
 */
package com.ixnovik.fragment.Customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.android.material.navigation.NavigationView;
import com.ixnovik.Activity.Customer.GuestDashBoardActivity;
import com.ixnovik.R;
import com.ixnovik.stubserver.Store;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs C22 (the FAQ from the customer drawer) and G2 (the same as a guest). */
public class FAQFragmentTest extends CustomerScreenTest {

    /** Waits for the FAQ list and lays it out on a phone-sized screen. */
    private ExpandableListView loadedFaq(Activity activity) {
        // Waiting for the adapter means the server's reply was handled. Layout is then needed
        // because getChildAt only sees views created by a layout pass.
        waitFor(() -> ((ExpandableListView) activity.findViewById(R.id.help_lis)).getExpandableListAdapter() != null);
        return lay(activity.findViewById(R.id.help_lis));
    }

    private static ExpandableListView lay(ExpandableListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void customerReadsQuestionsAndOpensAnAnswer() {
        signIn("customer", "Cy Client");
        // The server already holds FAQs, so the added one is the last group, at index count - 1.
        Map<String, String> added = server.store.insert("faqs", "faq_id",
                Store.row("question", "Is there a fee?", "answer", "A small processing fee is added to each payment."));
        ExpandableListView list = loadedFaq(openFromDrawer(R.id.nav_faq));

        int count = server.store.rows("faqs").size();
        assertEquals(count, list.getExpandableListAdapter().getGroupCount());
        assertEquals(server.store.rows("faqs").get(0).get("question"), text(list.getChildAt(0), R.id.listTitle));
        // No group is expanded yet, so flat position count - 1 is the last group, and clicking it
        // expands it.
        list.performItemClick(list.getChildAt(count - 1), count - 1, count - 1);
        assertTrue(list.isGroupExpanded(count - 1));
        // Lays the list out again so the answer row, one flat position after its group (position
        // count), exists as a child view.
        lay(list);
        assertEquals("Is there a fee?", text(list.getChildAt(count - 1), R.id.listTitle));
        assertEquals(added.get("answer"), text(list.getChildAt(count), R.id.expandedListItem));
    }

    @Test
    public void guestReadsTheFaqAndAnEmptyListShowsTheEmptyText() {
        GuestDashBoardActivity guest = Robolectric.buildActivity(GuestDashBoardActivity.class).setup().get();
        ((NavigationView) guest.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_faq, 0);
        ExpandableListView list = loadedFaq(guest);
        assertEquals(server.store.rows("faqs").size(), list.getExpandableListAdapter().getGroupCount());
        assertEquals(server.store.rows("faqs").get(1).get("question"), text(list.getChildAt(1), R.id.listTitle));

        // Empties the table and picks the drawer item again to reload the screen with no FAQs.
        server.store.rows("faqs").clear();
        ((NavigationView) guest.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_faq, 0);
        waitFor(() -> guest.findViewById(R.id.error_tv) != null && guest.findViewById(R.id.error_tv).getVisibility() == View.VISIBLE);
        // With no FAQs, the empty text shows and the whole data layout is hidden.
        assertEquals(View.GONE, guest.findViewById(R.id.layoutAllData).getVisibility());
    }
}
