/*
 * On every change notification it queries the inbox newest first, reads only the body of the first
 * row and hands the first run of 4 to 6 digits to the listener. The caller provides the activity
 * used for the query and the handler that delivers notifications, and registers and unregisters
 * the observer itself.
 */
package com.ixnebex.isport.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信监听：注册在 content://sms/ 上，短信库变化时读取最新一条收到的短信，
 * 取出其中的数字验证码交给监听者填入输入框。
 */
public class SMSContent extends ContentObserver {
    private static final String TAG = SMSContent.class.getSimpleName();

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    /**
     * The lookarounds stop a match inside a longer digit run: "code 123456789" yields nothing,
     * while "code 4821." yields 4821.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    public interface SMSContentListener {
        void onVerifyCodeRead(String code);
    }

    private Activity mActivity;
    private SMSContentListener mListener;

    public SMSContent(Activity activity, Handler handler, SMSContentListener listener) {
        super(handler);
        this.mActivity = activity;
        this.mListener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // Sorting by date desc puts the newest message in the first row; only the body column is
        // fetched.
        Cursor cursor = mActivity.getContentResolver().query(SMS_INBOX,
                new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                Log.d(TAG, "sms ==> " + body);
                if (body != null) {
                    Matcher matcher = CODE_PATTERN.matcher(body);
                    // Only the first match is used, and a message with no such digit run is
                    // skipped. Any change to the store, not only a new message, triggers another
                    // read, so the same code can reach the listener more than once.
                    if (matcher.find()) {
                        mListener.onVerifyCodeRead(matcher.group(1));
                    }
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading it throws.
            cursor.close();
        }
    }
}
