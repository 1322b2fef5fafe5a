/*
 * Tells PullToRefreshLayout whether the list sits at an end. Pull-down is allowed when the first
 * row's top has reached the top padding, pull-up when the last row's bottom is within the bottom
 * padding, and both when the adapter or the child list is empty.
 */
package com.ixnebex.isport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView content of a PullToRefreshLayout: pullable down at its top, up at its bottom, both ways
 * when empty.
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		// Being at position 0 is not enough: a first row partly scrolled off still has to be
		// scrolled back first.
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		return getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
	}
}
