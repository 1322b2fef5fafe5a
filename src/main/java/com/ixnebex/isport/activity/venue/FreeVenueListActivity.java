/*
 * Specializes the shared venue list screen for free venues. It lets the base class build the
 * screen, retitles it, and answers the base hooks with a free flag of true and a FreeVenueAdapter.
 */
package com.ixnebex.isport.activity.venue;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.adapter.venue.BaseVenueAdapter;
import com.ixnebex.isport.adapter.venue.FreeVenueAdapter;
import com.ixnebex.isport.model.venue.Venue;

public class FreeVenueListActivity extends BaseVenueListActivity {

    private static final String TAG = FreeVenueListActivity.class.getSimpleName();
    private Venue.VenueType type = Venue.VenueType.free;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, so the base class must already have set a layout that
        // contains title_tv.
        TextView titleTV = (TextView)findViewById(R.id.title_tv);
        titleTV.setText(R.string.free_venue);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected Boolean getHasFree() {
        return true;
    }

    @Override
    protected BaseVenueAdapter<Venue> getAdapter() {
        return new FreeVenueAdapter(this);
    }

}
