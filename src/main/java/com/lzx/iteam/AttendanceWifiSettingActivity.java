/*
 * Lets the user edit the list of WiFi networks accepted for attendance and the WiFi-only switch,
 * then returns both to the calling screen. onCreate binds the views and then calls setData, which
 * reads the "wifiMsg" JSON array and the "deviation" flag from the launching intent. setData also
 * reads the connected network once and fills wifiMsgDatas. The add icon and deleteData change that
 * same list and hide or re-show the add icon as the connected network enters or leaves it. Save
 * serializes the list back to JSON and finishes with RESULT_OK.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lzx.iteam.adapter.AttendanceWifiAdapter;
import com.lzx.iteam.bean.WifiMsgData;
import com.lzx.iteam.util.NetworkUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤WiFi设置界面
 */
public class AttendanceWifiSettingActivity extends Activity implements View.OnClickListener {
	private LinearLayout mLayoutBack;
	private TextView mTvTitle;
	private TextView mTvRight;
	private LinearLayout mLlCurrentWifi;
	private LinearLayout mLlSetWifi;
	private LinearLayout mLlNoData;
	private TextView mTvWifiName;
	private TextView mTvWifiStatus;
	private ImageView mIvAdd;
	private MyListView mLvList;
	private RelativeLayout mRlOnly;
	private ToggleButton mTbOnly;

