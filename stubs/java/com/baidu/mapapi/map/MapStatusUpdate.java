// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : MapStatusUpdate, a change of the map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final MapStatus mStatus;
    private final LatLng mTarget;

    MapStatusUpdate(MapStatus status, LatLng target) {
        mStatus = status;
        mTarget = target;
    }

    /** A whole new status, or only a new centre at the current zoom. */
    MapStatus apply(MapStatus current) {
        return mStatus != null ? mStatus : new MapStatus(mTarget, current.zoom);
    }
}
