/*
 * Reads the install channel string from the application's manifest meta-data, falling back to a
 * default.
 */
package com.lzx.iteam.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 安装包的渠道号 (manifest 中 application 的 meta-data "UMENG_CHANNEL")
 */
public class ChannelUtil {

    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    public static String getChannel(Context context) {
        // Returns an empty string when no channel is configured.
        return getChannel(context, "");
    }

    /** 没有配置渠道时返回 defaultChannel */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all. A blank value is
            // treated like a missing one and also gives defaultChannel.
            Object channel = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
            if (channel != null && !StringUtil.isEmpty(channel.toString())) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
