/*
 * Runs as a started service that refuses binding. START_STICKY asks the system to recreate it
 * after its process is killed.
 */
package com.lzx.iteam.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 本地常驻服务: 聊天/来电服务的连接断开时启动, 保持应用进程存活
 */
public class LocalService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
