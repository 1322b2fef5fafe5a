/*
 * Shows a list of interests, each row with an icon and a checkbox labelled with the interest's
 * name. Tapping a row flips the interest's own flag and the checkbox together. getInterestIds
 * later gathers the ids of every flagged interest. setInterests keeps the caller's list itself, so
 * the flags flipped here are visible through that list too.
 */
package com.ixnebex.isport.adapter.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.member.Interest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class InterestAdapter extends BaseAdapter {
    private List<Interest> mInterests;
    private Context mContext;

    public InterestAdapter(Context context) {
        mInterests = new ArrayList<Interest>();
        mContext = context;
    }

    public void setInterests(List<Interest> interests) {
        mInterests = interests;
        notifyDataSetChanged();
    }

    /**
     * Keeps list order. With three interests of which the first and third are flagged, the result
     * holds those two ids in that order; it is empty when none are flagged.
     */
    public List<Long> getInterestIds() {
        List<Long> ids = new ArrayList<Long>();
        for (Interest interest : mInterests) {
            if(interest.isInterest()) {
                ids.add(interest.getId());
            }
        }
        return ids;
    }

    @Override
    public int getCount() {
        return mInterests.size();
    }

    @Override
    public Interest getItem(int position) {
        return mInterests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the interest's own id rather than the position.
        return mInterests.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_interest, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Interest interest = mInterests.get(position);
        Picasso.with(mContext).load(interest.getIconUrl()).into(holder.icon);
        // The checked state comes from the model on every bind, so a recycled row shows the flag
        // of the interest it now holds.
        holder.checkbox.setChecked(interest.isInterest());
        holder.checkbox.setText(interest.getName());
        final ViewHolder clickHolder = holder;
        // Setting a listener replaces the one from the row's earlier bind, so a tap always toggles
        // the interest now shown. The final copies let the anonymous class use these values.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interest.setInterest(!interest.isInterest());
                clickHolder.checkbox.setChecked(interest.isInterest());
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView name;
        public CheckBox checkbox;
    }
}
