/*
 * Keeps a paged list of the user's comments together with the last Page the server returned.
 * refresh and loadMore update both the list and the page, and canLoadMore and getPageIndex read
 * that page so the caller can decide whether to request more and learn the current page number.
 * Rows show the comment text and a date from DateUtil.formatDateForMomentList.
 */
package com.ixnebex.isport.adapter.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论列表（新闻、圈子或场馆）：每行显示评论内容和时间。refresh 替换数据，loadMore 追加下一页。
 */
public class NewsCommentAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * 公开给列表页，点击时按位置取评论
     */
    public List<Comment> mCommentsList;
    /**
     * Null until the first refresh or loadMore; each call replaces it rather than merging.
     */
    private Page mPage;

    public NewsCommentAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mCommentsList = new ArrayList<>();
    }

    /**
     * Clears first, so the new result replaces every row instead of being added after the old
     * ones.
     */
    public void refresh(List<Comment> comments, Page page) {
        mCommentsList.clear();
        mCommentsList.addAll(comments);
        notifyDataSetChanged();
        mPage = page;
    }

    public void loadMore(List<Comment> comments, Page page) {
        mCommentsList.addAll(comments);
        notifyDataSetChanged();
        mPage = page;
    }

    /**
     * 还没有加载过分页信息时为 false
     */
    public boolean canLoadMore() {
        // E.g. page 1 of 3 allows loading more; page 3 of 3 does not.
        return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
    }

    /**
     * 服务器返回的当前页码，须在 refresh 或 loadMore 之后调用
     */
    public int getPageIndex() {
        return mPage.getPageNumber();
    }

    @Override
    public int getCount() {
        return mCommentsList.size();
    }

    @Override
    public Object getItem(int i) {
        return mCommentsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.item_my_comment, null);
            holder.commentContent = (TextView) view.findViewById(R.id.comment_content);
            holder.commentTime = (TextView) view.findViewById(R.id.comment_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Comment comment = mCommentsList.get(i);
        holder.commentContent.setText(comment.getCommentsInfo());
        holder.commentTime.setText(DateUtil.formatDateForMomentList(comment.getCreateDate()));
        return view;
    }

    public class ViewHolder {
        TextView commentContent;
        TextView commentTime;
    }
}
