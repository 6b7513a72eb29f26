/*
 * Shows time slots as a list of tappable rows, each labelled with its slot name and drawn red with
 * white text when its model is selected, or gray-bordered with normal text otherwise. A tap only
 * reports the row position through RecycleAdapterInterface. Changing which slot is selected and
 * refreshing the list is left to the receiver, and each bind reads isSelected afresh.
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

public class BlockTimeSlotRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    List<TimeSlotRecycleModel> list;
    RecycleAdapterInterface recycleAdapterInterface;
    /**
     * Static, so one copy is shared by every instance; each call to the list constructor replaces
     * it with a fresh snapshot of the list it was given.
     */
    public static ArrayList<TimeSlotRecycleModel> arraylist;


    public BlockTimeSlotRecyleAdapter()
    {
    }

    public BlockTimeSlotRecyleAdapter(List<TimeSlotRecycleModel> list, Context context,RecycleAdapterInterface recycleAdapterInterface)
    {
        // list is held by reference, so once the adapter is notified, the rows show any later
        // changes the caller makes to that list.
        this.list = list;
        this.context = context;
        this.recycleAdapterInterface=recycleAdapterInterface;
        arraylist = new ArrayList<TimeSlotRecycleModel>();
        arraylist.clear();
        arraylist.addAll(list);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_time_slot_adapter, parent, false);
        RecycleViewHolder recycleViewHolder = new RecycleViewHolder(view);
        return recycleViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        RecycleViewHolder recycleViewHolder = (RecycleViewHolder) holder;

        recycleViewHolder.slot_name_tv.setText(list.get(position).getSlotName());

        // The listener is set again on every bind, so a recycled row reports the position it now
        // shows, not the one it was first bound to.
        recycleViewHolder.root_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                recycleAdapterInterface.recycleAdapterInterface(position);
            }
        });


        // Both branches set the background and the text color, so a recycled row never keeps the
        // look of the slot it showed before.
        if (list.get(position).isSelected())
        {
            recycleViewHolder.root_layout.setBackgroundResource(R.drawable.fill_red_btn);
            recycleViewHolder.slot_name_tv.setTextColor(context.getResources().getColor(R.color.white));
        } else
        {
            recycleViewHolder.root_layout.setBackgroundResource(R.drawable.gray_boarder_btn);
            recycleViewHolder.slot_name_tv.setTextColor(context.getResources().getColor(R.color.text_color));
        }

    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    class RecycleViewHolder extends RecyclerView.ViewHolder
    {
        TextView slot_name_tv;
        RelativeLayout root_layout;

        public RecycleViewHolder(View view)
        {
            super(view);
            slot_name_tv = (TextView) view.findViewById(R.id.slot_name_tv);
            root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
        }
    }
}
