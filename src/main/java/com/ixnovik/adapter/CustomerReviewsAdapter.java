/*
 * Lists customer reviews, with each row showing the reviewer's name, the review text, a star
 * rating and a round avatar. Rows read straight from list by position. Avatars are fetched with
 * Picasso, cropped to 150 by 150 and made circular by CircleTransform. A row with no image URL is
 * cleared, so it never keeps another reviewer's picture.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.CustomerReviewsModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CustomerReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    Context context;
    List<CustomerReviewsModel> list;
    public ArrayList<CustomerReviewsModel> arraylist;

    int last;

    public CustomerReviewsAdapter()
    {
    }

    public CustomerReviewsAdapter(List<CustomerReviewsModel> list, Context context)
    {
        this.list = list;
        this.context = context;

        // A separate ArrayList holds the same model objects, but items added to or removed from
        // list later do not reach it.
        arraylist = new ArrayList<CustomerReviewsModel>();
        arraylist.clear();
        arraylist.addAll(list);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_customer_reviews_fragment, parent, false);
        RecycleViewHolder recycleViewHolder = new RecycleViewHolder(view);
        return recycleViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        RecycleViewHolder recycleViewHolder = (RecycleViewHolder) holder;

        // Name and description are set on every bind, so recycled rows never show stale text.
        recycleViewHolder.name_tv.setText(list.get(position).getName());
        recycleViewHolder.description_tv.setText(list.get(position).getDescription());

        // getRating returns a string that must parse as a float. "4.5" sets four and a half stars
        // and shows "(4.5)" beside them, while a non-numeric value throws NumberFormatException
        // during binding.
        recycleViewHolder.ratingBar.setRating(Float.parseFloat(list.get(position).getRating()));
        recycleViewHolder.rating_tv.setText("("+list.get(position).getRating()+")");

        // With an empty image URL no load is started. A recycled row then has any load still
        // pending cancelled and its avatar cleared, as a new row has none.
        if (!list.get(position).getUserImage().equalsIgnoreCase(""))
        {
            // Picasso's centerCrop needs a target size, which resize(150, 150) supplies;
            // CircleTransform makes the avatar round.
            Picasso.with(context)
                    .load(list.get(position).getUserImage())
                    .resize(150, 150)
                    .transform(new CircleTransform())
                    .centerCrop()
                    .into(recycleViewHolder.user_image_img);
        }
        else
        {
            Picasso.with(context).cancelRequest(recycleViewHolder.user_image_img);
            recycleViewHolder.user_image_img.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    class RecycleViewHolder extends RecyclerView.ViewHolder
    {
        TextView name_tv, description_tv,rating_tv;
        RelativeLayout root_layout;
        ImageView user_image_img;
        RatingBar ratingBar;

        public RecycleViewHolder(View view)
        {
            super(view);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
            description_tv = (TextView) view.findViewById(R.id.description_tv);
            root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
            user_image_img = (ImageView) view.findViewById(R.id.user_image_img);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            rating_tv = (TextView) view.findViewById(R.id.rating_tv);
        }
    }

}
