/*
 * Reuses child ImageViews across updateWithImage calls. The first mImageCount children are shown
 * and reloaded, extra children left from a longer earlier list are hidden, and new views are
 * created only for new positions. Measure and layout both take the cell size from the fixed width
 * and a 4dp gap, so the grid's size never depends on the images themselves.
 */
package com.ixnebex.isport.activity.moment.imagegrid;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The images of a moment as a grid of square cells, three to a row and at most nine, filling the
 * width given at construction. Each image is loaded from its URL with Picasso.
 */
public class ImageGridView extends ViewGroup {

	private static final int MAX_IMAGES = 9;
	private static final int COLUMNS = 3;

	private final int mGridWidth;
	private final int mSpacing;
	/**
	 * The number of cells in use, capped at MAX_IMAGES. onMeasure and onLayout only touch children
	 * below this count, so hidden extra children are neither measured nor laid out.
	 */
	private int mImageCount;

	public ImageGridView(Context context, int width) {
		super(context);
		mGridWidth = width;
		mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
	}

	private int getCellSize() {
		// With a width of 300px and 12px spacing (4dp at density 3): (300 - 2*12) / 3 = 92.
		// Integer division drops any remainder, so the right edge can fall up to 2px short.
		return (mGridWidth - (COLUMNS - 1) * mSpacing) / COLUMNS;
	}

	public void updateWithImage(List<String> images) {
		// Ten URLs show nine cells; an empty list shows none and measures to zero height.
		mImageCount = Math.min(images.size(), MAX_IMAGES);
		int cellSize = getCellSize();
		for (int i = 0; i < mImageCount; i++) {
			ImageView imageView;
			if (i < getChildCount()) {
				imageView = (ImageView) getChildAt(i);
			} else {
				imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setBackgroundColor(0xFFEEEEEE);
				addView(imageView);
			}
			imageView.setVisibility(View.VISIBLE);
			// Resizing and cropping to the cell keeps each decoded bitmap at cell size. Loading
			// into a reused view replaces any request still pending for it.
			Picasso.with(getContext()).load(images.get(i)).resize(cellSize, cellSize).centerCrop().into(imageView);
		}
		// 复用时多出来的格子隐藏
		for (int i = mImageCount; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.GONE);
		}
		// The count may have changed, so the height has to be measured again.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cellSize = getCellSize();
		int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < mImageCount; i++) {
			getChildAt(i).measure(cellSpec, cellSpec);
		}
		// Ceiling division: 4 images give (4 + 2) / 3 = 2 rows. With a cell of 92 and spacing of
		// 12, the height is 2*92 + 12 = 196.
		int rows = (mImageCount + COLUMNS - 1) / COLUMNS;
		int height = rows == 0 ? 0 : rows * cellSize + (rows - 1) * mSpacing;
		// resolveSize lets an EXACTLY or AT_MOST spec from the parent override or cap these sizes.
		setMeasuredDimension(resolveSize(mGridWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellSize = getCellSize();
		for (int i = 0; i < mImageCount; i++) {
			// Index 4 falls in column 1 and row 1, so with a cell of 92 and spacing of 12, left =
			// top = 104.
			int left = (i % COLUMNS) * (cellSize + mSpacing);
			int top = (i / COLUMNS) * (cellSize + mSpacing);
			getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
		}
	}
}
