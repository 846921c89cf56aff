/*
 * Shows two devices side by side after a clock-in failure: the device registered as the group
 * default, and the other device that was used. On creation it reads the group id, device id and
 * user id from the starting intent. It sends them to the server in one request, and the Handler
 * fills both panels from the reply. The view fields are bound through their FindViewById ids, and
 * initListener and initData are the hooks where listeners and data are set up.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.DeviceMsgData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetExceptionDeviceMsg;
import com.lzx.iteam.net.LocalLogin;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 打卡失败的时候的应用页面
 */
public class AttendanceDeviceErrorActivity extends MyBaseActivity implements View.OnClickListener {
	@FindViewById(id = R.id.ll_attendance_devices_back)
	private LinearLayout mLayoutBack;//返回

	@FindViewById(id = R.id.tv_attendance_error_devices_name)
	private TextView mTvErrorName;//失败设备的名称
	
	@FindViewById(id = R.id.tv_attendance_error_devices_id)
	private TextView mTvErrorId;//失败设备的唯一标识
	
	@FindViewById(id = R.id.tv_attendance_devices_name)
	private TextView mTvName;//已注册的设备名称
	
	@FindViewById(id = R.id.tv_attendance_devices_id)
	private TextView mTvId;//已注册的设备唯一标识
	
	/**
	 * Used both as the message code given to the request and as the case the Handler matches, so
	 * the two must stay equal.
	 */
	private final int GET_DEVICE_MSG = 1000;
	
	private String mGroupId,mDeviceId,mSetUid;//组织id,设备唯一标识，用户唯一标识
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.attendance_devices_error_layout);
	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(this);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		mGroupId = intent.getStringExtra("groupId");
		mDeviceId = intent.getStringExtra("deviceId");
		mSetUid = intent.getStringExtra("setUid");
		// Runs after the three extras are read, because the request sends them as parameters.
		getAttendanceCalendarMsg();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_attendance_devices_back:
			finish();
			break;

		default:
			break;
		}
	}
	/***
	 * 从服务器获取所有设备的消息
	 */
	private void getAttendanceCalendarMsg() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("device_id", mDeviceId));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		nvps.add(new BasicNameValuePair("set_uid", mSetUid));
		// The request reports back by sending this pre-built message to mHandler, so the reply is
		// handled on the main thread under GET_DEVICE_MSG.
		GetExceptionDeviceMsg msg = new GetExceptionDeviceMsg(mHandler.obtainMessage(GET_DEVICE_MSG));
		msg.mParams = nvps;
		msg.mApi = "/api/event/attendance/get_exception_device";
		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DEVICE_MSG:
				// An arg1 of 0 means success, and obj then holds the list of devices. Any other
				// arg1 is an error code.
				if (msg.arg1 == 0) {
					ArrayList<DeviceMsgData> deviceMsgDatas = (ArrayList<DeviceMsgData>) msg.obj;
					for(DeviceMsgData deviceMsgData:deviceMsgDatas){
						// The entry whose groupDefault is "1" fills the registered-device row, and
						// every other entry fills the failed-device row. If several non-default
						// entries arrive, the last one in the list is what stays on screen.
						if("1".equals(deviceMsgData.getGroupDefault())){
							mTvName.setText(deviceMsgData.getDeviceName());
							mTvId.setText("设备号:" + deviceMsgData.getDeviceId());
							
						} else{
							mTvErrorName.setText(deviceMsgData.getDeviceName());
							mTvErrorId.setText("设备号:" + deviceMsgData.getDeviceId());
						}
					}
				} else {
					// 8001: 无网络连接
					if (msg.arg1 == 8001) {
						Toast.makeText(mActivity, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
					} else {
						// For errors other than 8001, obj is expected to be a message string and
						// is shown as is.
						Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
					}
				}

				break;
				
			default:
				break;
			}
		}
	};
}
