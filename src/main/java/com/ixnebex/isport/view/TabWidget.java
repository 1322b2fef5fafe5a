/*
 * Builds a horizontal bar of four equal-width text tabs in code, colours the tapped tab with
 * R.color.hl and the others gray, and then passes the tapped index to the listener. The
 * constructor highlights tab 0 without calling the listener. setTabsDisplay can also be called
 * from outside to move the highlight without a tap or a callback.
 */
package com.ixnebex.isport.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.isport.R;

/**
 * Bottom tab bar of the main screen: 首页, 圈子, 约战, 发现 (indexes 0 to 3). A tap highlights the
 * tab and reports its index.
 */
public class TabWidget extends LinearLayout {

	/**
	 * The order of this array fixes each tab's index, and its length sizes mTabs and the
	 * constructor's loop.
	 */
	private static final String[] TAB_NAMES = {"首页", "圈子", "约战", "发现"};

	private TextView[] mTabs = new TextView[TAB_NAMES.length];
	private OnTabSelectedListener mOnTabSelectedListener;

	public interface OnTabSelectedListener {
		void onTabSelected(int index);
	}

	public TabWidget(Context context) {
		this(context, null);
	}

	public TabWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < TAB_NAMES.length; i++) {
			// This copy is final so that each click listener keeps its own tab index rather than
			// the changing loop variable.
			final int index = i;
			TextView tab = new TextView(context);
			tab.setText(TAB_NAMES[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(0, padding, 0, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The highlight is set before the listener runs, so the listener already sees
					// the new tab coloured.
					setTabsDisplay(getContext(), index);
					if (mOnTabSelectedListener != null) {
						mOnTabSelectedListener.onTabSelected(index);
					}
				}
			});
			// Width 0 with weight 1 splits the bar's width evenly among the four tabs.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			mTabs[i] = tab;
		}
		setTabsDisplay(context, 0);
	}

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mOnTabSelectedListener = listener;
	}

	/**
	 * Highlights the tab at index and shows the others as normal.
	 */
	public void setTabsDisplay(Context context, int index) {
		// An index outside 0 to 3 matches no tab, so every tab is drawn gray.
		int selectedColor = context.getResources().getColor(R.color.hl);
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setTextColor(i == index ? selectedColor : Color.GRAY);
		}
	}
}
