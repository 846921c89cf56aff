/*
 * Watches for content changes and, unless the static LOCAL_SAVE flag is set, starts a background
 * thread that calls getChangesList(true) on the PersistWorker singleton. The static ENTRANCE_ONECE
 * flag is set before the thread starts, so only the first change notification launches it, and no
 * code in this class clears it.
 */
package com.lzx.iteam.engine.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lzx.iteam.contactssearch.conversion.PersistWorker;

public class FreshContactObserver extends ContentObserver {

	private static String TAG = "FreshContactObserver";
	private Context mContext;
	private Handler mHandler;
	public final static int MSG_RESTORE = 100;
	public static boolean Once = true; //一次恢复 restore once
	public static boolean LOCAL_SAVE = false; //local save
	public static boolean ENTRANCE_ONECE = false;// entrance once observer
	private long limitTime = 0;
	
	public FreshContactObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	// 监听到联系人变化(增业 删 改)
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Log.d(TAG, "in freshcontactobserver _________________________");
		
		final PersistWorker worker = PersistWorker.getInstance(mContext);
		if(LOCAL_SAVE){
			Log.d(TAG, "value: local save");
		}else{
			// The flag is static, so it is shared by every instance of this observer rather than
			// kept per registration.
			if(!ENTRANCE_ONECE){
				ENTRANCE_ONECE = true;
				Log.d(TAG, "value: not local save");
				// Runs the change scan on a new thread so that onChange returns at once.
				Thread run = new Thread() {
					
					public void run() {
						worker.getChangesList(true);
					};
				};
				run.start();
			}
		}
	}
	
	public boolean deliverSelfNotifications(){
		return super.deliverSelfNotifications();
	}
	
	public Handler mRetoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};
}
