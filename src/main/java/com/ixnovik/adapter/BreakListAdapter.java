/*
 * Lists breaks, one row per BreakListModel, each showing its from and to dates joined by " To ".
 * Each row has an arrow icon whose tap sends the row position and the tag "dialog" to
 * GalleryInterface, and the receiver acts on that break. The adapter keeps no selection or
 * expansion state of its own.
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

import com.ixnovik.Bean.BreakListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.GalleryInterface;

import java.util.List;

public class BreakListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    int last;
    Context context;
    List<BreakListModel> list;
    GalleryInterface galleryInterface;

    public BreakListAdapter()
    {

    }

    /**
     * The list is kept by reference. getItemCount and binding read it directly, so it must not be
     * null.
     */
    public BreakListAdapter(List<BreakListModel> list, Context context, GalleryInterface galleryInterface)
    {
        this.list = list;
        this.context = context;
        this.galleryInterface=galleryInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_break_list, parent, false);
        RecycleViewHolder recycleViewHolder = new RecycleViewHolder(view);
        return recycleViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        RecycleViewHolder recycleViewHolder = (RecycleViewHolder) holder;

        recycleViewHolder.vacation_date_tv.setText(list.get(position).getFromDate() + " To " + list.get(position).getToDate());


        // The arrow image and its listener are reset on every bind, so a recycled row always
        // carries its current position.
        recycleViewHolder.openDialog.setImageResource(R.mipmap.ic_bottum_arrow);
        recycleViewHolder.openDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The "dialog" string tells the shared GalleryInterface which action was asked
                // for, just as GalleryAdapter passes "add" and "delete" through the same callback.
                galleryInterface.galleryInterface(position,"dialog");
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    class RecycleViewHolder extends RecyclerView.ViewHolder
    {
        ImageView ivEdit, ivDelete;
        ImageView openDialog;
        TextView vacation_date_tv;

        RelativeLayout relativeLayout;

        public RecycleViewHolder(View view)
        {
            super(view);
            vacation_date_tv = (TextView) view.findViewById(R.id.vacation_date_tv);
            openDialog = (ImageView) view.findViewById(R.id.ivOpenDIalog);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        }
    }
}
