/*
 * Pages through gallery items full screen. The page count comes from the images list, but each
 * page's content comes from the static GalleryActivity.galleryModels at the same position, so the
 * two lists must be the same length and in the same order. Image items show a TouchImageView,
 * while video items show their thumbnail with play overlays. Tapping the overlay hands the item
 * URL to an app that plays video. Each page's root view serves as its key: instantiateItem adds it
 * and destroyItem removes it.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.ixnovik.Activity.Business.GalleryActivity;
import com.ixnovik.R;
import com.ixnovik.Utils.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomPagerAdapter extends PagerAdapter
{
    Context mContext;
    LayoutInflater mLayoutInflater;

    private List<ImageView> images;


    /**
     * images is used here only for its size; its ImageView entries are never drawn.
     */
    public CustomPagerAdapter(Context context, List<ImageView> images)
    {
        mContext = context;
        this.images = images;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount()
    {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The key returned by instantiateItem is the inflated root view, so this cast needs the
        // root of pager_item to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.imageView);

        ImageView video_thumb_img = (ImageView) itemView.findViewById(R.id.video_thumb_img);
        ImageView play_video_gradiant_img = (ImageView) itemView.findViewById(R.id.play_video_gradiant_img);
        ImageView play_video_img = (ImageView) itemView.findViewById(R.id.play_video_img);


        // The item type is compared ignoring case, and anything other than "video" is shown as an
        // image.
        if (GalleryActivity.galleryModels.get(position).getItemType().equalsIgnoreCase("video"))
        {
            video_thumb_img.setVisibility(View.VISIBLE);
            play_video_gradiant_img.setVisibility(View.VISIBLE);
            play_video_img.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            // An empty thumbnail URL starts no load, so the thumbnail view keeps whatever the
            // layout gives it.
            if (!GalleryActivity.galleryModels.get(position).getVideoThumbnail().equalsIgnoreCase(""))
            {

                Picasso.with(mContext).load(GalleryActivity.galleryModels.get(position).getVideoThumbnail())
                        .placeholder(R.mipmap.img_placeholder)
                        .error(R.mipmap.img_placeholder)
                        .into(video_thumb_img);
            }
        }
        else
        {
            video_thumb_img.setVisibility(View.GONE);
            play_video_gradiant_img.setVisibility(View.GONE);
            play_video_img.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            if (!GalleryActivity.galleryModels.get(position).getItemUrl().equalsIgnoreCase(""))
            {

                Picasso.with(mContext).load(GalleryActivity.galleryModels.get(position).getItemUrl())
                        .placeholder(R.mipmap.img_placeholder)
                        .error(R.mipmap.img_placeholder)
                        .into(imageView);
            }
        }

        // The listener is set on every page, but the gradient overlay is visible, and so tappable,
        // only on video pages.
        play_video_gradiant_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(GalleryActivity.galleryModels.get(position).getItemUrl()));
                intent.setDataAndType(Uri.parse(GalleryActivity.galleryModels.get(position).getItemUrl()), "video/*");
                mContext.startActivity(intent);
            }
        });


        // Runs for image items with a URL; video items hide imageView. Picasso cancels the earlier
        // request on the same ImageView, so this load, with no placeholder, is the one that
        // completes.
        if (!GalleryActivity.galleryModels.get(position).getItemType().equalsIgnoreCase("video")
                && !GalleryActivity.galleryModels.get(position).getItemUrl().equalsIgnoreCase(""))
        {
            Picasso.with(mContext).load(GalleryActivity.galleryModels
                    .get(position).getItemUrl()).into(imageView);
        }
        imageView.setMaxZoom(4f);

        // The pager needs the page added to the container here; destroyItem later removes the same
        // view.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
