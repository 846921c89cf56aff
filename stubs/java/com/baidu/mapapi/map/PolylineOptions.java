// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : PolylineOptions, the description of a Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints;
    private int mWidth = 5;
    private int mColor = 0xFF000000;

    public PolylineOptions points(List<LatLng> points) {
        // Taken unchecked here, where the SDK refuses a null list or one of fewer than two points;
        // here a null list fails only when the line is drawn, with a NullPointerException from the
        // copy.
        mPoints = points;
        return this;
    }

    /** 折线宽度，单位像素 */
    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    @Override
    Overlay createOverlay() {
        // The line keeps the points as they were when drawn.
        return new Polyline(new ArrayList<LatLng>(mPoints), mWidth, mColor);
    }
}
