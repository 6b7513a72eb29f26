/*
 * Lists time slots, each with a label that toggles between BLOCK and UNBLOCK. A tap first reports
 * the position and the row's stored status to galleryInterface, then flips the label text and
 * records the new word in status. The tap does not change the model in list, so a rebind shows the
 * stored status again.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.ixnovik.Bean.BlockListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.GalleryInterface;

import java.util.List;

public class BlockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<BlockListModel> list;
    /**
     * Shared by every row. It holds the status of the row bound last, or the word set by the most
     * recent tap.
     */
    String status="";

    GalleryInterface galleryInterface;

    public BlockListAdapter() {
    }

    public BlockListAdapter(List<BlockListModel> list, Context context, GalleryInterface galleryInterface) {
        this.list = list;
        this.context = context;
        this.galleryInterface = galleryInterface;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item's layout from xml

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_block_list, parent, false);
        RecycleViewHolder mViewHolder = new RecycleViewHolder(view);
        return mViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        final RecycleViewHolder recycleViewHolder = (RecycleViewHolder) holder;

        // The row shows its slot time, and the label starts out as the stored status text.
        recycleViewHolder.time_tv.setText(list.get(position).getTimeSlote());

        recycleViewHolder.block_tv.setText(list.get(position).getStatus());

        status = list.get(position).getStatus();



        recycleViewHolder.block_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status sent is read from list, so it is the stored value, not the label's
                // current text.
                galleryInterface.galleryInterface(position, list.get(position).getStatus());
                // The tapped row's own label decides the flip, ignoring case. Any value other than
                // "BLOCK" flips the label to "BLOCK".
                if (recycleViewHolder.block_tv.getText().toString().equalsIgnoreCase("BLOCK")) {
                    recycleViewHolder.block_tv.setText("UNBLOCK");
                    status="UNBLOCK";
                } else {
                    recycleViewHolder.block_tv.setText("BLOCK");
                    status="BLOCK";
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class RecycleViewHolder extends RecyclerView.ViewHolder {

        TextView time_tv, block_tv;
        SwipeLayout swipeLayout;

        public RecycleViewHolder(View itemView) {
            super(itemView);

            time_tv = itemView.findViewById(R.id.time_tv);
            block_tv = itemView.findViewById(R.id.block_tv);
            swipeLayout = itemView.findViewById(R.id.swipe1);



        }
    }


}
