/*
 * Shows a paged list of venues with sale details, plus a distance to each venue once a location is
 * known. refresh replaces the rows and the current page, and loadMore appends the next page.
 * canLoadMore and getPageIndex read the page kept by those two calls. setBDLocation stores the
 * location and redraws, and getView then works out each venue's distance in kilometres from that
 * location.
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

public class SaleVenueAdapter extends BaseVenueAdapter<Venue> {
    private static final String TAG = SaleVenueAdapter.class.getSimpleName();
    public static final Integer PAGE_SIZE = 12;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until setBDLocation is called; while null, no row shows a distance.
     */
    private BDLocation mBDLocation;

    /**
     * Kept from the last refresh or loadMore, so getPageIndex must not be called before one of
     * them.
     */
    private Page mPage;
    private List<Venue> mVenues = new ArrayList<>();


    public SaleVenueAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * More can be loaded only while the page number is below the total, so page 1 of 3 gives true
     * and page 3 of 3 gives false; it gives false before any page has arrived.
     */
    @Override
    public boolean canLoadMore() {
        return mPage != null && mPage.getPageNumber() < mPage.getTotalPages();
    }

    @Override
    public int getPageIndex() {
        return mPage.getPageNumber();
    }

    /**
     * Replaces both the rows and the page, so paging starts over from the page passed in.
     */
    @Override
    public void refresh(List<Venue> newData, Page page) {
        mPage = page;
        mVenues.clear();
        mVenues.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Appends without clearing, so the caller must pass only the next page's rows or the rows will
     * repeat.
     */
    @Override
    public void loadMore(List<Venue> nextData, Page page) {
        mPage = page;
        mVenues.addAll(nextData);
        notifyDataSetChanged();
    }

    /**
     * Redrawing right away makes every visible row work out its distance from the new location.
     */
    @Override
    public void setBDLocation(BDLocation bdLocation) {
        mBDLocation = bdLocation;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mVenues.size();
    }

    @Override
    public Venue getItem(int pos) {
        return mVenues.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row id is the venue's own id, so it stays with the venue when rows are added or
        // moved.
        return mVenues.get(pos).getId();
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        final Venue item = mVenues.get(pos);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_venue_sale, null);

            holder.title = (TextView) convertView.findViewById(R.id.venueName);
            holder.score = (TextView) convertView.findViewById(R.id.star);

            holder.distanceLayout = (LinearLayout) convertView.findViewById(R.id.distance_layout);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);

            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.saleLeft = (TextView) convertView.findViewById(R.id.sale_left);
            holder.subject = (TextView) convertView.findViewById(R.id.subject);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.isFree = (ImageView) convertView.findViewById(R.id.isfree_icon);
            holder.isSale = (ImageView) convertView.findViewById(R.id.issale_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getVenueName());

        // A cover is loaded only if it is non-null and non-empty; otherwise the placeholder is
        // loaded.
        if (item.getCover() != null && item.getCover().length() > 0) {
            Picasso.with(mContext).load(item.getCover()).into(holder.cover);
        } else {
            Picasso.with(mContext).load(R.drawable.cover_place_holder).into(holder.cover);
        }

        // Star score followed by the points suffix.
        holder.score.setText(item.getStar() + "分");
        // Distance text from the model, replaced below by the worked-out distance when both the
        // venue's coordinates and a location are known.
        holder.distance.setText(item.getDistance());

        String leftText = String.format("七天内优惠剩余：%d", item.getSaleLeft());
        holder.saleLeft.setText(leftText);

        holder.address.setText(item.getAddress());

        if (item.isHasFree()) {
            holder.isFree.setVisibility(View.VISIBLE);
        } else {
            holder.isFree.setVisibility(View.GONE);
        }
        if (item.isHasSale()) {
            holder.isSale.setVisibility(View.VISIBLE);
        } else {
            holder.isSale.setVisibility(View.GONE);
        }

        // A venue with a null or zero coordinate has no usable position, so its distance row is
        // hidden.
        if(item.getLongitude()==null || item.getLatitude()==null ||item.getLongitude()==0 || item.getLatitude()==0) {
            holder.distanceLayout.setVisibility(View.GONE);
        }else{
            if (mBDLocation == null) {
                holder.distanceLayout.setVisibility(View.GONE);
            } else {
                holder.distanceLayout.setVisibility(View.VISIBLE);
                Log.d(TAG,String.format("center location %f %f",mBDLocation.getLatitude(),mBDLocation.getLongitude()));
                Log.d(TAG,String.format("venue location %f %f",item.getLatitude(),item.getLongitude()));
                // DistanceUtil gives metres, which are divided by 1000 and printed with one
                // decimal, so 2345 m shows "2.3km".
                double distance = DistanceUtil.getDistance(new LatLng(item.getLatitude(), item.getLongitude()), new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude())) / 1000;
                Log.d(TAG,"distance  "+distance);
                holder.distance.setText(String.format("%.1fkm", distance));
            }
        }


        // Joins the sport type names with commas, so "A" and "B" give "A,B"; an empty or null list
        // clears the subject for a recycled row.
        List<SportType> sportTypes = item.getSportTypes();
        if (sportTypes != null && sportTypes.size() > 0) {
            String strSportTypes = "";
            for (int i = 0; i < sportTypes.size(); ++i) {
                if (i == 0) {
                    strSportTypes = sportTypes.get(i).getTypeName();
                } else {
                    strSportTypes = String.format(strSportTypes + "," + sportTypes.get(i).getTypeName());
                }
            }
            holder.subject.setText(strSportTypes);
        } else {
            holder.subject.setText("");
        }

        return convertView;
    }

    public class ViewHolder {
        TextView title;
        TextView score;
        LinearLayout distanceLayout;

        TextView distance;
        ImageView cover;
        TextView saleLeft;
        TextView subject;
        TextView address;
        ImageView isFree;
        ImageView isSale;
    }
}
