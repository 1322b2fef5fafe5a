/*
 * Stand-in for the Alipay payment SDK (closed, not served). There is no billing here: pay() answers
 * that the user cancelled (status 6001, unpaid), unless a test has set the next answer with
 * setNextResult, which the next pay() returns once.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

    private static String sNextResult;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the raw answer (e.g. "resultStatus={9000};memo={};result={...}") that the next
     * pay() returns instead of the unpaid one.
     */
    public static synchronized void setNextResult(String result) {
        sNextResult = result;
    }

    /**
     * Returns at once; Alipay's pay() blocks, on a worker thread, until payment ends.
     */
    public String pay(String payInfo) {
        synchronized (PayTask.class) {
            String result = sNextResult;
            sNextResult = null;
            return result != null ? result : UNPAID;
        }
    }
}
