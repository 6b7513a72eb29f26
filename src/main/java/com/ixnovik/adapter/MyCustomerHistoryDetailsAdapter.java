/*
 * Lists the bookings behind one customer history entry, showing number, date and price for each.
 * It reads the list it is given in the given order and has no click handling or filtering.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.MyCustomerHistoryDetailsModel;
import com.ixnovik.R;

import java.util.List;

public class MyCustomerHistoryDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Shown as given, not copied, so later changes appear once the owner notifies the adapter.
     */
    List<MyCustomerHistoryDetailsModel> list;

    public MyCustomerHistoryDetailsAdapter() {

    }

    public MyCustomerHistoryDetailsAdapter(List<MyCustomerHistoryDetailsModel> list, Context context) {
        this.list = list;
        this.context = context;
    }


    class RecycleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root_layout;
        RelativeLayout friend_row_line;
        TextView booking_no_tv, booking_date_tv, booking_price_tv;


        public RecycleViewHolder(View view) {
            super(view);

            booking_no_tv = (TextView) view.findViewById(R.id.booking_no_tv);
            booking_date_tv = (TextView) view.findViewById(R.id.booking_date_tv);
            booking_price_tv = (TextView) view.findViewById(R.id.booking_price_tv);
            root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
            friend_row_line = (RelativeLayout) view.findViewById(R.id.friend_row_line);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_service_details, parent, false);

        return new RecycleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecycleViewHolder viewHolder = (RecycleViewHolder) holder;

        viewHolder.booking_no_tv.setText(list.get(position).getBookingNumber());
        viewHolder.booking_date_tv.setText(list.get(position).getBookingDate());
        viewHolder.booking_price_tv.setText(list.get(position).getBookingPrice());

        // The separator line is hidden on every row when the list holds exactly one booking, and
        // shown on all rows otherwise, the last row of a longer list included. With 1 item it is
        // hidden; with 3 items all 3 rows show it. Setting it in both branches keeps a reused row
        // from carrying an earlier value.
        if (list.size() == 1){
            viewHolder.friend_row_line.setVisibility(View.GONE);
        }else {
            viewHolder.friend_row_line.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
