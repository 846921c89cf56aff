package com.lzx.iteam.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.DateUtil;

import java.util.ArrayList;

/*
 * 接收提醒
 */
public class AcceptWarnReceiver extends BroadcastReceiver {

	private CloudDBOperation mCloudDBOperation;

	// The minute (ms / 60000) of the last tick in this process.
	private static long lastMinute;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mCloudDBOperation = new CloudDBOperation(context);
		if("com.lzx.iteam.alarm.accept.action".equals(intent.getAction())){
			Log.d("alarm", "接受");
			Long currentTime = System.currentTimeMillis();
			// A late tick can skip a minute, so a tick matches every minute after the last tick's.
			// The first tick in a process, or a second one in the same minute, matches its own.
			long nowMinute = currentTime / 60000;
			long fromMinute = lastMinute > 0 && lastMinute < nowMinute ? lastMinute : nowMinute - 1;
			lastMinute = nowMinute;
			
			int year = DateUtil.getYear(currentTime);
			int month = DateUtil.getMonth(currentTime);
			int day = DateUtil.getDay(currentTime);
			int hour = DateUtil.getHour(currentTime);
			int minute = DateUtil.getMinute(currentTime);
			Log.d("alarm", "--current"+year+"年"+month+"月"+day+"日"+hour+"时"+minute+"分");
			ArrayList<ScheduleData> alarms = mCloudDBOperation.getAlarmWarnData();
			boolean isRemind = false;
			for (ScheduleData alarm : alarms) {
				// getAlertTime holds seconds as text, so multiplying by 1000 gives milliseconds,
				// e.g. "1700000000" becomes 1700000000000. Non-numeric text throws
				// NumberFormatException.
				Long time = Long.parseLong(alarm.getAlertTime())*1000L;
				int yearAlarm = DateUtil.getYear(time); 
				int monthAlarm = DateUtil.getMonth(time);
				int dayAlarm = DateUtil.getDay(time);
				int hourAlarm = DateUtil.getHour(time);
				int minuteAlarm = DateUtil.getMinute(time);
				
				Log.d("alarm", "--alarm"+yearAlarm+"年"+monthAlarm+"月"+dayAlarm+"日"+hourAlarm+"时"+minuteAlarm+"分");
				// The match is to the minute, so seconds on either side are ignored.
				if(time / 60000 > fromMinute && time / 60000 <= nowMinute){
					onSend(context,alarm);
					// At most one alarm is shown per tick. Others due at the same tick are not
					// sent.
					break;
				}
				
				if(isRemind){
					break;
				}
			}
 		}
	}


	/*
	 * 发送
	 */
	private void onSend(Context context,ScheduleData alarm) {
		try {
			Log.d("alarm", "发送");
			Intent mIntent = new Intent(context, AlarmService.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("alarm", alarm);
			PendingIntent sender = PendingIntent.getService(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			sender.send();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
