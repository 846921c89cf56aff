/*
 * Lists salary groups by name, keeping the name TextView itself as the row's tag. The list is
 * fixed at construction, and a null list shows no rows.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.SalaryGroupBean;

import java.util.ArrayList;

/**
 * 工资团队选择: the group names.
 */
public class SalaryGroupAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SalaryGroupBean> mData;

	public SalaryGroupAdapter(Context context, ArrayList<SalaryGroupBean> data) {
		this.mContext = context;
		this.mData = data;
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
		TextView text;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.attendance_team_list_item_layout, null);
			text = (TextView) convertView.findViewById(R.id.tv_attendance_team_list_item_text);
			// The red dot is hidden once, when the row is inflated. Nothing in this adapter shows
			// it again, so recycled rows keep it hidden.
			convertView.findViewById(R.id.tv_check_red_dot).setVisibility(View.GONE);
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		// The name is read on every bind, because a recycled row may still hold another group's
		// name.
		text.setText(mData.get(position).getGroup_name());
		return convertView;
	}
}
