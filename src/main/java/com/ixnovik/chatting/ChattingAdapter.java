/*
 * Binds a list of ChatMessageModel objects to rows of chatting_adapter_layout in a RecyclerView.
 * Each row shows one message, either in the other-user text view or in the own-profile text view.
 * The choice depends on comparing the message's sender id with the stored user_id. The time label
 * comes from Utils.getFormattedDateTimeStringForChatScreen. The list is kept by reference rather
 * than copied, so later changes to it show up once the adapter is notified.
 */
package com.ixnovik.chatting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnovik.R;
import com.ixnovik.Utils.CommonUtility;
import com.ixnovik.chatting.Bean.ChatMessageModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChattingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context context;
    private ArrayList<ChatMessageModel> chatMessageModelsList;

    public ChattingAdapter(Context context, ArrayList<ChatMessageModel> chatMessageModelsList)
    {
        this.context = context;
        this.chatMessageModelsList = chatMessageModelsList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.chatting_adapter_layout, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        if (holder instanceof ViewHolder)
        {
            // The row's data is read by position from the current list, so the list must not
            // shrink without notifying the adapter.
            final ChatMessageModel mItem = chatMessageModelsList.get(position);
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.tv_datetime.setText(Utils.getFormattedDateTimeStringForChatScreen(chatMessageModelsList.get(position).getSend_time()));


            // The comparison ignores case. Any message whose sender is not the current user goes
            // on the other-user side. The unused text view is set to GONE so a recycled row never
            // shows both sides.
            if (!CommonUtility.getGlobalString(context, "user_id").equalsIgnoreCase(mItem.getSender_id()))
            {
                holder1.other_user_msg_txt.setVisibility(View.VISIBLE);
                holder1.my_profile_msg_txt.setVisibility(View.GONE);
                holder1.other_user_msg_txt.setText(chatMessageModelsList.get(position).getMessage());


            }

               else
            {
                holder1.my_profile_msg_txt.setVisibility(View.VISIBLE);
                holder1.other_user_msg_txt.setVisibility(View.GONE);
                holder1.my_profile_msg_txt.setText(chatMessageModelsList.get(position).getMessage());

            }

        }
    }

    @Override
    public int getItemCount()
    {
        return chatMessageModelsList.size();
    }

    /**
     * Caches the row's text views once per inflated layout, so binding does no view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView other_user_msg_txt,my_profile_msg_txt,tv_datetime;
        public CircleImageView profile_pic_iv;

        public ViewHolder(View v)
        {
            super(v);
            other_user_msg_txt = (TextView) v.findViewById(R.id.other_user_msg_txt);
            my_profile_msg_txt = (TextView) v.findViewById(R.id.my_profile_msg_txt);
            tv_datetime = (TextView) v.findViewById(R.id.tv_datetime);
        }
    }
}
