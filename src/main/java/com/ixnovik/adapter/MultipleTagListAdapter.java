/*
 * Lists tags, one row per TagListModel, showing only its tag name. Rows read list by position and
 * have no click handling. Each construction also copies list into the static arraylist, a single
 * snapshot shared by every instance and replaced by the newest adapter.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.TagListModel;
import com.ixnovik.R;

import java.util.ArrayList;
import java.util.List;

public class MultipleTagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    List<TagListModel> list;
    public static ArrayList<TagListModel> arraylist;

    int last;

    public MultipleTagListAdapter()
    {
    }

    public MultipleTagListAdapter(List<TagListModel> list, Context context)
    {
        // list is held by reference, so once the adapter is notified, the rows follow changes the
        // caller makes to it.
        this.list = list;
        this.context = context;

        // A new ArrayList is made before addAll, so later additions or removals on list do not
        // reach this snapshot, though both hold the same model objects.
        arraylist = new ArrayList<TagListModel>();
        arraylist.clear();
        arraylist.addAll(list);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_multiple_tag_list_fragment, parent, false);
        RecycleViewHolder recycleViewHolder = new RecycleViewHolder(view);
        return recycleViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        RecycleViewHolder recycleViewHolder = (RecycleViewHolder) holder;

        recycleViewHolder.tag_name_tv.setText(list.get(position).getTagName());

    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    class RecycleViewHolder extends RecyclerView.ViewHolder
    {
        TextView tag_name_tv;

        public RecycleViewHolder(View view)
        {
            super(view);

            tag_name_tv = (TextView) view.findViewById(R.id.tag_name_tv);
        }
    }

}
