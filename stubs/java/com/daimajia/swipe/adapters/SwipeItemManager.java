// Stand-in for the swipe library's item manager behind RecyclerSwipeAdapter.mItemManger, written for
// this app: remembers which positions are open so recycled rows show the right state.
package com.daimajia.swipe.adapters;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tracks the open positions and the SwipeLayouts currently shown open. Each SwipeLayout gets one
 * listener, which is told the position the layout is bound to.
 */
public class SwipeItemManager {

    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    private final Map<SwipeLayout, PositionListener> listeners = new HashMap<>();

    public SwipeItemManager(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Finds the row's SwipeLayout by getSwipeLayoutResourceId(position) and opens or closes it,
     * without animation, as this position was last left.
     */
    public void bindView(View view, int position) {
        int id = adapter.getSwipeLayoutResourceId(position);
        SwipeLayout layout = view.findViewById(id);
        if (layout == null) {
            throw new IllegalStateException("No SwipeLayout with the id from getSwipeLayoutResourceId in this row");
        }
        PositionListener listener = listeners.get(layout);
        if (listener == null) {
            listener = new PositionListener();
            listeners.put(layout, listener);
            layout.addSwipeListener(listener);
        }
        listener.position = position;
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    /** Closes every layout shown open and forgets all open positions. */
    public void closeAllItems() {
        for (SwipeLayout layout : new ArrayList<>(shownLayouts)) {
            layout.close(true);
        }
        openPositions.clear();
    }

    /** Stops tracking one layout as shown open (closeAllItems then leaves it as it is). */
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        int position;

        @Override
        public void onStartOpen(SwipeLayout layout) {
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openPositions.add(position);
            shownLayouts.add(layout);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
            shownLayouts.remove(layout);
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
