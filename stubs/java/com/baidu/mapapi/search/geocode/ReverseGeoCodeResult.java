// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : ReverseGeoCodeResult, the address of a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String city;
        public String district;
        public String street;
        public String streetNumber;
    }

    private final LatLng mLocation;
    private final AddressComponent mAddressDetail;

    ReverseGeoCodeResult(LatLng location, AddressComponent addressDetail) {
        mLocation = location;
        mAddressDetail = addressDetail;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }
}
