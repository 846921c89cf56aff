/*
 * Shows the management options for one attendance form passed in the intent, and hands that object
 * back as the result on exit. The notification row flips the toggle and posts the new setting, and
 * mHandler writes it into attendanceData only when the server accepts it. Other rows open the
 * device, parameter-setting and submission screens with ids taken from the same object. Both the
 * title back button and the hardware back key return attendanceData with RESULT_OK, so the caller
 * sees any change to its alert flag.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AttendanceManageActivity extends Activity implements View.OnClickListener{

	private LinearLayout mLlBack;
	private RelativeLayout mRlDeviceChange;
	private RelativeLayout mRlNotice;
	private ToggleButton mTbNotice;
	private RelativeLayout mRlSetting;
	private RelativeLayout mRlSub;
	private AttendanceData attendanceData;
	private String mNotice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_manage_layout);
		
		initViews();
		// Must follow initViews, because it sets the toggle and the row visibility on the views
		// found there.
		getIntentData();
	}

	private void initViews() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_attendance_manage_back);
		mRlDeviceChange = (RelativeLayout) findViewById(R.id.rl_attendance_manage_device_change);
		mRlNotice = (RelativeLayout) findViewById(R.id.rl_attendance_manage_notice);
		mTbNotice = (ToggleButton) findViewById(R.id.tb_attendance_manage_notice);
		mRlSetting = (RelativeLayout) findViewById(R.id.rl_attendance_manage_setting);
		mRlSub = (RelativeLayout) findViewById(R.id.rl_attendance_my_sub);
		
		mLlBack.setOnClickListener(this);
		mRlDeviceChange.setOnClickListener(this);
		mRlNotice.setOnClickListener(this);
		mTbNotice.setChecked(false);
		mRlSetting.setOnClickListener(this);
		mRlSub.setOnClickListener(this);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// The "attendanceData" extra is required; its alert flag, admin flag and form type decide
		// how the screen first looks.
		attendanceData = (AttendanceData)intent.getSerializableExtra("attendanceData");
		mNotice = attendanceData.getIsAlert();
		setNotice(mNotice);
		String isAdmin = attendanceData.getIsAdmin();
		// Only the string "1" shows the parameter-setting row; any other value, null included,
		// hides it.
		if("1".equals(isAdmin)){
			mRlSetting.setVisibility(View.VISIBLE);
		}else{
			mRlSetting.setVisibility(View.GONE);
		}
		// Only form type 1 shows the submissions row.
		if(attendanceData.getFormType() == 1){
			mRlSub.setVisibility(View.VISIBLE);
		}else{
			mRlSub.setVisibility(View.GONE);
		}
	}
	
	private void setNotice(String mNotice){
		// Values other than "0" or "1" leave the toggle unchecked, as initViews set it.
		if("0".equals(mNotice)){
			mTbNotice.setChecked(false);
		}else if("1".equals(mNotice)){
			mTbNotice.setChecked(true);
		}
	}
	
	/**
	 * Reads the toggle and also stores the matching "1" or "0" in mNotice, which the handler
	 * copies into attendanceData on success.
	 */
	private int getNotice(){
		int Notice;
		if(mTbNotice.isChecked()){
			mNotice = "1";
			Notice = 1;
		}else{
			mNotice = "0";
			Notice = 0;
		}
		
		return Notice;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_attendance_manage_back:
			Intent backIntent = new Intent();
			backIntent.putExtra("attendance", attendanceData);
			setResult(RESULT_OK,backIntent);
			finish();
			break;
			
		case R.id.rl_attendance_manage_device_change:
			Intent devIntent = new Intent(this,AttendanceDevicesActivity.class);
			devIntent.putExtra("groupId", attendanceData.getGroupId());
			startActivity(devIntent);
			break;
			
		case R.id.rl_attendance_manage_setting:
			Intent paramSettingIntent = new Intent(this,AttendanceCreateActivity.class);
			paramSettingIntent.putExtra("group_id", attendanceData.getGroupId());
			paramSettingIntent.putExtra("group_name", attendanceData.getGroupName());
			paramSettingIntent.putExtra("user_type", "2");
			paramSettingIntent.putExtra("contact_id", "0");
			startActivity(paramSettingIntent);
			break;
			
		case R.id.rl_attendance_manage_notice:
			// The toggle flips first, so the request carries the new state: for example, unchecked
			// becomes checked and is_notification=1 is sent.
			mTbNotice.toggle();
			setAttendanceNotificationMsg();
			break;
			
		case R.id.rl_attendance_my_sub:
			Intent formIntent = new Intent(this,AttendanceMySubActivity.class);
			formIntent.putExtra("group_id", attendanceData.getGroupId());
			formIntent.putExtra("form_id", attendanceData.get_id());
			startActivity(formIntent);
			break;
			
		default:
			break;
		}
	}
	
	private final int SET_NOTIFICATION = 10001;
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_NOTIFICATION:
				// arg1 of 0 means the server accepted the change; otherwise obj carries an error
				// text that is shown as a toast.
				if(msg.arg1==0){
					attendanceData.setIsAlert(mNotice);
				}else{
					Toast.makeText(AttendanceManageActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		}
		
	};

	private void setAttendanceNotificationMsg() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key",LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("attendance_form_id",attendanceData.get_id()));
        nvps.add(new BasicNameValuePair("group_id",attendanceData.getGroupId()));
        nvps.add(new BasicNameValuePair("is_notification",getNotice()+""));
        // The reply comes back to mHandler as SET_NOTIFICATION, after getNotice below has already
        // updated mNotice.
        GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(SET_NOTIFICATION));
        msg.mParams = nvps;
        msg.mApi = "/api/event/attendance/notification";
        AsynHttpClient.getInstance(this).execEventHttp(msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	// Gives the same result as the title back button, so the caller gets the updated
	        	// data either way.
	        	Intent backIntent = new Intent();
				backIntent.putExtra("attendance", attendanceData);
				setResult(RESULT_OK,backIntent); 
	        	finish();
	            break;  
        }  
        return true;  
    } 
}
