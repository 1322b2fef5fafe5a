/*
 * Lists team members as rows with a round avatar and the member's real name. setMemberLists
 * replaces the adapter's copy of the members and triggers a redraw. getView fills a reused or
 * newly inflated row for each position.
 */
package com.ixnebex.isport.adapter.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberAdapter extends BaseAdapter {

    private static final String TAG = TeamMemberAdapter.class.getSimpleName();
    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Created empty in the constructor and only refilled in place, so getCount is zero until
     * setMemberLists is first called.
     */
    private List<MemberSummary> mMemberLists;

    public TeamMemberAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mMemberLists = new ArrayList<>();
    }

    public void setMemberLists(List<MemberSummary> memberLists){
        mMemberLists.clear();
        mMemberLists.addAll(memberLists);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mMemberLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mMemberLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        // A new row inflates the profile layout and caches its avatar and name views in a holder
        // on the view tag; reused rows take that holder back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dare_profile_fragment, null);
            holder.iconImage = (CircleImageView) convertView.findViewById(R.id.icon_view);
            holder.memberName = (TextView) convertView.findViewById(R.id.name_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MemberSummary memberSummary = mMemberLists.get(position);
        holder.memberName.setText(memberSummary.getRealName());
        // A missing or empty photo URL loads the default avatar drawable instead, which also
        // replaces any image left in a reused row.
        if (memberSummary.getIconPhoto() == null || memberSummary.getIconPhoto().length() == 0) {
            Picasso.with(mContext).load(R.drawable.pic_yz_default).into(holder.iconImage);
        }else{
            Picasso.with(mContext).load(memberSummary.getIconPhoto()).into(holder.iconImage);
        }
        return convertView;
    }

    public class ViewHolder {
        CircleImageView iconImage;
        TextView memberName;
    }
}
