/*
 * Holds one static RongIM location callback that other code can store and later read.
 */
package com.lzx.iteam.util;

import io.rong.imkit.RongIM;

public class RongLoctionTool {
    public static RongIM.LocationProvider.LocationCallback mLastLocationCallback = null;
}
