/*
 * Builds the full-size pages of a customer's gallery for a ViewPager. The page count comes from
 * the images list that is passed in, but each page's content is read from the static
 * CustomerProfileActivity.profileGalleryModels at the same position, so that list must be at least
 * as long and in the same order. instantiateItem inflates pager_item, shows a zoomable
 * TouchImageView for images or a thumbnail with play overlays for videos, adds the page to the
 * container and returns the page root as its key. isViewFromObject and destroyItem both cast that
 * key to RelativeLayout.
 */
package com.ixnovik.adapter.Customer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.ixnovik.Activity.Customer.CustomerProfileActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomerProfileCustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Only its size is used, to set the page count; the ImageViews in it are never drawn.
     */
    private List<ImageView> images;


    public CustomerProfileCustomPagerAdapter(Context context, List<ImageView> images) {
        mContext = context;
        this.images = images;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the inflated root view itself, so a page matches its object by identity.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        TouchImageView imageView = itemView
                .findViewById(R.id.imageView);

        ImageView video_thumb_img = itemView
                .findViewById(R.id.video_thumb_img);

        ImageView play_video_gradiant_img = itemView
                .findViewById(R.id.play_video_gradiant_img);

        ImageView play_video_img = itemView
                .findViewById(R.id.play_video_img);


        // Only the exact type "video" (case-insensitive) takes this branch; every other type is
        // shown as a zoomable image.
        if (CustomerProfileActivity.profileGalleryModels.get(position).getItemType().equalsIgnoreCase("video")){
            video_thumb_img.setVisibility(View.VISIBLE);
            play_video_gradiant_img.setVisibility(View.VISIBLE);
            play_video_img.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // When the thumbnail URL is empty, no load runs, and the freshly inflated page keeps
            // whatever the layout gives the view.
            if (!CustomerProfileActivity.profileGalleryModels.get(position).getVideoThumbnail().equalsIgnoreCase("")) {
                Picasso.with(mContext).load(CustomerProfileActivity.profileGalleryModels.get(position).getVideoThumbnail()).placeholder(R.mipmap.img_placeholder).error(R.mipmap.img_placeholder).into(video_thumb_img);
            }
        }else {
            video_thumb_img.setVisibility(View.GONE);
            play_video_gradiant_img.setVisibility(View.GONE);
            play_video_img.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            if (!CustomerProfileActivity.profileGalleryModels.get(position).getItemUrl().equalsIgnoreCase("")) {
                Picasso.with(mContext).load(CustomerProfileActivity.profileGalleryModels.get(position).getItemUrl()).placeholder(R.mipmap.img_placeholder).error(R.mipmap.img_placeholder).into(imageView);
            }
        }

        play_video_gradiant_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CustomerProfileActivity.profileGalleryModels.get(position).getItemUrl()));
                intent.setDataAndType(Uri.parse(CustomerProfileActivity.profileGalleryModels.get(position).getItemUrl()), "video/*");
                mContext.startActivity(intent);
            }
        });


        // This load runs for image pages with an item URL; video pages hide imageView.
        if (!CustomerProfileActivity.profileGalleryModels.get(position).getItemType().equalsIgnoreCase("video")
                && !CustomerProfileActivity.profileGalleryModels.get(position).getItemUrl().equalsIgnoreCase("")) {
            Picasso.with(mContext)
                    .load(CustomerProfileActivity.profileGalleryModels.get(position).getItemUrl())
                    .into(imageView);
        }

        imageView.setMaxZoom(4f);

        // PagerAdapter expects instantiateItem to add the page to the container itself; the same
        // view is returned as the key.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same root view that instantiateItem returned for this position.
        container.removeView((RelativeLayout) object);
    }
}
