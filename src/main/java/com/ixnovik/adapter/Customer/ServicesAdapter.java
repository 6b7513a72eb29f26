/*
 * Shows a list of services as swipeable rows, each with name, duration, per-gender cost and an
 * image, and passes row taps to the RecycleAdapterInterface callback given at construction.
 * onCreateViewHolder inflates a row, and RecycleViewHolder looks up its views once.
 * onBindViewHolder fills those views from allServicesModelList at the given position and wires the
 * clicks. Swipe state is kept by the inherited mItemManger, which finds each row's SwipeLayout
 * through getSwipeLayoutResourceId.
 */
package com.ixnovik.adapter.Customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.ixnovik.Bean.Customer.ServicesModel;
import com.ixnovik.R;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ServicesAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

    List<ServicesModel> allServicesModelList;
    Context context;

    RecycleAdapterInterface recycleAdapterInterface;
    int last;

    /**
     * Static, so all instances share one list; each construction replaces it with a copy of the
     * items passed in, and later changes to that list do not reach it.
     */
    public static ArrayList<ServicesModel> arraylist;
    public ServicesAdapter() {
    }


    public ServicesAdapter(List<ServicesModel> list, Context context, RecycleAdapterInterface recycleAdapterInterface) {

        // Kept by reference, not copied, so changes the caller makes to this list show once the
        // adapter is notified.
        this.allServicesModelList = list;
        this.context = context;
        this.recycleAdapterInterface = recycleAdapterInterface;
        this.arraylist = new ArrayList<ServicesModel>();
        this.arraylist.clear();
        this.arraylist.addAll(allServicesModelList);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_services_fragment, parent, false);
        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vholder, final int position) {
        final RecycleViewHolder holder = (RecycleViewHolder) vholder;
        holder.services_tv.setText(allServicesModelList.get(position).getServiceName());
        holder.duretion_tv.setText(allServicesModelList.get(position).getDuration());
        // This text does not stay: below, male_tv is either given the men's cost or hidden.
        holder.male_tv.setText(allServicesModelList.get(position).getDuration());

        // A gender price shows only when its flag is exactly "1", in any letter case; any other
        // value hides the view, so a recycled row never keeps an old cost. The flags must not be
        // null, since equalsIgnoreCase is called on them.
        if (allServicesModelList.get(position).getMenService().equalsIgnoreCase("1")){
            holder.male_tv.setVisibility(View.VISIBLE);
            holder.male_tv.setText(allServicesModelList.get(position).getMenCost());
        }else {
            holder.male_tv.setVisibility(View.GONE);
        }

        if (allServicesModelList.get(position).getWomenService().equalsIgnoreCase("1")){
            holder.female_tv.setVisibility(View.VISIBLE);
            holder.female_tv.setText(allServicesModelList.get(position).getWomenCost());
        }else {
            holder.female_tv.setVisibility(View.GONE);
        }

        // An empty image path skips Picasso and shows the placeholder, with any load still pending
        // for a recycled row cancelled; the path must not be null. Images are resized to 150 by
        // 150 and center-cropped.
        if (!allServicesModelList.get(position).getServiceImage().equalsIgnoreCase("")) {
            Picasso.with(context)
                    .load(allServicesModelList.get(position).getServiceImage())
                    .placeholder(R.mipmap.placeholder_on_load)
                    .error(R.mipmap.placeholder_on_load)
                    .resize(150, 150)
                    .centerCrop()
                    .into(holder.user_image_img);
        } else {
            Picasso.with(context).cancelRequest(holder.user_image_img);
            holder.user_image_img.setImageResource(R.mipmap.placeholder_on_load);
        }
        // The listener captures the position from this bind, so the callback gets the index the
        // row had when last bound. Tapping the row and tapping the delete icon both report it the
        // same way.
        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycleAdapterInterface.recycleAdapterInterface(position);
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown swipe layouts are cleared and all items closed before the callback
                // runs, so no row is still open when the caller acts on the position.
                mItemManger.removeShownLayouts(holder.swipeLayout);
                mItemManger.closeAllItems();
                recycleAdapterInterface.recycleAdapterInterface(position);
            }
        });

        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });

        // With swiping turned off, a user's drag does not open the bottom_wrapper panel on the
        // right edge; PullOut makes that panel slide in beside the surface view when it is opened.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.setSwipeEnabled(false);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.swipeLayout.findViewById(R.id.bottom_wrapper));

        // Records this row's SwipeLayout against the position in the item manager, so its open or
        // closed state follows the position when views are recycled.
        mItemManger.bindView(holder.itemView, position);

    }

    @Override
    public int getItemCount() {
        return allServicesModelList.size();
    }

    /**
     * Must be the id of the SwipeLayout in row_services_fragment, the same id RecycleViewHolder
     * reads into swipeLayout, for every position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe1;
    }

    /**
     * Holds the row's views, looked up once when the row is inflated so binds don't repeat
     * findViewById.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder {
        TextView services_tv, duretion_tv, male_tv, female_tv, price_tv;
        ImageView user_image_img,ivDelete;
        RelativeLayout root_layout;
        SwipeLayout swipeLayout;

        public RecycleViewHolder(View view) {
            super(view);
            services_tv = view.findViewById(R.id.services_tv);
            duretion_tv = view.findViewById(R.id.duretion_tv);
            male_tv = view.findViewById(R.id.male_tv);
            female_tv = view.findViewById(R.id.female_tv);
            root_layout = view.findViewById(R.id.root_layout);
            price_tv = view.findViewById(R.id.price_tv);
            user_image_img = view.findViewById(R.id.user_image_img);
            ivDelete = view.findViewById(R.id.ivDelete);
            swipeLayout = view.findViewById(R.id.swipe1);
        }
    }

}
