/*
 * Shows business entries in a RecyclerView, each row with name, salon name, address, an optional
 * distance, a numeric rating, a circular image and a nested horizontal list of tag items. Tapping
 * a row opens CustomerServicesActivity with the entry's id. The constructor copies the caller's
 * list into a snapshot. `filter` clears that same caller-owned list and refills it from the
 * snapshot, then redraws, so the adapter and the caller always see the filtered contents.
 */
package com.ixnovik.adapter.Customer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Activity.CustomerServicesActivity;
import com.ixnovik.Bean.Customer.InnerRecycleModel;
import com.ixnovik.Bean.Customer.ListModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.RecycleAdapterInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Displayed entries, kept by reference: `filter` rewrites this list in place, so the caller's
     * list changes with it, and `getItemCount` follows it.
     */
    List<ListModel> list;
    RecycleAdapterInterface recycleAdapterInterface;
    /**
     * Separate copy taken at construction, searched by `filter`. It must be a distinct ArrayList
     * because `filter` clears `list`, and entries added to `list` later never reach it.
     */
    public ArrayList<ListModel> arraylist;
    int last;
    /**
     * Compared against "gps" at bind time. The constructor stores `"" + type`, so a null argument
     * becomes the text "null" and the comparison still runs.
     */
    String type = "";

    public ListAdapter() {
    }

    public ListAdapter(List<ListModel> list, Context context, RecycleAdapterInterface recycleAdapterInterface, String type) {
        this.list = list;
        this.context = context;
        this.recycleAdapterInterface = recycleAdapterInterface;
        arraylist = new ArrayList<ListModel>();
        arraylist.clear();
        arraylist.addAll(list);
        this.type = "" + type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_fragment, parent, false);
        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ((RecycleViewHolder) holder).name_tv.setText(list.get(position).getName());
        ((RecycleViewHolder) holder).salon_name_tv.setText(list.get(position).getSalonName());
        ((RecycleViewHolder) holder).address_tv.setText(list.get(position).getAddress());
        ((RecycleViewHolder) holder).distance_tv.setText(list.get(position).getDistance());
        // Visibility is set before the rating is parsed, so it still applies when parsing fails. A
        // rating such as "4.5" fills 4.5 stars, but a non-numeric text like "" throws
        // NumberFormatException, which is caught, leaving the bar at its previous value.
        try {
            // Distance is shown only in "gps" mode and only when its text is longer than 6
            // characters. For example, "1.25 km" (7 characters) is shown, while "2 km" (4
            // characters) or a null distance is hidden.
            if (type.equalsIgnoreCase("gps") && list.get(position).getDistance() != null && list.get(position).getDistance().length() > 6) {
                ((RecycleViewHolder) holder).distance_tv.setVisibility(View.VISIBLE);
            } else {
                ((RecycleViewHolder) holder).distance_tv.setVisibility(View.GONE);
            }
            ((RecycleViewHolder) holder).ratingBar.setRating(Float.parseFloat(list.get(position).getRating()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ((RecycleViewHolder) holder).rating_tv.setText("(" + list.get(position).getRating() + ")");
        // No load is started for an empty URL: any load still pending for a recycled row is
        // cancelled and the placeholder shown.
        if (!list.get(position).getBusinessImage().equalsIgnoreCase("")) {
            // Loads the image at 150x150 with centerCrop and a circular transform, showing the
            // placeholder while loading and on error.
            Picasso.with(context).load(list.get(position).getBusinessImage()).placeholder(R.mipmap.user_placeholder)
                    .error(R.mipmap.user_placeholder).resize(150, 150).transform(new CircleTransform()).centerCrop().into(((RecycleViewHolder) holder).user_image_img);
        } else {
            Picasso.with(context).cancelRequest(((RecycleViewHolder) holder).user_image_img);
            ((RecycleViewHolder) holder).user_image_img.setImageResource(R.mipmap.user_placeholder);
        }

        ((RecycleViewHolder) holder).root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound, so it reads whatever `list`
                // holds at that index when the tap happens.
                Intent back_class = new Intent(context, CustomerServicesActivity.class);
                back_class.putExtra("business_id", list.get(position).getId());
                context.startActivity(back_class);
            }
        });
        // The separator line and the nested list are shown only when the entry has at least one
        // tag item.
        ArrayList<InnerRecycleModel> singleSectionItems = list.get(position).getAllItemsInSection();
        if (singleSectionItems.size() > 0) {
            ((RecycleViewHolder) holder).line_layout.setVisibility(View.VISIBLE);
            ((RecycleViewHolder) holder).inner_recyclerview.setVisibility(View.VISIBLE);
        } else {
            ((RecycleViewHolder) holder).line_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).inner_recyclerview.setVisibility(View.GONE);
        }
        // A fresh inner adapter and a horizontal layout manager are set on every bind, so a
        // recycled row never keeps the previous entry's tags.
        final InnerRecyleAdapter itemListDataAdapter = new InnerRecyleAdapter(singleSectionItems, context);
        ((RecycleViewHolder) holder).inner_recyclerview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        ((RecycleViewHolder) holder).inner_recyclerview.setLayoutManager(layoutManager);
        ((RecycleViewHolder) holder).inner_recyclerview.setAdapter(itemListDataAdapter);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each row view once per inflated layout, so binding only sets values.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder {


        TextView name_tv;
        TextView address_tv;
        TextView salon_name_tv;
        RatingBar ratingBar;
        RelativeLayout root_layout;
        RecyclerView inner_recyclerview;
        RelativeLayout line_layout;
        ImageView user_image_img;
        TextView rating_tv, distance_tv;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            this.name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            this.address_tv = (TextView) itemView.findViewById(R.id.address_tv);
            this.salon_name_tv = (TextView) itemView.findViewById(R.id.salon_name_tv);
            this.root_layout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
            this.user_image_img = (ImageView) itemView.findViewById(R.id.user_image_img);
            this.inner_recyclerview = (RecyclerView) itemView.findViewById(R.id.inner_recyclerview);
            this.rating_tv = (TextView) itemView.findViewById(R.id.rating_tv);
            this.ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            this.line_layout = (RelativeLayout) itemView.findViewById(R.id.line_layout);
            this.distance_tv = (TextView) itemView.findViewById(R.id.distance_tv);
        }
    }

    // Keeps entries whose name, salon name or any tag contains the text
    public void filter(String charText, int charpos) {

        // The text is lowercased with the default locale. Empty text restores the full snapshot in
        // its original order. Otherwise each snapshot entry is tested against its name, then its
        // salon name, then its tags, and added at most once. For example, "hair" keeps an entry
        // with salon "Hair Studio". An entry whose fields throw, such as one with a null name, is
        // skipped silently.
        charText = charText.toLowerCase(Locale.getDefault());
        list.clear();
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (ListModel wp : arraylist) {
                try {
                    String name = wp.getName().toLowerCase().trim();
                    String beat_df = wp.getSalonName().toLowerCase().trim();
                    ArrayList<InnerRecycleModel> singleSectionItems = wp.getAllItemsInSection();
                    if (name.contains(charText.toString().toLowerCase())) {
                        list.add(wp);
                    } else if (beat_df.contains(charText.toString().toLowerCase())) {
                        list.add(wp);
                    } else {
                        if (singleSectionItems != null && singleSectionItems.size() > 0) {
                            // Set on any tag match; the loop still checks the remaining tags, but
                            // the entry is added only once after it.
                            boolean check_contains_data = false;
                            for (int pos = 0; pos < singleSectionItems.size(); pos++) {
                                if (singleSectionItems.get(pos).getTagName().toLowerCase().contains(charText.toString().toLowerCase())) {
                                    check_contains_data = true;
                                }
                            }
                            if (check_contains_data == true) {
                                list.add(wp);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // A full redraw is needed because rows may be both removed and restored.
        notifyDataSetChanged();
    }
}
