/*
 * Lists venues, showing each one's name, cover image, address and its sport types joined by
 * commas. setVenues replaces the list and redraws it. getView rebinds every field on each call, so
 * a recycled row never keeps text or an image from the venue it showed before.
 */
package com.ixnebex.isport.adapter.venue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.venue.Venue;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HotVenueAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Public and replaced in place by setVenues; getCount, getItem and getView all read it, so an
     * outside change shows only after the list is redrawn.
     */
    public List<Venue> mVenues;

    public HotVenueAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mVenues = new ArrayList<>();
    }

    /**
     * Clears before adding, so each call replaces the rows instead of adding to them.
     */
    public void setVenues(List<Venue> venues) {
        mVenues.clear();
        mVenues.addAll(venues);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVenues.size();
    }

    @Override
    public Venue getItem(int i) {
        return mVenues.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so it moves with the row when the list changes.
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();

        final Venue item = mVenues.get(pos);

        // Views are looked up only when a row is first inflated; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_venue_hot, null);
            holder.title = (TextView) convertView.findViewById(R.id.venueName);
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.subject = (TextView) convertView.findViewById(R.id.subject);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getVenueName());

        // Picasso is only asked to load a cover that is non-null and non-empty; otherwise the row
        // gets the placeholder, which also replaces a load still pending for a recycled row.
        if (item.getCover() != null && item.getCover().length() > 0) {
            Picasso.with(mContext).load(item.getCover()).placeholder(R.drawable.cover_place_holder).into(holder.cover);
        } else {
            Picasso.with(mContext).load(R.drawable.cover_place_holder).into(holder.cover);
        }

        holder.address.setText(item.getAddress());

        // Builds the subject text by appending each type name after a comma, so the types "A", "B"
        // and "C" give "A,B,C".
        List<SportType> sportTypes = item.getSportTypes();
        if (sportTypes != null && sportTypes.size() > 0) {
            String strSportTypes = "";
            for (int i = 0; i < sportTypes.size(); ++i) {
                if (i == 0) {
                    strSportTypes = sportTypes.get(i).getTypeName();
                } else {
                    strSportTypes = String.format(strSportTypes + "," + sportTypes.get(i).getTypeName());
                }
            }
            holder.subject.setText(strSportTypes);
        } else {
            // Clears the subject for a venue with no types, so a recycled row does not keep the
            // previous venue's types.
            holder.subject.setText("");
        }

        return convertView;
    }

    public class ViewHolder {
        TextView title;
        ImageView cover;
        TextView subject;
        TextView address;

    }
}
