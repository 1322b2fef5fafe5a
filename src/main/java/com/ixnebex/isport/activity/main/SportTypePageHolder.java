/*
 * Fills pre-inflated pages, each with six item slots, with sport types and forwards slot clicks to
 * a listener. setup walks the list in order, putting type i on page i / 6 in slot i % 6, making
 * that slot visible, tagging it with its SportType and loading its icon and name. onClick reads
 * the tag back and passes it to the listener. Slots not reached keep the visibility their layout
 * gave them, and pages must hold at least ceil(size / 6) views or pages.get throws.
 */
package com.ixnebex.isport.activity.main;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.SportType;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 运动类型
 */
public class SportTypePageHolder implements View.OnClickListener {
    private static final String TAG = SportTypePageHolder.class.getSimpleName();
    private SportTypePageHolderItemClickListener listener;

    /**
     * Example: with 14 types, type 13 goes to page 2, slot 1 (13 / 6 = 2, 13 % 6 = 1), so three
     * pages are used and the last holds two items.
     */
    void setup(Context context, List<View> pages, List<SportType> sportTypes, SportTypePageHolderItemClickListener listener) {
        this.listener = listener;
        for (int i = 0; i < sportTypes.size(); i++) {
            int page = i / 6;
            int count = i % 6;
            Log.d(TAG, "page ==> " + page);
            View pageView = pages.get(page);
            View layout = null;
            ImageView icon = null;
            TextView name = null;

            switch (count) {
                case 0:
                    layout = pageView.findViewById(R.id.item0);
                    icon = (ImageView) layout.findViewById(R.id.icon0);
                    name = (TextView) layout.findViewById(R.id.name0);
                    break;
                case 1:
                    layout = pageView.findViewById(R.id.item1);
                    icon = (ImageView) layout.findViewById(R.id.icon1);
                    name = (TextView) layout.findViewById(R.id.name1);
                    break;
                case 2:
                    layout = pageView.findViewById(R.id.item2);
                    icon = (ImageView) layout.findViewById(R.id.icon2);
                    name = (TextView) layout.findViewById(R.id.name2);
                    break;
                case 3:
                    layout = pageView.findViewById(R.id.item3);
                    icon = (ImageView) layout.findViewById(R.id.icon3);
                    name = (TextView) layout.findViewById(R.id.name3);
                    break;
                case 4:
                    layout = pageView.findViewById(R.id.item4);
                    icon = (ImageView) layout.findViewById(R.id.icon4);
                    name = (TextView) layout.findViewById(R.id.name4);
                    break;
                case 5:
                    layout = pageView.findViewById(R.id.item5);
                    icon = (ImageView) layout.findViewById(R.id.icon5);
                    name = (TextView) layout.findViewById(R.id.name5);
                    break;
            }

            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener(this);
            // The tag carries the SportType, so onClick needs no index lookup.
            layout.setTag(sportTypes.get(i));
            Picasso.with(context).load(sportTypes.get(i).getIconUrl()).into(icon);
            name.setText(sportTypes.get(i).getTypeName());
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing.
        if (listener != null) {
            listener.onItemClick((SportType) v.getTag());
        }
    }

    /**
     * Receives the SportType of the tapped slot.
     */
    public interface SportTypePageHolderItemClickListener {
        void onItemClick(SportType sportType);
    }


}
