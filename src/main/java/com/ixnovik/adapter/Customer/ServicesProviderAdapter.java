/*
 * Lists service providers with name, services, booking count, paid amount and a round photo, and
 * passes row taps to the callback given at construction. The constructor keeps the caller's list
 * as the shown list and copies its items into arraylist as the full set. filter rebuilds the shown
 * list from that full set by a name match and then redraws. After a filter call, the view shows a
 * subset of the items that were there at construction.
 */
package com.ixnovik.adapter.Customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.Customer.ServiceProviderModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ServicesProviderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ServiceProviderModel> list;
    Context context;

    RecycleAdapterInterface recycleAdapterInterface;
    int last;

    /**
     * Filled once in the constructor and read in this class only by filter, so items added to list
     * later drop out on the next filter call.
     */
    public ArrayList<ServiceProviderModel> arraylist;
    public ServicesProviderAdapter() {
    }


    /**
     * list is filtered in place, so the caller's list changes too. arraylist keeps the full set
     * taken here.
     */
    public ServicesProviderAdapter(List<ServiceProviderModel> list, Context context,
                                   RecycleAdapterInterface recycleAdapterInterface) {

        this.list = list;
        this.context = context;
        this.recycleAdapterInterface = recycleAdapterInterface;
        this.arraylist = new ArrayList<ServiceProviderModel>();
        this.arraylist.clear();
        this.arraylist.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_service_provider_fragment, parent, false);
        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vholder, final int position) {
        // The cast holds because onCreateViewHolder returns only RecycleViewHolder.
        final RecycleViewHolder holder = (RecycleViewHolder) vholder;
        holder.name_tv.setText(list.get(position).getName());
        holder.services_tv.setText(list.get(position).getServices());
        holder.number_of_booking_tv.setText(list.get(position).getNumOfBooking());
        holder.paid_amount_tv.setText(list.get(position).getPaidAmount());

        // An empty image path skips Picasso and shows the placeholder, with any load still pending
        // for a recycled row cancelled; the path must not be null. Images are resized to 150 by
        // 150 and made circular.
        if (!list.get(position).getUserImage().equalsIgnoreCase("")) {
            Picasso.with(context)
                    .load(list.get(position).getUserImage())
                    .placeholder(R.mipmap.user_placeholder)
                    .error(R.mipmap.user_placeholder)
                    .resize(150, 150)
                    .transform(new CircleTransform())
                    .centerCrop()
                    .into(holder.user_image_img);
        } else {
            Picasso.with(context).cancelRequest(holder.user_image_img);
            holder.user_image_img.setImageResource(R.mipmap.user_placeholder);
        }

        // The position comes from this bind, so after filter redraws, rows report their index in
        // the filtered list, not in arraylist.
        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycleAdapterInterface.recycleAdapterInterface(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Matching is case-insensitive in the default locale and looks for a substring of the trimmed
     * name. For example, "AN" becomes "an" and keeps a provider named " Anna ", whose name becomes
     * "anna". An empty query restores every item from arraylist in its original order. A null
     * query throws before the list is touched.
     */
    public void filter(String charText,int posotion) {
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else  {
            for (ServiceProviderModel wp : arraylist) {
                // An item whose name check throws, such as one with a null name, is left out
                // rather than stopping the filter.
                try {
                    if (wp.getName().toLowerCase().trim().contains(
                            charText.toString().toLowerCase())) {
                        list.add(wp);
                    }
                } catch (Exception e) {}
            }
        }
        // The whole list may have changed, so every row is redrawn rather than reporting single
        // changes.
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, found once at inflate time so each bind reuses them.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder {
        TextView name_tv, services_tv, number_of_booking_tv, paid_amount_tv;
        RelativeLayout root_layout;
        ImageView user_image_img;

        public RecycleViewHolder(View view) {
            super(view);
            name_tv = view.findViewById(R.id.name_tv);
            services_tv = view.findViewById(R.id.services_tv);
            paid_amount_tv = view.findViewById(R.id.paid_amount_tv);
            number_of_booking_tv = view.findViewById(R.id.number_of_booking_tv);
            root_layout = view.findViewById(R.id.root_layout);
            user_image_img = view.findViewById(R.id.user_image_img);
        }
    }

}
