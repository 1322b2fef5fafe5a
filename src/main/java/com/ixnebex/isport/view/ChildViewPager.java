/*
 * Watches every touch before normal ViewPager handling. When a gesture ends within the touch slop
 * of where it began, it calls the OnSingleTouchListener, and it still passes every event on, so
 * paging keeps working.
 */
package com.ixnebex.isport.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that reports a tap (a touch released without dragging) to its OnSingleTouchListener.
 */
public class ChildViewPager extends ViewPager {

	private OnSingleTouchListener mOnSingleTouchListener;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}

	public ChildViewPager(Context context) {
		this(context, null);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mOnSingleTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				// Both axes must stay under the slop. For example, with a 16px slop, a release
				// 10px right and 20px down counts as a drag, not a tap.
				if (Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop
						&& mOnSingleTouchListener != null) {
					mOnSingleTouchListener.onSingleTouch();
				}
				break;
		}
		// Reached for every action, so the tap check never consumes or alters an event.
		return super.dispatchTouchEvent(ev);
	}
}
