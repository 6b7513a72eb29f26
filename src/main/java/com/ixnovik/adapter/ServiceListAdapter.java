/*
 * Shows a list of ServicesListModel entries as RecyclerView rows. Each row has a service name, a
 * duration, male and female prices and a circular user photo. The list passed to the constructor
 * is the one read on every bind and count, and a copy of its elements goes into a static list.
 * onCreateViewHolder inflates a row and lets RecycleViewHolder find its views once.
 * onBindViewHolder fills those views for a position and sends a tap on the arrow to the
 * GalleryInterface callback, with that position and the tag "dialog".
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.ServicesListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.GalleryInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    int last;
    List<ServicesListModel> list;
    /**
     * Static, so every construction replaces the copy seen by all instances and by any code that
     * reads it through the class; in this class it is filled only by the three-argument
     * constructor.
     */
    public static ArrayList<ServicesListModel> arraylist;
    Context context;
    GalleryInterface galleryInterface;

    /**
     * Leaves list null, so getItemCount and binding work only after the three-argument constructor
     * has been used instead.
     */
    public ServiceListAdapter()
    {
    }

    public ServiceListAdapter(List<ServicesListModel> list , Context context , GalleryInterface galleryInterface)
    {
        this.list=list;
        this.context=context;
        this.galleryInterface=galleryInterface;
        // A new list holding the same elements as list at construction time; items added to or
        // removed from list afterwards are not reflected here.
        arraylist = new ArrayList<>();
        arraylist.clear();
        arraylist.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_service_list_fragment, viewGroup, false);
        RecyclerView.ViewHolder sh1 = new RecycleViewHolder(view);
        return sh1;

    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final RecycleViewHolder viewHolder = (RecycleViewHolder)holder;

        // Every text is set on each bind because a recycled holder still shows the previous row's
        // values.
        viewHolder.service_name_tv.setText(list.get(position).getServiceName());
        viewHolder.duretion_tv.setText(list.get(position).getDuretion());
        viewHolder.male_price_tv.setText(list.get(position).getMalePrice());
        viewHolder.female_price_tv.setText(list.get(position).getFemalePrice());

        // Each price layout's visibility is set in both branches for the same reason. For example,
        // a row with male price "" and female price "25" hides the male layout and shows the
        // female one, whatever the holder showed before. Both prices must be non-null, since
        // equalsIgnoreCase is called on them.
        if (list.get(position).getMalePrice().equalsIgnoreCase("")) {
            viewHolder.male_price_layout.setVisibility(View.GONE);
        }

        else {
            viewHolder.male_price_layout.setVisibility(View.VISIBLE);
        }

        if (list.get(position).getFemalePrice().equalsIgnoreCase("")) {
            viewHolder.female_price_layout.setVisibility(View.GONE);
        }

        else {
            viewHolder.female_price_layout.setVisibility(View.VISIBLE);
        }

        // A photo is requested only for a non-empty URL. It is resized to 150x150, circle-cropped
        // and centre-cropped, and the placeholder shows while it loads and if loading fails. An
        // empty URL shows the placeholder, with any load still pending for a recycled row
        // cancelled.
        if (!list.get(position).getUserImage().equalsIgnoreCase(""))
        {
            Picasso.with(context)
                    .load(list.get(position).getUserImage())
                    .placeholder(R.mipmap.placeholder_on_load)
                    .error(R.mipmap.placeholder_on_load)
                    .resize(150,150)
                    .transform(new CircleTransform())
                    .centerCrop()
                    .into(viewHolder.user_image_img);
        }
        else
        {
            Picasso.with(context).cancelRequest(viewHolder.user_image_img);
            viewHolder.user_image_img.setImageResource(R.mipmap.placeholder_on_load);
        }

        // The arrow icon is reset on every bind, and the listener below captures this bind's
        // position, so a tap reports the position the row was last bound at.
        viewHolder.openDialog.setImageResource(R.mipmap.ic_bottum_arrow);

        viewHolder.openDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryInterface.galleryInterface(position,"dialog");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, found once per inflated row so that binding does not search the
     * layout again.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder
    {
        TextView service_name_tv , duretion_tv , male_price_tv , female_price_tv;
        LinearLayout linearLayout;
        ImageView openDialog;

        ImageView user_image_img , ivDelete , ivEdit;

        RelativeLayout male_price_layout , female_price_layout;

        public RecycleViewHolder(View itemView)
        {
            super(itemView);

            service_name_tv = itemView.findViewById(R.id.service_name_tv);
            duretion_tv = itemView.findViewById(R.id.duretion_tv);
            duretion_tv = itemView.findViewById(R.id.duretion_tv);
            male_price_tv = itemView.findViewById(R.id.male_price_tv);
            female_price_tv = itemView.findViewById(R.id.female_price_tv);
            user_image_img = itemView.findViewById(R.id.user_image_img);
            linearLayout = itemView.findViewById(R.id.day1_linear_layout);
            openDialog = itemView.findViewById(R.id.ivOpenDIalog);

            male_price_layout = itemView.findViewById(R.id.male_price_layout);
            female_price_layout = itemView.findViewById(R.id.female_price_layout);
        }
    }
}
