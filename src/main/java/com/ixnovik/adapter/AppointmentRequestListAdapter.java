/*
 * Lists incoming appointment requests and lets the provider act on each one. A row's status picks
 * its border colour and which controls it shows. Rejected and unanswered rows show a status banner
 * and a dialog icon; any other status shows approve and reject buttons. Each action is reported
 * through galleryInterface as the row's position plus a fixed action string, and the caller makes
 * the change. The constructor also copies the rows into the static arraylist.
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

import com.ixnovik.Bean.AppointmnetRequestListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.GalleryInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AppointmentRequestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    int last;

    GalleryInterface galleryInterface;
    List<AppointmnetRequestListModel> list;
    /**
     * Because it is static, one copy is shared by all instances, and each new adapter replaces it
     * with a fresh copy of its own rows.
     */
    public static ArrayList<AppointmnetRequestListModel> arraylist;

    public AppointmentRequestListAdapter() {
    }

    /**
     * list is kept by reference and must be non-null, because its rows are copied at once.
     */
    public AppointmentRequestListAdapter(List<AppointmnetRequestListModel> list, Context context, GalleryInterface galleryInterface) {
        this.list = list;
        this.context = context;
        this.galleryInterface = galleryInterface;

        // Keep an unfiltered copy of the list

        arraylist = new ArrayList<AppointmnetRequestListModel>();

        arraylist.clear();
        arraylist.addAll(list);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item's layout from xml

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_appo_request_list_fragment, parent, false);
        RecycleViewHolder mViewHolder = new RecycleViewHolder(view);
        return mViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        // onCreateViewHolder only builds RecycleViewHolder, so the cast holds for every row.
        final RecycleViewHolder recycleViewHolder = (RecycleViewHolder) holder;

        recycleViewHolder.name_tv.setText(list.get(position).getName());

        recycleViewHolder.services_tv.setText(list.get(position).getServices());
        recycleViewHolder.duretion_tv.setText(list.get(position).getDuretion());
        recycleViewHolder.date_tv.setText(list.get(position).getDate());
        recycleViewHolder.time_tv.setText(list.get(position).getTime());
        recycleViewHolder.price_tv.setText(list.get(position).getPrice());
        recycleViewHolder.booking_number_tv.setText(list.get(position).getBooking_number());
        // getStatus() must be non-null. The comparison ignores case, so "Rejected" and "REJECTED"
        // both match. Each branch sets the border and all five controls, so a recycled holder
        // keeps nothing from its last row. Example: the status "approved" falls to the last branch
        // and shows approved_layout and reject_layout on a gray border.
        if (list.get(position).getStatus().equalsIgnoreCase("rejected")) {
            recycleViewHolder.layout_root.setBackgroundResource(R.drawable.red_boarder_btn);
            recycleViewHolder.rejected_layout.setVisibility(View.VISIBLE);
            recycleViewHolder.unasnwered_layout.setVisibility(View.GONE);
            recycleViewHolder.open_dialog.setVisibility(View.VISIBLE);
            recycleViewHolder.approved_layout.setVisibility(View.GONE);
            recycleViewHolder.reject_layout.setVisibility(View.GONE);
        }else if(list.get(position).getStatus().equalsIgnoreCase("unanswered")) {
            recycleViewHolder.layout_root.setBackgroundResource(R.drawable.yellow_light_boarder_btn);
            recycleViewHolder.rejected_layout.setVisibility(View.GONE);
            recycleViewHolder.unasnwered_layout.setVisibility(View.VISIBLE);
            recycleViewHolder.open_dialog.setVisibility(View.VISIBLE);
            recycleViewHolder.approved_layout.setVisibility(View.GONE);
            recycleViewHolder.reject_layout.setVisibility(View.GONE);
        } else {
            recycleViewHolder.layout_root.setBackgroundResource(R.drawable.gray_boarder_btn);
            recycleViewHolder.rejected_layout.setVisibility(View.GONE);
            recycleViewHolder.unasnwered_layout.setVisibility(View.GONE);
            recycleViewHolder.open_dialog.setVisibility(View.GONE);
            recycleViewHolder.approved_layout.setVisibility(View.VISIBLE);
            recycleViewHolder.reject_layout.setVisibility(View.VISIBLE);
        }

        // With an empty image URL nothing is loaded into user_image_img: any load still pending
        // for a recycled row is cancelled and the placeholder shown.
        if (!list.get(position).getUserImage().equalsIgnoreCase(""))
            Picasso.with(context).load(list.get(position).getUserImage()).
                    placeholder(R.mipmap.user_placeholder).error(R.mipmap.user_placeholder).
                    resize(150, 150).transform(new CircleTransform()).
                    centerCrop().into(recycleViewHolder.user_image_img);
        else {
            Picasso.with(context).cancelRequest(recycleViewHolder.user_image_img);
            recycleViewHolder.user_image_img.setImageResource(R.mipmap.user_placeholder);
        }

        // The listeners are attached again on every bind so that each one captures the current
        // position. Controls hidden with GONE take no taps, so only the actions shown for the
        // row's status can fire.
        recycleViewHolder.approved_layout.setOnClickListener(new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View v) {
                                                                       galleryInterface.galleryInterface(position, "approved");
                                                                 }
                                                             }
        );

        recycleViewHolder.reject_layout.setOnClickListener(new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View v) {
                                                                       galleryInterface.galleryInterface(position, "rejected");
                                                                 }
                                                             }
        );

        // The action string contains a space, and the caller has to compare against this exact
        // text.
        recycleViewHolder.open_dialog.setOnClickListener(new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View v) {
                                                                       galleryInterface.galleryInterface(position, "open dialog");
                                                                 }
                                                             }
        );



    }

    @Override
    public int getItemCount() {
        // Counts list, the rows on screen.
        return list.size();
    }


    /**
     * Both root_layout and layout_root are looked up, but the bind only styles layout_root.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder {

        TextView name_tv, services_tv, duretion_tv, date_tv, time_tv,approved_btn,reject_btn,price_tv,booking_number_tv;
        ImageView user_image_img,ivDelete;
        ImageView open_dialog,swip_img;

        RelativeLayout root_layout,layout_root,rejected_layout,unasnwered_layout, approved_layout,reject_layout;

        public RecycleViewHolder(View itemView) {
            super(itemView);

            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            services_tv = (TextView) itemView.findViewById(R.id.services_tv);
            duretion_tv = (TextView) itemView.findViewById(R.id.duretion_tv);
            date_tv = (TextView) itemView.findViewById(R.id.date_tv);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);

            // approved_btn and reject_btn are assigned without a cast, through the generic return
            // type of findViewById.
            approved_btn=itemView.findViewById(R.id.approved_btn);
            reject_btn=itemView.findViewById(R.id.reject_btn);
            price_tv = (TextView) itemView.findViewById(R.id.price_tv);
            booking_number_tv = (TextView) itemView.findViewById(R.id.booking_number_tv);
            user_image_img = (ImageView) itemView.findViewById(R.id.user_image_img);
            open_dialog=itemView.findViewById(R.id.open_dialog);
            root_layout=itemView.findViewById(R.id.root_layout);
            layout_root=itemView.findViewById(R.id.layout_root);


            rejected_layout=itemView.findViewById(R.id.rejected_layout);
            unasnwered_layout=itemView.findViewById(R.id.unasnwered_layout);
            approved_layout=itemView.findViewById(R.id.approved_layout);
            reject_layout=itemView.findViewById(R.id.reject_layout);



        }
    }









}
