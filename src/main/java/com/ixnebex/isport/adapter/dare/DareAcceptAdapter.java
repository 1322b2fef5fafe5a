/*
 * Lists dares open for acceptance, one row per dare. Each row shows the title, team A's name and
 * photo, the venue, the full date and a sport-type icon. refresh replaces the rows and loadMore
 * appends a page, and both keep the latest Page for canLoadMore and getPageIndex to read. Rows
 * reuse recycled views through a holder stored in each view's tag.
 */
package com.ixnebex.isport.adapter.dare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DareAcceptAdapter extends BaseAdapter {
    public static final int PAGE_SIZE = 5;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Dare> mDares;
    /**
     * Latest page returned with the data; null until refresh or loadMore has run.
     */
    private Page mPage;

    public DareAcceptAdapter(Context c) {
        this.mContext = c;
        this.mLayoutInflater = LayoutInflater.from(c);
        this.mDares = new ArrayList<>();
    }

    public void refresh(List<Dare> data, Page page) {
        this.mDares.clear();
        this.mDares.addAll(data);
        this.notifyDataSetChanged();
        this.mPage = page;
    }

    public void loadMore(List<Dare> data, Page page) {
        this.mDares.addAll(data);
        this.notifyDataSetChanged();
        this.mPage = page;
    }

    public boolean canLoadMore() {
        // False before any page is stored. For example, page 1 of 4 allows another load and page 4
        // of 4 does not.
        return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
    }

    public int getPageIndex() {
        // Needs a stored page: if called before refresh or loadMore, mPage is null.
        return mPage.getPageNumber();
    }

    @Override
    public int getCount() {
        return mDares.size();
    }

    @Override
    public Dare getItem(int i) {
        return mDares.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_dare_accept, null);
            holder.sportTypeIcon = (ImageView) view.findViewById(R.id.sport_type_icon);
            holder.dareName = (TextView) view.findViewById(R.id.dare_name);
            holder.dareCover = (CircleImageView) view.findViewById(R.id.dare_cover);
            holder.teamName = (TextView) view.findViewById(R.id.team_name);
            holder.dareVenue = (TextView) view.findViewById(R.id.dare_venue);
            holder.dareDate = (TextView) view.findViewById(R.id.dare_date);
            // The tag carries the holder, so a recycled row reuses its looked-up child views.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Dare dare = mDares.get(i);
        holder.dareVenue.setText(dare.getDareVenues());
        holder.teamName.setText(dare.getTeamA().getName());
        holder.dareName.setText(dare.getDareTitle());
        holder.dareDate.setText(DateUtil.formatFullDate(dare.getDareTime()));
        // The icon comes from SportType.getIcon for the dare's sport type, and the default picture
        // shows while it loads.
        Picasso.with(mContext)
                .load(SportType.getIcon(dare.getSportType()))
                .placeholder(R.drawable.pic_yz_default)
                .into(holder.sportTypeIcon);
        // Team A supplies the round cover image. Each dare needs team A set, because its name and
        // photo are read without a check.
        Picasso.with(mContext)
                .load(dare.getTeamA().getPhotoUrl())
                .placeholder(R.drawable.pic_yz_default)
                .into(holder.dareCover);
        return view;
    }

    public class ViewHolder {
        TextView dareDate;
        TextView teamName;
        TextView dareVenue;
        TextView dareName;
        CircleImageView dareCover;
        ImageView sportTypeIcon;
    }
}
