/*
 * Draws a list of strings as a vertical wheel in which the scroll offset, in pixels, decides which
 * item sits in the middle row. Touch moves change the offset directly. On release, the view either
 * starts a Scroller fling or calls settle(). computeScroll feeds the Scroller's positions back
 * until it stops, and then settle() snaps to the nearest row and reports endSelect. Every offset
 * change goes through setScrollOffset, which clamps the offset to 0..(size-1) rows and reports
 * selecting once per change of the centred index. setData and setDefault move the selection with
 * no callbacks.
 */
package com.ixnebex.isport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll-wheel picker: the item in the middle row is the selected one. A drag or fling always
 * settles on an item, and then endSelect(index, text) is called.
 */
public class WheelView extends View {

	/** 可见行数（奇数，中间一行为选中项） */
	private static final int VISIBLE_ITEMS = 5;

	private List<String> mData = new ArrayList<String>();
	private OnSelectListener mOnSelectListener;

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();
	/**
	 * This is 40 dp in pixels, for example 80 px at density 2.0. A settled offset is always a
	 * whole multiple of it, and getSelectedIndex and onDraw divide by it.
	 */
	private final int mItemHeight;
	private final float mSelectedTextSize;
	private final float mTextSize;

	private final Scroller mScroller;
	/**
	 * This is non-null only from the first touch event of a gesture until ACTION_UP or
	 * ACTION_CANCEL recycles it.
	 */
	private VelocityTracker mVelocityTracker;
	/**
	 * A release slower than this, in pixels per second, snaps to the nearest row instead of
	 * flinging.
	 */
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	/** 滚动距离，等于 选中位置 × 行高 */
	private int mScrollOffset;
	private float mLastY;
	/** 上次回调selecting时的位置 */
	private int mSelectingIndex = -1;

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		mSelectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * Replaces the items with a copy of data; the selected index is kept when still in range.
	 */
	public void setData(List<String> data) {
		// mData is replaced before getSelectedIndex runs, so the old offset is clamped to the new
		// size. For example, an old index of 7 with a new list of 5 items selects index 4.
		mData = new ArrayList<String>(data);
		setDefault(getSelectedIndex());
	}

