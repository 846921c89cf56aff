/*
 * Describes one device bound for attendance: its record id, display name, type, hardware id and
 * group default marker.
 */
package com.lzx.iteam.bean;

/**
 * 考勤绑定的设备。
 */
public class DeviceMsgData {

    /**
     * id and deviceId are two separate identifiers set independently; lookups must use the one the
     * caller's data actually keys on.
     */
    private String id;
    private String deviceName;
    private String deviceType;
    private String deviceId;
    /**
     * Kept as text rather than boolean, so it must be compared with equals, and an unset value
     * reads null.
     */
    private String groupDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getGroupDefault() {
        return groupDefault;
    }

    public void setGroupDefault(String groupDefault) {
        this.groupDefault = groupDefault;
    }
}