	/**
	 * Read once in setData; add and delete compare against this snapshot, so a network change
	 * while the screen is open is not seen.
	 */
	private WifiInfo wifiInfo;
	private String mWifiMsg;
	private String mDeviation;
	/**
	 * Written only by getIfOnly, which derives it from the toggle each time it is called.
	 */
	private int mIfOnly;
	/**
	 * Working list shown by the adapter and written back on save; each entry holds a network name
	 * and MAC.
	 */
	private ArrayList<WifiMsgData> wifiMsgDatas = new ArrayList<WifiMsgData>();
	private AttendanceWifiAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_wifi_setting_layout);
		initView();
		setData();
	}

	private void initView() {
		mLayoutBack = (LinearLayout) findViewById(R.id.title_ll_back);
		mTvTitle = (TextView) findViewById(R.id.title_tv_center);
		mTvRight = (TextView) findViewById(R.id.title_tv_right);
		mTvWifiName = (TextView) findViewById(R.id.tv_attendance_wifi_setting_name);
		mTvWifiStatus = (TextView) findViewById(R.id.tv_attendance_wifi_setting_state);
		mIvAdd = (ImageView) findViewById(R.id.iv_attendance_wifi_setting_add);
		mLvList = (MyListView) findViewById(R.id.lv_attendance_wifi_setting_in_list);
		mLlCurrentWifi = (LinearLayout) findViewById(R.id.ll_wifi_setting_current);
		mLlSetWifi = (LinearLayout) findViewById(R.id.ll_wifi_setting_list);
		mLlNoData = (LinearLayout) findViewById(R.id.ll_wifi_setting_no_data);
		mRlOnly = (RelativeLayout) findViewById(R.id.rl_wifi_setting_only);
		mTbOnly = (ToggleButton) findViewById(R.id.tb_wifi_setting_only);
		mTvRight.setVisibility(View.VISIBLE);
		/** 设置监听 */
		mLayoutBack.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		mIvAdd.setOnClickListener(this);
		mRlOnly.setOnClickListener(this);
	}

	private void setData() {
		Intent intent = this.getIntent();
		mWifiMsg = intent.getStringExtra("wifiMsg");
		mDeviation = intent.getStringExtra("deviation");
		mTvTitle.setText("考勤WiFi");
		mTvRight.setText("保存");
		// The BSSID decides whether a network counts as connected and matches saved entries; the
		// SSID is only displayed.
		wifiInfo = NetworkUtil.getWifiInfo(this);
		if (StringUtil.isEmpty(wifiInfo.getBSSID())) {// 当前没有有效wifi
			mLlCurrentWifi.setVisibility(View.GONE);
		} else {
			mLlCurrentWifi.setVisibility(View.VISIBLE);
			mTvWifiName.setText(wifiInfo.getSSID());
		}
		adapter = new AttendanceWifiAdapter(this);
		mLvList.setAdapter(adapter);
		/** 设置WiFi列表 */
		try {
			if (!StringUtil.isEmpty(mWifiMsg)) {
				boolean if_wifi_mac = false;
				// Each element must be an object with "wifi_name" and "wifi_mac" strings, the same
				// keys the save branch writes.
				JSONArray jsonArray = new JSONArray(mWifiMsg);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						WifiMsgData wifiMsgData = new WifiMsgData();
						wifiMsgData.setWifiName(jsonObject.getString("wifi_name"));
						wifiMsgData.setWifiMac(jsonObject.getString("wifi_mac"));
						wifiMsgDatas.add(wifiMsgData);
						// Matching uses the exact MAC string, so the same MAC written in a
						// different letter case counts as a different network.
						if (jsonObject.getString("wifi_mac").equals(wifiInfo.getBSSID())) {
							if_wifi_mac = true;
						}
					}
					// For example, with two saved networks where one MAC equals the connected
					// BSSID, the icon is hidden so that network cannot be added a second time.
					if (if_wifi_mac) {// 当前wifi已经添加
						mIvAdd.setVisibility(View.GONE);
					} else {// 当前wifi没有添加
						mIvAdd.setVisibility(View.VISIBLE);
					}
				} else if (!StringUtil.isEmpty(wifiInfo.getBSSID())) {
					// An empty array is treated like a missing list: the connected network, if any,
					// becomes the only entry and the add icon is hidden.
					WifiMsgData wifiMsgData = new WifiMsgData();
					wifiMsgData.setWifiName(wifiInfo.getSSID());
					wifiMsgData.setWifiMac(wifiInfo.getBSSID());
					wifiMsgDatas.add(wifiMsgData);
					adapter.bindData(wifiMsgDatas);
					mIvAdd.setVisibility(View.GONE);
				}
			} else if (!StringUtil.isEmpty(wifiInfo.getBSSID())) {
				WifiMsgData wifiMsgData = new WifiMsgData();
				wifiMsgData.setWifiName(wifiInfo.getSSID());
				wifiMsgData.setWifiMac(wifiInfo.getBSSID());
				wifiMsgDatas.add(wifiMsgData);
				adapter.bindData(wifiMsgDatas);
				mIvAdd.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Rebinding after every branch is needed because the parsing loop above never binds the
		// list itself.
		adapter.bindData(wifiMsgDatas);
		// The empty placeholder appears only when there is neither a connected network nor any
		// listed one.
		if ((mLlCurrentWifi.getVisibility() == View.GONE) && (wifiMsgDatas.size() == 0)) {
			mLlNoData.setVisibility(View.VISIBLE);
		} else {
			mLlNoData.setVisibility(View.GONE);
		}
		/** 设置切换按钮状态 */
		if ("0".equals(mDeviation)) {
			setIfOnly(1);
		} else {
			setIfOnly(0);
		}
	}

	/** 设置仅WiFi考勤状态 1为开启 0为关闭 */
	private void setIfOnly(int flag) {
		// Values other than 0 and 1 leave the toggle unchanged.
		if (flag == 0) {
			mTbOnly.setChecked(false);
		} else if (flag == 1) {
			mTbOnly.setChecked(true);
		}
	}

	/** 获取仅WiFi考勤状态 1为开启 0为关闭 */
	private int getIfOnly() {
		if (mTbOnly.isChecked()) {
			mIfOnly = 1;
		} else {
			mIfOnly = 0;
		}
		return mIfOnly;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_ll_back:// 返回
				finish();
				break;
			case R.id.rl_wifi_setting_only:// 仅WiFi考勤
				// The whole row acts as the switch, and the flipped state is what save reads
				// through getIfOnly.
				mTbOnly.toggle();
				break;
			case R.id.iv_attendance_wifi_setting_add:// 添加
				// Appends the connected network; hiding the icon afterwards stops a second copy
				// until deleteData removes it.
				WifiMsgData wifiMsgData = new WifiMsgData();
				wifiMsgData.setWifiName(wifiInfo.getSSID());
				wifiMsgData.setWifiMac(wifiInfo.getBSSID());
				wifiMsgDatas.add(wifiMsgData);
				adapter.bindData(wifiMsgDatas);
				mIvAdd.setVisibility(View.GONE);
				break;
			case R.id.title_tv_right:// 保存
				// Written with the keys setData parses, so the result can be passed back in as
				// "wifiMsg" on a later launch.
				JSONArray jsonArray = new JSONArray();
				try {
					for (int i = 0; i < wifiMsgDatas.size(); i++) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("wifi_mac",wifiMsgDatas.get(i).getWifiMac());
						jsonObject.put("wifi_name",wifiMsgDatas.get(i).getWifiName());
						jsonArray.put(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.putExtra("wifiMsg", jsonArray.toString());
				// Sent as the int 1 or 0, not as the "deviation" string this screen receives.
				intent.putExtra("wifiOnly", getIfOnly());
				/** 设置Activity的result */
				this.setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
		}
	}
	/** listview中删除 */
	public void deleteData(WifiMsgData wifiMsgData) {
		// After removing the entry, the list is rebound and the add icon comes back only if the
		// removed entry is the connected network.
		wifiMsgDatas.remove(wifiMsgData);
		adapter.bindData(wifiMsgDatas);
		if (wifiMsgData.getWifiMac().equals(wifiInfo.getBSSID())) {
			mIvAdd.setVisibility(View.VISIBLE);
		}
	}
}
