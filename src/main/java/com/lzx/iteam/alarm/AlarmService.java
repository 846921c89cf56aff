/*
 * Shows one reminder overlay per start request, built from the schedule item in the "alarm" extra,
 * and stops itself when the overlay reports it was closed.
 */
package com.lzx.iteam.alarm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lzx.iteam.bean.ScheduleData;

public class AlarmService extends Service implements ServiceListener{
	
	private ScheduleData alarm;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Log.d("alarm", "你妈喊你回家吃饭");
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A system restart can deliver a null intent; with no alarm to show, the service stops
		// instead.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		alarm = (ScheduleData) intent.getSerializableExtra("alarm");
		// onCreate runs before the alarm extra is read, so the view is shown here
		AlarmView mCall = new AlarmView(this,this ,alarm);
		mCall.fun();
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void OnCloseService(boolean tag) {
		stopSelf();
	} 
	

}
