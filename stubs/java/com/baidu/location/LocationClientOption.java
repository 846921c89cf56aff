// Stand-in for the Baidu Location SDK (com.baidu.location) : LocationClientOption, how to locate.
package com.baidu.location;

public class LocationClientOption {

    boolean mOpenGps;
    String mCoorType = "gcj02";
    int mScanSpan;
    boolean mNeedAddress;

    /** Whether the GPS provider may be used; the network provider always is. */
    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    /**
     * Kept only: the fixes come from the device in WGS84 and are not shifted to gcj02 or bd09ll.
     */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    /** 定位间隔，毫秒；小于1000只定位一次 */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
    }
}
