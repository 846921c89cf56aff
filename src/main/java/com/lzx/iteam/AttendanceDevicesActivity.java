/*
 * Binds the current phone as the user's clock-in device for a group. On start it shows the local
 * phone's model and device id, then asks the server which devices are bound and whether binding is
 * allowed. The reply sets isOpen, puts the default device in the top panel and lists the rest.
 * Binding the phone and switching the default share one reply code. After either succeeds, the
 * list is fetched again so the screen follows the server.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.AttendanceDevicesAdapter;
import com.lzx.iteam.bean.DeviceMsgData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.MyDeviceMsg;
import com.lzx.iteam.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 考勤设备绑定
 */
public class AttendanceDevicesActivity extends Activity implements View.OnClickListener {
	/**
	 * Reply code for the my_devices query, matched in mHandler.
	 */
	private final int GET_ATTENDANCE_GET_MY_DEVICE = 1000;
	/**
	 * Shared by setMyNewDeviceMsg and setMyDeviceMsg, so both replies take the same path: a
	 * re-fetch on success, a toast on failure.
	 */
	private final int GET_ATTENDANCE_SET_MY_DEVICE = 1001;
	private LinearLayout mLlBack; //返回键
	private TextView mTvCurDeviceBind; //绑定按钮
	private TextView mTvDeviceName; //当前设备的名称
	private TextView mTvDeviceId; //当前设备的唯一标识
	private TextView mTvDeviceStatus; //当前设备的绑定状态
	private TextView mTvCurDeviceName; //当前设备的名称
	private TextView mTvCurDeviceId; //当前设备的唯一标识
	private MyListView mLvHistoryDeviceList; //已绑定的设备列表
	private TextView mTvHistoryText; //已绑定的设备文字
	
	private AttendanceDevicesAdapter mAdapter; //已绑定的设备适配器
	
	private String mDeviceId; //设备唯一标识
	private String mDeviceName; //设备名称
	
