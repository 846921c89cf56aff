// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : PoiSearch, the search of places around a point.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * Holds no map data, so it answers from the request alone: PLACES places named after the keyword
 * ("公司 1", "公司 2", ...) lie around the centre inside the radius, nearest first, spread over the
 * compass. Their address is their coordinates. Pages are counted from 0, as in the SDK; a page
 * past the last place answers RESULT_NOT_FOUND. The answer comes later, on the main thread.
 */
public class PoiSearch {

    private static final int PLACES = 25;
    /** The sphere of DistanceUtil, so each place measures within the radius. */
    private static final double EARTH_RADIUS = 6371008.8;
    private static final double GOLDEN_ANGLE = 137.508;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option.mLocation == null) {
            return false;
        }
        final PoiResult result = new PoiResult();
        if (option.mKeyword != null && option.mKeyword.length() > 0) {
            int first = option.mPageNum * option.mPageCapacity;
            for (int i = Math.max(first, 0); i < PLACES && i < first + option.mPageCapacity; i++) {
                // Both sort orders come out the same: the places are made nearest first.
                double distance = option.mRadius * (i + 1.0) / (PLACES + 1);
                LatLng point = move(option.mLocation, distance, i * GOLDEN_ANGLE);
                PoiInfo info = new PoiInfo();
                info.name = option.mKeyword + " " + (i + 1);
                info.address = String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
                info.city = "";
                info.uid = option.mKeyword + "@" + info.address;
                info.location = point;
                result.mPois.add(info);
            }
        }
        if (result.mPois.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    /** The point distance metres from start along the bearing (degrees from north). */
    private static LatLng move(LatLng start, double distance, double bearing) {
        double d = distance / EARTH_RADIUS;
        double b = Math.toRadians(bearing);
        double lat1 = Math.toRadians(start.latitude);
        double lng1 = Math.toRadians(start.longitude);
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(b));
        double lng2 = lng1 + Math.atan2(Math.sin(b) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
