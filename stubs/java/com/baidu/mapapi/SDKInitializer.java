/*
 * Stand-in for the Baidu map SDK's initialiser (closed, not served): the stand-in map classes
 * (LatLng, DistanceUtil) need no set-up, so this only logs.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

    private static final String TAG = "SDKInitializer";

    public static void initialize(Context context) {
        Log.d(TAG, "initialize");
    }
}
