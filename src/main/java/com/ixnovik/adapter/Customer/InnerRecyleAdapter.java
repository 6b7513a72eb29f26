/*
 * Shows one tag name per row for a single favorite's tags and serves as the nested horizontal list
 * inside each FavoriteAdapter row. Rows are bound from list, which is used by reference. The
 * constructor also copies that list into the static arraylist.
 */
package com.ixnovik.adapter.Customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.Customer.InnerRecycleModel;
import com.ixnovik.R;
import com.ixnovik.Utils.RecycleAdapterInterface;

import java.util.ArrayList;
import java.util.List;

public class InnerRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<InnerRecycleModel> list;
    RecycleAdapterInterface recycleAdapterInterface;
    Context context;
    /**
     * Static, so all instances share it: each constructor call replaces it with a copy of its own
     * list, and it holds the tags of the adapter built most recently, which inside FavoriteAdapter
     * is the row bound last.
     */
    public static ArrayList<InnerRecycleModel> arraylist;

    public InnerRecyleAdapter() {

    }

    public InnerRecyleAdapter(List<InnerRecycleModel> list, Context context) {
        this.list = list;
        this.context = context;
        this.recycleAdapterInterface = recycleAdapterInterface;

        arraylist = new ArrayList<InnerRecycleModel>();
        arraylist.clear();
        arraylist.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_inner_list_adapter, parent, false);
        RecycleViewHolder recycleViewHolder = new RecycleViewHolder(view);
        return recycleViewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        RecycleViewHolder recycleViewHolder = (RecycleViewHolder) holder;
        // Each row binds only the tag's name text.
        recycleViewHolder.tag_name_tv.setText(list.get(position).getTagName());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the tag TextView once per inflated row.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder {
        TextView tag_name_tv;

        public RecycleViewHolder(View view) {
            super(view);
            tag_name_tv = (TextView) view.findViewById(R.id.tag_name_tv);

        }
    }




}
