/*
 * Holds one picked place: coordinates as doubles plus address, name, city and uid strings, set and
 * read through plain accessors. Being Serializable, it can be passed in Intent extras or a Bundle.
 */
package com.lzx.iteam.bean;

import java.io.Serializable;

/**
 * 选中的地点：百度 POI 或地图上点的位置（经纬度为 double）。
 */
public class AddressData implements Serializable {

    /**
     * Coordinates left unset stay at 0.0, so 0 cannot be told apart from "not chosen".
     */
    private double latitude;
    private double longitude;
    private String address;
    private String name;
    private String city;
    /**
     * uid is set only for some places; code reading it must accept null.
     */
    private String uid;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
