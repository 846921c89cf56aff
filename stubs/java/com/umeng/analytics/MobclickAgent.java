// Stand-in for Umeng Analytics 5.x (com.umeng.analytics) : MobclickAgent, sessions, events and error reports.
package com.umeng.analytics;

import android.content.Context;

/**
 * Sends and keeps nothing: statistics leave no trace outside the app, and the app reads none back.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    /** No online parameters to fetch. */
    public static void updateOnlineConfig(Context context) {
    }

    public static void reportError(Context context, String error) {
    }
}
