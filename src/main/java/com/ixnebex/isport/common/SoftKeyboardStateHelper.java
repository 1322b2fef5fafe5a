/*
 * Registers itself as a global layout listener on the root view as soon as it is constructed.
 * After that, every layout compares heights, and listeners are notified only when the open or
 * closed state flips. The state starts closed, so a keyboard already showing at construction is
 * reported on the first layout.
 */
package com.ixnebex.isport.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes, from the height of the window's visible frame
 * after each layout of the given root view: the keyboard counts as open while it hides more than
 * a quarter of the root view's height.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final List<SoftKeyboardStateListener> mListeners = new ArrayList<SoftKeyboardStateListener>();
	private final View mActivityRootView;
	private boolean mIsSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView) {
		mActivityRootView = activityRootView;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void onGlobalLayout() {
		Rect visible = new Rect();
		mActivityRootView.getWindowVisibleDisplayFrame(visible);
		int rootHeight = mActivityRootView.getRootView().getHeight();
		int heightDiff = rootHeight - visible.height();
		// E.g. a root of 1920 px and a visible frame of 1100 px give a diff of 820, above 480, so
		// listeners get 820. Anything else outside the visible frame, such as the status bar, is
		// counted in that number. A diff exactly equal to a quarter changes nothing.
		if (!mIsSoftKeyboardOpened && heightDiff > rootHeight / 4) {
			mIsSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener listener : mListeners) {
				listener.onSoftKeyboardOpened(heightDiff);
			}
		} else if (mIsSoftKeyboardOpened && heightDiff < rootHeight / 4) {
			mIsSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener listener : mListeners) {
				listener.onSoftKeyboardClosed();
			}
		}
	}
}
