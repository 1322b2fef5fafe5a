/*
 * Wraps android.util.Log so every message goes out under one fixed tag, with the caller's tag
 * folded into the text as "tag-->msg". The LOGGER switch turns all output off at once.
 */
package com.ixnebex.isport.common;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "LogUtils";
	
	/**
	 * Because this is a compile-time constant, setting it to false lets the compiler drop every
	 * guarded Log call.
	 */
	private static final boolean LOGGER = true;

    public static void v(String tag, String msg) {
        if (LOGGER) Log.v(TAG, tag+"-->"+msg);
    }

    public static void d(String tag,String msg) {
        if (LOGGER) Log.d(TAG, tag+"-->"+msg);
    }

    public static void i(String tag, String msg) {
        if (LOGGER) Log.i(TAG, tag+"-->"+msg);
    }

    public static void w(String tag, String msg) {
        if (LOGGER) Log.w(TAG, tag+"-->"+msg);
    }

    public static void e(String tag, String msg) {
        if (LOGGER) Log.e(TAG, tag+"-->"+msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (LOGGER) Log.e(TAG, tag+"-->"+msg, tr);
    }

}
