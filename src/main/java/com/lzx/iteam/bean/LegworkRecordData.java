/*
 * Holds one field sign-in record with place, time, remark, photos and owner ids; it is
 * Serializable for passing between screens, while the map point is kept only in memory.
 */
package com.lzx.iteam.bean;

import com.baidu.mapapi.model.LatLng;
import java.io.Serializable;

/**
 * 一次外勤签到。attachment 为图片 JSON 字符串；latLng 由地图页设置，不参与序列化。
 */
public class LegworkRecordData implements Serializable {

    private String id;
    private String time;
    private String remark;
    /**
     * Primitive doubles read 0.0 when never set, which cannot be told apart from a real 0.0
     * coordinate.
     */
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Raw JSON text of the images; callers must parse it and handle null when none were set.
     */
    private String attachment;
    /**
     * day and time are separate text fields set independently; nothing here derives one from the
     * other.
     */
    private String day;
    private String groupId;
    private String userId;
    private String formId;
    /**
     * transient, so it is skipped by serialization and comes back null in a deserialized copy;
     * rebuild it from latitude and longitude before use.
     */
    private transient LatLng latLng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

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

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
