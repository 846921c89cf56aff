// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : PoiNearbySearchOption, a search around a point.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

    String mKeyword;
    LatLng mLocation;
    PoiSortType mSortType = PoiSortType.distance_from_near_to_far;
    int mRadius = 1000;
    int mPageCapacity = 10;
    int mPageNum = 0;

    public PoiNearbySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        mLocation = location;
        return this;
    }

    public PoiNearbySearchOption sortType(PoiSortType sortType) {
        mSortType = sortType;
        return this;
    }

    /** 检索半径，单位米 */
    public PoiNearbySearchOption radius(int radius) {
        mRadius = radius;
        return this;
    }

    /** 每页条数 */
    public PoiNearbySearchOption pageCapacity(int pageCapacity) {
        mPageCapacity = pageCapacity;
        return this;
    }

    /** 分页编号，从0开始，如同SDK */
    public PoiNearbySearchOption pageNum(int pageNum) {
        mPageNum = pageNum;
        return this;
    }
}
