/*
 * Backs a paged list of teams: refresh replaces the rows with a fresh page of results, and
 * loadMore appends further pages. Both record the Page returned alongside the teams, so
 * canLoadMore and getPageIndex can tell a caller whether to fetch more and from which page.
 * getView renders each team as a row with its photo, name, win rate, member count and limit, sport
 * icon, level badge and points progress. Call refresh or loadMore before getPageIndex, since the
 * page starts out unset.
 */
package com.ixnebex.isport.adapter.team;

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
import com.ixnebex.isport.model.team.TeamSummary;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends BaseAdapter {

    public static final int PAGE_SIZE = 5;

    private LayoutInflater mLayoutInflater;

    private Page mPage;

    public List<TeamSummary> mTeamList;

    private Context mContext;

    public TeamAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mTeamList = new ArrayList<>();
    }

    /**
     * Clears the old rows first, so a refresh with an empty list leaves the list empty while still
     * storing the new page.
     */
    public void refresh(List<TeamSummary> teams, Page page) {
        mTeamList.clear();
        mTeamList.addAll(teams);
        notifyDataSetChanged();
        mPage = page;
    }

    /**
     * Appends without clearing, so passing the same page twice duplicates its teams in the list.
     */
    public void loadMore(List<TeamSummary> teams, Page page) {
        mTeamList.addAll(teams);
        notifyDataSetChanged();
        mPage = page;
    }

    /**
     * True only while a page is known and its number is below the total, e.g. page 2 of 3 gives
     * true and page 3 of 3 gives false.
     */
    public boolean canLoadMore() {
        return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
    }

    public int getPageIndex() {
        return mPage.getPageNumber();
    }


    @Override
    public int getCount() {
        return mTeamList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTeamList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_team_list, null);
            holder.iconImage = (CircleImageView) convertView.findViewById(R.id.iconimage);
            holder.teamName = (TextView) convertView.findViewById(R.id.team_name);
            holder.successRate = (TextView) convertView.findViewById(R.id.success_rate);
            holder.amount = (TextView) convertView.findViewById(R.id.amount);
            holder.totalAmount = (TextView) convertView.findViewById(R.id.total_amount);
            holder.sportTypeIcon = (ImageView) convertView.findViewById(R.id.sport_type_icon);
            holder.points = (TextView) convertView.findViewById(R.id.points);
            holder.level = (TextView) convertView.findViewById(R.id.level);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TeamSummary teamSummary = mTeamList.get(position);
        Picasso.with(mContext).load(teamSummary.getPhotoUrl()).placeholder(R.drawable.pic_yz_default)
                .into(holder.iconImage);
        holder.teamName.setText(teamSummary.getName());

        // The win rate is scaled to a whole percentage by truncation, e.g. 0.756 becomes 75 and
        // shows as "75%".
        holder.successRate.setText((int)(teamSummary.getWinRate() * 100) + "%");
        holder.amount.setText(teamSummary.getMemebrCount().toString());
        Picasso.with(mContext).load(SportType.getIcon(teamSummary.getSportType())).into(holder.sportTypeIcon);
        holder.totalAmount.setText(teamSummary.getLimitNumber().toString());
        holder.level.setText(teamSummary.getLevelName());
        holder.level.setBackgroundResource(TeamSummary.Level.getLevelBackground(teamSummary.getLevel()));
        // Points and level points are rounded to whole numbers, e.g. 120.6 and 200.0 show as
        // "121/200".
        holder.points.setText(String.format("%.0f/%.0f", teamSummary.getPoints(), teamSummary.getLevelPoints()));
        return convertView;
    }

    public class ViewHolder {
        CircleImageView iconImage;
        TextView teamName;
        TextView successRate;
        TextView amount;
        TextView totalAmount;
        ImageView sportTypeIcon;
        TextView points;
        TextView level;
    }
}
