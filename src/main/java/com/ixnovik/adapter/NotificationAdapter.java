/*
 * Shows notifications as rows of name, description and time, and reports a tapped row's position
 * through the callback. Rows are always drawn from the list passed in. arraylist holds a copy of
 * that list's items, taken when the adapter is built.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.NotificationModel;
import com.ixnovik.R;
import com.ixnovik.Utils.RecycleAdapterInterface;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Copy of the items at construction time; later changes to the displayed list don't reach it.
     */
    public ArrayList<NotificationModel> arraylist;
    List<NotificationModel> list;
    RecycleAdapterInterface recycleAdapterInterface;
    int last;

    public NotificationAdapter() {

    }

    public NotificationAdapter(List<NotificationModel> list, Context context, RecycleAdapterInterface recycleAdapterInterface) {
        this.list = list;
        this.context = context;
        this.arraylist = new ArrayList<NotificationModel>();
        this.arraylist.clear();
        this.arraylist.addAll(list);
        this.recycleAdapterInterface = recycleAdapterInterface;
    }

    class RecycleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root_layout;
        TextView name_tv, description_tv, time_tv;

        public RecycleViewHolder(View view) {
            super(view);

            root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            description_tv = (TextView) view.findViewById(R.id.description_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notification_fragment, parent, false);

        return new RecycleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecycleViewHolder viewHolder = (RecycleViewHolder) holder;

        viewHolder.name_tv.setText(list.get(position).getName());
        viewHolder.description_tv.setText(list.get(position).getDescription());
        viewHolder.time_tv.setText(list.get(position).getTime());

        // A new listener replaces the old one on each bind, so a reused row reports its current
        // position rather than that of the item it showed before.
        viewHolder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recycleAdapterInterface.recycleAdapterInterface(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

}
