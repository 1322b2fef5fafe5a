/*
 * Turns dp into px, rounding like DipHelper.dip2px: 3 dp at density 1.5 gives 5.
 */
package com.ixnebex.isport.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }
}
