/*
 * Shows a grid of gallery items preceded by one "add" tile. Adapter position 0 is always that
 * header, and position p shows list item p-1, so getItemCount adds one and binding and clicks
 * subtract one. Taps on the add tile and on an item's delete icon are reported through
 * GalleryInterface with the tags "add" and "delete". Tapping an item's picture opens a video in an
 * external player or an image in ImageViewPager.
 */
package com.ixnovik.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.ImageViewPager;
import com.ixnovik.Bean.GalleryModel;
import com.ixnovik.R;
import com.ixnovik.Utils.GalleryInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Held by reference; because of the header, the adapter is always one row longer than this
     * list.
     */
    ArrayList<GalleryModel> list;
    Activity context;
    GalleryInterface galleryInterface;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public static final int REQUST_CODE = 3;

    public GalleryAdapter(Activity context, ArrayList<GalleryModel> list, GalleryInterface galleryInterface)
    {
        this.context = context;
        this.list = list;
        this.galleryInterface = galleryInterface;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // getItemViewType returns only TYPE_HEADER or TYPE_ITEM, so these two branches cover every
        // type it produces.
        if (viewType == TYPE_HEADER)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fragment_gallery_add_photo, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_frg_gallery, parent, false);
            return new GenericViewHolder(view);
        }

        return null;
    }

    private GalleryModel getItem(int position)
    {
        return list.get(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof HeaderViewHolder)
        {
            ((HeaderViewHolder) holder).add_photo_layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The header always sits at position 0, so "add" is always reported with 0.
                    galleryInterface.galleryInterface(position, "add");
                }
            });
        } else if (holder instanceof GenericViewHolder)
        {
            // Shifts past the header: adapter position 3 shows list.get(2).
            GalleryModel item = getItem(position - 1);
            final GenericViewHolder recycleViewHolder = (GenericViewHolder) holder;


            // Any type other than "image" gets the play overlays, not only "video"; the picture
            // tap below acts only on "video" and "image".
            if (!item.getItemType().equalsIgnoreCase("image"))
            {
                recycleViewHolder.play_video_img.setVisibility(View.VISIBLE);
                recycleViewHolder.play_video_gradiant_img.setVisibility(View.VISIBLE);

                // An empty thumbnail URL skips the load; a recycled row then has any load still
                // pending cancelled and shows the gallery placeholder.
                if (!item.getVideoThumbnail().equalsIgnoreCase(""))
                {

                    // resize(150, 150) gives centerCrop the size it needs. progress_animation
                    // shows while the image loads, and gallery_placeholder replaces a failed load.
                    Picasso.with(context)
                            .load(item.getVideoThumbnail())
                            .placeholder(R.drawable.progress_animation)
                            .error(R.mipmap.gallery_placeholder)
                            .resize(150, 150)
                            .centerCrop()
                            .into(recycleViewHolder.photo_img);
                } else
                {
                    Picasso.with(context).cancelRequest(recycleViewHolder.photo_img);
                    recycleViewHolder.photo_img.setImageResource(R.mipmap.gallery_placeholder);
                }
            } else
            {
                recycleViewHolder.play_video_img.setVisibility(View.GONE);
                recycleViewHolder.play_video_gradiant_img.setVisibility(View.GONE);

                // As in the thumbnail branch, an empty URL cancels any load left on a recycled
                // view and shows the placeholder, so the row never keeps another item's picture.
                if (!item.getItemUrl().equalsIgnoreCase(""))
                {

                    Picasso.with(context)
                            .load(item.getItemUrl())
                            .placeholder(R.drawable.progress_animation)
                            .error(R.mipmap.gallery_placeholder)
                            .resize(150, 150)
                            .centerCrop()
                            .into(recycleViewHolder.photo_img);
                } else
                {
                    Picasso.with(context).cancelRequest(recycleViewHolder.photo_img);
                    recycleViewHolder.photo_img.setImageResource(R.mipmap.gallery_placeholder);
                }
            }

            recycleViewHolder.delete_img.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Unlike the picture tap, this sends the raw adapter position, so the receiver
                    // must subtract one for the header to reach the list index.
                    galleryInterface.galleryInterface(position, "delete");
                }
            });


            recycleViewHolder.photo_img.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // The item is read again at tap time, so the tap acts on whatever the list
                        // holds at position - 1 when it happens.
                        GalleryModel model = list.get(position - 1);

                        if (model.getItemType().equalsIgnoreCase("video"))
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getItemUrl()));
                            intent.setDataAndType(Uri.parse(model.getItemUrl()), "video/*");
                            context.startActivity(intent);

                        } else if (model.getItemType().equalsIgnoreCase("image"))
                        {
                            // ImageViewPager receives the list index, already shifted past the
                            // header, under the "id" extra.
                            Intent intent = new Intent(context, ImageViewPager.class);
                            intent.putExtra("id", (position - 1));
                            context.startActivity(intent);
                        }
                    } catch (Exception e)
                    {
                    }
                }
            });
        }
    }


    class GenericViewHolder extends RecyclerView.ViewHolder
    {
        ImageView photo_img, delete_img, play_video_img, play_video_gradiant_img;

        public GenericViewHolder(View view)
        {
            super(view);

            photo_img = (ImageView) view.findViewById(R.id.photo_img);
            delete_img = (ImageView) view.findViewById(R.id.delete_img);

            play_video_img = (ImageView) view.findViewById(R.id.play_video_img);
            play_video_gradiant_img = (ImageView) view.findViewById(R.id.play_video_gradiant_img);

        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout add_photo_layout;

        public HeaderViewHolder(View view)
        {
            super(view);

            add_photo_layout = (RelativeLayout) view.findViewById(R.id.add_photo_layout);

        }
    }


    @Override
    public int getItemViewType(int position)
    {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    /**
     * Only position 0 is the header. With an empty list the header is the only row, since
     * getItemCount then returns 1.
     */
    private boolean isPositionHeader(int position)
    {
        return position == 0;
    }

    @Override
    public int getItemCount()
    {
        return list.size() + 1;
    }

}
