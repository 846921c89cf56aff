/*
 * Lists monthly salary sheets. Each month value is split on the underscore to build the sheet name
 * and the year-month text.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.SalaryListBean;

import java.util.ArrayList;

/**
 * 工资表列表: one sheet per month; month comes as "<year>_<month>".
 */
public class SalaryListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SalaryListBean> mData;

	public SalaryListAdapter(Context context, ArrayList<SalaryListBean> data) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.salary_list_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_salary_item_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_salary_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String month = mData.get(position).getMonth();
		// A null month becomes an empty array, so it reaches the fallback below instead of failing
		// in split.
		String[] parts = month == null ? new String[0] : month.split("_");
		// Only exactly two parts are formatted. "x_3" gives the name 3月工资表 and the time x年3月,
		// while "3" or "x_3_y" fall back to the plain name and the raw text.
		if (parts.length == 2) {
			holder.name.setText(parts[1] + "月工资表");
			holder.time.setText(parts[0] + "年" + parts[1] + "月");
		} else {
			holder.name.setText("工资表");
			holder.time.setText(month);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView time;
	}
}
