/*
 * Lists venues for one sport type. The inherited list screen does the loading and display, and
 * this subclass sets the sport filter and its label from the intent, provides VenueAdapter rows,
 * and handles the back and nearby buttons.
 */
package com.ixnebex.isport.activity.venue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnebex.isport.adapter.venue.BaseVenueAdapter;
import com.ixnebex.isport.adapter.venue.VenueAdapter;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.venue.Venue;

public class VenueListActivity extends BaseVenueListActivity {

	private static final String TAG = VenueListActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null here, since its result is used directly. If the SportType
		// is absent, the inherited filter and label are left unchanged.
		SportType sportType = (SportType) getIntent().getExtras()
				.getSerializable(SportType.class.getSimpleName());
		if (sportType != null) {
			mSportTypeId = sportType.getId();
			mSportTypeView.setText(sportType.getTypeName());
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void onNearby(View view) {
		startActivity(new Intent().setClass(this, VenueNearbyActivity.class));
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	protected BaseVenueAdapter<Venue> getAdapter() {
		return new VenueAdapter(this);
	}

}
