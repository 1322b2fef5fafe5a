/*
 * Shows one list of dares in one of two modes, latest or winning. Each row has team A's photo, a
 * sport icon, the title, the venue and the full date. setDareLists swaps in the new list and mode
 * together and then notifies the list, so every redrawn row uses the new mode. The modes differ
 * only in whether the win icon is shown.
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
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DareLatestAdapter extends BaseAdapter {
    private static final String TAG = DareLatestAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    public List<Dare> mDareLists;
    /**
     * Starts as latest and changes only through setDareLists.
     */
    private DareType mDareType;

    /**
     * latest hides the win icon on every row; winning shows it on every row.
     */
    public enum DareType {
        latest, winning
    }

    public DareLatestAdapter(Context c) {
        this.mContext = c;
        this.mInflater = LayoutInflater.from(c);
        this.mDareLists = new ArrayList<>();
        this.mDareType = DareType.latest;
    }

    /**
     * The caller's items are copied into mDareLists after clearing it. The mode is set before the
     * notify call, so redrawn rows already see the new mode.
     */
    public void setDareLists(List<Dare> dares, DareType type) {
        this.mDareLists.clear();
        this.mDareLists.addAll(dares);
        this.mDareType = type;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDareLists.size();
    }

    @Override
    public Object getItem(int i) {
        return mDareLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = mInflater.inflate(R.layout.yuezhan_list_fragment, null);
            holder.iconImage = (CircleImageView) view.findViewById(R.id.cover);
            holder.sportIcon = (ImageView) view.findViewById(R.id.sport_icon);
            holder.dareName = (TextView) view.findViewById(R.id.dare_name_txt);
            holder.dareAddress = (TextView) view.findViewById(R.id.dare_address_txt);
            holder.dareTime = (TextView) view.findViewById(R.id.dare_time_txt);
            holder.winIcon = (ImageView) view.findViewById(R.id.win_icon);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Dare dare = mDareLists.get(i);
        final TeamDetail teamA = dare.getTeamA();
        Picasso.with(mContext).load(teamA.getPhotoUrl())
                .placeholder(R.drawable.pic_yz_default).into(holder.iconImage);
        // Unlike the team cover, this load sets no placeholder image.
        Picasso.with(mContext).load(SportType.getIcon(dare.getSportType())).into(holder.sportIcon);
        holder.dareName.setText(dare.getDareTitle());
        holder.dareAddress.setText(dare.getDareVenues());
        holder.dareTime.setText(DateUtil.formatFullDate(dare.getDareTime()));
        // Both branches set the visibility, because a recycled row keeps whatever visibility it
        // had in the other mode.
        if (mDareType == DareType.latest) {
            holder.winIcon.setVisibility(View.GONE);
        } else {
            holder.winIcon.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public class ViewHolder {
        CircleImageView iconImage;
        ImageView sportIcon;
        TextView dareName;
        TextView dareAddress;
        TextView dareTime;
        ImageView winIcon;
    }

}
