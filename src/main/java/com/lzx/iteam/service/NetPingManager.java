/*
 * Broadcast receiver that, for each broadcast it receives, sends a ping through the
 * NetServiceManager singleton on a new thread, keeping the network call off onReceive's thread.
 */
package com.lzx.iteam.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetPingManager extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 向服务器发送Ping包
		Log.d("Alarm_onReceive", "onReceive");
		new Thread(new Runnable() {

			@Override
			public void run() {
				NetServiceManager.getNetManagerInstance().sendPing();
			}
		}).start();

	}

}
