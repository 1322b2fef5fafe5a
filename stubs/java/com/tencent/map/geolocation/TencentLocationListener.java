/*
 * Stand-in for the Tencent location SDK (closed, not served): receives fixes; error 0 means the
 * location is valid.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String reason);
}
