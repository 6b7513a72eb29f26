/*
 * Lists a user's bookings, styles each row by its status and opens a details screen when a row is
 * tapped. The constructor keeps the caller's list by reference for display and copies its rows
 * into arraylist. filter() then empties list and refills it from arraylist with the rows that
 * match a search, so the caller's list changes along with the display while the snapshot stays
 * whole. The swipe icon reports its row's position through recycleAdapterInterface.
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

import com.ixnovik.Activity.MyAppointmentDetailsActivity;
import com.ixnovik.Bean.AppointmnetHistoryModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppointmentHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    int last;

    RecycleAdapterInterface recycleAdapterInterface;
    /**
     * The rows on screen. This is the caller's own list object, so filter() rewrites it in place.
     */
    List<AppointmnetHistoryModel> list;
    /**
     * This adapter's own snapshot, which filter() searches.
     */
    public ArrayList<AppointmnetHistoryModel> arraylist;

    public AppointmentHistoryAdapter() {
    }

    /**
     * list must be non-null, because its rows are copied at once. Rows added to list later never
     * reach arraylist, so clearing a search afterwards shows only the rows that were present at
     * construction.
     */
    public AppointmentHistoryAdapter(List<AppointmnetHistoryModel> list, Context context, RecycleAdapterInterface recycleAdapterInterface) {
        this.list = list;
        this.context = context;
        this.recycleAdapterInterface = recycleAdapterInterface;

        // Keep an unfiltered copy for filter()

        arraylist = new ArrayList<AppointmnetHistoryModel>();

        arraylist.clear();
        arraylist.addAll(list);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item's layout from xml

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_appo_history_fragment, parent, false);
        RecycleViewHolder mViewHolder = new RecycleViewHolder(view);
        return mViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // onCreateViewHolder only ever builds a RecycleViewHolder, so this cast holds for every
        // row.
        final RecycleViewHolder recycleViewHolder = (RecycleViewHolder) holder;

        // Every field is read from list at bind time, so a later filter() only shows up after
        // notifyDataSetChanged rebinds the row.
        recycleViewHolder.name_tv.setText(list.get(position).getName());

        recycleViewHolder.services_tv.setText(list.get(position).getServices());
        recycleViewHolder.duretion_tv.setText(list.get(position).getDuretion());
        recycleViewHolder.date_tv.setText(list.get(position).getDate());
        recycleViewHolder.time_tv.setText(list.get(position).getTime());
        recycleViewHolder.price_tv.setText(list.get(position).getPrice());
        recycleViewHolder.booking_number_tv.setText(list.get(position).getBookingNumber());

        // getStatus() must be non-null, or equalsIgnoreCase throws. Each branch sets the border
        // and all four overlays, so a recycled holder keeps none of its previous row's look. Any
        // status other than approved or completed, "cancelled" or any unknown value alike, gets
        // the red border, the rejected overlay and the swipe icon.
        if (list.get(position).getStatus().equalsIgnoreCase("approved")) {
            recycleViewHolder.root_layout.setBackgroundResource(R.drawable.green_boarder_btn);
            recycleViewHolder.rejected_layout.setVisibility(View.GONE);
            recycleViewHolder.approved_layout.setVisibility(View.VISIBLE);
            recycleViewHolder.completed_layout.setVisibility(View.GONE);
            recycleViewHolder.swip_img.setVisibility(View.GONE);
        } else if (list.get(position).getStatus().equalsIgnoreCase("completed")) {
            recycleViewHolder.root_layout.setBackgroundResource(R.drawable.gray_boarder_btn);
            recycleViewHolder.rejected_layout.setVisibility(View.GONE);
            recycleViewHolder.approved_layout.setVisibility(View.GONE);
            recycleViewHolder.completed_layout.setVisibility(View.VISIBLE);
            recycleViewHolder.swip_img.setVisibility(View.GONE);
        } else if (list.get(position).getStatus().equalsIgnoreCase("cancelled")) {
            recycleViewHolder.root_layout.setBackgroundResource(R.drawable.red_boarder_btn);
            recycleViewHolder.rejected_layout.setVisibility(View.VISIBLE);
            recycleViewHolder.approved_layout.setVisibility(View.GONE);
            recycleViewHolder.completed_layout.setVisibility(View.GONE);
            recycleViewHolder.swip_img.setVisibility(View.VISIBLE);
        } else {
            recycleViewHolder.root_layout.setBackgroundResource(R.drawable.red_boarder_btn);
            recycleViewHolder.rejected_layout.setVisibility(View.VISIBLE);
            recycleViewHolder.approved_layout.setVisibility(View.GONE);
            recycleViewHolder.completed_layout.setVisibility(View.GONE);
            recycleViewHolder.swip_img.setVisibility(View.VISIBLE);
        }

        // With an empty image URL nothing is loaded: any load still pending for a recycled row is
        // cancelled and the placeholder shown.
        if (!list.get(position).getUserImage().equalsIgnoreCase(""))
            Picasso.with(context).load(list.get(position).getUserImage()).
                    placeholder(R.mipmap.user_placeholder).error(R.mipmap.user_placeholder).
                    resize(150, 150).transform(new CircleTransform()).
                    centerCrop().into(recycleViewHolder.user_image_img);
        else {
            Picasso.with(context).cancelRequest(recycleViewHolder.user_image_img);
            recycleViewHolder.user_image_img.setImageResource(R.mipmap.user_placeholder);
        }

        // The icon is only visible for cancelled or unrecognised statuses, and a view hidden with
        // GONE takes no taps. It reports the position captured at bind time.
        recycleViewHolder.swip_img.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {
                                                              recycleAdapterInterface.recycleAdapterInterface(position);
                                                          }
                                                      }
        );

        // The booking id and status are read from list at tap time and passed to the details
        // screen as the extras "bookingId" and "status".
        recycleViewHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, MyAppointmentDetailsActivity.class);
                intent.putExtra("bookingId",list.get(position).getId());
                intent.putExtra("status",list.get(position).getStatus());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the filtered rows in list, not the snapshot.
        return list.size();
    }


    /**
     * Finds each view of row_appo_history_fragment once, so that binding only sets values.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder {

        TextView name_tv, services_tv, duretion_tv, date_tv, time_tv,price_tv,booking_number_tv;
        ImageView user_image_img,ivDelete;
        ImageView open_bottum_dialog,swip_img;

        RelativeLayout root_layout,rejected_layout,approved_layout,completed_layout,main_layout;

        public RecycleViewHolder(View itemView) {
            super(itemView);

            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            services_tv = (TextView) itemView.findViewById(R.id.services_tv);
            duretion_tv = (TextView) itemView.findViewById(R.id.duretion_tv);
            date_tv = (TextView) itemView.findViewById(R.id.date_tv);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);

            root_layout=itemView.findViewById(R.id.root_layout);
            rejected_layout=itemView.findViewById(R.id.rejected_layout);
            approved_layout=itemView.findViewById(R.id.approved_layout);
            completed_layout=itemView.findViewById(R.id.completed_layout);
            main_layout=itemView.findViewById(R.id.main_layout);

            price_tv = (TextView) itemView.findViewById(R.id.price_tv);
            booking_number_tv = (TextView) itemView.findViewById(R.id.booking_number_tv);
            user_image_img = (ImageView) itemView.findViewById(R.id.user_image_img);

            swip_img=itemView.findViewById(R.id.swip_img);
            ivDelete=itemView.findViewById(R.id.ivDelete);



        }
    }



    /**
     * A row matches when the query is a substring of its name, then of its date, then of its
     * booking number, ignoring case. The else-if chain adds each row at most once. Example: "ab"
     * keeps a row named "Abby" even when its date and booking number contain no "ab".
     */
    public void filter(String charText, int spinerClick) {
        // The query is lowercased with the default locale, and the fields below use the same
        // default, so both sides are compared in one case.
        charText = charText.toLowerCase(Locale.getDefault());
        // list is emptied first. An empty query then restores every row of the snapshot, in its
        // original order.
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (AppointmnetHistoryModel wp : arraylist) {
                // A row whose name or booking number is null throws here and is passed over by the
                // empty catch, so it never matches a non-empty query.
                try{
                    final String name = wp.getName().toLowerCase().trim();
                    // A booking without a date is still matched by its other fields.
                    final String date = wp.getDate() == null ? "" : wp.getDate().toLowerCase().trim();
                    final String serial = wp.getBookingNumber().toLowerCase().trim();
                    if (name.contains(charText.toString().toLowerCase())) {
                        list.add(wp);
                    }else if(date.contains((charText.toString().toLowerCase()))){
                        list.add(wp);
                    }else if(serial.contains((charText.toString().toLowerCase()))){
                        list.add(wp);
                    }
                }catch (Exception e){

                }

                }
        }
        // The whole list is redrawn, because rows may have been both removed and added.
        notifyDataSetChanged();
    }




}
