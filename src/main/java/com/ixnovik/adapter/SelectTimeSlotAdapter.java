/*
 * Shows time slots as buttons: selected ones get a green background and white text, the others
 * gray. A tap only reports the position to the callback. The adapter changes no selection itself,
 * so a row's look follows its model's isSelected the next time the row is bound. arraylist is a
 * static copy of the items, shared across instances.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.Customer.TimeSlotRecycleModel;
import com.ixnovik.R;
import com.ixnovik.Utils.RecycleAdapterInterface;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeSlotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<TimeSlotRecycleModel> list;
    /**
     * Static: every new adapter overwrites it with a copy of its own items, so it holds the slots
     * of the most recently built adapter.
     */
    public static ArrayList<TimeSlotRecycleModel> arraylist;
    RecycleAdapterInterface recycleAdapterInterface;

    public SelectTimeSlotAdapter() {

    }

    public SelectTimeSlotAdapter(List<TimeSlotRecycleModel> list, Context context, RecycleAdapterInterface recycleAdapterInterface) {
        this.list = list;
        this.context = context;
        this.recycleAdapterInterface = recycleAdapterInterface;

        this.arraylist = new ArrayList<TimeSlotRecycleModel>();
        this.arraylist.clear();
        this.arraylist.addAll(list);

    }

    class RecycleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root_layout;
        TextView slot_name_tv;

        public RecycleViewHolder(View view) {
            super(view);

            slot_name_tv = (TextView) view.findViewById(R.id.slot_name_tv);
            root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_time_slot_adapter, parent, false);

        return new RecycleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecycleViewHolder viewHolder = (RecycleViewHolder) holder;

        viewHolder.slot_name_tv.setText(list.get(position).getSlotName());

        // Reports the position from this bind; the owner decides what selecting it means.
        viewHolder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recycleAdapterInterface.recycleAdapterInterface(position);
            }
        });

        // Both branches set background and text colour, so a reused row never keeps the selected
        // look of the slot it showed before.
        if (list.get(position).isSelected()) {
            viewHolder.root_layout.setBackgroundResource(R.drawable.fill_green_slot_btn);
            viewHolder.slot_name_tv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.root_layout.setBackgroundResource(R.drawable.fill_gray_btn);
            viewHolder.slot_name_tv.setTextColor(context.getResources().getColor(R.color.text_color));
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
