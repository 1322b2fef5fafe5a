/*
 * Registers itself as its own scroll listener and fires OnLoadListener when the last adapter row
 * is at least partly visible. mLoadedCount records the item count at the last firing, so repeated
 * scroll callbacks at the same end don't request again. Setting another OnScrollListener replaces
 * this one and stops the paging.
 */
package com.ixnebex.isport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks for the next page when its last row comes into view: onLoad is called once
 * per item count, so again only after the adapter has grown.
 */
public class PaginationListView extends ListView implements AbsListView.OnScrollListener {

	private OnLoadListener mOnLoadListener;
	/** 上次回调onLoad时的条目数 */
	private int mLoadedCount;

	public interface OnLoadListener {
		void onLoad();
	}

	public PaginationListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public PaginationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public PaginationListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with 20 items and rows 12 to 19 showing, 12 + 8 >= 20 fires once. It fires
		// again only when the count changes, such as to 40 after the next page arrives.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != mLoadedCount && mOnLoadListener != null) {
			mLoadedCount = totalItemCount;
			mOnLoadListener.onLoad();
		}
	}
}
