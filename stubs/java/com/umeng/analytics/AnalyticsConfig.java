// Stand-in for Umeng Analytics 5.x (com.umeng.analytics) : AnalyticsConfig, the channel reported with statistics.
package com.umeng.analytics;

/**
 * No statistics are sent, so the channel goes nowhere.
 */
public class AnalyticsConfig {

    public static void setChannel(String channel) {
    }
}
