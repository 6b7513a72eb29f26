/*
 * Lists the dates and times of a recurring appointment, each row with a delete icon. Tapping the
 * icon reports the row position and the action "delete" to the gallery callback. Removal is left
 * to the callback's owner; the adapter only displays the list it was given.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.RecurringAppointmentListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.GalleryInterface;

import java.util.ArrayList;
import java.util.List;

public class RecurringAppointmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Static, so one copy is shared by every instance. Each new adapter replaces it with a copy of
     * its own list, and that copy does not follow later changes to the displayed list.
     */
    public static ArrayList<RecurringAppointmentListModel> arraylist;
    List<RecurringAppointmentListModel> list;
    GalleryInterface galleryInterface;
    int last;

    public RecurringAppointmentListAdapter() {

    }

    public RecurringAppointmentListAdapter(List<RecurringAppointmentListModel> list, Context context, GalleryInterface galleryInterface) {
        this.list = list;
        this.context = context;
        this.galleryInterface= galleryInterface;
        this.arraylist = new ArrayList<RecurringAppointmentListModel>();
        this.arraylist.clear();
        this.arraylist.addAll(list);
    }

    class RecycleViewHolder extends RecyclerView.ViewHolder {
        TextView date_tv, time_tv;
        ImageView delete_img;

        public RecycleViewHolder(View view) {
            super(view);

            date_tv = (TextView) view.findViewById(R.id.date_tv);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            delete_img = (ImageView) view.findViewById(R.id.delete_img);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_recurring_appointment_list, parent, false);

        return new RecycleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecycleViewHolder viewHolder = (RecycleViewHolder) holder;

        viewHolder.date_tv.setText(list.get(position).getDate());
        viewHolder.time_tv.setText(list.get(position).getTime());

        // Reports the position this row had when bound; the row reports a new position only after
        // it is bound again.
        viewHolder.delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryInterface.galleryInterface(position, "delete");
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

}
