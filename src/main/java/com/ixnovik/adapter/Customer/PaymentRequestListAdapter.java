/*
 * Shows payment requests as rows with provider name, salon name, an id and a price. Each row has a
 * pay-now button that reports the row position to `recycleAdapterInterface`, which handles the
 * payment. A copy of the list is kept in a static field, so it is shared by every instance and
 * replaced whenever a new adapter is built.
 */
package com.ixnovik.adapter.Customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.Customer.PaymentRequestListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.RecycleAdapterInterface;

import java.util.ArrayList;
import java.util.List;

public class PaymentRequestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<PaymentRequestListModel> list;
    RecycleAdapterInterface recycleAdapterInterface;
    /**
     * Static, so every instance shares it. Each constructor call replaces it with a copy of that
     * adapter's list, and the last adapter built wins.
     */
    public static ArrayList<PaymentRequestListModel> arraylist;
    int last;

    public PaymentRequestListAdapter() {
    }

    public PaymentRequestListAdapter(List<PaymentRequestListModel> list, Context context, RecycleAdapterInterface recycleAdapterInterface) {
        this.list = list;
        this.context = context;
        this.recycleAdapterInterface = recycleAdapterInterface;
        // A new list is created, not the shared one reused, so an older adapter's copy is dropped
        // instead of appended to.
        arraylist = new ArrayList<PaymentRequestListModel>();
        arraylist.clear();
        arraylist.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_payment_request_list_fragment, parent, false);
        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ((RecycleViewHolder) holder).service_provider_name_tv.setText(list.get(position).getServiceProviderName());
        ((RecycleViewHolder) holder).salon_name_tv.setText(list.get(position).getSaloonName());
        ((RecycleViewHolder) holder).number_of_booking_tv.setText(list.get(position).getServiceId());
        ((RecycleViewHolder) holder).price_tv.setText(list.get(position).getPrice());

        ((RecycleViewHolder) holder).pay_now_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time, an index into `list` as it stood when
                // the row was bound.
                recycleAdapterInterface.recycleAdapterInterface(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Follows the caller's list by reference.
        return list.size();
    }

    /**
     * Caches the row views once per inflated layout; the pay-now control is a TextView used as a
     * button.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder {

        TextView service_provider_name_tv, salon_name_tv, number_of_booking_tv, price_tv, pay_now_btn;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            this.service_provider_name_tv = (TextView) itemView.findViewById(R.id.service_provider_name_tv);
            this.salon_name_tv = (TextView) itemView.findViewById(R.id.salon_name_tv);
            this.number_of_booking_tv = (TextView) itemView.findViewById(R.id.number_of_booking_tv);
            this.price_tv = (TextView) itemView.findViewById(R.id.price_tv);
            this.pay_now_btn = (TextView) itemView.findViewById(R.id.pay_now_btn);
        }
    }
}
