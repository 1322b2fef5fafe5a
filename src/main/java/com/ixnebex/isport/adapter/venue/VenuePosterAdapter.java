/*
 * Supplies a pager with one poster image per page. The constructor and setPosters each inflate one
 * page view per poster into a list kept index-aligned with the poster list. instantiateItem takes
 * the prepared view at a position, starts loading its poster URL with Picasso, attaches it to the
 * container and returns the view itself as the page key. isViewFromObject and destroyItem then
 * rely on that key.
 */
package com.ixnebex.isport.adapter.venue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.model.venue.VenuePoster;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VenuePosterAdapter extends PagerAdapter {

    private static final String TAG = VenuePosterAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<VenuePoster> mPosters = new ArrayList<VenuePoster>();
    private List<View> mViews = new ArrayList<View>();

    public VenuePosterAdapter(Context context, List<VenuePoster> posters) {
        mContext = context;

        mLayoutInflater = LayoutInflater.from(mContext);
        // A null list leaves the pager empty instead of failing.
        if (posters != null) {
            mPosters.addAll(posters);
        }
        for (VenuePoster poster : mPosters) {
            View view = mLayoutInflater.inflate(R.layout.venue_poster_page, null);
            mViews.add(view);
        }
    }

    public void setPosters(List<VenuePoster> posterList) {
        // Both lists are cleared together so positions stay aligned; a null list would throw at
        // addAll after the clear.
        mPosters.clear();
        mViews.clear();
        mPosters.addAll(posterList);
        for (VenuePoster poster : mPosters) {
            View view = mLayoutInflater.inflate(R.layout.venue_poster_page, null);
            mViews.add(view);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        Log.d(TAG, String.format("getCount %d", mPosters.size()));
        return mPosters.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the page view itself, so a page matches only its
        // own view.
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.cover);
        Log.d(TAG, String.format("cover url %s", mPosters.get(position).getPosterUrl()));
        // The image is requested again each time the page is instantiated.
        Picasso.with(mContext).load(mPosters.get(position).getPosterUrl()).into(imageView);

        // Each view is attached once while it is live, and destroyItem detaches this same view
        // (its key), even after setPosters has rebuilt the view list.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
