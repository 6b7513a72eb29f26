/*
 * Lists booking entries, each showing a booking number, date and price. The divider line under
 * each row is hidden when the list holds exactly one entry. The list is held by reference and only
 * read, so the caller's changes appear after the caller notifies the adapter.
 */
package com.ixnovik.adapter.Customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.Customer.MyServiceProviderDetailsModel;
import com.ixnovik.R;

import java.util.List;

public class MyServiceProviderDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Held by reference; both the row count and the divider rule read its current size.
     */
    List<MyServiceProviderDetailsModel> list;

    public MyServiceProviderDetailsAdapter() {
    }

    public MyServiceProviderDetailsAdapter(List<MyServiceProviderDetailsModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_service_details, parent, false);
        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ((RecycleViewHolder) holder).booking_no_tv.setText(list.get(position).getBookingNumber());
        ((RecycleViewHolder) holder).booking_date_tv.setText(list.get(position).getBookingDate());
        ((RecycleViewHolder) holder).booking_price_tv.setText(list.get(position).getBookingPrice());
        // The divider depends on the list size, not on the row position. With one entry it is
        // hidden; with two or more, every row shows it, including the last.
        if (list.size() == 1) {
            ((RecycleViewHolder) holder).friend_row_line.setVisibility(View.GONE);
        } else {
            ((RecycleViewHolder) holder).friend_row_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row views once per inflated layout.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder {

        TextView booking_no_tv, booking_date_tv, booking_price_tv;
        RelativeLayout root_layout, friend_row_line;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            this.booking_no_tv = (TextView) itemView.findViewById(R.id.booking_no_tv);
            this.booking_date_tv = (TextView) itemView.findViewById(R.id.booking_date_tv);
            this.booking_price_tv = (TextView) itemView.findViewById(R.id.booking_price_tv);
            this.root_layout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
            this.friend_row_line = (RelativeLayout) itemView.findViewById(R.id.friend_row_line);
        }
    }
}
