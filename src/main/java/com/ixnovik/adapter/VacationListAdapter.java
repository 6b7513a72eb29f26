/*
 * Shows vacation periods as RecyclerView rows, each with a from date, a to date and an arrow icon.
 * Unlike the other list adapters, it keeps no static copy. The list given to the constructor is
 * read directly on each bind and for the item count, so changes to it appear once the adapter is
 * notified. A tap on the arrow passes the row's position and the tag "dialog" to GalleryInterface.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.VacationListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.GalleryInterface;

import java.util.List;

public class VacationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    int last;
    List<VacationListModel> list;
    Context context;
    GalleryInterface galleryInterface;

    /**
     * Leaves list null; use the three-argument constructor before this adapter is attached to a
     * RecyclerView.
     */
    public VacationListAdapter()
    {
    }

    public VacationListAdapter(List<VacationListModel> list , Context context , GalleryInterface galleryInterface)
    {
        this.list=list;
        this.context=context;
        this.galleryInterface=galleryInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_vacation_list, viewGroup, false);
        RecyclerView.ViewHolder sh1 = new RecycleViewHolder(view);
        return sh1;

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final RecycleViewHolder viewHolder = (RecycleViewHolder)holder;

        // Both dates are shown exactly as the model returns them, with no parsing or formatting.
        viewHolder.vacation_from_date_tv.setText(list.get(position).getFromDate());
        viewHolder.vacation_to_date_tv.setText(list.get(position).getToDate());

        viewHolder.openDialog.setImageResource(R.mipmap.ic_bottum_arrow);

        // The listener is replaced on each bind, so a recycled row reports the position of its
        // latest binding.
        viewHolder.openDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryInterface.galleryInterface(position,"dialog");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the two date views, the arrow and the container once per inflated row.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder
    {
        TextView vacation_from_date_tv , vacation_to_date_tv;
        RelativeLayout relativeLayout;
        ImageView openDialog;

        ImageView ivDelete , ivEdit;

        public RecycleViewHolder(View itemView)
        {
            super(itemView);

            vacation_from_date_tv = itemView.findViewById(R.id.vacation_from_date_tv);
            vacation_to_date_tv = itemView.findViewById(R.id.vacation_to_date_tv);

            openDialog = itemView.findViewById(R.id.ivOpenDIalog);
            relativeLayout = itemView.findViewById(R.id.relative_layout);
        }
    }
}
