/*
 * Shows time slots as rows of names, styling each one by its model's selected flag and passing the
 * tapped row's position to the callback given at construction. The adapter never changes the flag
 * itself. A row's look follows isSelected at each bind, so a change appears only once that row is
 * bound again.
 */
package com.ixnovik.adapter.Customer;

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

public class TimeSlotRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<TimeSlotRecycleModel> list;
    Context context;
    RecycleAdapterInterface recycleAdapterInterface;
    /**
     * Static, so all instances share it; each construction replaces it with a copy of the items in
     * the list passed in.
     */
    public static ArrayList<TimeSlotRecycleModel> arraylist;

    public TimeSlotRecyleAdapter() {
    }

    public TimeSlotRecyleAdapter(List<TimeSlotRecycleModel> list, Context context,
                                 RecycleAdapterInterface recycleAdapterInterface) {

        this.list = list;
        this.context = context;
        this.recycleAdapterInterface = recycleAdapterInterface;
        this.arraylist = new ArrayList<TimeSlotRecycleModel>();
        this.arraylist.clear();
        this.arraylist.addAll(list);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_time_slot_adapter, parent, false);
        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vholder, final int position) {
        final RecycleViewHolder holder = (RecycleViewHolder) vholder;

        holder.slot_name_tv.setText(list.get(position).getSlotName());

        // The position is captured at bind time and sent as is; nothing in the row changes on tap.
        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycleAdapterInterface.recycleAdapterInterface(position);
            }
        });

        // Both branches set the background and the text color, so a recycled row never keeps the
        // previous slot's style. A selected row gets a filled gray background with black text; any
        // other row gets a gray border with text_color.
        if (list.get(position).isSelected()) {
            holder.root_layout.setBackgroundResource(R.drawable.fill_gray_btn);
            holder.slot_name_tv.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.root_layout.setBackgroundResource(R.drawable.gray_boarder_btn);
            holder.slot_name_tv.setTextColor(context.getResources().getColor(R.color.text_color));
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class RecycleViewHolder extends RecyclerView.ViewHolder {
        TextView slot_name_tv;
        RelativeLayout root_layout;

        public RecycleViewHolder(View view) {
            super(view);
            slot_name_tv = view.findViewById(R.id.slot_name_tv);
            root_layout = view.findViewById(R.id.root_layout);
        }
    }

}
