// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : GeoCodeResult, the answer of a forward geocode.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Only named by the listener: the app never asks for a forward geocode, so none is made.
 */
public class GeoCodeResult extends SearchResult {

    /**
     * Always null in this stub, where the SDK gives the point found for the address.
     */
    public LatLng getLocation() {
        return null;
    }
}
