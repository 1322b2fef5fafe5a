/*
 * Shows dares as head-to-head rows with the sport icon, title, each team's photo and name, a
 * status label and the date. refresh replaces the rows and loadMore appends them, and both keep
 * the latest Page for canLoadMore and getPageIndex. getView picks the label from the dare's
 * status, and for a finished dare from its standing's result. When team B is absent, its slot gets
 * the default picture and a blank name.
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
import com.ixnebex.isport.model.dare.Standing;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DareLaunchedAdapter extends BaseAdapter {
    public static final int PAGE_SIZE = 5;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    public List<Dare> mDares;
    /**
     * Null until refresh or loadMore stores the page returned with the data.
     */
    private Page mPage;

    public DareLaunchedAdapter(Context c) {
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
        // False with no stored page. For example, page 2 of 5 allows another load and page 5 of 5
        // does not.
        return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
    }

    public int getPageIndex() {
        // Needs refresh or loadMore to have run first, or mPage is null here.
        return mPage.getPageNumber();
    }

    @Override
    public int getCount() {
        return mDares.size();
    }

    @Override
    public Object getItem(int i) {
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
            view = mLayoutInflater.inflate(R.layout.item_dare_launched, null);
            holder.vsIcon = (ImageView) view.findViewById(R.id.vs_icon);
            holder.dareName = (TextView) view.findViewById(R.id.dare_name);
            holder.teamACover = (CircleImageView) view.findViewById(R.id.teama_cover);
            holder.teamBCover = (CircleImageView) view.findViewById(R.id.teamb_cover);
            holder.teamAName = (TextView) view.findViewById(R.id.teama_name);
            holder.teamBName = (TextView) view.findViewById(R.id.teamb_name);
            holder.dareDate = (TextView) view.findViewById(R.id.dare_time);
            holder.vsText = (TextView) view.findViewById(R.id.vs_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Dare dare = mDares.get(i);
        // The vs icon slot shows the sport type's icon from SportType.getIcon.
        Picasso.with(mContext)
                .load(SportType.getIcon(dare.getSportType()))
                .into(holder.vsIcon);
        holder.dareName.setText(dare.getDareTitle());
        Picasso.with(mContext)
                .load(dare.getTeamA().getPhotoUrl())
                .placeholder(R.drawable.pic_yz_default)
                .into(holder.teamACover);
        holder.teamAName.setText(dare.getTeamA().getName());
        // Both team B slots are set on every call, so a recycled row never keeps a previous dare's
        // team B photo or name.
        if (dare.getTeamB() != null) {
            Picasso.with(mContext)
                    .load(dare.getTeamB().getPhotoUrl())
                    .placeholder(R.drawable.pic_yz_default)
                    .into(holder.teamBCover);
            holder.teamBName.setText(dare.getTeamB().getName());
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.pic_yz_default)
                    .into(holder.teamBCover);
            holder.teamBName.setText("");
        }
        // The status must not be null, because the first check calls equals on it. Each listed
        // status maps to one label, and any status not listed falls through to VS.
        if (dare.getDareStatus().equals(Dare.Status.pending)) {
            holder.vsText.setText("待应战");
        } else if (dare.getDareStatus().equals(Dare.Status.challenge)) {
            holder.vsText.setText("已有应战");
        } else if (dare.getDareStatus().equals(Dare.Status.finished)) {
            holder.vsText.setText("完成");
            // A finished dare must have a standing. teamAWin and teamBWin each get their own text,
            // and every other result gets the draw text, which replaces the plain finished label
            // set just above.
            Standing standing = dare.getStanding();
            if (standing.getResult() == Standing.Result.teamAWin) {
                holder.vsText.setText("主队胜");
            } else if (standing.getResult() == Standing.Result.teamBWin) {
                holder.vsText.setText("主队负");
            } else {
                holder.vsText.setText("平局");
            }
        } else if (dare.getDareStatus().equals(Dare.Status.expired)) {
            holder.vsText.setText("已过期");
        } else if (dare.getDareStatus().equals(Dare.Status.standingPending)) {
            holder.vsText.setText("确认赛果");
        } else if (dare.getDareStatus() == Dare.Status.standingAppeal) {
            holder.vsText.setText("申述赛果");
        } else {
            holder.vsText.setText("VS");
        }
        // Only the year-month-day part of the dare time is shown here.
        holder.dareDate.setText(DateUtil.formatYMDDate(dare.getDareTime()));
        return view;
    }

    public class ViewHolder {
        ImageView vsIcon;
        TextView dareName;
        CircleImageView teamACover;
        CircleImageView teamBCover;
        TextView teamAName;
        TextView teamBName;
        ImageView sportTypeIcon;
        TextView dareDate;
        TextView vsText;
    }
}
