// Stand-in for the Baidu Location SDK (com.baidu.location) : BDLocation, one fix.
package com.baidu.location;

/**
 * A failed fix has type TypeCriteriaException and Double.MIN_VALUE as coordinates, as in the SDK.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    int mLocType = TypeCriteriaException;
    double mLatitude = Double.MIN_VALUE;
    double mLongitude = Double.MIN_VALUE;
    float mRadius;
    String mAddrStr;

    public BDLocation() {
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** 定位精度，单位米 */
    public float getRadius() {
        return mRadius;
    }

    /** 详细地址，未要求地址时为 null */
    public String getAddrStr() {
        return mAddrStr;
    }

    public Address getAddress() {
        return new Address(mAddrStr);
    }
}
