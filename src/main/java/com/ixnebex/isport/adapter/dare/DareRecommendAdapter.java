/*
 * Feeds a list view with either teams or members, one row each, showing a name and a round avatar.
 * setTeams and setMembers copy the given items into the adapter's own list, switch the mode and
 * trigger a redraw. The mode alone decides which list getCount, getItem and getView read. Both
 * modes share one row layout and holder, so a row built for a team can be reused for a member.
 */
package com.ixnebex.isport.adapter.dare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DareRecommendAdapter extends BaseAdapter {

    private static final String TAG = DareRecommendAdapter.class
	    .getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MemberSummary> mMemberLists;
    public List<TeamDetail> mTeamLists;

    /**
     * Starts as team mode with both lists empty, so the count is 0. After setTeams with 3 items
     * and then setMembers with 5, the count is 5, and the 3 teams stay stored but unread until
     * setTeams runs again.
     */
    private DataType mDataType;

    public DareRecommendAdapter(Context context) {
	this.mContext = context;
	mInflater = LayoutInflater.from(context);
	mMemberLists = new ArrayList<MemberSummary>();
	mTeamLists = new ArrayList<TeamDetail>();
	mDataType = DataType.team;
    }

    public void setMembers(List<MemberSummary> memberLists) {
	mMemberLists.clear();
	mMemberLists.addAll(memberLists);
	mDataType = DataType.member;
	notifyDataSetChanged();
    }

    public void setTeams(List<TeamDetail> teamLists) {
	mTeamLists.clear();
	mTeamLists.addAll(teamLists);
	mDataType = DataType.team;
	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	return mDataType == DataType.team ? mTeamLists.size() : mMemberLists
		.size();
    }

    @Override
    public Object getItem(int position) {
	return mDataType == DataType.team ? mTeamLists.get(position)
		: mMemberLists.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
	// A recycled row already carries its holder as its tag, so the else branch replaces this fresh
	// holder; only a newly inflated row keeps it.
	ViewHolder holder = new ViewHolder();
	if (convertView == null) {
	    convertView = mInflater.inflate(
		    R.layout.dare_profile_fragment,
		    null);
	    holder.iconImage = (CircleImageView)convertView.findViewById(R.id.icon_view);
	    holder.memberName = (TextView) convertView.findViewById(R.id.name_txt);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	if(mDataType == DataType.team) {
	    TeamDetail team = mTeamLists.get(position);
	    holder.memberName.setText(team.getName());
	    // Null or empty photo paths go straight to the default drawable rather than being handed
	    // to Picasso as a URL. A real URL shows that same drawable as a placeholder until the
	    // download finishes.
	    if(team.getPhotoUrl() == null || team.getPhotoUrl().length() == 0) {
		Picasso.with(mContext)
		.load(R.drawable.pic_yz_default)
		.into(holder.iconImage);
	    }else {
		Picasso.with(mContext)
		.load(team.getPhotoUrl()).placeholder(R.drawable.pic_yz_default)
		.into(holder.iconImage);
	    }
	}else {
	    MemberSummary member = mMemberLists.get(position);
	    holder.memberName.setText(member.getRealName());
	    if(member.getIconPhoto() == null || member.getIconPhoto().length() == 0) {
		Picasso.with(mContext).load(R.drawable.pic_yz_default)
		.into(holder.iconImage);
	    }else {
		Picasso.with(mContext)
			.load(member.getIconPhoto()).placeholder(R.drawable.pic_yz_default)
			.into(holder.iconImage);
	    }
	}
	
	

	return convertView;
    }

    public class ViewHolder {
	CircleImageView iconImage;
	TextView memberName;
    }

    public enum DataType {
	member, team
    }

}
