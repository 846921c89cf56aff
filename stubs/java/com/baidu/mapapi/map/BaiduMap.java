// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : BaiduMap, a recorder of what the app draws.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the overlays, the info window, the map status and the my-location data the app sets, so
 * they can be read back (getOverlays and getInfoWindow are the stand-in's own readers). A change of
 * the map status calls the status listener on the main thread, as the SDK does after a move.
 * Marker clicks never happen: the plain view does not place markers on screen.
 */
public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MapStatus mMapStatus = new MapStatus(new LatLng(0, 0), 12f);
    private InfoWindow mInfoWindow;
    private MyLocationConfiguration mLocationConfig;
    private MyLocationData mLocationData;
    private boolean mMyLocationEnabled;
    private OnMapStatusChangeListener mStatusListener;
    private OnMarkerClickListener mMarkerClickListener;

    BaiduMap() {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration config) {
        mLocationConfig = config;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return mLocationConfig;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        // The data is only stored and no location dot is drawn, while the SDK shows one when the
        // my-location layer is enabled.
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /** No animation: the new status holds at once, the listener hears of it on the main thread. */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        final MapStatus status = update.apply(mMapStatus);
        mMapStatus = status;
        final OnMapStatusChangeListener listener = mStatusListener;
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapStatusChangeStart(status);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            });
        }
    }

    public MapStatus getMapStatus() {
        return mMapStatus;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        mInfoWindow = null;
    }

    /** The info window shown now, null when none. */
    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    /** The overlays drawn now, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(mOverlays);
    }

    /** 清除所有覆盖物和信息窗 */
    public void clear() {
        mOverlays.clear();
        mInfoWindow = null;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }
}
