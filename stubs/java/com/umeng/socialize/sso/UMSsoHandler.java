/*
 * Stand-in for the Umeng share SDK (closed, not served): single sign-on with one platform's own
 * app, which would answer through the activity result carrying this handler's request code.
 */
package com.umeng.socialize.sso;

import android.content.Intent;
import android.util.Log;

public abstract class UMSsoHandler {

    private static final String TAG = "UMSsoHandler";

    public abstract int getRequestCode();

    /**
     * No platform app is started here (UMSocialService.authorize completes at once), so an
     * activity result for this handler is only logged.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, getClass().getSimpleName() + " authorizeCallBack " + requestCode + " " + resultCode);
    }
}
