/*
 * Lists the WiFi networks set for attendance. For each row it asks the system WifiManager for the
 * current connection and marks the entry whose stored MAC equals the BSSID. The delete icon hands
 * that row's WifiMsgData to the host, so the Context must be an AttendanceWifiSettingActivity.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.iteam.AttendanceWifiSettingActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.WifiMsgData;

import java.util.ArrayList;

/**
 * 考勤 WiFi 列表: name, "已连接" when the MAC is the connected network's BSSID, and a fork that
 * removes the entry through the screen.
 */
public class AttendanceWifiAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<WifiMsgData> mData;

	public AttendanceWifiAdapter(Context context) {
		this.mContext = context;
	}

	public void bindData(ArrayList<WifiMsgData> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.attendance_wifi_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_attendance_wifi_list_item_name);
			holder.state = (TextView) convertView.findViewById(R.id.tv_attendance_wifi_list_item_state);
			holder.delete = (ImageView) convertView.findViewById(R.id.iv_attendance_wifi_list_item_delete);
			// Set once at inflate time, because the icon is the same for every row.
			holder.delete.setImageResource(R.drawable.wifi_fork);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WifiMsgData data = mData.get(position);
		holder.name.setText(data.getWifiName());
		// Queried on every bind, so the mark follows the live connection whenever the list
		// redraws.
		String bssid = currentBssid();
		// equals is case-sensitive, so a stored MAC matches only when its case is the same as the
		// BSSID's; a null BSSID matches nothing.
		if (bssid != null && bssid.equals(data.getWifiMac())) {
			holder.state.setText("已连接");
		} else {
			holder.state.setText("");
		}
		// Captures the WifiMsgData object rather than the position, so the host receives the entry
		// itself.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AttendanceWifiSettingActivity) mContext).deleteData(data);
			}
		});
		return convertView;
	}

	/**
	 * Looks up the service through the application context and gives null when the service or the
	 * connection info is missing.
	 */
	private String currentBssid() {
		WifiManager manager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (manager == null) {
			return null;
		}
		WifiInfo info = manager.getConnectionInfo();
		return info == null ? null : info.getBSSID();
	}

	class ViewHolder {
		TextView name;
		TextView state;
		ImageView delete;
	}
}
