/*
 * Lists venues page by page, each row showing cover image, rating, remaining free count, free and
 * sale badges, sport types and, when both positions are known, the distance to the current
 * location. refresh replaces the rows and loadMore appends to them, and each stores the latest
 * Page so that canLoadMore can compare its page number with the total. setBDLocation stores the
 * device location and redraws, so distances appear once a fix arrives.
 */
package com.ixnebex.isport.adapter.venue;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.ixnebex.isport.R;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.venue.Venue;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FreeVenueAdapter extends BaseVenueAdapter<Venue> {
    private static final String TAG = FreeVenueAdapter.class.getSimpleName();
    public static final Integer PAGE_SIZE = 12;
    /**
     * Null until the first refresh or loadMore; canLoadMore treats null as no more pages.
     */
    public Page mPage;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Venue> mVenues;
    private BDLocation mBDLocation;

    public FreeVenueAdapter(Context context) {
        mVenues = new ArrayList<>();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void setBDLocation(BDLocation bdLocation) {
        mBDLocation = bdLocation;
        notifyDataSetChanged();
    }

    @Override
    public boolean canLoadMore() {
        // For example, page 2 of 5 gives true and page 5 of 5 gives false, so loading stops once
        // the number reaches the total.
        return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
    }

    @Override
    public int getPageIndex() {
        // Reads mPage directly, so a refresh or loadMore must come first.
        return mPage.getPageNumber();
    }

    @Override
    public void refresh(List<Venue> venues, Page page) {
        mPage = page;
        mVenues.clear();
        mVenues.addAll(venues);
        notifyDataSetChanged();
    }

    @Override
    public void loadMore(List<Venue> venues, Page page) {
        mPage = page;
        mVenues.addAll(venues);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        Log.d(TAG, "venues count ==> " + mVenues.size());
        return mVenues.size();
    }

    @Override
    public Venue getItem(int position) {
        return mVenues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the venue's own id, so an id stays with its venue when loadMore appends rows.
        return mVenues.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        Venue venue = mVenues.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_venue_free, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.venueName);
            viewHolder.isFree = (ImageView) convertView.findViewById(R.id.isfree_icon);
            viewHolder.isSale = (ImageView) convertView.findViewById(R.id.issale_icon);
            viewHolder.star = (TextView) convertView.findViewById(R.id.star);
            viewHolder.distanceLayout = (LinearLayout) convertView.findViewById(R.id.distance_layout);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.cover);
            viewHolder.address = (TextView) convertView.findViewById(R.id.address);
            viewHolder.freeLeft = (TextView) convertView.findViewById(R.id.free_left);
            viewHolder.sportTypes = (TextView) convertView.findViewById(R.id.sport_types);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        viewHolder.title.setText(venue.getVenueName());

        if (venue.getCover() != null && venue.getCover().length() > 0) {
            Picasso.with(mContext).load(venue.getCover()).into(viewHolder.cover);
        } else {
            Picasso.with(mContext).load(R.drawable.cover_place_holder).into(viewHolder.cover);
        }

        viewHolder.star.setText(venue.getStar() + "分");
        // The server's distance text is shown first and is overwritten below when a local distance
        // can be computed.
        viewHolder.distance.setText(venue.getDistance());
        String freeLeft = String.format("七天内免费剩余：%d", venue.getSaleLeft());
        viewHolder.freeLeft.setText(freeLeft);
        viewHolder.address.setText(venue.getAddress());
        if (venue.isHasFree()) {
            viewHolder.isFree.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isFree.setVisibility(View.GONE);
        }
        if (venue.isHasSale()) {
            viewHolder.isSale.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isSale.setVisibility(View.GONE);
        }

        // Missing or zero coordinates count as unknown and hide the distance, so a venue lying
        // exactly on latitude or longitude zero never shows a distance.
        if (venue.getLongitude() == null
                || venue.getLatitude() == null
                || venue.getLongitude() == 0.0
                || venue.getLatitude() == 0.0) {
            viewHolder.distanceLayout.setVisibility(View.GONE);
        } else {
            // With no location yet, the distance is hidden; setBDLocation redraws the rows once a
            // location arrives.
            if (mBDLocation == null) {
                viewHolder.distanceLayout.setVisibility(View.GONE);
            } else {
                viewHolder.distanceLayout.setVisibility(View.VISIBLE);
                Log.d(TAG, String.format("center location %f %f", mBDLocation.getLatitude(), mBDLocation.getLongitude()));
                Log.d(TAG, String.format("venue location %f %f", venue.getLatitude(), venue.getLongitude()));
                // DistanceUtil returns meters and dividing by 1000 gives kilometers, e.g. 2345 m
                // becomes 2.345 and prints as 2.3km.
                double distance = DistanceUtil.getDistance(new LatLng(venue.getLatitude(), venue.getLongitude()),
                        new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude()));
                distance = distance / 1000;
                Log.d(TAG, "distance  " + distance);
                viewHolder.distance.setText(String.format("%.1fkm", distance));
            }
        }

        // Joins type names with commas, e.g. two types Basketball and Tennis give
        // Basketball,Tennis. A null or empty list clears the text so a recycled row does not keep
        // an earlier venue's types.
        List<SportType> sportTypes = venue.getSportTypes();
        if (sportTypes != null && sportTypes.size() > 0) {
            String types = "";
            for (int i = 0; i < sportTypes.size(); i++) {
                if (i == 0) {
                    types = sportTypes.get(i).getTypeName();
                } else {
                    types = String.format(types + "," + sportTypes.get(i).getTypeName());
                }
            }
            viewHolder.sportTypes.setText(types);
        } else {
            viewHolder.sportTypes.setText("");
        }
        return convertView;
    }


    /**
     * Child views looked up once per inflated row and kept on it through setTag.
     */
    public class ViewHolder {
        TextView title;
        ImageView isFree;
        ImageView isSale;
        TextView star;
        LinearLayout distanceLayout;
        TextView distance;
        ImageView cover;
        TextView address;
        TextView freeLeft;
        TextView sportTypes;
    }
}