	private String mGroupId; //组织id
	/**
	 * Stays 0 until the my_devices reply sets it from arg2. Until then, taps on the bind button do
	 * nothing.
	 */
	private int isOpen; //该设备是否允许绑定，0禁止，1允许
	private ArrayList<DeviceMsgData> deviceMsgDatas = new ArrayList<DeviceMsgData>();
	/**
	 * Starts as the local phone, then is replaced by the server's default device if the reply
	 * contains one.
	 */
	private DeviceMsgData curDevice = new DeviceMsgData();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_devices_layout);
		initViews();
		// The group id must be read before getMyDeviceMsg, because that request sends it. The
		// local device info is shown first, so both panels have content before the server answers.
		getIntentData();
		getCurDeviceMsg();
		getMyDeviceMsg(); // 获取已绑定的设备
	}

	/**
	 * 
	 *@功能描述 初始化控件
	 */
	private void initViews() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_attendance_devices_back);
		mTvDeviceName = (TextView) findViewById(R.id.tv_attendance_devices_name);
		mTvDeviceId = (TextView) findViewById(R.id.tv_attendance_devices_id);
		mTvDeviceStatus = (TextView) findViewById(R.id.tv_attendance_devices_state);
		mTvCurDeviceName = (TextView) findViewById(R.id.tv_attendance_current_devices_name);
		mTvCurDeviceId = (TextView) findViewById(R.id.tv_attendance_current_devices_id);
		mTvCurDeviceBind = (TextView) findViewById(R.id.tv_attendance_current_devices_bind);
		mTvHistoryText = (TextView) findViewById(R.id.tv_attendance_devices_history);
		mLvHistoryDeviceList = (MyListView) findViewById(R.id.lv_attendance_devices_list);
		mTvCurDeviceBind.setOnClickListener(this);
		mLlBack.setOnClickListener(this);
	}
	
	private void getIntentData(){
		mGroupId = getIntent().getStringExtra("groupId");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_attendance_current_devices_bind: // 绑定设备
			if(isOpen == 1){
				setMyNewDeviceMsg();
			}
			break;
		case R.id.ll_attendance_devices_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 *@功能描述 获取当前设备的消息
	 */
	@SuppressWarnings("static-access")
	private void getCurDeviceMsg(){
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// This id is what setMyNewDeviceMsg sends as device_number when the phone is bound.
		mDeviceId = telephonyManager.getDeviceId();
		Build build = new Build();
		Log.i("info", build.MODEL + ":" + build.DEVICE + ":" + build.PRODUCT);
		// The phone's model string serves as the device name, both on screen and in the bind
		// request.
		mDeviceName = build.MODEL;
		curDevice.setDeviceId(mDeviceId);
		curDevice.setDeviceName(mDeviceName);
		mTvCurDeviceId.setText("设备号:" + mDeviceId);
		mTvCurDeviceName.setText(mDeviceName);
		// The top panel first shows the local phone; a default device in the server reply
		// overwrites it and sets the status text.
		mTvDeviceName.setText(mDeviceName);
		mTvDeviceId.setText("设备号:" + mDeviceId);
	}
	
	/***
	 * 得到当前设备绑定状态和已经绑定的设备信息
	 */
	private void getMyDeviceMsg() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		MyDeviceMsg myDeviceMsg = new MyDeviceMsg(mHandler.obtainMessage(GET_ATTENDANCE_GET_MY_DEVICE));
		myDeviceMsg.mApi = "/api/event/attendance/my_devices";
		myDeviceMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(myDeviceMsg);
	}

	// 绑定新的设备
	/***
	 * 设置为默认设备
	 */
	public void setMyNewDeviceMsg() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		nvps.add(new BasicNameValuePair("device_number", mDeviceId));
		// Sent with the fixed type "1" together with the local phone's id and model.
		nvps.add(new BasicNameValuePair("device_type", "1"));
		nvps.add(new BasicNameValuePair("device_name", mDeviceName));
		GetMsgHttpReceiver getMsgHttpReceiver = new GetMsgHttpReceiver(mHandler.obtainMessage(GET_ATTENDANCE_SET_MY_DEVICE));
		getMsgHttpReceiver.mApi = "/api/event/attendance/insert_new_default_devices";
		getMsgHttpReceiver.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(getMsgHttpReceiver);
	}
	/***
	 * 修改默认设备
	 * 
	 * @param id
	 */
	public void setMyDeviceMsg(String id) {
		// Takes a server-side device id, unlike setMyNewDeviceMsg, which sends the local phone's
		// id and name.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		nvps.add(new BasicNameValuePair("device_id", id));
		GetMsgHttpReceiver getMsgHttpReceiver = new GetMsgHttpReceiver(mHandler.obtainMessage(GET_ATTENDANCE_SET_MY_DEVICE));
		getMsgHttpReceiver.mApi = "/api/event/attendance/set_default_devices";
		getMsgHttpReceiver.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(getMsgHttpReceiver);
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_ATTENDANCE_GET_MY_DEVICE:
				if (msg.arg1 == 0) {
					// arg2 carries the bind permission: 1 allows binding, 0 forbids it.
					isOpen = msg.arg2;
					// Cleared before refilling, so a re-fetch after a set call does not duplicate
					// entries.
					deviceMsgDatas.clear();
					ArrayList<DeviceMsgData> devices = (ArrayList<DeviceMsgData>) msg.obj;
					for(DeviceMsgData deviceMsgData:devices){
						// The device marked default ("1") goes to the top panel and is marked
						// bound. All other devices go to the history list.
						if("1".equals(deviceMsgData.getGroupDefault())){
							curDevice = deviceMsgData;
							mTvDeviceStatus.setText("已绑定");
							mTvDeviceName.setText(deviceMsgData.getDeviceName());
							mTvDeviceId.setText("设备号:" + deviceMsgData.getDeviceId());
							
						} else{
							deviceMsgDatas.add(deviceMsgData);
						}
					}
					// Changes only the button's colour; the real gate is the isOpen check in
					// onClick.
					if (isOpen == 1) {
						mTvCurDeviceBind.setTextColor(getResources().getColor(R.color.schedule_content));
					} else {
						mTvCurDeviceBind.setTextColor(getResources().getColor(R.color.attendance_bind_unclick));
					}
					// A new adapter is built on each successful fetch and is given isOpen. When no
					// non-default devices exist, the history heading is hidden.
					if(deviceMsgDatas.size() > 0){
						mAdapter = new AttendanceDevicesAdapter(AttendanceDevicesActivity.this,isOpen);
						mLvHistoryDeviceList.setAdapter(mAdapter);
						mAdapter.bindData(deviceMsgDatas);
					} else{
						mTvHistoryText.setVisibility(View.GONE);
					}
				} else {
					Toast.makeText(AttendanceDevicesActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				
				break;
			case GET_ATTENDANCE_SET_MY_DEVICE:
				if (msg.arg1 == 0) {
					// Re-queries my_devices, so the top panel, the list and isOpen reflect the
					// server after the change.
					getMyDeviceMsg();
				} else {
						Toast.makeText(AttendanceDevicesActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
				
			default:
				break;
			}
		}
	};
}
