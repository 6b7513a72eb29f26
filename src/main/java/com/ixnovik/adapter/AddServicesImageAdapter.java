/*
 * Shows the photos chosen for a service in a list, with an "add photo" tile in front while fewer
 * than three photos are held. getItemViewType, getItemCount and onBindViewHolder all test the same
 * below-three rule, so the tile and the one-slot shift of the photos appear and vanish together.
 * Taps go out through galleryInterface. The tile sends "add". A photo's remove icon sends "server"
 * when its path contains "http" and "local" otherwise, and the caller carries out the delete.
 */
package com.ixnovik.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.AddServicesImageModel;
import com.ixnovik.R;
import com.ixnovik.Utils.GalleryInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddServicesImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    /**
     * The caller's list, kept by reference. Its size at each call decides whether the tile is
     * shown.
     */
    private ArrayList<AddServicesImageModel> addServicesImageModels;
    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;
    GalleryInterface galleryInterface;
    public static final int REQUST_CODE = 3;
    String delete_image="";

    public AddServicesImageAdapter(Activity context, ArrayList<AddServicesImageModel> addServicesImageModels, GalleryInterface galleryInterface) {
        this.addServicesImageModels = addServicesImageModels;
        this.context = context;
        this.galleryInterface = galleryInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns TYPE_HEADER or TYPE_ITEM, so one of these two branches is
        // taken for every row.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fragment_add_services_add_photo, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pic_image, parent, false);
            return new GenericViewHolder(view);
        }
        return null;
    }

    private AddServicesImageModel getItem(int position) {
        return addServicesImageModels.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AddServicesImageModel currentItem = null;
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder VHheader = (HeaderViewHolder) holder;
            // The tile only ever sits at position 0, so this always reports 0 together with the
            // action "add".
            VHheader.add_photo_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    galleryInterface.galleryInterface(position, "add");
                }
            });
        } else if (holder instanceof GenericViewHolder) {
            // While the tile holds position 0 the photos sit one slot later. Example: with two
            // photos the count is 3, position 0 is the tile, and positions 1 and 2 show photos 0
            // and 1. With three photos the count is also 3, but positions 0 to 2 map straight to
            // photos 0 to 2.
            if(addServicesImageModels.size()<3){
                currentItem = getItem(position - 1);
            }else {
                currentItem = getItem(position);
            }
            final AddServicesImageModel finalCurrentItem = currentItem;
            GenericViewHolder VHitem = (GenericViewHolder) holder;

            // An empty path leaves the image view as it is. A path containing "http" is fetched by
            // Picasso and center-cropped to 200 by 200 pixels. Any other path is decoded from a
            // local file synchronously, at its full size.
            if (!currentItem.getImage().equalsIgnoreCase("")) {
                if (currentItem.getImage().contains("http")) {
                    Picasso.with(context).load(currentItem.getImage()).placeholder(R.mipmap.placeholder_on_load).error(R.mipmap.placeholder_on_load).resize(200, 200).centerCrop().into(VHitem.add_image);
                } else {
                    VHitem.add_image.setImageBitmap(BitmapFactory.decodeFile(currentItem.getImage()));
                }
            }
            // The position sent is the adapter position, which counts the tile while it shows.
            // Example: with two photos, the second photo's remove icon reports 2, not 1.
            VHitem.remove_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(finalCurrentItem.getImage().contains("http")){
                        galleryInterface.galleryInterface(position, "server");
                    }else {
                        galleryInterface.galleryInterface(position, "local");
                    }
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The tile is only offered while fewer than three photos are held; at three or more,
        // position 0 is an ordinary photo.
        if (isPositionHeader(position) && addServicesImageModels.size() < 3)
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The extra row makes room for the add tile.
        if (addServicesImageModels.size() < 3) {
            return addServicesImageModels.size() + 1;
        } else {
            return addServicesImageModels.size();
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Holds the photo view and its remove icon from row_pic_image.
     */
    public class GenericViewHolder extends RecyclerView.ViewHolder {
        private ImageView add_image;
        private ImageView remove_iv;

        public GenericViewHolder(View view) {
            super(view);
            this.add_image = view.findViewById(R.id.add_image);
            this.remove_iv = view.findViewById(R.id.remove_iv);
        }

    }

    /**
     * Holds the clickable add tile from row_fragment_add_services_add_photo.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout add_photo_layout;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            add_photo_layout = (RelativeLayout) itemView.findViewById(R.id.add_photo_layout);
        }
    }
}
