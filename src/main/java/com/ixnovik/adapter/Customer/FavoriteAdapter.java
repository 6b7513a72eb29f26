/*
 * Lists the customer's favorite businesses, each row showing a name, business name, address, the
 * rating in parentheses, a circular avatar and a horizontal strip of tags served by a nested
 * InnerRecyleAdapter. Tapping the row opens CustomerServicesActivity with the item's id as
 * "business_id". Tapping the open_dialog icon passes the row position to the
 * RecycleAdapterInterface that the owner supplied, and the owner decides what follows. Rows are
 * bound from the caller's list by reference, while arraylist is a copy taken at construction.
 */
package com.ixnovik.adapter.Customer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.ixnovik.Activity.CustomerServicesActivity;
import com.ixnovik.Bean.Customer.FavoriteModel;
import com.ixnovik.Bean.Customer.InnerRecycleModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<FavoriteModel> list;
    Context context;
    public ArrayList<FavoriteModel> arraylist;
    /**
     * Supplied by the owner; the open_dialog tap calls it with the bound row position.
     */
    RecycleAdapterInterface recycleAdapterInterface;
    int last;

    /**
     * Leaves list, context and the callback unset; they must be set before the adapter is used.
     */
    public FavoriteAdapter() {

    }

    public FavoriteAdapter(List<FavoriteModel> list, Context context, RecycleAdapterInterface recycleAdapterInterface) {
        this.list = list;
        this.context = context;
        this.recycleAdapterInterface = recycleAdapterInterface;

        arraylist = new ArrayList<FavoriteModel>();
        arraylist.clear();
        arraylist.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_favorite_fragment, parent, false);
        RecycleViewHolder recycleViewHolder = new RecycleViewHolder(view);
        return recycleViewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        RecycleViewHolder recycleViewHolder = (RecycleViewHolder) holder;
        recycleViewHolder.name_tv.setText(list.get(position).getName());
        recycleViewHolder.salon_name_tv.setText(list.get(position).getSalonName());
        recycleViewHolder.address_tv.setText(list.get(position).getAddress());
        recycleViewHolder.rating_tv.setText("(" + list.get(position).getRating() + ")");
        // An empty image URL cancels any load still pending for a recycled row and shows the
        // placeholder; otherwise the avatar is resized and center-cropped to 150x150, then made
        // circular.
        if (!list.get(position).getUserImage().equalsIgnoreCase("")) {
            Picasso.with(context).load(list.get(position).getUserImage()).placeholder(R.mipmap.user_placeholder).error(R.mipmap.user_placeholder).resize(150, 150).transform(new CircleTransform()).centerCrop().into(recycleViewHolder.user_image_img);
        } else {
            Picasso.with(context).cancelRequest(recycleViewHolder.user_image_img);
            recycleViewHolder.user_image_img.setImageResource(R.mipmap.user_placeholder);
        }


        recycleViewHolder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CustomerServicesActivity.class);
                // The id is read when the row is tapped, from the position captured at bind time.
                intent.putExtra("business_id", list.get(position).getId());
                context.startActivity(intent);
            }
        });


        // A fresh inner adapter is built on each bind from this favorite's tag list, which must
        // not be null because its size is read next.
        ArrayList<InnerRecycleModel> singlesectionItems = list.get(position).getAllItemsInSection();
        InnerRecyleAdapter itemListDataAdapter = new InnerRecyleAdapter(singlesectionItems, context);

        // An empty tag list hides the strip so the row keeps no blank space; visibility is set
        // both ways because holders are recycled.
        if (singlesectionItems.size() == 0) {
            recycleViewHolder.inner_recyclerview.setVisibility(View.GONE);
        } else {
            recycleViewHolder.inner_recyclerview.setVisibility(View.VISIBLE);
        }

        // The nested list gets a new horizontal, non-reversed layout manager and adapter on each
        // bind, so a recycled row never shows the previous favorite's tags.
        recycleViewHolder.inner_recyclerview.setHasFixedSize(true);
        recycleViewHolder.inner_recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recycleViewHolder.inner_recyclerview.setAdapter(itemListDataAdapter);



        recycleViewHolder.open_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position is passed, so the owner must map it to the same list order
                // that this adapter shows.
                recycleAdapterInterface.recycleAdapterInterface(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Looks up the row's views once per inflation, including the nested RecyclerView that each
     * bind reconfigures.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder {
        RatingBar ratingBar;
        TextView name_tv, salon_name_tv, address_tv,rating_tv;
        ImageView user_image_img;
        SwipeLayout swipeLayout;
        RecyclerView inner_recyclerview;
        ImageView ivDelete,open_dialog;
        RelativeLayout main_layout;

        public RecycleViewHolder(View view) {
            super(view);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            address_tv = (TextView) view.findViewById(R.id.address_tv);
            salon_name_tv = (TextView) view.findViewById(R.id.salon_name_tv);
            main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
            user_image_img = (ImageView) view.findViewById(R.id.user_image_img);
            inner_recyclerview = (RecyclerView) view.findViewById(R.id.inner_recyclerview);
            ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            open_dialog = (ImageView) view.findViewById(R.id.open_dialog);
            ratingBar = view.findViewById(R.id.ratingBar);
            rating_tv = view.findViewById(R.id.rating_tv);
        }
    }





}
