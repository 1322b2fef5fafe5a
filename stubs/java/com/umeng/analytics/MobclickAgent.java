/*
 * Stand-in for the Umeng analytics SDK (closed, not served): page visits and reported errors are
 * written to Logcat instead of being sent to Umeng.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static boolean sDebugMode;

    /**
     * In debug mode page visits are logged too; errors are always logged.
     */
    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void onResume(Context context) {
        if (sDebugMode) {
            Log.d(TAG, "onResume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (sDebugMode) {
            Log.d(TAG, "onPause " + context.getClass().getSimpleName());
        }
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "reportError from " + context.getClass().getSimpleName(), error);
    }
}
