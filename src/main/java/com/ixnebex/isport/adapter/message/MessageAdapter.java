/*
 * Shows a paged list of messages. A caller passes each fetched page to refresh, which replaces the
 * rows, or to loadMore, which appends them, and both keep the latest Page so that canLoadMore and
 * getPageIndex can decide and number the next request. getView binds one message per row, reusing
 * inflated rows through a ViewHolder kept in the row's tag.
 */
package com.ixnebex.isport.adapter.message;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.model.message.Message;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息Adapter
 *
 */
public class MessageAdapter extends BaseAdapter {

    public static final int PAGE_SIZE = 5;

    private static final String TAG = MessageAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Public list behind every row; callers that change it directly must call notifyDataSetChanged
     * themselves.
     */
    public List<Message> mMessages;
    private Page mPage;



    public MessageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mMessages = new ArrayList<Message>();
        mContext = context;
    }

    /**
     * Replaces all rows with the given messages and records the page they came from; an empty list
     * leaves the view empty.
     */
    public void refresh(List<Message> messageList, Page page) {
        mMessages.clear();
        mMessages.addAll(messageList);
        notifyDataSetChanged();
        this.mPage = page;
    }

    /**
     * Appends the next page's messages after the current rows, with no duplicate check, and
     * records that page as the latest.
     */
    public void loadMore(List<Message> messageList, Page page) {
        mMessages.addAll(messageList);
        notifyDataSetChanged();
        this.mPage = page;
    }

    /**
     * True only while a page is known and it is not the last: page 2 of 3 gives true, page 3 of 3
     * gives false, and before any load it is false.
     */
    public boolean canLoadMore() {
        return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
    }

    /**
     * Needs refresh or loadMore to have run first, since with no page stored mPage is null and
     * this call throws.
     */
    public int getPageIndex() {
        return mPage.getPageNumber();
    }

    @Override
    public int getCount() {
        Log.d(TAG, "getCount");
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so it is stable while loadMore only appends but not across a
        // refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        Message message = mMessages.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message, null);
            holder.unreadIndicate = (ImageView) convertView.findViewById(R.id.unread_indicate);
            holder.senderIcon = (CircleImageView) convertView.findViewById(R.id.send_icon_view);
            holder.senderName = (TextView) convertView.findViewById(R.id.sendname);
            holder.subject = (TextView) convertView.findViewById(R.id.subject);
            holder.createTime = (TextView) convertView.findViewById(R.id.create_time_txt);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A message without a sender (a system message) gets no name and the default picture, so a
        // recycled row never keeps the previous message's sender.
        if (message.getSender() != null) {
            MemberSummary sender = message.getSender();
            holder.senderName.setText(sender.getRealName());
            // A missing or empty photo address falls back to the default picture; otherwise the
            // photo loads with the profile placeholder shown until it arrives.
            if (sender.getIconPhoto() != null && sender.getIconPhoto().length() != 0) {
                Picasso.with(mContext).load(sender.getIconPhoto()).placeholder(R.drawable.profile).into(holder.senderIcon);
            } else {
                Picasso.with(mContext).load(R.drawable.pic_yz_default).into(holder.senderIcon);
            }
        } else {
            holder.senderName.setText("");
            Picasso.with(mContext).load(R.drawable.pic_yz_default).into(holder.senderIcon);
        }
        // The unread marker shows only while the receiver has not read the message, and each bind
        // sets it one way or the other.
        if (message.getReceiverRead()) {
            holder.unreadIndicate.setVisibility(View.GONE);
        } else {
            holder.unreadIndicate.setVisibility(View.VISIBLE);
        }

        holder.subject.setText(message.getSubject());
        holder.createTime.setText(DateUtil.formatFullDate(message.getCreateDate()));
        return convertView;
    }

    public class ViewHolder {
        ImageView unreadIndicate;
        CircleImageView senderIcon;
        TextView senderName;
        TextView subject;
        TextView createTime;
    }
}
