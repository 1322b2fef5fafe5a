/*
 * Adapts a list of Comment objects to list rows, binding the commenter's real name, the comment
 * text and a date formatted by DateUtil.formatDateForMomentList. Rows are recycled through a
 * ViewHolder stored in the row's tag, so inflation and view lookups happen only for new rows.
 */
package com.ixnebex.isport.adapter.moment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子评论列表：每行显示评论人、评论内容和时间
 */
public class MomentCommentAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Starts empty; getCount, getItem and getView all read this list by position.
     */
    private List<Comment> mComments;

    public MomentCommentAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mComments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mComments.size();
    }

    @Override
    public Object getItem(int i) {
        return mComments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so a fresh one is inflated and its
        // holder attached as the tag; otherwise the tag set here earlier is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_moment_comment, null);
            holder.userName = (TextView) view.findViewById(R.id.user_name);
            holder.commentContent = (TextView) view.findViewById(R.id.comment_content);
            holder.commentTime = (TextView) view.findViewById(R.id.comment_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Comment comment = mComments.get(i);
        // Each Comment must carry a member, since getMember() is dereferenced directly.
        holder.userName.setText(comment.getMember().getRealName());
        holder.commentContent.setText(comment.getCommentsInfo());
        holder.commentTime.setText(DateUtil.formatDateForMomentList(comment.getCreateDate()));
        return view;
    }

    public class ViewHolder {
        TextView userName;
        TextView commentContent;
        TextView commentTime;
    }
}
