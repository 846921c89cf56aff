/*
 * Mutable holder pairing the name and MAC address of one Wi-Fi network allowed for attendance,
 * with both String fields starting null.
 */
package com.lzx.iteam.bean;

/**
 * 考勤允许的 Wi-Fi。
 */
public class WifiMsgData {

    private String wifiName;
    private String wifiMac;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }
}
