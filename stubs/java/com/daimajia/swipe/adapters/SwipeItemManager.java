// Stand-in for the swipe library's item manager, written for this app: it would keep each row's
// SwipeLayout open or closed; no row of the app can open (swiping is off), so there is no state.
package com.daimajia.swipe.adapters;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

/** The type of RecyclerSwipeAdapter.mItemManger. */
public class SwipeItemManager {

    SwipeItemManager(RecyclerSwipeAdapter<?> adapter) {
    }

    public void bindView(View itemView, int position) {
    }

    public void closeAllItems() {
    }

    public void removeShownLayouts(SwipeLayout layout) {
    }
}
