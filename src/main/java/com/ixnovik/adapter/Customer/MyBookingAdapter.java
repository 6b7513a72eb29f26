/*
 * Shows bookings as rows with name, services, duration, date, price, booking number, a gender
 * label and icon, a circular user image and a status-dependent border and badge. Taps are not
 * handled here; they go to `galleryInterface` with the row position and the action "click" or
 * "open dialog". As in the other searchable lists, `filter` clears the caller's list, refills it
 * from a snapshot taken at construction, and redraws.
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

import com.ixnovik.Bean.Customer.MyBookingModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.GalleryInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyBookingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<MyBookingModel> list;
    /**
     * This adapter's own snapshot, which `filter` searches.
     */
    public ArrayList<MyBookingModel> arraylist;
    /**
     * Receives every tap on a row; the action string tells a plain click from the dialog icon.
     */
    GalleryInterface galleryInterface;

    int last;

    public MyBookingAdapter() {
    }

    /**
     * `list` is kept by reference and is rewritten in place by `filter`, and the snapshot is set
     * to its contents.
     */
    public MyBookingAdapter(List<MyBookingModel> list, Context context, GalleryInterface galleryInterface) {
        this.list = list;
        this.context = context;
        this.galleryInterface = galleryInterface;
        // Needs to be a distinct list because `filter` clears `list`; sharing one list would empty
        // the snapshot too.
        arraylist = new ArrayList<MyBookingModel>();
        arraylist.clear();
        arraylist.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_booking_fragment, parent, false);
        return new RecycleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ((RecycleViewHolder) holder).name_tv.setText(list.get(position).getName());
        ((RecycleViewHolder) holder).services_tv.setText(list.get(position).getServices());
        ((RecycleViewHolder) holder).duretion_tv.setText(list.get(position).getDuretion());
        ((RecycleViewHolder) holder).date_tv.setText(list.get(position).getDate());
        ((RecycleViewHolder) holder).price_tv.setText(list.get(position).getPrice());
        ((RecycleViewHolder) holder).booking_number_tv.setText(list.get(position).getBooking_number());
        // Only "men", in any case, gives the male icon and the label "Male". Every other value,
        // such as "women" or "", shows "Female".
        if (list.get(position).getMaleFemale().equalsIgnoreCase("men")) {
            ((RecycleViewHolder) holder).male_female_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_male, 0, 0, 0);
            ((RecycleViewHolder) holder).male_female_tv.setText("Male");
        } else {
            ((RecycleViewHolder) holder).male_female_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_female, 0, 0, 0);
            ((RecycleViewHolder) holder).male_female_tv.setText("Female");
        }
        // Status is matched case-insensitively. Each branch sets all seven badge and icon
        // visibilities, so a recycled row keeps nothing from its previous booking. The border is
        // green for approved, gray for completed, yellow for pending, red for cancelled, light
        // yellow for unanswered, and red for any other status, which also shows the rejected
        // badge. The dialog icon appears only for cancelled, unanswered and unmatched statuses.
        if (list.get(position).getStatus().equalsIgnoreCase("approved")) {
            ((RecycleViewHolder) holder).root_layout.setBackgroundResource(R.drawable.green_boarder_btn);
            ((RecycleViewHolder) holder).rejected_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).completed_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).approved_layout.setVisibility(View.VISIBLE);
            ((RecycleViewHolder) holder).open_dialog.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).pending_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).cancelled_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).unasnwered_layout.setVisibility(View.GONE);
        } else if (list.get(position).getStatus().equalsIgnoreCase("completed")) {
            ((RecycleViewHolder) holder).root_layout.setBackgroundResource(R.drawable.gray_boarder_btn);
            ((RecycleViewHolder) holder).rejected_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).completed_layout.setVisibility(View.VISIBLE);
            ((RecycleViewHolder) holder).approved_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).open_dialog.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).pending_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).cancelled_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).unasnwered_layout.setVisibility(View.GONE);
        } else if (list.get(position).getStatus().equalsIgnoreCase("pending")) {
            ((RecycleViewHolder) holder).root_layout.setBackgroundResource(R.drawable.yellow_boarder_btn);

            ((RecycleViewHolder) holder).rejected_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).completed_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).approved_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).open_dialog.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).pending_layout.setVisibility(View.VISIBLE);
            ((RecycleViewHolder) holder).cancelled_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).unasnwered_layout.setVisibility(View.GONE);
        } else if (list.get(position).getStatus().equalsIgnoreCase("cancelled")) {
            ((RecycleViewHolder) holder).root_layout.setBackgroundResource(R.drawable.red_boarder_btn);

            ((RecycleViewHolder) holder).rejected_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).completed_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).approved_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).open_dialog.setVisibility(View.VISIBLE);
            ((RecycleViewHolder) holder).cancelled_layout.setVisibility(View.VISIBLE);
            ((RecycleViewHolder) holder).pending_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).unasnwered_layout.setVisibility(View.GONE);

        } else if (list.get(position).getStatus().equalsIgnoreCase("unanswered")) {
            ((RecycleViewHolder) holder).root_layout.setBackgroundResource(R.drawable.yellow_light_boarder_btn);
            ((RecycleViewHolder) holder).rejected_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).completed_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).approved_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).open_dialog.setVisibility(View.VISIBLE);
            ((RecycleViewHolder) holder).cancelled_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).pending_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).unasnwered_layout.setVisibility(View.VISIBLE);
        } else {
            ((RecycleViewHolder) holder).root_layout.setBackgroundResource(R.drawable.red_boarder_btn);
            ((RecycleViewHolder) holder).rejected_layout.setVisibility(View.VISIBLE);
            ((RecycleViewHolder) holder).completed_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).approved_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).open_dialog.setVisibility(View.VISIBLE);
            ((RecycleViewHolder) holder).pending_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).cancelled_layout.setVisibility(View.GONE);
            ((RecycleViewHolder) holder).unasnwered_layout.setVisibility(View.GONE);
        }

        // An empty URL skips loading: any load still pending for a recycled row is cancelled and
        // the placeholder shown. Otherwise the image is resized to 150x150 and cropped into a
        // circle.
        if (!list.get(position).getUserImage().equalsIgnoreCase("")) {
            // The placeholder is also shown while loading and when the load fails.
            Picasso.with(context).load(list.get(position).getUserImage()).placeholder(R.mipmap.placeholder_on_load)
                    .error(R.mipmap.placeholder_on_load).resize(150, 150).transform(new CircleTransform()).centerCrop().into(((RecycleViewHolder) holder).user_image_img);
        } else {
            Picasso.with(context).cancelRequest(((RecycleViewHolder) holder).user_image_img);
            ((RecycleViewHolder) holder).user_image_img.setImageResource(R.mipmap.placeholder_on_load);
        }

        ((RecycleViewHolder) holder).root_layout.setOnClickListener(new View.OnClickListener() {
            // The root layout, main layout and unanswered badge all report "click". The position
            // is the one captured at bind time, an index into the filtered `list`.
            @Override
            public void onClick(View view) {
                galleryInterface.galleryInterface(position, "click");
            }
        });
        ((RecycleViewHolder) holder).main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryInterface.galleryInterface(position, "click");
            }
        });
        ((RecycleViewHolder) holder).unasnwered_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                galleryInterface.galleryInterface(position, "click");
            }
        });
        ((RecycleViewHolder) holder).open_dialog.setOnClickListener(new View.OnClickListener() {
            // Only the dialog icon reports "open dialog", and it is visible only for cancelled,
            // unanswered and unmatched statuses.
            @Override
            public void onClick(View view) {
                galleryInterface.galleryInterface(position, "open dialog");
            }
        });


    }

    @Override
    public int getItemCount() {
        // Follows `list`, so after `filter` it counts only the matches.
        return list.size();
    }

    /**
     * Caches the row views once per inflated layout.
     */
    class RecycleViewHolder extends RecyclerView.ViewHolder {


        RelativeLayout root_layout, rejected_layout, completed_layout, approved_layout, cancelled_layout, pending_layout,
                main_layout, unasnwered_layout;
        TextView name_tv, services_tv, duretion_tv, date_tv, price_tv, male_female_tv, booking_number_tv;
        ImageView user_image_img, swip_img, open_dialog, ivDelete;

        public RecycleViewHolder(View itemView) {
            super(itemView);
            this.name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            this.services_tv = (TextView) itemView.findViewById(R.id.services_tv);
            this.duretion_tv = (TextView) itemView.findViewById(R.id.duretion_tv);
            this.date_tv = (TextView) itemView.findViewById(R.id.date_tv);
            this.male_female_tv = (TextView) itemView.findViewById(R.id.male_female_tv);
            this.root_layout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
            this.rejected_layout = (RelativeLayout) itemView.findViewById(R.id.rejected_layout);
            this.completed_layout = (RelativeLayout) itemView.findViewById(R.id.completed_layout);
            this.approved_layout = (RelativeLayout) itemView.findViewById(R.id.approved_layout);
            this.cancelled_layout = (RelativeLayout) itemView.findViewById(R.id.cancelled_layout);
            this.pending_layout = (RelativeLayout) itemView.findViewById(R.id.pending_layout);
            this.main_layout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
            this.unasnwered_layout = (RelativeLayout) itemView.findViewById(R.id.unasnwered_layout);
            this.price_tv = (TextView) itemView.findViewById(R.id.price_tv);
            this.booking_number_tv = (TextView) itemView.findViewById(R.id.booking_number_tv);
            this.user_image_img = (ImageView) itemView.findViewById(R.id.user_image_img);
            this.open_dialog = (ImageView) itemView.findViewById(R.id.open_dialog);
            this.ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
        }
    }

    // Keeps bookings whose name or date contains the text
    public void filter(String charText, int charpos) {

        charText = charText.toLowerCase(Locale.getDefault());
        // `list` is refilled from this adapter's snapshot.
        list.clear();
        // Empty text restores every snapshot booking in its original order.
        if (charText.length() == 0) {
            list.addAll(arraylist);
        } else {
            for (MyBookingModel wp : arraylist) {
                // Bookings with a null name are dropped from the results instead of failing the
                // filter.
                try {

                    String name = wp.getName().toLowerCase().trim();
                    // A booking without a date is still matched by its name.
                    String beat_df = wp.getDate() == null ? "" : wp.getDate().toLowerCase().trim();
                    // Name is tested before date, and the else-if chain adds each booking at most
                    // once. For example, "12" keeps a booking whose date text contains "12" even
                    // when its name does not.
                    if (name.contains(charText.toString().toLowerCase())) {
                        list.add(wp);
                    } else if (beat_df.contains(charText.toString().toLowerCase())) {
                        list.add(wp);
                    } else if (beat_df.contains(charText.toString().toLowerCase())) {
                        list.add(wp);
                    }

                } catch (Exception e) {
                }
            }
        }
        // A full redraw is needed because rows may be both removed and restored.
        notifyDataSetChanged();
    }
}
