// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : PoiResult, one page of a POI search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

    final List<PoiInfo> mPois = new ArrayList<PoiInfo>();

    PoiResult() {
    }

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }

    /** A nearby search is never ambiguous, so no city is suggested. */
    public List<CityInfo> getSuggestCityList() {
        return new ArrayList<CityInfo>();
    }
}
