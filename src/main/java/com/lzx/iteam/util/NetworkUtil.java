/*
 * Reads the device's connectivity state: whether an active network is connected, and the info for
 * the current Wi-Fi connection.
 */
package com.lzx.iteam.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态
 */
public class NetworkUtil {

    /** 是否有可用的网络连接 */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network are both treated as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 当前连接的 wifi; 没连 wifi 时 BSSID 为空 */
    public static WifiInfo getWifiInfo(Context context) {
        // The Wi-Fi service is fetched through the application context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo();
    }
}
