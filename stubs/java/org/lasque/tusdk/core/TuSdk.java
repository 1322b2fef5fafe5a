/*
 * Stand-in for the TuSdk image SDK (closed, not served): the static entry the app calls to set the
 * SDK up and to reach its message hub (Toasts here).
 */
package org.lasque.tusdk.core;

import android.content.Context;
import android.util.Log;

public class TuSdk {

    private static final String TAG = "TuSdk";

    private static boolean sDebugLog;

    private static final TuSdkMessageHub sMessageHub = new TuSdkMessageHub();

    public static void enableDebugLog(boolean enable) {
        sDebugLog = enable;
    }

    /**
     * Nothing to load or license here; the key is only logged when debug logging is on.
     */
    public static void init(Context context, String appKey) {
        if (sDebugLog) {
            Log.d(TAG, "init with key " + appKey);
        }
    }

    public static TuSdkMessageHub messageHub() {
        return sMessageHub;
    }
}
