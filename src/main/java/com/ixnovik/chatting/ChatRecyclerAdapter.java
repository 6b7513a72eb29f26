/*
 * Binds the inbox list of conversations. Each row shows the message text, a relative send time,
 * and the name and round picture of whichever participant is not the logged-in user. Tapping a row
 * opens ChattingActivity for that participant. The adapter keeps the list reference given to its
 * constructor and reads it by position on every bind, so the caller must notify or replace the
 * adapter after changing that list. The logged-in user id is read from CommonUtility's stored
 * "user_id" on each bind and on each tap.
 */
package com.ixnovik.chatting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.R;
import com.ixnovik.Utils.CircleTransform;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.chatting.Bean.ChatMessageModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import com.ixnovik.network.SoapServicePath;

public class ChatRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ChatMessageModel> chatMessageModelsList;


    public ChatRecyclerAdapter(Context context, ArrayList<ChatMessageModel> chatMessageModelsList) {
        this.context = context;
        this.chatMessageModelsList = chatMessageModelsList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row layout params from the
        // RecyclerView, which attaches the view itself later.
        View v = LayoutInflater.from(context).inflate(R.layout.chat_adapter_layout, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever returns ViewHolder and no other view type is declared, so
        // this check passes for every holder this adapter creates.
        if(holder instanceof  ViewHolder){
            ChatMessageModel chatMessageModel = chatMessageModelsList.get(position);

            ((ViewHolder)(holder)).msg_tv.setText(chatMessageModel.getMessage());

            // Show the other participant of the conversation
            if(!CommonUtility.getGlobalString(context, "user_id").equalsIgnoreCase(chatMessageModel.getSender_id())){
                ((ViewHolder)(holder)).name_tv.setText(chatMessageModelsList.get(position).getSender_name());

                // An empty image name cancels the row's pending load and shows user_placeholder, as
                // the row may be reused from another partner. Otherwise the picture is fetched at
                // 100 by 100 pixels, center-cropped and rounded by CircleTransform, with
                // user_placeholder shown while loading and on error.
                if (!chatMessageModelsList.get(position).getSender_image().equalsIgnoreCase("")) {
                    Picasso.with(context)
                            .load(SoapServicePath.getBaseUrl() + chatMessageModelsList
                                    .get(position).getSender_image())
                            .placeholder(R.mipmap.user_placeholder).error(R.mipmap.user_placeholder)
                            .resize(100, 100)
                            .centerCrop().transform(new CircleTransform())
                            .into(((ViewHolder)(holder)).profile_pic_iv);
                } else {
                    Picasso.with(context).cancelRequest(((ViewHolder)(holder)).profile_pic_iv);
                    ((ViewHolder)(holder)).profile_pic_iv.setImageResource(R.mipmap.user_placeholder);
                }

            }else{
                ((ViewHolder)(holder)).name_tv.setText(chatMessageModelsList.get(position).getReceiver_name());

                // Same picture handling as the sender branch, used when the logged-in user sent
                // the message, so the receiver's image path is appended to the same base URL.
                if (!chatMessageModelsList.get(position).getReceiver_image().equalsIgnoreCase("")) {
                    Picasso.with(context)
                            .load(SoapServicePath.getBaseUrl() + chatMessageModelsList
                                    .get(position).getReceiver_image())
                            .placeholder(R.mipmap.user_placeholder).error(R.mipmap.user_placeholder)
                            .resize(100, 100)
                            .centerCrop().transform(new CircleTransform())
                            .into(((ViewHolder)(holder)).profile_pic_iv);
                } else {
                    Picasso.with(context).cancelRequest(((ViewHolder)(holder)).profile_pic_iv);
                    ((ViewHolder)(holder)).profile_pic_iv.setImageResource(R.mipmap.user_placeholder);
                }

            }


            ((ViewHolder)(holder)).time_tv.setText(Utils.getTimeAgo(chatMessageModelsList.get(position).getSend_time()));


            (((ViewHolder)(holder)).rootView).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    Intent intent = new Intent(context, ChattingActivity.class);
                    // If the logged-in user is not the receiver, the receiver is opened as the
                    // other user; otherwise the sender is.
                    if(!CommonUtility.getGlobalString(context, "user_id").equalsIgnoreCase(chatMessageModelsList.get(position).getReceiver_id())){
                        intent.putExtra("other_user_id", chatMessageModelsList.get(position).getReceiver_id());
                        // Only the first space-separated word of the name goes to the toolbar, so
                        // "First Last" becomes "First"; a name without spaces is passed whole.
                        intent.putExtra("other_user_name", chatMessageModelsList.get(position).getReceiver_name().split(" ")[0]);
                    }else{
                        intent.putExtra("other_user_id", chatMessageModelsList.get(position).getSender_id());
                        intent.putExtra("other_user_name", chatMessageModelsList.get(position).getSender_name().split(" ")[0]);
                    }

                    // ChatScreen builds this adapter with itself as context, so the conversation
                    // opens on top of the inbox in the same task.
                    context.startActivity(intent);

                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Size of the list shared with the caller; an empty list shows no rows.
        return chatMessageModelsList.size();
    }


    /**
     * Looks up the row's five views once per inflated row, so each later bind only sets their
     * content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name_tv, msg_tv, time_tv;
        public ImageView profile_pic_iv;
        public RelativeLayout rootView;


        public ViewHolder(View view) {
            super(view);

            name_tv = view.findViewById(R.id.name_tv);
            msg_tv = view.findViewById(R.id.msg_tv);
            time_tv = view.findViewById(R.id.time_tv);
            profile_pic_iv = view.findViewById(R.id.profile_pic_iv);
            rootView = view.findViewById(R.id.rootView);

        }
    }

}
