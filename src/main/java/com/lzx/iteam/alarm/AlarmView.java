/*
 * Draws a reminder as a floating system-alert window over other apps and tells its owner when the
 * user closes it. fun must run before any click, since it sets the window manager reference and
 * the inflated view that onClick removes. Only mShowView is added to the window; this object just
 * holds the state and handles the click.
 */
package com.lzx.iteam.alarm;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.ScheduleData;

/*
 * 提醒框
 */
public class AlarmView extends View implements View.OnClickListener {

	private Context mContext;
	private View mShowView;
	private WindowManager mWManager;
	private ServiceListener mSerLisrener;
	private ScheduleData mAlarm;

	public AlarmView(Context context, ServiceListener serLisrener,ScheduleData alarm) {
		super(context);
		mContext = context;
		mSerLisrener = serLisrener;
		// mAlarm must be non-null before fun runs, because its title is read there.
		mAlarm = alarm;
	}

	public void fun() {
		mWManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mShowView = inflater.inflate(R.layout.alarm_layout, null);
		final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; 
		// NOT_FOCUSABLE keeps key input with the app underneath, and NOT_TOUCH_MODAL lets taps
		// outside the box reach the screen below.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.format = PixelFormat.TRANSLUCENT;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWManager.addView(mShowView, wmParams);
		TextView mTvTitle = (TextView) mShowView.findViewById(R.id.tv_alarm_message);
		mTvTitle.setText(mAlarm.getTitle());
		mShowView.findViewById(R.id.btn_close_alarm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.btn_close_alarm:
			// The window is removed before the service is told to stop, so the box does not stay
			// on screen after its host ends.
			mWManager.removeView(mShowView);
			mSerLisrener.OnCloseService(true);
			break;
		default:
			break;
		}
	}

}
