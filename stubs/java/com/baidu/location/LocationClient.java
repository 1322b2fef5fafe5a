/*
 * Stand-in for the Baidu location SDK's client (closed, not served), which would locate the
 * device. Here start() hands each registered listener, once and on the main looper, the device's
 * last known position from Android's LocationManager (GPS provider first when the option opens
 * GPS, then network). Without one (or without permission) nothing is delivered. There is no
 * periodic scan, and coordinates are passed on as Android gives them (no conversion). stop()
 * drops a delivery still pending; unRegisterLocationListener removes a listener.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;

    private final List<BDLocationListener> mListeners = new ArrayList<>();

    private LocationClientOption mOption = new LocationClientOption();

    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        mStarted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Location last = mStarted ? lastKnownLocation() : null;
                // The SDK still calls back when it has no fix, with a BDLocation whose location
                // type marks the error; here a missing fix means no callback at all.
                if (last == null) {
                    return;
                }
                BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = null;
            if (mOption.isOpenGps()) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } catch (SecurityException e) {
            return null;
        }
    }
}
