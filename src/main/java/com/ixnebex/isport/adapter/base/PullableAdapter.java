/*
 * Declares the paging contract of a list adapter: replace or append data together with its Page,
 * report the current page, expose the data, and say whether more pages remain.
 */
package com.ixnebex.isport.adapter.base;

import android.widget.BaseAdapter;

import com.ixnebex.isport.model.common.Page;

import java.util.List;

public abstract class PullableAdapter<T> extends BaseAdapter {

    public abstract boolean canLoadMore();

    public abstract int getPageIndex();

    public abstract void refresh(List<T> data, Page page);

    public abstract void loadMore(List<T> data, Page page);

    public abstract List<T> getData();

}
