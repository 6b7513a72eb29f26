/*
 * Lists TagListModel entries in a RecyclerView, one row per tag, showing its name and an arrow
 * icon. The constructor keeps the given list for binding and counting. It also copies the list's
 * elements into a static list that every instance shares and that each new instance replaces. Each
 * bind sets the name and wires the arrow so that a tap calls the GalleryInterface with the row's
 * position and the tag "dialog".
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

import com.ixnovik.Bean.TagListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.GalleryInterface;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter_new extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    int last;
    List<TagListModel> list;
    public static ArrayList<TagListModel> arraylist;
    Context context;
    GalleryInterface galleryInterface;

    /**
     * Leaves list null; only the three-argument constructor makes the adapter usable for counting
     * and binding.
     */
    public TagListAdapter_new()
    {
    }

    public TagListAdapter_new(List<TagListModel> list , Context context , GalleryInterface galleryInterface)
    {
        this.list=list;
        this.context=context;
        this.galleryInterface=galleryInterface;

        arraylist = new ArrayList<>();
        arraylist.clear();
        arraylist.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_tag_list_fragment, viewGroup, false);
        RecyclerView.ViewHolder sh1 = new RecycleViewHolder(view);
        return sh1;

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final RecycleViewHolder viewHolder = (RecycleViewHolder)holder;

        viewHolder.tag_name_tv.setText(list.get(position).getTagName());

        viewHolder.openDialog.setImageResource(R.mipmap.ic_bottum_arrow);

        // A new listener is set on each bind and replaces the one from the holder's previous row,
        // so the position passed is the one this holder was bound to most recently.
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
     * Caches the tag name view, its container and the arrow icon, looked up once per inflated row.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder
    {
        TextView tag_name_tv ;
        RelativeLayout relativeLayout;
        ImageView openDialog;

        ImageView ivDelete , ivEdit;

        public RecycleViewHolder(View itemView)
        {
            super(itemView);

            tag_name_tv = itemView.findViewById(R.id.tag_name_tv);
            relativeLayout = itemView.findViewById(R.id.relativeLayout1);

            openDialog = itemView.findViewById(R.id.ivOpenDIalog);
        }
    }
}
