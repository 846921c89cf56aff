// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : UiSettings, the map's gesture switches.
package com.baidu.mapapi.map;

/**
 * Records the switches. The plain view answers no gesture either way.
 */
public class UiSettings {

    private boolean mScroll = true;
    private boolean mZoom = true;
    private boolean mOverlooking = true;
    private boolean mRotate = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mScroll = enabled;
        mZoom = enabled;
        mOverlooking = enabled;
        mRotate = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlooking = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoom = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return mScroll;
    }

    public boolean isZoomGesturesEnabled() {
        return mZoom;
    }

    public boolean isOverlookingGesturesEnabled() {
        return mOverlooking;
    }

    public boolean isRotateGesturesEnabled() {
        return mRotate;
    }
}
