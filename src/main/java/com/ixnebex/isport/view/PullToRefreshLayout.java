/*
 * A container that moves a header, the content and a footer together by mPullY to show
 * pull-to-refresh and pull-to-load-more. Once a vertical drag past the slop starts at an end the
 * Pullable content allows, the content gets a cancel and the drag moves mPullY at half the
 * finger's speed, updating state and tip text. On release the state machine starts a refresh or
 * load and calls the listener. The caller must then call refreshFinish or loadmoreFinish, which
 * shows the result before the view slides back. onFinishInflate must have run, because it picks
 * the content child and adds the tip views.
 */
package com.ixnebex.isport.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Pull-down refresh / pull-up load-more container. In XML it holds exactly one child, the content
 * view, which must implement Pullable; the header and footer are created here in code.
 */
public class PullToRefreshLayout extends ViewGroup {

	/** refreshFinish / loadmoreFinish results */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	/**
	 * The result text is showing; only mHideRunnable or a new pull and release leave this state.
	 */
	private static final int DONE = 5;

	/** 结果文字显示的时长 */
	private static final int DONE_DELAY = 1000;
	/** 手指移动与布局移动之比（阻尼） */
	private static final float RATIO = 2f;

	private int mState = INIT;
	private OnRefreshListener mListener;

	private TextView mHeaderView;
	private TextView mFooterView;
	private View mContentView;

	private final int mHeadHeight;
	private final int mTouchSlop;
	/** 下拉为正（露出头部），上拉为负（露出尾部） */
	private float mPullY;
	private float mDownY;
	private float mLastY;
	/**
	 * True once this gesture moves the layout instead of the content.
	 */
	private boolean mPulling;
	private ValueAnimator mAnimator;

