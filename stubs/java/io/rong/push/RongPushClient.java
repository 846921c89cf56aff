/*
 * Stand-in for RongCloud's io.rong.push.RongPushClient: registration with the Huawei and Xiaomi push services.
 * No push service is reachable here, so the registrations are only logged.
 */
package io.rong.push;

import android.content.Context;
import android.util.Log;

public class RongPushClient {

    public static void registerHWPush(Context context) {
        Log.d("RongPushClient", "registerHWPush");
    }

    public static void registerMiPush(Context context, String appId, String appKey) {
        Log.d("RongPushClient", "registerMiPush " + appId);
    }
}
