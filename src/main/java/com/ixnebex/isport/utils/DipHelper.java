/*
 * Converts between dp and px using the screen density from the context's display metrics.
 */
package com.ixnebex.isport.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DipHelper {

    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5, which becomes 5.
        return (int) (dipValue * density + 0.5f);
    }

    public static float px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Returns an unrounded float.
        return pxValue / density;
    }
}
