package com.ixnovik.adapter.Customer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.Customer.CustomerProfileImageViewPager;
import com.ixnovik.Bean.Customer.CustomerProfileGalleryModel;
import com.ixnovik.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomerDetailsGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type; getItemViewType returns it for every position, so the null path in
     * onCreateViewHolder is never taken.
     */
    private static final int TYPE_ITEM = 1;
    /**
     * Kept by reference, not copied: getItem and getItemCount read the caller's list directly, so
     * changes show once the owner notifies the adapter.
     */
    ArrayList<CustomerProfileGalleryModel> galleryModels;
    Activity context;
    public static final int REQUST_CODE=3;


    public CustomerDetailsGalleryAdapter(Activity context, ArrayList<CustomerProfileGalleryModel> modelArrayList) {
        this.context = context;
        this.galleryModels = modelArrayList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // create a new view
        if (viewType == TYPE_ITEM) {
            View TopHeaderLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile_gallery, parent, false);
            viewHolder = new GenericViewHolder(TopHeaderLayout);
        }
        return viewHolder;
    }

    private CustomerProfileGalleryModel getItem(int position) {
        return galleryModels.get(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GenericViewHolder) {
            final CustomerProfileGalleryModel item = getItem(position);
            GenericViewHolder viewHolder = (GenericViewHolder) holder;


            // Any type other than "image" (case-insensitive) is drawn as a video, so "Video" and
            // an unknown type both get the overlays and the thumbnail URL.
            if (!item.getItemType().equalsIgnoreCase("image")) {

                viewHolder.play_video_img.setVisibility(View.VISIBLE);
                viewHolder.play_video_gradiant_img.setVisibility(View.VISIBLE);

                // While loading, Picasso shows a progress animation, and on failure the gallery
                // placeholder; the result is resized to 150x150 and center-cropped.
                if (!item.getVideoThumbnail().equalsIgnoreCase("")) {
                    Picasso.with(context).load(item.getVideoThumbnail()).placeholder(R.drawable.progress_animation).error(R.mipmap.gallery_placeholder).resize(150, 150).centerCrop().into(viewHolder.photo_img);
                } else {
                    // No picture: any load still pending for a recycled row is cancelled.
                    Picasso.with(context).cancelRequest(viewHolder.photo_img);
                    viewHolder.photo_img.setImageResource(R.mipmap.gallery_placeholder);
                }

            }else {

                // The overlays are hidden explicitly because a recycled holder may last have shown
                // a video row.
                viewHolder.play_video_img.setVisibility(View.GONE);
                viewHolder.play_video_gradiant_img.setVisibility(View.GONE);

                if (!item.getItemUrl().equalsIgnoreCase("")) {
                    Picasso.with(context).load(item.getItemUrl()).placeholder(R.drawable.progress_animation).error(R.mipmap.gallery_placeholder).resize(150, 150).centerCrop().into(viewHolder.photo_img);
                } else {
                    Picasso.with(context).cancelRequest(viewHolder.photo_img);
                    viewHolder.photo_img.setImageResource(R.mipmap.gallery_placeholder);
                }
            }



            // A new listener replaces the previous item's listener on each bind, and it looks up
            // the item at the position captured when the row was bound.
            viewHolder.photo_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Exceptions from parsing the URL or starting an activity are caught and
                    // ignored, so a failed tap does nothing instead of crashing.
                    try {
                        CustomerProfileGalleryModel model = getItem(position);
                        // Unlike the thumbnail choice, a tap acts only on the exact types "video"
                        // or "image" (case-insensitive); any other type does nothing.
                        if (model.getItemType().equalsIgnoreCase("video")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getItemUrl()));
                            intent.setDataAndType(Uri.parse(model.getItemUrl()), "video/*");
                            context.startActivity(intent);

                        } else  if (model.getItemType().equalsIgnoreCase("image")) {
                            Intent intent = new Intent(context, CustomerProfileImageViewPager.class);
                            intent.putExtra("id", position);
                            context.startActivity(intent);
                        }
                    }catch (Exception e){

                    }

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return galleryModels.size();
    }


    /**
     * Looks up the thumbnail and the two overlay views once per inflated row, so that binding only
     * sets their content and visibility.
     */
    class GenericViewHolder extends RecyclerView.ViewHolder {
        ImageView photo_img,play_video_gradiant_img,play_video_img;

        public GenericViewHolder(View view) {
            super(view);
            photo_img = (ImageView) view.findViewById(R.id.photo_img);
            play_video_img = view.findViewById(R.id.play_video_img);
            play_video_gradiant_img = view.findViewById(R.id.play_video_gradiant_img);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }


}