	/**
	 * Selects the item at index without calling the listener.
	 */
	public void setDefault(int index) {
		// Stopping the Scroller keeps a running fling or snap from overwriting the new offset in
		// computeScroll or from calling endSelect for the old position.
		mScroller.forceFinished(true);
		mScrollOffset = clampIndex(index) * mItemHeight;
		// Resetting to -1 makes the next scroll report selecting even when it lands on this same
		// index.
		mSelectingIndex = -1;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	private int clampIndex(int index) {
		// With an empty list, size-1 is -1, so min gives -1 and max lifts it to 0. Index 0 is
		// returned although no item exists, which is why every mData.get is guarded by an isEmpty
		// check.
		return Math.max(0, Math.min(index, mData.size() - 1));
	}

	private int getSelectedIndex() {
		// Rounds to the nearest row. With 80 px rows, offset 119 gives 1.49, which rounds to 1,
		// and offset 120 gives 1.5, which rounds to 2.
		return clampIndex(Math.round((float) mScrollOffset / mItemHeight));
	}

	private int getMaxOffset() {
		// max(0, ...) keeps the limit at 0 for an empty list instead of -1 row.
		return Math.max(0, mData.size() - 1) * mItemHeight;
	}

	private void setScrollOffset(int offset) {
		// Offsets above the last row or below 0 are cut off here, so a drag past either end stops
		// at the first or last item.
		mScrollOffset = Math.max(0, Math.min(offset, getMaxOffset()));
		int index = getSelectedIndex();
		// The isEmpty check keeps mData.get(0) from failing when the list has no items.
		if (index != mSelectingIndex && !mData.isEmpty()) {
			mSelectingIndex = index;
			if (mOnSelectListener != null) {
				mOnSelectListener.selecting(index, mData.get(index));
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for an empty list lets the touch go to other views, and no velocity
		// tracker is created.
		if (mData.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mLastY = event.getY();
				// Stops a scrolling parent from taking over the gesture once the wheel has the
				// down event.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// A finger moving up lowers y and raises the offset, which brings later items to
				// the middle. For example, lastY 300 and y 280 add 20 px. The int cast drops the
				// fractions of each step.
				setScrollOffset(mScrollOffset + (int) (mLastY - event.getY()));
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Units of 1000 give the velocity in pixels per second, capped at
				// mMaxFlingVelocity.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int) mVelocityTracker.getYVelocity();
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				if (Math.abs(velocity) > mMinFlingVelocity) {
					// The velocity is negated because an upward fling has a negative y velocity
					// while the offset grows upward. The minimum and maximum keep the fling's end
					// within 0..getMaxOffset.
					mScroller.fling(0, mScrollOffset, 0, -velocity, 0, 0, 0, getMaxOffset());
					postInvalidateOnAnimation();
				} else {
					settle();
				}
				break;
		}
		return true;
	}

	/**
	 * Scrolls to the nearest item, or reports it when already there.
	 */
	private void settle() {
		if (mData.isEmpty()) {
			return;
		}
		// For example, with 80 px rows and offset 130, 1.625 rounds to index 2 and the target is
		// 160. That starts a 30 px snap over 200 ms.
		int target = getSelectedIndex() * mItemHeight;
		// endSelect is reported only from this branch. After a fling or snap, the animation's last
		// computeScroll calls settle() again with the offset already on the row, so each gesture
		// reports once.
		if (target == mScrollOffset) {
			int index = getSelectedIndex();
			if (mOnSelectListener != null) {
				mOnSelectListener.endSelect(index, mData.get(index));
			}
		} else {
			mScroller.startScroll(0, mScrollOffset, 0, target - mScrollOffset, 200);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset still returns true for the frame on which the Scroller finishes, so
		// isFinished is seen once and settle runs once per animation. After forceFinished it
		// returns false, so no settle follows.
		if (mScroller.computeScrollOffset()) {
			setScrollOffset(mScroller.getCurrY());
			if (mScroller.isFinished()) {
				// 惯性滚动停下后对齐，对齐动画结束后回调endSelect
				settle();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures with the selected text size, the largest size any item is drawn at. One row
		// height is added to the width as side room.
		mTextPaint.setTextSize(mSelectedTextSize);
		float textWidth = 0;
		for (String item : mData) {
			textWidth = Math.max(textWidth, mTextPaint.measureText(item));
		}
		int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + mItemHeight;
		// The wheel is five rows tall plus padding. resolveSize lets an exact or smaller parent
		// size win.
		int height = VISIBLE_ITEMS * mItemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
		canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
		// Only the five visible rows plus one row on each side are drawn. For example, offset 160
		// with 80 px rows gives index 2, first -1 and last 5, which the loop limits to 0..size-1.
		int first = mScrollOffset / mItemHeight - VISIBLE_ITEMS / 2 - 1;
		int last = mScrollOffset / mItemHeight + VISIBLE_ITEMS / 2 + 1;
		for (int i = Math.max(0, first); i <= Math.min(last, mData.size() - 1); i++) {
			// Item i's centre lies i rows below the view's centre, shifted up by the offset, so
			// the selected item sits exactly on centreY.
			float itemCenterY = centerY + i * mItemHeight - mScrollOffset;
			// 离中间越远字越小越淡
			float distance = Math.min(1f, Math.abs(itemCenterY - centerY) / mItemHeight);
			mTextPaint.setTextSize(mSelectedTextSize - (mSelectedTextSize - mTextSize) * distance);
			mTextPaint.setColor(distance < 0.5f ? Color.BLACK : Color.GRAY);
			Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
			// ascent is negative, so subtracting half of ascent+descent places the baseline so
			// that the glyphs are centred vertically on itemCenterY.
			float baseline = itemCenterY - (metrics.ascent + metrics.descent) / 2;
			canvas.drawText(mData.get(i), centerX, baseline, mTextPaint);
		}
	}
}
