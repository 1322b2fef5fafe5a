/*
 * Builds its lines lazily. The likes line is made in the constructor, and comment lines are
 * created only when a moment has more comments than any shown before; after that updateWithItem
 * reuses or hides them. Each comment line has both a touch listener and a click listener. The
 * touch listener records on ACTION_DOWN whether the finger landed on a ClickableSpan, and the
 * click listener skips posting when it did, so a name tap and a line tap do not both fire.
 */
package com.ixnebex.isport.activity.moment.likeCmt;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.isport.activity.moment.event.CommentClickEvent;
import com.ixnebex.isport.model.common.Comment;
import com.ixnebex.isport.model.moment.Moment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The likes line and one line per comment of a moment, from the span strings MomentAdapter built
 * (moment.likeSpanStr, moment.commentSpanStrs). Tapping a name span acts on the span; tapping
 * elsewhere on a comment line posts a CommentClickEvent for that comment.
 */
public class LikeCommentView extends LinearLayout {

	private TextView mLikeView;
	/**
	 * Only ever grows: index i holds the line for comment i, and lines past the current count are
	 * hidden.
	 */
	private final List<TextView> mCommentViews = new ArrayList<TextView>();

	/**
	 * Notes on each line (as its tag) whether the touch started on a span, which then handles it.
	 */
	private final OnTouchListener mLineTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				v.setTag(isOnSpan((TextView) v, event));
			}
			// Returning false leaves the event to the movement method and the normal click
			// handling.
			return false;
		}
	};

	public LikeCommentView(Context context) {
		this(context, null);
	}

	public LikeCommentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LikeCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(VERTICAL);
		mLikeView = createLine();
		addView(mLikeView);
	}

	private TextView createLine() {
		TextView line = new TextView(getContext());
		line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		line.setTextColor(Color.DKGRAY);
		// Without this movement method, the name spans would not receive taps.
		line.setMovementMethod(LinkMovementMethod.getInstance());
		// 不抢列表行的焦点
		line.setFocusable(false);
		return line;
	}

	private static boolean isOnSpan(TextView line, MotionEvent event) {
		Layout layout = line.getLayout();
		if (layout == null || !(line.getText() instanceof Spanned)) {
			return false;
		}
		// Converts the touch point to layout coordinates by removing padding and adding scroll, so
		// the test looks at the text actually under the finger.
		int x = (int) event.getX() - line.getTotalPaddingLeft() + line.getScrollX();
		int y = (int) event.getY() - line.getTotalPaddingTop() + line.getScrollY();
		int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		// A zero-width query returns every ClickableSpan that covers this offset.
		return ((Spanned) line.getText()).getSpans(offset, offset, ClickableSpan.class).length > 0;
	}

	public void updateWithItem(final Moment moment, final int position) {
		// A null or empty like string hides the line instead of leaving a blank row.
		if (moment.likeSpanStr == null || moment.likeSpanStr.length() == 0) {
			mLikeView.setVisibility(View.GONE);
		} else {
			mLikeView.setVisibility(View.VISIBLE);
			mLikeView.setText(moment.likeSpanStr);
		}

		// commentSpanStrs and getComments() are read with the same index, so both must list
		// comments in the same order, and the span list must not be longer than the comment list.
		List<SpannableString> lines = moment.commentSpanStrs;
		for (int i = 0; i < lines.size(); i++) {
			TextView line;
			if (i < mCommentViews.size()) {
				line = mCommentViews.get(i);
			} else {
				line = createLine();
				line.setOnTouchListener(mLineTouchListener);
				addView(line);
				mCommentViews.add(line);
			}
			line.setVisibility(View.VISIBLE);
			line.setText(lines.get(i));
			// A fresh click listener is set on every update, so a reused line always reports the
			// comment it currently shows.
			final Comment comment = moment.getComments().get(i);
			line.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the Boolean set by mLineTouchListener; a line that was never
					// touched has a null tag, which counts as not on a span.
					if (Boolean.TRUE.equals(v.getTag())) {
						return;
					}
					CommentClickEvent event = new CommentClickEvent();
					// position is the list row index passed in by the caller; it is sent back with
					// the moment and comment ids.
					event.itemIndex = position;
					event.itemId = moment.getId();
					event.uniqueId = comment.getId();
					EventBus.getDefault().post(event);
				}
			});
		}
		// 复用时多出来的行隐藏
		for (int i = lines.size(); i < mCommentViews.size(); i++) {
			mCommentViews.get(i).setVisibility(View.GONE);
		}
	}
}
