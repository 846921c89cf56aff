/*
 * Binds one row per AttendanceClassData from the list given to bindData. getView chooses a
 * two-time or a four-time span and passes every time through checkTime before joining them.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.AttendanceClassData;

import java.util.ArrayList;

/**
 * 班次列表: name and work times (four times when is_quartic is 1); "-" before a time means the
 * next day (次日).
 */
public class AttendanceSubClassAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AttendanceClassData> mData;

	public AttendanceSubClassAdapter(Context context) {
		this.mContext = context;
	}

	public void bindData(ArrayList<AttendanceClassData> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list means no rows.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.at_sub_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_at_item_sub_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_at_item_sub_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AttendanceClassData data = mData.get(position);
		holder.name.setText(data.getSub_name());
		String time;
		// For 1 the span is start–noon end, then noon start–end, split by two spaces, e.g. "09:00
		// - 12:00  13:00 - 18:00"; any other value shows only start–end.
		if (data.getIs_quartic() == 1) {
			time = checkTime(data.getStart_work_time()) + " - " + checkTime(data.getNoon_end_time()) + "  "
					+ checkTime(data.getNoon_start_time()) + " - " + checkTime(data.getEnd_work_time());
		} else {
			time = checkTime(data.getStart_work_time()) + " - " + checkTime(data.getEnd_work_time());
		}
		holder.time.setText(time);
		return convertView;
	}

	private String checkTime(String time) {
		// Every hyphen in the string is replaced, not only a leading one; e.g. "-02:00" becomes
		// "次日02:00". Null becomes empty, so a missing time leaves that side of the span blank.
		return time == null ? "" : time.replace("-", "次日");
	}

	class ViewHolder {
		TextView name;
		TextView time;
	}
}
