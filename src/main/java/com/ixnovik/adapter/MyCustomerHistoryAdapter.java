/*
 * Shows a customer history list with name, booking count, paid amount and a circular avatar per
 * row, and narrows it by name. The constructor keeps the given list as the displayed list and
 * copies its items into arraylist as the full set. filter rebuilds the displayed list from that
 * set and tells the RecyclerView to redraw. Because the displayed list is the caller's own object,
 * filtering changes it in place for the caller too. A row tap hands the row's position to the
 * callback.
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

import com.ixnovik.Bean.MyCustomerHistoryModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyCustomerHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Copy of every item taken at construction; filter reads from it so items dropped from the
     * displayed list can come back.
     */
    public ArrayList<MyCustomerHistoryModel> arraylist;
    /**
     * Displayed items: getItemCount and onBindViewHolder read this, and filter clears and refills
     * it.
     */
    List<MyCustomerHistoryModel> list;
    RecycleAdapterInterface recycleAdapterInterface;
    int last;

    public MyCustomerHistoryAdapter() {

    }

    public MyCustomerHistoryAdapter(List<MyCustomerHistoryModel> list, Context context, RecycleAdapterInterface recycleAdapterInterface) {
        this.list = list;
        this.context = context;
        this.recycleAdapterInterface = recycleAdapterInterface;
        this.arraylist = new ArrayList<MyCustomerHistoryModel>();
        this.arraylist.clear();
        this.arraylist.addAll(list);
    }


    class RecycleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root_layout;
        ImageView user_image_img;
        TextView name_tv, services_tv, number_of_booking_tv, paid_amount_tv;


        public RecycleViewHolder(View view) {
            super(view);

            name_tv = (TextView) view.findViewById(R.id.name_tv);
            services_tv = (TextView) view.findViewById(R.id.services_tv);
            paid_amount_tv = (TextView) view.findViewById(R.id.paid_amount_tv);
            number_of_booking_tv = (TextView) view.findViewById(R.id.number_of_booking_tv);
            root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
            user_image_img = (ImageView) view.findViewById(R.id.user_image_img);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_service_provider_fragment, parent, false);

        return new RecycleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecycleViewHolder viewHolder = (RecycleViewHolder) holder;

        viewHolder.name_tv.setText(list.get(position).getName());
        // The row layout has a services line, which this list always hides.
        viewHolder.services_tv.setVisibility(View.GONE);
        viewHolder.number_of_booking_tv.setText(list.get(position).getNumOfBooking());
        viewHolder.paid_amount_tv.setText(list.get(position).getPaidAmount());

        // An empty image URL skips the Picasso load and shows the placeholder, with any load still
        // pending for a recycled row cancelled. The image is cut to a 150x150 circle.
        if (!list.get(position).getUserImage().equalsIgnoreCase("")) {
            Picasso.with(context)
                    .load(list.get(position).getUserImage())
                    .placeholder(R.mipmap.user_placeholder)
                    .error(R.mipmap.user_placeholder)
                    .resize(150, 150)
                    .transform(new CircleTransform()).centerCrop()
                    .into(viewHolder.user_image_img);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.user_image_img);
            viewHolder.user_image_img.setImageResource(R.mipmap.user_placeholder);
        }

        // The position captured here is the one at bind time; after a filter it indexes the
        // filtered list.
        viewHolder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recycleAdapterInterface.recycleAdapterInterface(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An empty query restores every stored item. Otherwise it keeps, in stored order, the items
     * whose trimmed, lower-cased name contains the lower-cased query. For example, "Jo" keeps
     * "John Smith" and "Marjorie" but not "Ann". An item whose name lookup throws, such as one
     * with a null name, is left out and the loop goes on.
     */
    public void filter(String s, int pos) {
        s = s.toLowerCase(Locale.getDefault());
        // Clearing first means the displayed list holds only this call's matches, never results
        // left from an earlier query.
        list.clear();
        if (s.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (MyCustomerHistoryModel wp : arraylist) {
                try {
                    String name = wp.getName().toLowerCase().trim();

                    if (name.contains(s.toString().toLowerCase())) {
                        list.add(wp);
                    }
                } catch (Exception e) {
                }
            }
        }
        // A full redraw, since any number of rows may have appeared or vanished.
        notifyDataSetChanged();

    }

}
