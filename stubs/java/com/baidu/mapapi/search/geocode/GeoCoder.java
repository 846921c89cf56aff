// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : GeoCoder, reverse geocoding of a point.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * Holds no map data, so the address of a point is the point itself: city and district stay
 * empty and the street carries the coordinates ("39.914935,116.403119"). The answer comes later,
 * on the main thread, as from the SDK.
 */
public class GeoCoder {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.mLocation;
        if (point == null) {
            return false;
        }
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.city = "";
        detail.district = "";
        detail.street = String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
        detail.streetNumber = "";
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(point, detail);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