	private final Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			// Skips the hide if the state changed during the delay, for example because
			// autoRefresh started a new refresh.
			if (mState == DONE) {
				hide();
			}
		}
	};

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mHeadHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderView = createTipView(context);
		mFooterView = createTipView(context);
	}

	private TextView createTipView(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return tip;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 0 is the inflated content. Header and footer are added after it, so they become
		// children 1 and 2.
		mContentView = getChildAt(0);
		addView(mHeaderView);
		addView(mFooterView);
		changeState(INIT);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 开始刷新并回调onRefresh
	 */
	public void autoRefresh() {
		changeState(REFRESHING);
		animateTo(mHeadHeight);
		if (mListener != null) {
			mListener.onRefresh(this);
		}
	}

	/**
	 * @param refreshResult 0 刷新成功，1 刷新失败；不在刷新时忽略
	 */
	public void refreshFinish(int refreshResult) {
		if (mState != REFRESHING) {
			return;
		}
		mHeaderView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		mState = DONE;
		// The header stays open with the result for DONE_DELAY ms. A pull and release during that
		// time hides it at once through release.
		postDelayed(mHideRunnable, DONE_DELAY);
	}

	/**
	 * @param loadResult 0 加载成功，1 加载失败；不在加载时忽略
	 */
	public void loadmoreFinish(int loadResult) {
		if (mState != LOADING) {
			return;
		}
		mFooterView.setText(loadResult == SUCCEED ? "加载成功" : "加载失败");
		mState = DONE;
		postDelayed(mHideRunnable, DONE_DELAY);
	}

	private void hide() {
		changeState(INIT);
		animateTo(0);
	}

	private void changeState(int state) {
		mState = state;
		switch (state) {
			case INIT:
				mHeaderView.setText("下拉刷新");
				mFooterView.setText("上拉加载更多");
				break;
			case RELEASE_TO_REFRESH:
				mHeaderView.setText("释放立即刷新");
				break;
			case REFRESHING:
				mHeaderView.setText("正在刷新");
				break;
			case RELEASE_TO_LOAD:
				mFooterView.setText("释放立即加载");
				break;
			case LOADING:
				mFooterView.setText("正在加载");
				break;
		}
	}

	/**
	 * Starts from the current mPullY, so an interrupted pull or animation continues from where it
	 * is, over 200 ms.
	 */
	private void animateTo(float target) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mPullY, target);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setPullY((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	/**
	 * Only the translation changes, so a pull never triggers a new measure or layout.
	 */
	private void setPullY(float pullY) {
		mPullY = pullY;
		mHeaderView.setTranslationY(pullY);
		mContentView.setTranslationY(pullY);
		mFooterView.setTranslationY(pullY);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = ev.getY();
				mPulling = false;
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mLastY;
				mLastY = ev.getY();
				// A pull starts when the content is at its end in the drag direction, or whenever
				// the layout is already open (for example, the header showing while refreshing).
				if (!mPulling && Math.abs(ev.getY() - mDownY) > mTouchSlop && (mPullY != 0 || canStartPull(dy))) {
					mPulling = true;
					// 内容视图不再接收这次手势
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (mPulling) {
					// With RATIO 2, 100px of finger movement moves the layout 50px.
					onPull(dy / RATIO);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling) {
					mPulling = false;
					release();
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean canStartPull(float dy) {
		Pullable pullable = (Pullable) mContentView;
		if (dy > 0) {
			// No pull-down refresh while loading, and no pull-up load while refreshing.
			return mState != LOADING && pullable.canPullDown();
		}
		return dy < 0 && mState != REFRESHING && pullable.canPullUp();
	}

	private void onPull(float dy) {
		// 一次手势只拉一端：头部露出时不越过0到尾部，反之亦然
		boolean down = mPullY > 0 || (mPullY == 0 && dy > 0);
		// For example, with mPullY at 30 a move of -50 stops at 0 instead of -20, so a single move
		// never jumps from header to footer.
		float pullY = down ? Math.max(0, mPullY + dy) : Math.min(0, mPullY + dy);
		// In REFRESHING, LOADING or DONE the state stays put and only the offset follows the
		// finger.
		if (mState == INIT || mState == RELEASE_TO_REFRESH || mState == RELEASE_TO_LOAD) {
			if (pullY > 0) {
				// For example, with mHeadHeight at 120px, 130 means release-to-refresh, while 90
				// falls back to INIT.
				changeState(pullY >= mHeadHeight ? RELEASE_TO_REFRESH : INIT);
			} else if (pullY < 0) {
				changeState(-pullY >= mHeadHeight ? RELEASE_TO_LOAD : INIT);
			} else {
				changeState(INIT);
			}
		}
		setPullY(pullY);
	}

	private void release() {
		switch (mState) {
			case RELEASE_TO_REFRESH:
				changeState(REFRESHING);
				animateTo(mHeadHeight);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
				break;
			case RELEASE_TO_LOAD:
				changeState(LOADING);
				animateTo(-mHeadHeight);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
				break;
			case REFRESHING:
				// A refresh pulled beyond the header snaps back to header height. A smaller offset
				// is left where the finger released it.
				if (mPullY > mHeadHeight) {
					animateTo(mHeadHeight);
				}
				break;
			case LOADING:
				if (-mPullY > mHeadHeight) {
					animateTo(-mHeadHeight);
				}
				break;
			default:
				// INIT or DONE: slide closed and return to INIT.
				hide();
				break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The layout's size comes from the content alone. The tips are measured at full width and
		// the fixed 60dp height.
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int width = resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec);
		int height = resolveSize(mContentView.getMeasuredHeight(), heightMeasureSpec);
		int tipWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int tipHeight = MeasureSpec.makeMeasureSpec(mHeadHeight, MeasureSpec.EXACTLY);
		mHeaderView.measure(tipWidth, tipHeight);
		mFooterView.measure(tipWidth, tipHeight);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int contentHeight = mContentView.getMeasuredHeight();
		// 头部在内容之上、尾部在内容之下，拉动时三者一起平移
		mHeaderView.layout(0, -mHeadHeight, width, 0);
		mContentView.layout(0, 0, mContentView.getMeasuredWidth(), contentHeight);
		mFooterView.layout(0, contentHeight, width, contentHeight + mHeadHeight);
	}
}
