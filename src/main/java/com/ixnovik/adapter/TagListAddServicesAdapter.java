/*
 * Shows every tag from allTagList as a checkable row so that tags can be picked. The checked flag
 * lives in each TagListModel, not in the CheckBox. Binding copies the flag into the box, and a
 * change to the box writes it back and hands the whole list plus the changed tag to
 * TagListSelectInterface. A tap anywhere on the row flips the box, which runs the same path. The
 * arrow reports its position to GalleryInterface with the tag "dialog", and the constructor copies
 * the tags into a static list shared by every instance.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.TagListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.GalleryInterface;
import com.ixnovik.network.TagListSelectInterface;

import java.util.ArrayList;
import java.util.List;

public class TagListAddServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    int last;
    List<TagListModel> allTagList;
    public static ArrayList<TagListModel> arraylist;
    Context context;
    TagListSelectInterface tagListSelectInterface;
    GalleryInterface galleryInterface;

    String tagId = "" , allTagId = "";

    public TagListAddServicesAdapter()
    {
    }

    public TagListAddServicesAdapter(List<TagListModel> allTagList , Context context, TagListSelectInterface tagListSelectInterface, GalleryInterface galleryInterface)
    {
        this.allTagList=allTagList;
        this.context=context;
        this.tagListSelectInterface = tagListSelectInterface;
        this.galleryInterface = galleryInterface;

        arraylist = new ArrayList<>();
        arraylist.clear();
        arraylist.addAll(allTagList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_tag_list_add_servic_fragment, viewGroup, false);
        RecyclerView.ViewHolder sh1 = new RecycleViewHolder(view);
        return sh1;

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final RecycleViewHolder viewHolder = (RecycleViewHolder)holder;

        viewHolder.tag_name_tv.setText(allTagList.get(position).getTagName());
        // detach the recycled holder's listener so restoring the state doesn't change another item
        viewHolder.tag_chkbox.setOnCheckedChangeListener(null);
        viewHolder.tag_chkbox.setChecked(allTagList.get(position).isChecked());

        viewHolder.openDialog.setImageResource(R.mipmap.ic_bottum_arrow);

        viewHolder.openDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryInterface.galleryInterface(position,"dialog");
            }
        });

        viewHolder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the opposite of the model's flag, which fires the checkbox listener. For
                // example, an unchecked tag becomes checked, its model is set to true and
                // itemSelected is called once with it.
                viewHolder.tag_chkbox.setChecked(!allTagList.get(position).isChecked());
            }
        });

        // Attached only after the flag has been restored, so binding itself never calls
        // itemSelected; only a user change to the box or a tap on the row does.
        viewHolder.tag_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                // The model is updated before the callback, so the list handed over already holds
                // the new checked state of this tag.
                allTagList.get(position).setChecked(b);
                tagListSelectInterface.itemSelected(allTagList,allTagList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return allTagList.size();


    }

    class RecycleViewHolder extends RecyclerView.ViewHolder
    {
        TextView tag_name_tv ;
        CheckBox tag_chkbox;
        RelativeLayout root_layout , relativeLayout;
        ImageView openDialog;

        ImageView ivDelete , ivEdit;

        public RecycleViewHolder(View itemView)
        {
            super(itemView);

            tag_name_tv = itemView.findViewById(R.id.tag_name_tv);
            tag_chkbox = itemView.findViewById(R.id.tag_chkbox);
            root_layout = itemView.findViewById(R.id.root_layout);
            openDialog = itemView.findViewById(R.id.ivOpenDIalog);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
        }
    }

}
