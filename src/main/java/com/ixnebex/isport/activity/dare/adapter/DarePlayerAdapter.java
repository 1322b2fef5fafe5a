/*
 * Feeds a ListView with sign-up players, one row per MemberSummary showing an avatar and a real
 * name. setPlayers replaces the whole list and asks the list to redraw. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, so the child views are looked up only when a
 * row is first inflated.
 */
package com.ixnebex.isport.activity.dare.adapter;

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

/**
 * 报名人员列表：每行显示头像和姓名
 */
public class DarePlayerAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Owned by the adapter: setPlayers copies entries into it instead of keeping the caller's
     * list, so later changes to that list are not seen until setPlayers is called again.
     */
    private List<MemberSummary> mPlayers;

    public DarePlayerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mPlayers = new ArrayList<>();
    }

    public void setPlayers(List<MemberSummary> players) {
        mPlayers.clear();
        mPlayers.addAll(players);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPlayers.size();
    }

    @Override
    public Object getItem(int position) {
        return mPlayers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setPlayers calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_dare_player, null);
            holder.iconImage = (CircleImageView) convertView.findViewById(R.id.icon_photo);
            holder.memberName = (TextView) convertView.findViewById(R.id.member_name);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from the inflate branch above.
            holder = (ViewHolder) convertView.getTag();
        }
        MemberSummary player = mPlayers.get(position);
        holder.memberName.setText(player.getRealName());
        // 没有头像时显示默认头像
        if (player.getIconPhoto() == null || player.getIconPhoto().length() == 0) {
            Picasso.with(mContext).load(R.drawable.profile).into(holder.iconImage);
        } else {
            // The placeholder shows the default avatar while the URL loads, so a recycled row does
            // not keep showing the previous player's photo.
            Picasso.with(mContext).load(player.getIconPhoto()).placeholder(R.drawable.profile).into(holder.iconImage);
        }
        return convertView;
    }

    public class ViewHolder {
        CircleImageView iconImage;
        TextView memberName;
    }
}
