/*
 * Shows paged venue results in a list. refresh swaps in a page of venues and loadMore appends
 * later pages; both remember the latest Page so canLoadMore and getPageIndex can tell the caller
 * what to fetch next. setBDLocation stores the user's position and redraws, and getView then
 * computes each venue's straight-line distance from it. Each row is inflated once, its subviews
 * cached in a ViewHolder tag, and every field is rebound on each call so reused rows never show a
 * previous venue's data.
 */
package com.ixnebex.isport.adapter.venue;

import android.content.Context;
import android.text.TextUtils;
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

public class VenueAdapter extends BaseVenueAdapter<Venue> {

    private static final String TAG = VenueAdapter.class.getSimpleName();

    public static final Integer PAGE_SIZE = 12;

    /**
     * Last page descriptor received; null until refresh or loadMore runs, which canLoadMore checks
     * and getPageIndex does not.
     */
    private Page mPage;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Venue> mVenues = new ArrayList<Venue>();
    /**
     * User position used for distances; while null, every row hides its distance block.
     */
    private BDLocation mBDLocation;

    public VenueAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void refresh(List<Venue> venueList, Page page) {
        // Replaces the whole list and the paging state with the given page.
        mPage = page;
        mVenues.clear();
        mVenues.addAll(venueList);
        notifyDataSetChanged();
    }

    @Override
    public void loadMore(List<Venue> venueList, Page page) {
        mPage = page;
        // Appends without checking for duplicates, so a page delivered twice shows its venues
        // twice.
        mVenues.addAll(venueList);
        notifyDataSetChanged();
    }

    @Override
    public void setBDLocation(BDLocation bdLocation) {
        this.mBDLocation = bdLocation;
        // Redraws visible rows so their distances are recomputed against the new position.
        notifyDataSetChanged();
    }

    @Override
    public boolean canLoadMore() {
        // True while more pages remain: pageNumber 2 of 3 gives true, 3 of 3 gives false, and no
        // page yet gives false.
        return mPage != null
                && mPage.getPageNumber() < mPage.getTotalPages();
    }

    @Override
    public int getPageIndex() {
        // Throws NullPointerException if called before any page has arrived, since mPage is read
        // unguarded.
        return mPage.getPageNumber();
    }

    @Override
    public int getCount() {
        return mVenues.size();
    }

    @Override
    public Venue getItem(int position) {
        return mVenues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the venue's own id, so ids stay stable when pages are appended.
        return mVenues.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This fresh holder is only kept when a row is inflated; a recycled row swaps in its
        // tagged holder.
        ViewHolder viewHolder = new ViewHolder();
        final Venue venue = mVenues.get(position);

        if (convertView == null) {
            // Inflated without a parent, so the item layout's root layout parameters are not
            // applied from the list.
            convertView = mInflater.inflate(R.layout.item_venue, null);
            viewHolder.title = (TextView) convertView.findViewById(R.id.venueName);
            viewHolder.isFree = (ImageView) convertView.findViewById(R.id.isfree_icon);
            viewHolder.isSale = (ImageView) convertView.findViewById(R.id.issale_icon);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
            viewHolder.distanceLayout = (LinearLayout) convertView.findViewById(R.id.distance_layout);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.cover);
            viewHolder.address = (TextView) convertView.findViewById(R.id.address);
            viewHolder.star1 = (ImageView) convertView.findViewById(R.id.star1);
            viewHolder.star2 = (ImageView) convertView.findViewById(R.id.star2);
            viewHolder.star3 = (ImageView) convertView.findViewById(R.id.star3);
            viewHolder.star4 = (ImageView) convertView.findViewById(R.id.star4);
            viewHolder.star5 = (ImageView) convertView.findViewById(R.id.star5);
            viewHolder.sportTypes = (TextView) convertView.findViewById(R.id.sport_types);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(venue.getVenueName());
        // With no cover URL the placeholder drawable is loaded directly; otherwise the placeholder
        // shows until the URL image arrives. Picasso cancels any earlier request for a reused
        // ImageView, so a slow old image cannot land on a new row.
        if (TextUtils.isEmpty(venue.getCover())) {
            Picasso.with(mContext).load(R.drawable.cover_place_holder).into(viewHolder.cover);
        } else {
            Picasso.with(mContext).load(venue.getCover())
                    .placeholder(R.drawable.cover_place_holder)
                    .into(viewHolder.cover);
        }
        // The venue's own distance text is shown first and is overwritten below when a local
        // distance can be computed.
        viewHolder.distance.setText(venue.getDistance());
        viewHolder.address.setText(venue.getAddress());

        // Badges are set both ways on every bind because the row may be reused.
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

        // Null is tested before zero because comparing a null boxed coordinate with 0 would unbox
        // it and throw; a zero coordinate is treated as missing.
        if (venue.getLongitude() == null || venue.getLatitude() == null
                || venue.getLongitude() == 0 || venue.getLatitude() == 0) {
            viewHolder.distanceLayout.setVisibility(View.GONE);
        } else if (mBDLocation == null) {
            viewHolder.distanceLayout.setVisibility(View.GONE);
        } else {
            viewHolder.distanceLayout.setVisibility(View.VISIBLE);
            Log.d(TAG, String.format("center location %f %f", mBDLocation.getLatitude(), mBDLocation.getLongitude()));
            Log.d(TAG, String.format("venue location %f %f", venue.getLatitude(), venue.getLongitude()));
            // DistanceUtil returns metres between the two points, which are converted to
            // kilometres: 2360 m becomes 2.36 and is shown as "2.4km".
            double distance = DistanceUtil.getDistance(new LatLng(venue.getLatitude(), venue.getLongitude()), new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude()));
            distance = distance / 1000;
            Log.d(TAG, "distance  " + distance);
            viewHolder.distance.setText(String.format("%.1fkm", distance));
        }

