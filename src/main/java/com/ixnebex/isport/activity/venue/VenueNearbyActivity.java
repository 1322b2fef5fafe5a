/*
 * Reuses the shared venue list screen for nearby venues: it sets the title and the sort label
 * text, supplies the nearly filter key, and turns off the base class's nearby search entry.
 */
package com.ixnebex.isport.activity.venue;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnebex.isport.R;

/**
 * 附近场馆：服务器按与当前定位的距离由近到远排列的场馆列表（筛选条件 nearly）。
 */
public class VenueNearbyActivity extends BaseVenueListActivity {

    private static final String TAG = VenueNearbyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_tv)).setText("附近场馆");
        ((TextView) findViewById(R.id.recommend_view)).setText("离我最近");
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected String getFilterKey() {
        return "nearly";
    }

    @Override
    protected Boolean canSearchNearby() {
        // 本页已是附近场馆
        return false;
    }
}
