/*
 * Shows a paged list of news summaries, each row with a cover image, title and summary. Callers
 * feed pages through refresh or loadMore, and the stored Page drives canLoadMore and getPageIndex.
 * Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.ixnebex.isport.adapter.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.model.news.News;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

    public static final int PAGE_SIZE = 5;

    private Context mContext;
    private List<News> mNewsList;
    private LayoutInflater mLayoutInflater;
    /**
     * Last page received; null until the first refresh or loadMore, so getPageIndex must not be
     * called before then.
     */
    private Page mPage;

    public NewsAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mNewsList = new ArrayList<>();
    }

    public void refresh(List<News> newsList, Page page) {
        mNewsList.clear();
        mNewsList.addAll(newsList);
        notifyDataSetChanged();
        mPage = page;
    }

    public void loadMore(List<News> newsList, Page page) {
        mNewsList.addAll(newsList);
        notifyDataSetChanged();
        mPage = page;
    }

    /**
     * False before any page arrives and on the last page, so page 4 of 4 stops further loading.
     */
    public boolean canLoadMore() {
        return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
    }

    public int getPageIndex() {
        return mPage.getPageNumber();
    }

    @Override
    public int getCount() {
        return mNewsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the news item's own id rather than its position.
        return mNewsList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_news_summary, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.news_img);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.news_title);
            holder.summaryTxt = (TextView) convertView.findViewById(R.id.news_summary);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        News item = mNewsList.get(position);
        // Clears the previous row's image before the new load so a recycled row does not show the
        // old cover.
        holder.imageView.setImageDrawable(null);
        holder.titleTxt.setText(item.getTitle());
        holder.summaryTxt.setText(item.getSummary());
        // Expects a non-null cover; an empty cover address shows only the placeholder, any other
        // address loads with the placeholder shown until it arrives.
        if (item.getCover().length() > 0) {
            Picasso.with(mContext).load(item.getCover()).placeholder(R.drawable.cover_place_holder).into(holder.imageView);
        } else {
            Picasso.with(mContext).load(R.drawable.cover_place_holder).into(holder.imageView);
        }
        return convertView;
    }

    public class ViewHolder {
        ImageView imageView;
        TextView titleTxt;
        TextView summaryTxt;
    }
}
