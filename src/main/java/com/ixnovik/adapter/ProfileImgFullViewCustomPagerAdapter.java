/*
 * Pager for viewing a profile picture full screen with pinch zoom. Each page inflates pager_item,
 * hides its video thumbnail and play overlays, and loads the static profile image from
 * CustomerProfileActivity into a zoomable view. Every page therefore shows the same picture; the
 * images list only sets how many pages there are. Pages are added to the container when created
 * and removed when destroyed.
 */
package com.ixnovik.adapter;

import android.content.Context;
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

public class ProfileImgFullViewCustomPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Only its size is read, as the page count.
     */
    private List<ImageView> images;

    public ProfileImgFullViewCustomPagerAdapter(Context context,List<ImageView> images){
        mContext=context;
        this.images = images;
        mLayoutInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The root of pager_item must be a RelativeLayout; this cast and the one in destroyItem
        // fail otherwise.
        return view== (RelativeLayout) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageView);

        ImageView video_thumb_img = (ImageView) itemView.findViewById(R.id.video_thumb_img);
        ImageView play_video_gradiant_img = (ImageView) itemView.findViewById(R.id.play_video_gradiant_img);
        ImageView play_video_img = (ImageView) itemView.findViewById(R.id.play_video_img);

        video_thumb_img.setVisibility(View.GONE);
        play_video_gradiant_img.setVisibility(View.GONE);
        play_video_img.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

        // An empty image URL starts no load, leaving the view as inflated.
        if (!CustomerProfileActivity.profile_image.equalsIgnoreCase("")){
            Picasso.with(mContext).load(CustomerProfileActivity.profile_image).placeholder(R.mipmap.img_placeholder).error(R.mipmap.img_placeholder).into(imageView);
        }

        if (!CustomerProfileActivity.profile_image.equalsIgnoreCase("")){
            Picasso.with(mContext).load(CustomerProfileActivity.profile_image).into(imageView);
        }
        // Caps the pinch zoom at 4x.
        imageView.setMaxZoom(4f);
        // The pager expects instantiateItem itself to add the page to the container before
        // returning it.
        container.addView(itemView);
        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
