/*
 * Forwards to android.util.Base64, so flags such as NO_WRAP keep the platform's meaning and the
 * results match it exactly.
 */
package com.lzx.iteam.util;

/**
 * 转给 android.util.Base64 (同样的方法和标志位)
 */
public class Base64 {

    public static final int NO_WRAP = android.util.Base64.NO_WRAP;

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
