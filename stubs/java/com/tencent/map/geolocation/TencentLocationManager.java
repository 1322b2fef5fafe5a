/*
 * Stand-in for the Tencent location SDK (closed, not served), which would locate the device. Here a
 * fix is the device's last known position from Android's LocationManager (GPS provider first, then
 * network), handed to the listener on the main looper with error 0, or with error 1 and no
 * location when there is none (or no permission). The first answer comes at once, then one every
 * request interval until removeUpdates. Coordinates are passed on as Android gives them; the
 * coordinate type is kept but nothing is converted.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {

    private static final int ERROR_NO_LOCATION = 1;

    private static TencentLocationManager sInstance;

    private final Context mContext;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Map<TencentLocationListener, Runnable> mUpdates = new HashMap<>();

    private int mCoordinateType;

    private TencentLocationManager(Context context) {
        mContext = context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        // A new application (as each Robolectric test has) gets its own manager and LocationManager
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new TencentLocationManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setCoordinateType(int coordinateType) {
        mCoordinateType = coordinateType;
    }

    /**
     * Always returns 0, where the SDK returns a nonzero code when it cannot start locating.
     * onStatusUpdate is never called here, while the SDK reports GPS, Wi-Fi and cell status
     * changes through it.
     */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        Runnable update = new Runnable() {
            @Override
            public void run() {
                Location last = lastKnownLocation();
                if (last == null) {
                    listener.onLocationChanged(null, ERROR_NO_LOCATION, "没有可用的位置");
                } else {
                    listener.onLocationChanged(new TencentLocation(last.getLatitude(), last.getLongitude()), 0, "OK");
                }
                if (mUpdates.get(listener) == this && request.getInterval() > 0) {
                    mHandler.postDelayed(this, request.getInterval());
                }
            }
        };
        mUpdates.put(listener, update);
        mHandler.post(update);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable update = mUpdates.remove(listener);
        if (update != null) {
            mHandler.removeCallbacks(update);
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }
}
