/*
 * Binds punch slots. Each row shows the slot type from typeName, the shift name and its time, and
 * then one of three states: signed with the punch time, an enabled button, or a grey reason text.
 * The button reports the slot and its index to the SubSignListener; the adapter never changes a
 * slot itself. Legwork rows (signType -1) leave the name and time blank and use their own texts.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.AttendanceSubBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 排班打卡: one row per punch slot of today's shifts (1 上班, 3 午间下班, 4 午间上班, 2 下班) and a
 * last legwork row (-1). The "打卡" button hands the slot and its index to the screen.
 */
public class AttendanceSubSignAdapter extends BaseAdapter {

	public interface SubSignListener {
		void signAction(AttendanceSubBean data, int position);
	}

	private Context mContext;
	private ArrayList<AttendanceSubBean> mData;
	private SubSignListener mListener;
	/**
	 * Formats punch times as 24-hour hours:minutes in the device's default time zone.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");

	public AttendanceSubSignAdapter(Context context) {
		this.mContext = context;
	}

	public void bindData(ArrayList<AttendanceSubBean> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	public void setSignListener(SubSignListener listener) {
		this.mListener = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.attendance_main_item_layout, null);
			holder.type = (TextView) convertView.findViewById(R.id.tv_at_sub_item);
			holder.name = (TextView) convertView.findViewById(R.id.tv_at_sub_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_at_sub_item_time);
			holder.sign = (TextView) convertView.findViewById(R.id.tv_at_sub_item_sign);
			holder.signTime = (TextView) convertView.findViewById(R.id.tv_at_sub_item_sign_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AttendanceSubBean data = mData.get(position);
		holder.type.setText(typeName(data.getSignType()));
		if (data.getSignType() == -1) {
			holder.name.setText("");
			holder.time.setText("");
		} else {
			holder.name.setText(data.getSub_name());
			// Hyphens in the time string become 次日, the same as in the shift list.
			holder.time.setText(data.getTimeString() == null ? "" : data.getTimeString().replace("-", "次日"));
		}
		// Cleared first so a recycled row's old listener cannot fire for a slot that is no longer
		// tappable; only the enabled branch sets a new one.
		holder.sign.setOnClickListener(null);
		// Being signed is checked before being enabled, so a signed regular slot always shows its
		// time. Legwork rows never take this branch, even after signing, so they fall to the
		// enable check.
		if (data.getSignType() != -1 && data.isSign()) {
			holder.sign.setVisibility(View.GONE);
			holder.signTime.setVisibility(View.VISIBLE);
			// getSignTime is in seconds and Date needs milliseconds, so e.g. 3600 becomes
			// 3,600,000.
			holder.signTime.setText("已打卡 " + mFormat.format(new Date(data.getSignTime() * 1000)));
			// Late punches show in red and on-time punches in grey.
			holder.signTime.setTextColor(data.isLate() ? Color.RED : Color.parseColor("#999999"));
		} else if (data.isEnable()) {
			holder.signTime.setVisibility(View.GONE);
			holder.sign.setVisibility(View.VISIBLE);
			holder.sign.setEnabled(true);
			holder.sign.setText(data.getSignType() == -1 ? "外勤签到" : "打卡");
			holder.sign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.signAction(data, position);
					}
				}
			});
		} else {
			holder.sign.setVisibility(View.GONE);
			holder.signTime.setVisibility(View.VISIBLE);
			holder.signTime.setTextColor(Color.parseColor("#999999"));
			// When not enabled: a legwork row means legwork is not turned on; an enableState of -1
			// means the window has passed; any other value means it has not opened yet.
			if (data.getSignType() == -1) {
				holder.signTime.setText("未开通外勤签到");
			} else if (data.getEnableState() == -1) {
				holder.signTime.setText("已过打卡时间");
			} else {
				holder.signTime.setText("未到打卡时间");
			}
		}
		return convertView;
	}

	private String typeName(int signType) {
		// Any code other than 1 to 4, including -1, falls back to 外勤.
		switch (signType) {
			case 1:
				return "上班";
			case 2:
				return "下班";
			case 3:
				return "午间下班";
			case 4:
				return "午间上班";
			default:
				return "外勤";
		}
	}

	class ViewHolder {
		TextView type;
		TextView name;
		TextView time;
		TextView sign;
		TextView signTime;
	}
}
