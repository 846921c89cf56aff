package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.ApprovalGroupData;
import com.lzx.iteam.bean.AttendanceData;

import java.util.ArrayList;

/**
 * 团队选择: type 0 lists AttendanceData (考勤点), type 1 approval groups and type 2 weekly
 * groups (ApprovalGroupData, with a red dot when something waits).
 */
public class AttendanceTeamAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Object> mData;
	private int mType;

	public AttendanceTeamAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The list and the type are set together and must match, because getView casts each item by
	 * mType.
	 */
	public void bindData(ArrayList<Object> data, int type) {
		this.mData = data;
		this.mType = type;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.attendance_team_list_item_layout, null);
			holder.text = (TextView) convertView.findViewById(R.id.tv_attendance_team_list_item_text);
			holder.redDot = (TextView) convertView.findViewById(R.id.tv_check_red_dot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden first on every bind so a recycled row does not keep its dot; only approval groups
		// turn it back on.
		holder.redDot.setVisibility(View.GONE);
		Object item = mData.get(position);
		if (mType == 0) {
			holder.text.setText(((AttendanceData) item).getGroupName());
		} else {
			ApprovalGroupData group = (ApprovalGroupData) item;
			holder.text.setText(group.getGroup_name());
			// Any non-zero count shows the dot; the count itself is not displayed.
			if (group.getTodo_count() != 0) {
				holder.redDot.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView text;
		TextView redDot;
	}
}
