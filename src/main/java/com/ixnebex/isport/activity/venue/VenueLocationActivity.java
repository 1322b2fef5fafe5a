/*
 * Reads a Venue from the launching intent and fills three text views with its name, address and
 * coordinates. When there is no usable position it shows a placeholder text instead, and the back
 * button only finishes the activity.
 */
package com.ixnebex.isport.activity.venue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.venue.Venue;

/**
 * 场馆位置：显示场馆名称、地址和经纬度。场馆由详情页放在 "VENUE" 中传入。
 */
public class VenueLocationActivity extends BaseActivity {

    private static final String TAG = VenueLocationActivity.class.getSimpleName();

    private Venue mVenue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_location);

        // The extra is read once, in onCreate, and must be a Venue; the cast fails with
        // ClassCastException for any other Serializable stored under this key.
        mVenue = (Venue) getIntent().getSerializableExtra("VENUE");

        ((TextView) findViewById(R.id.venue_name)).setText(mVenue.getVenueName());
        ((TextView) findViewById(R.id.address)).setText(mVenue.getAddress());
        TextView coordinateView = (TextView) findViewById(R.id.coordinate);
        // 经纬度为空或为 0 时视为没有位置
        if (mVenue.getLongitude() == null || mVenue.getLatitude() == null
                || mVenue.getLongitude() == 0 || mVenue.getLatitude() == 0) {
            coordinateView.setText("暂无位置信息");
        } else {
            // Six decimals, e.g. 116.4 and 39.9 become 经度 116.400000，纬度 39.900000.
            coordinateView.setText(String.format("经度 %.6f，纬度 %.6f", mVenue.getLongitude(), mVenue.getLatitude()));
        }
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void back(View view) {
        finish();
    }
}
