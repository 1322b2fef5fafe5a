/*
 * A HorizontalScrollView under its own name that adds no behaviour. Scrolling, measuring and child
 * layout are all the base class's, and the tabs are whatever the layout places inside.
 */
package com.ixnebex.isport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontally scrolling strip for category tabs; its tabs are whatever the layout puts inside.
 */
public class CategoryTabStrip extends HorizontalScrollView {

	public CategoryTabStrip(Context context) {
		super(context);
	}

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CategoryTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
