// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : OverlayOptions, the base of the overlay descriptions.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    /** BaiduMap.addOverlay draws the overlay described here. */
    abstract Overlay createOverlay();
}
