// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : MapView, a plain view holding the BaiduMap recorder.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Draws no tiles. Child 0 is the map surface and child 1 the place of the Baidu logo, which the
 * app removes with removeViewAt(1).
 */
public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap();

    public MapView(Context context) {
        super(context);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        addView(new View(context));
        addView(new View(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** The plain view draws no scale bar. */
    public void showScaleControl(boolean show) {
    }

    /** The plain view draws no zoom buttons. */
    public void showZoomControls(boolean show) {
    }

    // 生命周期：没有渲染线程要暂停或释放
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
