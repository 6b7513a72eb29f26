/*
 * Lists users that a notification can be sent to, each with a name, circular avatar and checkbox.
 * The checked state lives in each model: binding copies it into the checkbox, and a change to the
 * checkbox writes it back and reports the position and new state through NotificationInterface. A
 * tap anywhere on the row flips the checkbox, which goes through the same listener. The list is
 * used as given.
 */
package com.ixnovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.Bean.SendNotificationModel;
import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.network.NotificationInterface;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SendNotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<SendNotificationModel> list;
    /**
     * Receives every checked change, with the row position and the new state.
     */
    NotificationInterface notificationInterface;
    int last;

    public SendNotificationAdapter() {

    }

    public SendNotificationAdapter(List<SendNotificationModel> list, Context context, NotificationInterface notificationInterface) {
        this.list = list;
        this.context = context;
        this.notificationInterface = notificationInterface;
    }

    class RecycleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root_layout;
        TextView name_tv;
        CheckBox notification_chkbox;
        ImageView user_image_img;


        public RecycleViewHolder(View view) {
            super(view);

            name_tv = (TextView) view.findViewById(R.id.name_tv);
            root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
            user_image_img = (ImageView) view.findViewById(R.id.user_image_img);
            notification_chkbox = (CheckBox) view.findViewById(R.id.notification_chkbox);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_send_notification, parent, false);

        return new RecycleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final RecycleViewHolder viewHolder = (RecycleViewHolder) holder;

        viewHolder.name_tv.setText(list.get(position).getName());
        // Detach the listener of a recycled row so it doesn't update the old row's item
        viewHolder.notification_chkbox.setOnCheckedChangeListener(null);
        // Runs while no listener is attached, so restoring the stored state reports nothing.
        viewHolder.notification_chkbox.setChecked(list.get(position).isChecked());

        // With an empty image URL no load is started: any load still pending for a recycled row is
        // cancelled and the placeholder shown. Otherwise the image is shown as a 150x150 circle,
        // with the placeholder both while loading and on error.
        if (!list.get(position).getUserImage().equalsIgnoreCase("")) {
            Picasso.with(context)
                    .load(list.get(position).getUserImage())
                    .placeholder(R.mipmap.user_placeholder)
                    .error(R.mipmap.user_placeholder)
                    .resize(150, 150)
                    .transform(new CircleTransform()).centerCrop()
                    .into(viewHolder.user_image_img);
        } else {
            Picasso.with(context).cancelRequest(viewHolder.user_image_img);
            viewHolder.user_image_img.setImageResource(R.mipmap.user_placeholder);
        }

        viewHolder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the box fires its change listener, so a row tap updates the model and
                // notifies just as a tap on the box itself does.
                viewHolder.notification_chkbox.setChecked(!viewHolder.notification_chkbox.isChecked());

            }
        });

        // Attached only after the stored state is shown, and replaced on every bind, so it always
        // writes to the item at this bind's position. For example, tapping an unchecked row sets
        // that item to checked and calls itemSelected(position, true).
        viewHolder.notification_chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                list.get(position).setChecked(b);
                notificationInterface.itemSelected(position, b);
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

}
