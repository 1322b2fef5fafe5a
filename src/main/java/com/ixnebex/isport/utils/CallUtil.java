package com.ixnebex.isport.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话：打开拨号界面并填好号码，由用户确认拨出
 */
public class CallUtil {

    public static void onCall(Activity activity, String number) {
        // ACTION_DIAL needs no call permission; the number is appended as it is after tel:.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // Throws ActivityNotFoundException when no app can handle dialing.
        activity.startActivity(intent);
    }
}
