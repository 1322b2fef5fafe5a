/*
 * Decides once per gesture, after the finger passes the touch slop, whether the drag is horizontal
 * or vertical. A horizontal drag is taken from ListView with a synthetic cancel and instead moves
 * mListHead and the second child of each visible row to the same clamped offset. Vertical drags
 * and taps reach ListView untouched. Rows attached later don't follow by themselves, so they need
 * the offset from getHeadScrollX when bound.
 */
package com.ixnebex.isport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * ListView whose rows also scroll sideways: a horizontal drag scrolls the header strip mListHead
 * and the second child (getChildAt(1)) of every row together, so the columns stay aligned. The
 * first child of each row stays fixed. Vertical drags scroll the list as usual.
 */
public class HVListView extends ListView {

	/** 列表头中随横向拖动滚动的部分，由使用者设置 */
	public LinearLayout mListHead;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastX;
	/**
	 * Direction flags for the current gesture; both are reset on every ACTION_DOWN.
	 */
	private boolean mDecided;
	private boolean mHorizontal;

	public HVListView(Context context) {
		this(context, null);
	}

	public HVListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public HVListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Current horizontal offset of the header, to be applied to rows as they are bound.
	 */
	public int getHeadScrollX() {
		return mListHead == null ? 0 : mListHead.getScrollX();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				mDecided = false;
				mHorizontal = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Without a header there is nothing to scroll sideways, so every drag stays with
				// the list.
				if (!mDecided && mListHead != null) {
					float dx = Math.abs(ev.getX() - mDownX);
					float dy = Math.abs(ev.getY() - mDownY);
					if (dx > mTouchSlop || dy > mTouchSlop) {
						mDecided = true;
						// A tie goes to vertical, because dx must strictly exceed dy.
						mHorizontal = dx > dy;
						if (mHorizontal) {
							mLastX = ev.getX();
							// 列表不再处理这次手势（不滚动、不点击）
							MotionEvent cancel = MotionEvent.obtain(ev);
							cancel.setAction(MotionEvent.ACTION_CANCEL);
							// Sending the cancel to the base ListView ends any press or scroll it
							// started, so no row is clicked when the finger lifts.
							super.dispatchTouchEvent(cancel);
							cancel.recycle();
						}
					}
				}
				if (mHorizontal) {
					// Moving the finger left gives a positive delta, which raises the offset and
					// reveals columns further right.
					scrollColumnsBy(Math.round(mLastX - ev.getX()));
					mLastX = ev.getX();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mHorizontal) {
					mHorizontal = false;
					// The up or cancel that ends a horizontal drag is consumed, since the list has
					// already been sent a cancel.
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void scrollColumnsBy(int dx) {
		// 最多滚到列表头最右一列露出为止
		int visibleWidth = ((View) mListHead.getParent()).getWidth() - mListHead.getLeft();
		// For example, a 800px header starting at 100 in a 500px parent has 400px visible, so the
		// offset can reach 400. A header narrower than its space cannot scroll.
		int maxX = Math.max(0, mListHead.getWidth() - visibleWidth);
		int x = Math.max(0, Math.min(mListHead.getScrollX() + dx, maxX));
		mListHead.scrollTo(x, 0);
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			// Rows with fewer than two children have no scrolling part and are skipped.
			if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
				((ViewGroup) row).getChildAt(1).scrollTo(x, 0);
			}
		}
	}
}
