// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : BitmapDescriptor, the picture of a marker or info window.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Keeps what the picture was made from: a drawable id, a view (getView is the stand-in's own
 * reader, so the text of an info window can be read back) or a bitmap.
 */
public final class BitmapDescriptor {

    private final int mResourceId;
    private final View mView;
    private final Bitmap mBitmap;

    BitmapDescriptor(int resourceId, View view, Bitmap bitmap) {
        mResourceId = resourceId;
        mView = view;
        mBitmap = bitmap;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public View getView() {
        return mView;
    }

    public Bitmap getBitmap() {
        // This is null unless the descriptor was made by fromBitmap, while the SDK turns resources
        // and views into a bitmap.
        return mBitmap;
    }
}
