/*
 * Stand-in for the Tencent location SDK (closed, not served): a position fix.
 */
package com.tencent.map.geolocation;

public class TencentLocation {

    private final double mLatitude;

    private final double mLongitude;

    TencentLocation(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