        List<SportType> sportTypeList = venue.getSportTypes();
        // Empty text for no types, so a reused row does not keep the previous venue's list.
        if (sportTypeList == null || sportTypeList.size() <= 0) {
            viewHolder.sportTypes.setText("");
        } else {
            String types = "";
            // Joins type names with commas and no spaces: Tennis and Swimming give
            // "Tennis,Swimming".
            for (int i = 0; i < sportTypeList.size(); i++) {
                if (i == 0) {
                    types = sportTypeList.get(i).getTypeName();
                } else {
                    types = String.format(types + "," + sportTypeList.get(i).getTypeName());
                }
            }
            viewHolder.sportTypes.setText(types);
        }

        // A star value of 1 to 5 lights that many icons from the left; any other value, including
        // 0, shows all five unlit. All five icons are set in every branch because a reused row may
        // still show another venue's rating.
        switch (venue.getStar()){
            case 1:
                viewHolder.star1.setImageResource(R.drawable.ico_star_current);
                viewHolder.star2.setImageResource(R.drawable.ico_star_normal);
                viewHolder.star3.setImageResource(R.drawable.ico_star_normal);
                viewHolder.star4.setImageResource(R.drawable.ico_star_normal);
                viewHolder.star5.setImageResource(R.drawable.ico_star_normal);
                break;
            case 2:
                viewHolder.star1.setImageResource(R.drawable.ico_star_current);
                viewHolder.star2.setImageResource(R.drawable.ico_star_current);
                viewHolder.star3.setImageResource(R.drawable.ico_star_normal);
                viewHolder.star4.setImageResource(R.drawable.ico_star_normal);
                viewHolder.star5.setImageResource(R.drawable.ico_star_normal);
                break;
            case 3:
                viewHolder.star1.setImageResource(R.drawable.ico_star_current);
                viewHolder.star2.setImageResource(R.drawable.ico_star_current);
                viewHolder.star3.setImageResource(R.drawable.ico_star_current);
                viewHolder.star4.setImageResource(R.drawable.ico_star_normal);
                viewHolder.star5.setImageResource(R.drawable.ico_star_normal);
                break;
            case 4:
                viewHolder.star1.setImageResource(R.drawable.ico_star_current);
                viewHolder.star2.setImageResource(R.drawable.ico_star_current);
                viewHolder.star3.setImageResource(R.drawable.ico_star_current);
                viewHolder.star4.setImageResource(R.drawable.ico_star_current);
                viewHolder.star5.setImageResource(R.drawable.ico_star_normal);
                break;
            case 5:
                viewHolder.star1.setImageResource(R.drawable.ico_star_current);
                viewHolder.star2.setImageResource(R.drawable.ico_star_current);
                viewHolder.star3.setImageResource(R.drawable.ico_star_current);
                viewHolder.star4.setImageResource(R.drawable.ico_star_current);
                viewHolder.star5.setImageResource(R.drawable.ico_star_current);
                break;
            default:
                viewHolder.star1.setImageResource(R.drawable.ico_star_normal);
                viewHolder.star2.setImageResource(R.drawable.ico_star_normal);
                viewHolder.star3.setImageResource(R.drawable.ico_star_normal);
                viewHolder.star4.setImageResource(R.drawable.ico_star_normal);
                viewHolder.star5.setImageResource(R.drawable.ico_star_normal);
                break;
        }
        return convertView;
    }

    /**
     * Subviews found once per inflated row and reached through the row's tag afterwards.
     */
    public class ViewHolder {
        TextView title;
        ImageView isFree;
        ImageView isSale;
        TextView distance;
        ImageView cover;
        TextView address;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;
        TextView sportTypes;
        LinearLayout distanceLayout;
    }
}
