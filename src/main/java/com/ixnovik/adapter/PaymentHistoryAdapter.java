/*
 * Shows payment history rows (booking number, date, user name, price) and narrows them by a search
 * text. The constructor keeps the caller's list for display and copies its items into arraylist as
 * the full set. filter refills the displayed list from that set and redraws. Rows have no click
 * handling, so the callback passed in is only stored.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.PaymentHistoryModel;
import com.ixnovik.R;
import com.ixnovik.Utils.RecycleAdapterInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    public ArrayList<PaymentHistoryModel> arraylist;
    List<PaymentHistoryModel> list;
    RecycleAdapterInterface recycleAdapterInterface;
    int last;

    public PaymentHistoryAdapter() {

    }

    public PaymentHistoryAdapter(List<PaymentHistoryModel> list, Context context, RecycleAdapterInterface recycleAdapterInterface) {
        this.list = list;
        this.context = context;
        this.recycleAdapterInterface = recycleAdapterInterface;
        this.arraylist = new ArrayList<PaymentHistoryModel>();
        this.arraylist.clear();
        this.arraylist.addAll(list);
    }

    class RecycleViewHolder extends RecyclerView.ViewHolder {

        TextView booking_no_tv, date_tv, name_tv, price_tv;

        public RecycleViewHolder(View view) {
            super(view);

            booking_no_tv = (TextView) view.findViewById(R.id.booking_no_tv);
            date_tv = (TextView) view.findViewById(R.id.date_tv);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            price_tv = (TextView) view.findViewById(R.id.price_tv);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_payment_history_fragment, parent, false);

        return new RecycleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecycleViewHolder viewHolder = (RecycleViewHolder) holder;

        viewHolder.booking_no_tv.setText(list.get(position).getBookingNo());
        viewHolder.date_tv.setText(list.get(position).getDate());
        viewHolder.name_tv.setText(list.get(position).getUserName());
        viewHolder.price_tv.setText(list.get(position).getPrice());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An empty query brings back every stored payment. Otherwise a payment is kept if its
     * lower-cased, trimmed user name, date or booking number contains the lower-cased query,
     * checked in that order. The else-if chain adds each payment at most once, even when several
     * fields match. For example, "12" keeps a payment with booking number "B1234" or date "12
     * Mar". A null user name or booking number throws inside the try, and that payment is left
     * out.
     */
    public void filter(String s, int pos) {
        s = s.toLowerCase(Locale.getDefault());
        // The caller's list object is emptied and refilled here, so the caller sees the filtered
        // result too.
        list.clear();
        if (s.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (PaymentHistoryModel wp : arraylist) {
                try {
                    String name = wp.getUserName().toLowerCase().trim();
                    // A payment without a date is still matched by its other fields.
                    String date = wp.getDate() == null ? "" : wp.getDate().toLowerCase().trim();
                    String bookingNo = wp.getBookingNo().toLowerCase().trim();

                    if (name.contains(s.toString().toLowerCase())) {
                        list.add(wp);
                    } else if (date.contains(s.toString().toLowerCase())) {
                        list.add(wp);
                    } else if (bookingNo.contains(s.toString().toLowerCase())) {
                        list.add(wp);
                    }

                } catch (Exception e) {
                }
            }
        }
        // A full redraw, since the number and order of rows may have changed.
        notifyDataSetChanged();

    }

}
