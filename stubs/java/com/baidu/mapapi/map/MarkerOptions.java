// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : MarkerOptions, the description of a Marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    /** A drawing hint; the plain view has no tilt to lay the marker flat on. */
    public MarkerOptions flat(boolean flat) {
        return this;
    }

    /** A drawing hint; the plain view places no picture. */
    public MarkerOptions anchor(float anchorX, float anchorY) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(mPosition, mIcon);
    }
}
