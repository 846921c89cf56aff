// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : InfoWindow, a bubble shown at a point of the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    private final BitmapDescriptor mBitmapDescriptor;
    private final LatLng mPosition;
    private final int mYOffset;
    private final OnInfoWindowClickListener mListener;

    /** yOffset 为信息窗在 y 轴上的偏移，单位像素 */
    public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        mBitmapDescriptor = bitmapDescriptor;
        mPosition = position;
        mYOffset = yOffset;
        // The listener is kept but never called, because the plain view shows no window to tap.
        mListener = listener;
    }

    public BitmapDescriptor getBitmapDescriptor() {
        return mBitmapDescriptor;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public int getYOffset() {
        return mYOffset;
    }
}
