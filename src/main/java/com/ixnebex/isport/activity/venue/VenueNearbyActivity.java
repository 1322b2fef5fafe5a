package com.ixnebex.isport.activity.venue;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ixnebex.isport.R;
import com.ixnebex.isport.adapter.venue.BaseVenueAdapter;
import com.ixnebex.isport.adapter.venue.VenueAdapter;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.model.venue.Venue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 附近场馆：场馆列表按与当前定位的距离由近到远排列。没有定位时保持服务器的顺序，
 * 没有经纬度的场馆排在最后。
 */
public class VenueNearbyActivity extends BaseVenueListActivity {

    private static final String TAG = VenueNearbyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTV = (TextView) findViewById(R.id.title_tv);
        titleTV.setText("附近场馆");
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected Boolean canSearchNearby() {
        // 本页已是附近场馆
        return false;
    }

    @Override
    protected BaseVenueAdapter<Venue> getAdaapter() {
        return new NearbyVenueAdapter(this);
    }

    /**
     * 保存已加载的全部场馆，每次加载或定位变化后按距离重新排序再交给 VenueAdapter 显示
     */
    private static class NearbyVenueAdapter extends VenueAdapter {
        private List<Venue> mAllVenues = new ArrayList<>();
        private Page mPage;
        private BDLocation mLocation;

        public NearbyVenueAdapter(Context context) {
            super(context);
        }

        @Override
        public void refresh(List<Venue> venueList, Page page) {
            mAllVenues.clear();
            mAllVenues.addAll(venueList);
            mPage = page;
            sortByDistance();
            super.refresh(mAllVenues, page);
        }

        @Override
        public void loadMore(List<Venue> venueList, Page page) {
            mAllVenues.addAll(venueList);
            mPage = page;
            sortByDistance();
            super.refresh(mAllVenues, page);
        }

        @Override
        public void setBDLocation(BDLocation bdLocation) {
            mLocation = bdLocation;
            sortByDistance();
            super.refresh(mAllVenues, mPage);
            super.setBDLocation(bdLocation);
        }

        private void sortByDistance() {
            if (mLocation == null) {
                return;
            }
            final LatLng center = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
            Collections.sort(mAllVenues, new Comparator<Venue>() {
                @Override
                public int compare(Venue lhs, Venue rhs) {
                    return Double.compare(distance(lhs, center), distance(rhs, center));
                }
            });
        }

        /**
         * 与定位点的距离（米），没有经纬度时为最大值
         */
        private static double distance(Venue venue, LatLng center) {
            if (venue.getLongitude() == null || venue.getLatitude() == null
                    || venue.getLongitude() == 0 || venue.getLatitude() == 0) {
                return Double.MAX_VALUE;
            }
            return DistanceUtil.getDistance(new LatLng(venue.getLatitude(), venue.getLongitude()), center);
        }
    }
}
