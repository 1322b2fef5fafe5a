/*
 * An AdapterView that creates a view for every adapter item, not only the visible ones. It
 * measures each at its natural width, lays them side by side, and scrolls by moving its own scroll
 * offset within 0..mMaxX. A GestureDetector drives drags, flings (a Scroller advanced in
 * computeScroll) and taps, which are hit-tested against child bounds. setAdapter and adapter
 * changes set mNeedFill so the next onMeasure rebuilds the children. onLayout then recomputes
 * mMaxX and applies any position requested through scrollTo(int).
 */
package com.ixnebex.isport.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Horizontal list: lays out one view per adapter item from left to right, scrolls and flings
 * sideways and reports taps on an item through the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * When true, onMeasure rebuilds all children from the adapter before measuring.
	 */
	private boolean mNeedFill = true;
	/**
	 * Largest allowed scroll offset, computed in onLayout and never negative. It is 0 until the
	 * first layout, so earlier scrolls clamp to 0.
	 */
	private int mMaxX;
	/** scrollTo(int)前尚未布局时记下的位置，布局后生效；-1 表示没有 */
	private int mPendingX = -1;
	private boolean mIsScrolling;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mNeedFill = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mNeedFill = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Any new touch stops a running fling at its current position.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// 竖直方向的拖动留给外层（如ScrollView）
				if (!mIsScrolling && Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				mIsScrolling = true;
				// Stops an enclosing scroll view from taking over the rest of this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollTo(getScrollX() + (int) distanceX, 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because a rightward fling moves the content back toward
				// offset 0. The fling range is bounded to 0..mMaxX.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Converts the tap to content coordinates, because children are laid out as if
				// unscrolled.
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						// The child index equals the adapter position, because fillViews adds one
						// child per item in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Each new adapter starts at the left edge.
		super.scrollTo(0, 0);
		mNeedFill = true;
		requestLayout();
	}

	/**
	 * No selection: items are only clicked.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * No selection: items are only clicked.
	 */
	@Override
	public void setSelection(int position) {
	}

	/**
	 * Scrolls so that the content starts x pixels left of the view's left edge (clamped to the
	 * content width once laid out).
	 */
	public void scrollTo(int x) {
		// Scroll is deferred to onLayout so the clamp uses an up-to-date mMaxX, for example right
		// after setAdapter. A negative x is never applied.
		mScroller.forceFinished(true);
		mPendingX = x;
		requestLayout();
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll path ends here, so the offset always stays in 0..mMaxX and the vertical
		// offset stays 0.
		super.scrollTo(Math.max(0, Math.min(x, mMaxX)), 0);
	}

	@Override
	public void computeScroll() {
		// Runs each frame while a fling is active, and stops re-posting once computeScrollOffset
		// reports the fling finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mIsScrolling = false;
		}
		// The detector sees every event, including those a child goes on to consume.
		boolean handled = mGesture.onTouchEvent(ev);
		// Reports the event as handled when either a child or the detector took it, so the rest of
		// the gesture keeps arriving.
		return super.dispatchTouchEvent(ev) || handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 开始横向滚动后，子视图收到ACTION_CANCEL
		return mIsScrolling;
	}

	private void fillViews() {
		// The old children are offered back to the adapter as convertViews at the same positions.
		View[] oldViews = new View[getChildCount()];
		for (int i = 0; i < oldViews.length; i++) {
			oldViews[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < oldViews.length ? oldViews[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout avoids requesting another layout while measuring is already under
			// way.
			addViewInLayout(child, -1, params, true);
		}
		mNeedFill = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mNeedFill) {
			fillViews();
		}
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A child with a fixed width gets exactly that width. Wrap or match widths are
			// measured unconstrained, so the child takes its natural width.
			int childWidthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// The width comes from the parent's spec. The height is the tallest child plus vertical
		// padding, within the spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + verticalPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + width, getPaddingTop() + child.getMeasuredHeight());
			x += width;
		}
		// For example, children totalling 900px with 10px padding on each side in a 400px view: x
		// ends at 910, so mMaxX = 910 + 10 - 400 = 520.
		mMaxX = Math.max(0, x + getPaddingRight() - (right - left));
		if (mPendingX >= 0) {
			scrollTo(mPendingX, 0);
			mPendingX = -1;
		} else {
			// Re-clamps the current offset, which pulls it back when the content has shrunk.
			scrollTo(getScrollX(), 0);
		}
	}
}
