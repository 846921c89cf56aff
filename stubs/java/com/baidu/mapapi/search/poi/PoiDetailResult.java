// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : PoiDetailResult, the details of one place.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Only named by the listener: the app never asks for the details of a place, so none is made.
 */
public class PoiDetailResult extends SearchResult {

    /**
     * Both getters give null in this stub, where the SDK gives the place's name and address.
     */
    public String getName() {
        return null;
    }

    public String getAddress() {
        return null;
    }
}
