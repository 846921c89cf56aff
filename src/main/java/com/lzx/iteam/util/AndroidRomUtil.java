/*
 * Detects MIUI by reading ro.miui.ui.version.name through SystemProperties.get via reflection. Any
 * reflection failure or an empty value counts as not MIUI.
 */
package com.lzx.iteam.util;

import java.lang.reflect.Method;

/**
 * 手机系统 (ROM) 判断
 */
public class AndroidRomUtil {

    /** 小米 MIUI 设置了系统属性 ro.miui.ui.version.name */
    public static boolean isMIUI() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return !StringUtil.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }
}
