/*
 * Lists customer reviews in a RecyclerView, one row each, with name, text, time, the rating both
 * as "(value)" text and on a RatingBar, and a circular avatar. Rows are bound from list, which is
 * the caller's list used by reference. arraylist is a separate public copy taken at construction,
 * and the shown methods do not read it. The description scrolls inside its own view, and its touch
 * listener stops the enclosing scrolling parent from taking over that gesture.
 */
package com.ixnovik.adapter.Customer;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.Customer.CustomerReviewsModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CustomerReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<CustomerReviewsModel> list;
    Context context;
    public ArrayList<CustomerReviewsModel> arraylist;
    int last;

    /**
     * Leaves list and context unset; both must be set before the adapter is counted or bound.
     */
    public CustomerReviewsAdapter() {

    }

    public CustomerReviewsAdapter(List<CustomerReviewsModel> list, Context context) {
        this.list = list;
        this.context = context;

        // A new list holding the same review objects as the caller's list, so later additions to
        // the caller's list do not appear here.
        arraylist = new ArrayList<CustomerReviewsModel>();
        arraylist.clear();
        arraylist.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_customer_reviews_fragment, parent, false);
        RecycleViewHolder recycleViewHolder = new RecycleViewHolder(view);
        return recycleViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        RecycleViewHolder recycleViewHolder = (RecycleViewHolder) holder;

        recycleViewHolder.name_tv.setText(list.get(position).getName());
        recycleViewHolder.description_tv.setText(list.get(position).getDescription());
        recycleViewHolder.time_tv.setText(list.get(position).getTime());
        recycleViewHolder.rating_tv.setText("(" + list.get(position).getRating() + ")");
        // The rating string must parse as a float, e.g. "4.5" sets the bar to 4.5; a non-numeric
        // or null string throws while the row is bound.
        recycleViewHolder.ratingBar.setRating(Float.parseFloat(list.get(position).getRating()));
        // The movement method is what lets a long description scroll inside its own bounds.
        recycleViewHolder.description_tv.setMovementMethod(new ScrollingMovementMethod());
        recycleViewHolder.description_tv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the TextView's own handling, so the text
                // still scrolls after the parent has been told not to intercept.
                return false;
            }
        });
        // An empty image URL skips the load: any load still pending for a recycled row is
        // cancelled and the placeholder shown. The avatar is resized and center-cropped to
        // 150x150, then made circular.
        if (!list.get(position).getUserImage().equalsIgnoreCase("")) {
            Picasso.with(context).load(list.get(position).getUserImage()).placeholder(R.mipmap.user_placeholder).error(R.mipmap.user_placeholder).resize(150, 150).transform(new CircleTransform()).centerCrop().into(recycleViewHolder.user_image_img);
        } else {
            Picasso.with(context).cancelRequest(recycleViewHolder.user_image_img);
            recycleViewHolder.user_image_img.setImageResource(R.mipmap.user_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per inflation, so that each bind only sets values.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder {
        RatingBar ratingBar;
        TextView  name_tv,time_tv,description_tv,rating_tv;
        ImageView user_image_img;
        RelativeLayout root_layout;
        public RecycleViewHolder(View view) {
            super(view);

            time_tv = (TextView) view.findViewById(R.id.time_tv);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            description_tv = (TextView) view.findViewById(R.id.description_tv);
            root_layout = view.findViewById(R.id.root_layout);
            user_image_img = (ImageView) view.findViewById(R.id.user_image_img);
            ratingBar = view.findViewById(R.id.ratingBar);
            rating_tv = view.findViewById(R.id.rating_tv);
        }
    }




}
