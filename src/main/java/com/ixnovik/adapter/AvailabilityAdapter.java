/*
 * Shows a day's time slots as tappable chips coloured by their status. A tap sends the chip's
 * position and its current status to galleryInterface, and the caller decides what that status
 * means for the slot. The constructor also copies the slots into the static arraylist, which all
 * instances share and each new adapter overwrites.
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
import com.ixnovik.Utils.GalleryInterface;

import java.util.ArrayList;
import java.util.List;

public class AvailabilityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<TimeSlotRecycleModel> list;
    public static ArrayList<TimeSlotRecycleModel> arraylist;
    GalleryInterface galleryInterface;

    public AvailabilityAdapter() {
    }

    /**
     * list is kept by reference and must be non-null, because its rows are copied at once.
     */
    public AvailabilityAdapter(List<TimeSlotRecycleModel> list, Context context, GalleryInterface galleryInterface) {
        this.list = list;
        this.context = context;
        this.galleryInterface = galleryInterface;

        // Keep an unfiltered copy of the list

        arraylist = new ArrayList<TimeSlotRecycleModel>();

        arraylist.clear();
        arraylist.addAll(list);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item's layout from xml

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_time_slot_adapter, parent, false);
        RecycleViewHolder mViewHolder = new RecycleViewHolder(view);
        return mViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // onCreateViewHolder only builds RecycleViewHolder, so the cast holds for every row.
        final RecycleViewHolder recycleViewHolder = (RecycleViewHolder) holder;

        recycleViewHolder.slot_name_tv.setText(list.get(position).getSlotName());

        // The status is read from list at tap time, not captured at bind, so the caller receives
        // the slot's status as it is at that moment.
        recycleViewHolder.root_layout.setOnClickListener(new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View v) {
                                                                 galleryInterface.galleryInterface(position, list.get(position).getStatus());
                                                             }
                                                         }
        );

        // Blocked slots get a red fill with white text, booked slots a gray border, and any other
        // status a gray fill. Each branch sets both the background and the text colour, so a
        // recycled chip keeps none of its old styling. A null status throws here.
        if (list.get(position).getStatus().equalsIgnoreCase("blocked")) {
            recycleViewHolder.root_layout.setBackgroundResource(R.drawable.fill_red);
            recycleViewHolder.slot_name_tv.setTextColor(context.getResources().getColor(R.color.white));
        } else if (list.get(position).getStatus().equalsIgnoreCase("booked")) {
            recycleViewHolder.root_layout.setBackgroundResource(R.drawable.gray_boarder_btn);
            recycleViewHolder.slot_name_tv.setTextColor(context.getResources().getColor(R.color.text_color));
        } else {
            recycleViewHolder.root_layout.setBackgroundResource(R.drawable.fill_gray_btn);
            recycleViewHolder.slot_name_tv.setTextColor(context.getResources().getColor(R.color.text_color));
        }

    }

    @Override
    public int getItemCount() {
        // One chip per slot, with no header or footer.
        return list.size();
    }


    class RecycleViewHolder extends RecyclerView.ViewHolder {

        TextView slot_name_tv;

        RelativeLayout root_layout;

        public RecycleViewHolder(View itemView) {
            super(itemView);

            slot_name_tv = itemView.findViewById(R.id.slot_name_tv);
            root_layout = itemView.findViewById(R.id.root_layout);

        }
    }


}
