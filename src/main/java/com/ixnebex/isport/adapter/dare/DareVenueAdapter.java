/*
 * Backs a paged, pull-to-refresh venue list with one row per venue. refresh replaces the rows and
 * loadMore appends a fetched page. Both store that page's Page, so canLoadMore and getPageIndex
 * can report where paging stands. getView binds a new or recycled row to the venue at the given
 * position.
 */
package com.ixnebex.isport.adapter.dare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.adapter.base.PullableAdapter;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.model.venue.Venue;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DareVenueAdapter extends PullableAdapter<Venue> {
    public static final Integer PAGE_SIZE = 10;
    private Context mContext;
    private LayoutInflater mInflater;
    public List<Venue> mVenues;
    public Page mPage;

    public DareVenueAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mVenues = new ArrayList<Venue>();
    }

    @Override
    public void refresh(List<Venue> venues, Page page) {
        mPage = page;
        mVenues.clear();
        mVenues.addAll(venues);
        this.notifyDataSetChanged();
    }

    @Override
    public void loadMore(List<Venue> venues, Page page) {
        mPage = page;
        mVenues.addAll(venues);
        this.notifyDataSetChanged();
    }

    @Override
    public boolean canLoadMore() {
        return mPage != null
                && mPage.getPageNumber() < mPage.getTotalPages();
    }

    @Override
    public int getPageIndex() {
        return mPage.getPageNumber();
    }

    @Override
    public List getData() {
        return mVenues;
    }

    @Override
    public int getCount() {
        return mVenues.size();
    }

    @Override
    public Object getItem(int position) {
        return mVenues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        Venue venue = mVenues.get(position);
        // Child views are looked up once per inflated row and cached in the holder stored as the
        // row's tag, so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_venue,
                    null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.score = (TextView) convertView.findViewById(R.id.star);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.cover);
            viewHolder.lefttime = (TextView) convertView.findViewById(R.id.lefttime);
            viewHolder.subject = (TextView) convertView.findViewById(R.id.subject);
            viewHolder.address = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(venue.getVenueName());
        Picasso.with(mContext)
                .load(venue.getCover())
                .into(viewHolder.cover);
        // intValue drops any fraction, so a star value of 4.7 shows as 4.
        viewHolder.score.setText(String.valueOf(venue.getStar().intValue()));
        viewHolder.distance.setText(venue.getDistance());
        viewHolder.distance.setText(venue.getDistance());
        // %d needs an integral count. A sale-left value of 3 puts 3 after the label's colon.
        String lefttime = String.format("七天内免费剩余：%d", venue.getSaleLeft());
        viewHolder.lefttime.setText(lefttime);
        viewHolder.address.setText(venue.getAddress());
        return convertView;
    }

    public class ViewHolder {
        ImageView cover;
        TextView lefttime;
        TextView title;
        TextView score;
        TextView distance;
        TextView subject;
        TextView address;
    }

}
