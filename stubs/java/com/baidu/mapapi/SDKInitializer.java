// Stand-in for the Baidu Map SDK (com.baidu.mapapi) : SDKInitializer, the SDK's start-up call.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The real SDK checks the app key here before any MapView is built. The stand-in talks to no
 * service and needs no key, so there is nothing to prepare.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
