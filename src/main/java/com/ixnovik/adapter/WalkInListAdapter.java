/*
 * Lists walk-in bookings as swipeable RecyclerView rows built on the swipe library's
 * RecyclerSwipeAdapter. Each bind fills a row with the customer's details and fees, and styles the
 * status and pay button by whether the payment status is "1". It also wires four actions. Tapping
 * the row opens WalkInDetailsActivity with the booking's fields as extras, and the pay button
 * opens PaymentRequestActivity for unpaid bookings. The two delete icons both pass the position to
 * RecycleAdapterInterface. The inherited item manager tracks which row's hidden layout is open,
 * and relies on getSwipeLayoutResourceId and the bindView call at the end of each bind.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.ixnovik.Activity.PaymentRequestActivity;
import com.ixnovik.Activity.WalkInDetailsActivity;
import com.ixnovik.Bean.WalkInListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.RecycleAdapterInterface;

import java.util.ArrayList;
import java.util.List;

public class WalkInListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder>
{
    int last;
    List<WalkInListModel> list;
    /**
     * Static copy of the bookings, replaced by each construction and shared by all instances; the
     * rows themselves are read from list.
     */
    public static ArrayList<WalkInListModel> arraylist;
    Context context;

    RecycleAdapterInterface recycleAdapterInterface;

    /**
     * Leaves list and context null; counting, binding and the click actions need the
     * three-argument constructor.
     */
    public WalkInListAdapter()
    {
    }

    public WalkInListAdapter(List<WalkInListModel> list , Context context ,
                             RecycleAdapterInterface recycleAdapterInterface)
    {
        this.list=list;
        this.context=context;
        this.recycleAdapterInterface=recycleAdapterInterface;

        arraylist = new ArrayList<>();
        arraylist.clear();
        arraylist.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_walk_in_list_fragment, viewGroup, false);
        RecyclerView.ViewHolder sh1 = new RecycleViewHolder(view);
        return sh1;

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final RecycleViewHolder viewHolder = (RecycleViewHolder)holder;

        viewHolder.name_tv.setText(list.get(position).getName());
        viewHolder.total_fee_tv.setText(list.get(position).getPrice());

        viewHolder.date_tv.setText(list.get(position).getDate());
        viewHolder.time_tv.setText(list.get(position).getTime());
        viewHolder.email_tv.setText(list.get(position).getEmail());
        viewHolder.phone_tv.setText(list.get(position).getPhoneNumber());

        // Only the booking number gets a label, so a number of 1042 is shown as "Booking No :
        // 1042"; the fees and tip are shown as given.
        viewHolder.booking_number_tv.setText("Booking No : " + list.get(position).getBookingNumber());
        viewHolder.service_fee_tv.setText(list.get(position).getServiceFee());
        viewHolder.process_fee_tv.setText(list.get(position).getProcessFee());
        viewHolder.tip_tv.setText(list.get(position).getTip());

        // A status of "1" means paid, and any other value, including an empty one, is treated as
        // pending. Both branches set the same texts, button background and colours, because a
        // recycled holder may still carry the other state's styling. The status must be non-null.
        if (list.get(position).getPaymentStatus().equalsIgnoreCase("1")) {
            viewHolder.payment_status_tv.setText("Paid");
            viewHolder.pay_now_btn.setText("Paid");

            viewHolder.pay_now_btn.setBackgroundResource(R.drawable.green_btn);
            viewHolder.pay_now_btn.setTextColor(context.getResources().getColor(R.color.white));

            viewHolder.payment_tv.setTextColor(context.getResources().getColor(R.color.green));
            viewHolder.payment_status_tv.setTextColor(context.getResources().getColor(R.color.green));
        }

        else {
            viewHolder.payment_status_tv.setText("Pending");
            viewHolder.pay_now_btn.setText("Complete and Pay");

            viewHolder.pay_now_btn.setBackgroundResource(R.drawable.round_green_boarder_btn);
            viewHolder.pay_now_btn.setTextColor(context.getResources().getColor(R.color.green));

            viewHolder.payment_tv.setTextColor(context.getResources().getColor(R.color.yellow));
            viewHolder.payment_status_tv.setTextColor(context.getResources().getColor(R.color.yellow));
        }

        viewHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras carry each field the row shows plus the raw payment status, with
                // getPrice sent under "total".
                Intent intent = new Intent(context, WalkInDetailsActivity.class);
                intent.putExtra("name" , list.get(position).getName());
                intent.putExtra("booking_no" , list.get(position).getBookingNumber());
                intent.putExtra("date" , list.get(position).getDate());
                intent.putExtra("time" , list.get(position).getTime());
                intent.putExtra("phone" , list.get(position).getPhoneNumber());
                intent.putExtra("email" , list.get(position).getEmail());
                intent.putExtra("service_fee" , list.get(position).getServiceFee());
                intent.putExtra("processing_fee" , list.get(position).getProcessFee());
                intent.putExtra("tip" , list.get(position).getTip());
                intent.putExtra("total" , list.get(position).getPrice());
                intent.putExtra("payment_status" , list.get(position).getPaymentStatus());

                context.startActivity(intent);
            }
        });

        viewHolder.pay_now_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For paid rows the listener stays attached but does nothing. The payment screen
                // gets the service fee as "price", not the total, together with the booking id,
                // the processing fee and "WalkInList" as "comeFrom".
                if (!list.get(position).getPaymentStatus().equalsIgnoreCase("1")) {
                    Intent intent = new Intent(context, PaymentRequestActivity.class);
                    intent.putExtra("booking_no" , list.get(position).getBookingNumber());
                    intent.putExtra("price" , list.get(position).getServiceFee());
                    intent.putExtra("booking_id" , list.get(position).getId());
                    intent.putExtra("processing_fee" , list.get(position).getProcessFee());
                    intent.putExtra("comeFrom", "WalkInList");
                    context.startActivity(intent);
                }
            }
        });

        // This icon calls the delete callback directly, without changing the swipe state.
        viewHolder.delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recycleAdapterInterface.recycleAdapterInterface(position);
            }
        });

        // Before handing the position on, this icon removes the row's swipe layout from the
        // manager's set of shown layouts and closes every open row, so no row is left open when
        // the list changes.
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                mItemManger.closeAllItems();
                recycleAdapterInterface.recycleAdapterInterface(position);
            }
        });

        // In PullOut mode the hidden layout slides in beside the row's surface. Swiping is turned
        // off here, so dragging the row does not reveal it.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        viewHolder.swipeLayout.setSwipeEnabled(false);
        //add drag edge.
        viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));

        viewHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });

        // Registers this row's swipe layout with the item manager under the current position,
        // which the manager uses to track open rows; it has to run on every bind because holders
        // are reused for other positions.
        mItemManger.bindView(viewHolder.itemView, position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Tells the item manager which view id in a row is the SwipeLayout. It is the same for every
     * position and matches the id the holder looks up.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe1;
    }

    /**
     * Finds the row's texts, the two delete icons, the swipe layout and the clickable main layout
     * once per inflated row; pay_now_btn is held as a TextView, which is enough for the text,
     * background and colour changes made on it.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder
    {
        TextView name_tv, email_tv, date_tv , phone_tv, time_tv,
                total_fee_tv, booking_number_tv, service_fee_tv, process_fee_tv,
                tip_tv, payment_tv, payment_status_tv, pay_now_btn;

        ImageView ivDelete, delete_img;
        SwipeLayout swipeLayout;
        RelativeLayout main_layout;


        public RecycleViewHolder(View itemView)
        {
            super(itemView);

            name_tv = itemView.findViewById(R.id.name_tv);
            email_tv = itemView.findViewById(R.id.email_tv);
            date_tv = itemView.findViewById(R.id.date_tv);
            phone_tv = itemView.findViewById(R.id.phone_tv);
            time_tv = itemView.findViewById(R.id.time_tv);
            total_fee_tv = itemView.findViewById(R.id.total_fee_tv);
            ivDelete = itemView.findViewById(R.id.ivDelete);

            swipeLayout = itemView.findViewById(R.id.swipe1);

            booking_number_tv = itemView.findViewById(R.id.booking_number_tv);
            service_fee_tv = itemView.findViewById(R.id.service_fee_tv);
            process_fee_tv = itemView.findViewById(R.id.process_fee_tv);
            tip_tv = itemView.findViewById(R.id.tip_tv);
            payment_tv = itemView.findViewById(R.id.payment_tv);
            payment_status_tv = itemView.findViewById(R.id.payment_status_tv);
            pay_now_btn = itemView.findViewById(R.id.pay_now_btn);
            main_layout = itemView.findViewById(R.id.main_layout);
            delete_img = itemView.findViewById(R.id.delete_img);
        }
    }
}
