package com.ixnovik.fragment.Customer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixnovik.Activity.Customer.CustomerDashBoardActivity;
import com.ixnovik.R;
import com.ixnovik.ServerTest;

import org.robolectric.Robolectric;

/** Steps the customer account tests share: a drawer item, a list row, a field. */
public abstract class CustomerScreenTest extends ServerTest {

    /** Opens the customer dashboard and picks the drawer item. */
    protected CustomerDashBoardActivity openFromDrawer(int itemId) {
        CustomerDashBoardActivity dashboard = Robolectric.buildActivity(CustomerDashBoardActivity.class).setup().get();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        return dashboard;
    }

    /** Waits until the screen's list has its adapter (the server's reply was handled) and returns it. */
    protected RecyclerView loadedList(View root) {
        waitFor(() -> ((RecyclerView) root.findViewById(R.id.recyleview_list)).getAdapter() != null);
        return root.findViewById(R.id.recyleview_list);
    }

    /** The row view at the adapter position, after laying the list out on a phone-sized screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void set(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }
}
