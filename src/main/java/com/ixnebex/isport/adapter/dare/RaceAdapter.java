/*
 * Backs a list of races, binding each one to a row with the race member's avatar, a sport icon,
 * the title, the venue and a formatted date. Both setters copy the given items into a list the
 * adapter owns and then trigger a redraw. getView reads that list by position and reuses row views
 * through a holder kept as the view's tag.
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
import com.ixnebex.isport.model.race.Race;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per race. setRaces replaces the rows and addMore appends to them.
 */
public class RaceAdapter extends BaseAdapter {

    private static final String TAG = RaceAdapter.class
	    .getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Initialised at declaration, so the count is 0 before any setter runs. The setters copy into
     * this list rather than keeping the caller's.
     */
    public List<Race> mRaces = new ArrayList<Race>();

    public RaceAdapter(Context context) {
	mContext = context;
	mInflater = LayoutInflater.from(context);
    }

     public void setRaces(List<Race> raceLists) {
	mRaces.clear();
	mRaces.addAll(raceLists);
	notifyDataSetChanged();
    }
    
    public void addMore(List<Race> raceLists) {
	mRaces.addAll(raceLists);
	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	return mRaces.size();
    }

    @Override
    public Object getItem(int position) {
	return mRaces.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Ids are plain positions, so an id names a different race after setRaces changes the order.
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
	ViewHolder holder = new ViewHolder();
	// A new row is inflated only when no recycled view is offered. Otherwise the holder saved as
	// the view's tag gives the same child views without another lookup.
	if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.yuezhan_list_fragment,
		    null);
	    holder.iconImage = (CircleImageView) convertView
		    .findViewById(R.id.cover);
	    holder.sportIcon = (ImageView) convertView.findViewById(R.id.sport_icon);
	    holder.dareName = (TextView) convertView.findViewById(R.id.dare_name_txt);
	    holder.dareAddress = (TextView) convertView.findViewById(R.id.dare_address_txt);
	    holder.dareTime = (TextView) convertView.findViewById(R.id.dare_time_txt);
	    holder.winIcon = (ImageView)convertView.findViewById(R.id.win_icon);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	Race race = mRaces.get(position);
	
	// Every race needs a member, because getMember() is used without a check. The default drawable
	// shows until the icon loads, and in its place when the member has no icon.
	if (race.getMember().getIconPhoto() == null || race.getMember().getIconPhoto().length() == 0) {
	    Picasso.with(mContext).load(R.drawable.pic_yz_default).into(holder.iconImage);
	} else {
	    Picasso.with(mContext)
	    .load(race.getMember().getIconPhoto()).placeholder(R.drawable.pic_yz_default)
	    .into(holder.iconImage);
	}
	
	// SportType.getIcon turns the race's sport type into the image source handed to Picasso. No
	// placeholder is set for this image.
	Picasso.with(mContext).load(SportType.getIcon(race.getSportType())).into(holder.sportIcon);

	holder.dareName.setText(race.getTitle());
	holder.dareAddress.setText(race.getVenue());
	holder.dareTime.setText(DateUtil.formatFullDate(race.getDate()));
	return convertView;
    }

    public class ViewHolder {
	CircleImageView iconImage;
	ImageView	sportIcon;
	TextView dareName;
	TextView dareAddress;
	TextView dareTime;
	ImageView winIcon;
    }

}
