/*
 * Stand-in for the Baidu location SDK (closed, not served): what a location client is asked for.
 * Only "open GPS" changes what the stand-in client does (whether the GPS provider is asked); the
 * rest is kept as set.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode mLocationMode;

    private String mCoorType;

    private int mScanSpan;

    private boolean mIsNeedAddress;

    private boolean mOpenGps;

    private boolean mLocationNotify;

    private boolean mIsNeedLocationDescribe;

    private boolean mIsNeedLocationPoiList;

    private boolean mIgnoreKillProcess;

    private boolean mIgnoreCacheException;

    private boolean mEnableSimulateGps;

    public void setLocationMode(LocationMode locationMode) {
        mLocationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /**
     * Stored but never read here: in the SDK a positive span makes start() locate again at that
     * interval.
     */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        mLocationNotify = locationNotify;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        mIsNeedLocationDescribe = isNeedLocationDescribe;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        mIsNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        mIgnoreKillProcess = ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        mIgnoreCacheException = ignoreCacheException;
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
        mEnableSimulateGps = enableSimulateGps;
    }

    boolean isOpenGps() {
        return mOpenGps;
    }
}
