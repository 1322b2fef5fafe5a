package com.ixnebex.isport.activity.venue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.isport.R;

/**
 * Search screen on top of BaseVenueListActivity; here it only supplies its own layout and title.
 */
public class VenueSearchActivity extends BaseVenueListActivity {

    private static final String TAG = VenueSearchActivity.class.getSimpleName();
    private TextView mTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_search);
        // The title view is looked up in the layout set just above.
        mTitleTv = (TextView) findViewById(R.id.title_tv);

        mTitleTv.setText("搜索");

    }

    @Override
    public void back(View v) {
        finish();
    }


    @Override
    public String getActivityName() {
        return TAG;
    }
}
