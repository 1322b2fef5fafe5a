/*
 * Stand-in for the Baidu location SDK (closed, not served): receives fixes.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
