/*
 * Stand-in for the Tencent location SDK (closed, not served): how often fixes are wanted.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private long mInterval;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        mInterval = interval;
        return this;
    }

    long getInterval() {
        return mInterval;
    }
}
