/*
 * Keeps a growing list of comments for a list view and renders each comment as a row with the
 * author's icon, name, formatted time and text. refresh replaces the list and resets the page
 * counter to 1. loadMore appends the next page and increments the counter. Both then store the
 * server's Page so that canLoadMore can tell whether more pages remain. getView fills rows from
 * the shared mComments list and reuses recycled row views through a holder tagged on each view.
 */
package com.ixnebex.isport.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private static final String TAG = CommentAdapter.class.getSimpleName();
    public static final int PAGE_SIZE = 12;
    public List<Comment> mComments;
    /**
     * Counts the pages loaded so far: 1 after refresh, then one more per loadMore call, so refresh
     * followed by two loadMore calls gives 3.
     */
    private int mPageIndex;
    /**
     * Null until the first refresh or loadMore, so canLoadMore returns false before any data
     * arrives.
     */
    private Page mPage;

    public CommentAdapter(Context c) {
        this.mContext = c;
        this.mLayoutInflater = LayoutInflater.from(c);
        this.mComments = new ArrayList<>();
    }

    public void refresh(List<Comment> comments, Page page) {
        this.mPageIndex = 1;
        this.mComments.clear();
        mComments.addAll(comments);
        this.notifyDataSetChanged();
        this.mPage = page;
    }

    public void loadMore(List<Comment> comments, Page page) {
        this.mPageIndex++;
        mComments.addAll(comments);
        this.notifyDataSetChanged();
        this.mPage = page;
    }

    @Override
    public int getCount() {
        Log.d(TAG, "size=>" + mComments.size());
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
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            // A fresh row keeps its looked-up child views in the tag, so recycled rows skip
            // findViewById.
            view = mLayoutInflater.inflate(R.layout.item_news_comment, null);
            holder.userIcon = (CircleImageView) view.findViewById(R.id.user_icon);
            holder.userName = (TextView) view.findViewById(R.id.user_name);
            holder.commentTime = (TextView) view.findViewById(R.id.comment_time);
            holder.commentContent = (TextView) view.findViewById(R.id.comment_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Comment comment = mComments.get(i);
        // The profile drawable is shown while the member's icon loads.
        Picasso.with(mContext)
                .load(comment.getMember().getIconPhoto())
                .placeholder(R.drawable.profile)
                .into(holder.userIcon);
        holder.userName.setText(comment.getMember().getRealName());
        holder.commentTime.setText(DateUtil.formatDateForMomentList(comment.getCreateDate()));
        holder.commentContent.setText(comment.getCommentsInfo());
        return view;
    }

    public class ViewHolder {
        ImageView userIcon;
        TextView userName;
        TextView commentTime;
        TextView commentContent;

    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public boolean canLoadMore() {
        // True only while the stored page is not the last one. For example, page 2 of 3 allows
        // another load and page 3 of 3 does not.
        return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
    }
}
