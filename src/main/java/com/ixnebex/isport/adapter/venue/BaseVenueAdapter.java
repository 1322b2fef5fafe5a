/*
 * Contract for paged venue lists: refresh replaces rows, loadMore appends a page, and both record
 * the Page read by canLoadMore and getPageIndex; getItem is narrowed to Venue.
 */
package com.ixnebex.isport.adapter.venue;

import android.widget.BaseAdapter;

import com.baidu.location.BDLocation;
import com.ixnebex.isport.model.common.Page;
import com.ixnebex.isport.model.venue.Venue;

import java.util.List;

public abstract class BaseVenueAdapter<T> extends BaseAdapter {

    abstract public int getPageIndex();

    abstract public void setBDLocation(BDLocation bdLocation);

    abstract public boolean canLoadMore();

    abstract public void refresh(List<T> venues, Page page);

    @Override
    abstract public Venue getItem(int position);

    abstract public void loadMore(List<T> venues, Page page);

}
