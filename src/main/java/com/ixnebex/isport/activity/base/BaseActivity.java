/*
 * Serves as a common base for the app's activities. Each lifecycle callback calls super, then logs
 * its name under the tag from getActivityName, and onResume and onPause also report to Umeng
 * analytics. It wraps the TuSdk message hub with helpers that show a status, error or success
 * message. Timed variants post a delayed task on a Handler that dismisses the message, runs a
 * callback or finishes the activity.
 */
package com.ixnebex.isport.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.common.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.lasque.tusdk.core.TuSdk;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.i(getActivityName(), " onStart()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.i(getActivityName(), " onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(getActivityName(), " onResume()");
        // MobclickAgent.onResume and onPause are paired for each screen, so subclasses that
        // override these methods have to call super to keep the reports.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i(getActivityName(), " onPause()");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(getActivityName(), " onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any message still on screen so it does not outlive the activity.
        TuSdk.messageHub().dismissRightNow();
        LogUtils.i(getActivityName(), " onDestroy()");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.i(getActivityName(), " onLowMemory()");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtils.i(getActivityName(), " onTrimMemory()");
    }

    public void back(View view) {
        LogUtils.i(getActivityName(), " back()");
        this.finish();
    }

    /**
     * The Long is auto-unboxed for postDelayed, so passing null throws a NullPointerException.
     */
    public void messageDelay(String message, Long milliseconds) {
        TuSdk.messageHub().showSuccess(this, message);
        // new Handler() binds to the calling thread's Looper, so these helpers must be called from
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TuSdk.messageHub().dismissRightNow();
            }
        }, milliseconds);
    }

    public void messageDelay(int message, Long milliseconds) {
        TuSdk.messageHub().showSuccess(this, message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TuSdk.messageHub().dismissRightNow();
            }
        }, milliseconds);
    }

    public void messageDelayWithRunnable(int message, int milliseconds, final Runnable runnable) {
        TuSdk.messageHub().showSuccess(this, message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TuSdk.messageHub().dismissRightNow();
                // The message is dismissed first, so a callback that finishes the activity runs
                // after the message is already gone.
                runnable.run();
            }
        }, milliseconds);
    }

    public void messageDelayWithRunnable(String message, int milliseconds, final Runnable runnable) {
        TuSdk.messageHub().showSuccess(this, message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TuSdk.messageHub().dismissRightNow();
                runnable.run();
            }
        }, milliseconds);
    }

    public void messageDelayWithFinish(String message) {
        TuSdk.messageHub().showSuccess(this, message);
        // The message is not dismissed here; the dismissRightNow in onDestroy clears it once the
        // finished activity is destroyed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, Constants.DISAPPEAR_DELAY_LENGTH);
    }

    public void messageDelayWithFinish(int message) {
        TuSdk.messageHub().showSuccess(this, message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, Constants.DISAPPEAR_DELAY_LENGTH);
    }

    public void messageDelayWithFinish(String message, int milliseconds) {
        TuSdk.messageHub().showSuccess(this, message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TuSdk.messageHub().dismissRightNow();
                finish();
            }
        }, milliseconds);
    }

    public void messageDelayWithFinish(int message, int milliseconds) {
        TuSdk.messageHub().showSuccess(this, message);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TuSdk.messageHub().dismissRightNow();
                finish();
            }
        }, milliseconds);
    }

    /**
     * Its return value is the log tag for every lifecycle message above.
     */
    abstract public String getActivityName();

    /**
     * The int overloads take a string resource id, and the String overloads take the text itself.
     */
    protected void setStatus(int msg) {
        TuSdk.messageHub().setStatus(this, msg);
    }

    protected void setStatus(String msg) {
        TuSdk.messageHub().setStatus(this, msg);
    }

    protected void showError(int msg) {
        TuSdk.messageHub().showError(this, msg);
    }

    protected void showError(String msg) {
        TuSdk.messageHub().showError(this, msg);
    }

    protected void showSuccess(int msg) {
        TuSdk.messageHub().showSuccess(this, msg);
    }

    protected void showSuccess(String msg) {
        TuSdk.messageHub().showSuccess(this, msg);
    }
}
