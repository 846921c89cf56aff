/*
 * Starts a repeating one-minute wakeup alarm that broadcasts to the reminder receiver, and cancels
 * it on request. The static am and sender fields mark that the alarm is registered in this
 * process, so a repeated start broadcast does not register it twice.
 */
package com.lzx.iteam.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.lzx.iteam.DialerApp;

/*
 * 启动计时器
 */
public class StartTimerReceiver extends BroadcastReceiver {

	/**
	 * Repeat interval in milliseconds, one minute, matching the per-minute window the receiver
	 * checks.
	 */
	public static final int WARNING_RATE = 60000;

	private static AlarmManager am;
	private static PendingIntent sender;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.lzx.iteam.alarm.start.action".equals(intent.getAction()) && am == null){
			Log.d("alarm", "启动计时器了");
			Intent mIntent = new Intent(context, AcceptWarnReceiver.class);
			mIntent.setAction("com.lzx.iteam.alarm.accept.action");
			//创建PendingIntent对象,每分钟触发AcceptWarnReceiver
			sender = PendingIntent.getBroadcast(context, 0,mIntent,0);
			// Using the current elapsed time as the first trigger makes the first check fire right
			// away, and the wakeup type fires it even while the device sleeps.
			long firsttime = SystemClock.elapsedRealtime();
			am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firsttime, WARNING_RATE, sender);
		}
		
	}

	/*
	 * 取消
	 */
	public static void onCancelAlarm() {
		if(am == null){
			// After a process restart both are null while the system alarm still repeats, so
			// the same PendingIntent is made again to cancel it.
			Intent mIntent = new Intent(DialerApp.mContext, AcceptWarnReceiver.class);
			mIntent.setAction("com.lzx.iteam.alarm.accept.action");
			// Target, action, request code and flags all equal the start path, so the platform
			// matches this PendingIntent to the registered one.
			sender = PendingIntent.getBroadcast(DialerApp.mContext, 0,mIntent,0);
			am = (AlarmManager) DialerApp.mContext.getSystemService(Context.ALARM_SERVICE);
		}
		am.cancel(sender);
		am = null;
		sender = null;
	}

}
