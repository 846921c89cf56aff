/*
 * Wraps a Baidu LocationClient that starts polling as soon as the object is built and hands each
 * fix to the one LocationStatus set through setListener. Fixes that arrive while no listener is
 * set are dropped. stopLocation halts polling, and destoryLocation detaches both the listener and
 * the client. A static helper separately turns an address into coordinates with the platform
 * Geocoder.
 */
package com.lzx.iteam.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * 百度定位: 创建即开始定位, 每次得到位置 (带地址) 都交给 LocationStatus, 直到 stopLocation
 */
public class LocationUtil {

    /** 定位间隔 (毫秒) */
    private static final int SCAN_SPAN = 3000;

    private LocationClient mLocationClient;
    private LocationStatus mListener;

    /**
     * Kept in a field so that the same instance can be unregistered in destoryLocation.
     */
    private final BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mListener != null) {
                mListener.onLocated(location);
            }
        }
    };

    public interface LocationStatus {
        /** location 可能为 null */
        void onLocated(BDLocation location);
    }

    public LocationUtil(Context context) {
        // The application context keeps the client from holding on to an Activity.
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        // Requests a repeated fix every SCAN_SPAN milliseconds rather than a single one.
        option.setScanSpan(SCAN_SPAN);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(mLocationListener);
        // Polling starts before any listener can be set, so the first fixes may be dropped.
        mLocationClient.start();
    }

    public void setListener(LocationStatus listener) {
        mListener = listener;
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Does not call stop itself. Afterwards the client reference is null, so a later stopLocation
     * does nothing.
     */
    public void destoryLocation() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient = null;
        }
    }

    /**
     * 地址转经纬度 (同步), 失败返回 null
     */
    public static LatLng getGeoPointBystr(String address, Context context) {
        if (StringUtil.isEmpty(address)) {
            return null;
        }
        try {
            // Blocks while the Geocoder resolves the name, and only the first match is used. An
            // IOException, for example with no network, lands in the catch and yields null.
            List<Address> list = new Geocoder(context).getFromLocationName(address, 1);
            if (list != null && !list.isEmpty()) {
                return new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
