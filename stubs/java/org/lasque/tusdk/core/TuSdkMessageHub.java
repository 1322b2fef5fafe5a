/*
 * Stand-in for the TuSdk image SDK's message hub (closed, not served): success, error and status
 * messages are shown as Android Toasts. Only one is shown at a time: a new message replaces the one
 * before it, and dismiss()/dismissRightNow() cancel it.
 */
package org.lasque.tusdk.core;

import android.content.Context;
import android.widget.Toast;

public class TuSdkMessageHub {

    private Toast mToast;

    TuSdkMessageHub() {
    }

    public void showSuccess(Context context, String message) {
        show(Toast.makeText(context, message, Toast.LENGTH_SHORT));
    }

    public void showSuccess(Context context, int resId) {
        show(Toast.makeText(context, resId, Toast.LENGTH_SHORT));
    }

    public void showError(Context context, String message) {
        show(Toast.makeText(context, message, Toast.LENGTH_SHORT));
    }

    public void showError(Context context, int resId) {
        show(Toast.makeText(context, resId, Toast.LENGTH_SHORT));
    }

    /**
     * A status ("in progress") stays as long as a Toast can, until it is dismissed or replaced.
     */
    public void setStatus(Context context, String message) {
        show(Toast.makeText(context, message, Toast.LENGTH_LONG));
    }

    public void setStatus(Context context, int resId) {
        show(Toast.makeText(context, resId, Toast.LENGTH_LONG));
    }

    public void dismiss() {
        dismissRightNow();
    }

    public void dismissRightNow() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    private void show(Toast toast) {
        dismissRightNow();
        mToast = toast;
        mToast.show();
    }
}
