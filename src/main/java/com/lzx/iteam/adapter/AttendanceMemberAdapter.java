/*
 * Shows attendance members from ScheduleManager entries that bindData supplies. Each row binds the
 * avatar, the name and an optional deviation line. The delete icon calls the hosting screen with
 * the row position, so the adapter must be built with an AttendanceMemberActivity as its Context;
 * the removal itself happens in that activity.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.iteam.AttendanceMemberActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.ScheduleManager;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

/**
 * 考勤成员: avatar, name and deviation; the delete icon removes the member through the screen.
 */
public class AttendanceMemberAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ScheduleManager> mData;

	public AttendanceMemberAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Kept by reference; null shows no rows.
	 */
	public void bindData(ArrayList<ScheduleManager> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.schedule_manager_item, null);
			holder.userImage = (ImageView) convertView.findViewById(R.id.iv_schedule_manager_image);
			holder.userName = (TextView) convertView.findViewById(R.id.tv_schedule_manager_name);
			holder.deviation = (TextView) convertView.findViewById(R.id.tv_schedule_manager_position);
			holder.delete = (ImageView) convertView.findViewById(R.id.iv_schedule_manager_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScheduleManager member = mData.get(position);
		holder.userName.setText(member.getUserName());
		ImageLoaderInterface.imageLoader.displayImage(member.getAvatar(), holder.userImage,
				ImageLoaderInterface.optionHeadImage);
		// An empty deviation hides the line; otherwise it reads e.g. 偏差50米 for the value "50".
		// Visibility is set in both branches because a recycled row may carry the other state.
		if (StringUtil.isEmpty(member.getDeviation())) {
			holder.deviation.setVisibility(View.GONE);
		} else {
			holder.deviation.setVisibility(View.VISIBLE);
			holder.deviation.setText("偏差" + member.getDeviation() + "米");
		}
		holder.delete.setImageResource(R.drawable.delete_member);
		// A new listener on every bind captures this row's position and replaces the one a
		// recycled row had. The click casts mContext to AttendanceMemberActivity.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AttendanceMemberActivity) mContext).delAttendanceMember(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView userImage;
		TextView userName;
		TextView deviation;
		ImageView delete;
	}
}
