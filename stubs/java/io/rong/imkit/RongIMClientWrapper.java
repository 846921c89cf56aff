/*
 * Stand-in for RongCloud IMKit 2.x's io.rong.imkit.RongIMClientWrapper: the kit's face of the IM client
 * (RongIM.getRongIMClient()). The connection status listener is process-wide, hence static.
 */
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }
}
