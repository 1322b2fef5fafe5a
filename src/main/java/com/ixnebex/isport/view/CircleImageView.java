/*
 * Draws the normal ImageView content into an offscreen layer, then erases everything outside a
 * circle centred in the padded area, so only a round image shows. The mask paint and path are set
 * up once in the constructor and reused on every draw.
 */
package com.ixnebex.isport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round avatar: the image, cropped to fill, is drawn clipped to the largest centred circle. Works
 * with any drawable, so also as a Picasso target.
 */
public class CircleImageView extends ImageView {

	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mMaskPath = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setScaleType(ScaleType.CENTER_CROP);
		// CLEAR makes every pixel the paint covers transparent instead of painting a colour.
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// With the inverse fill, drawing the circle path covers everything outside the circle,
		// which is the part to erase.
		mMaskPath.setFillType(Path.FillType.INVERSE_WINDING);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The layer confines the erasing to this view's own pixels. Without it, CLEAR would also
		// punch through whatever lies behind the view.
		int saveCount = canvas.saveLayer(0, 0, width, height, null);
		super.onDraw(canvas);
		// 清除圆外的部分
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = width - getPaddingRight();
		float bottom = height - getPaddingBottom();
		mMaskPath.reset();
		// The radius is half the shorter padded side; for example, a 100x60 padded area gives a
		// radius of 30 centred at (50, 30) past the padding.
		mMaskPath.addCircle((left + right) / 2, (top + bottom) / 2, Math.min(right - left, bottom - top) / 2, Path.Direction.CW);
		canvas.drawPath(mMaskPath, mMaskPaint);
		canvas.restoreToCount(saveCount);
	}
}
