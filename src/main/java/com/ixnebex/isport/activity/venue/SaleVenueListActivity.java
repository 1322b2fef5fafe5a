/*
 * Specializes the shared venue list screen for venues on sale. It lets the base class build the
 * screen, retitles it, and answers the base hooks with a sale flag of true and a SaleVenueAdapter.
 */
package com.ixnebex.isport.activity.venue;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.adapter.venue.BaseVenueAdapter;
import com.ixnebex.isport.adapter.venue.SaleVenueAdapter;
import com.ixnebex.isport.model.venue.Venue;

public class SaleVenueListActivity extends BaseVenueListActivity {

    private static final String TAG = SaleVenueListActivity.class.getSimpleName();
    private static final Venue.VenueType type = Venue.VenueType.sale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, so the base class must already have set a layout that
        // contains title_tv.
        TextView titleTV = (TextView)findViewById(R.id.title_tv);
        titleTV.setText(R.string.venue_sale);
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected Boolean getHasSale() {
        return true;
    }

    @Override
    protected BaseVenueAdapter<Venue> getAdapter() {
        return new SaleVenueAdapter(this);
    }

}
