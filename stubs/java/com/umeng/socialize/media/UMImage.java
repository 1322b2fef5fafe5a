/*
 * Stand-in for the Umeng share SDK (closed, not served): an image attached to shared content,
 * given as a drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int mResId;

    public UMImage(Context context, int resId) {
        // Context unused; the SDK's UMImage reads the drawable through it.
        mResId = resId;
    }

    public int getResId() {
        return mResId;
    }
}
