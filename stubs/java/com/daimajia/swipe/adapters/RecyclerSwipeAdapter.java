// Stand-in for the swipe library's RecyclerSwipeAdapter, written for this app: a RecyclerView adapter
// whose mItemManger is the swipe item manager of its rows.
package com.daimajia.swipe.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Subclasses call mItemManger.bindView(itemView, position) at the end of onBindViewHolder and say
 * which view in a row is its SwipeLayout through getSwipeLayoutResourceId.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected SwipeItemManager mItemManger = new SwipeItemManager(this);

    public abstract int getSwipeLayoutResourceId(int position);
}
