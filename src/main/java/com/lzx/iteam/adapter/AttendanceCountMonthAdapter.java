/*
 * Lists the months that can be chosen for attendance counts. bindData swaps in a new list and
 * redraws. Each row has only one TextView, so that TextView is cached directly as the row's tag
 * and no holder class is used.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.DateData;

import java.util.ArrayList;

/**
 * 可选月份: one row "YYYY年M月" per DateData.
 */
public class AttendanceCountMonthAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<DateData> mData;

	public AttendanceCountMonthAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The list is kept by reference; passing null empties the view.
	 */
	public void bindData(ArrayList<DateData> data) {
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
		TextView text;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.attendace_count_month_list_item_layout, null);
			text = (TextView) convertView.findViewById(R.id.tv_attendance_count_month);
			// The TextView itself is the tag, since it is the only child this row binds.
			convertView.setTag(text);
		} else {
			text = (TextView) convertView.getTag();
		}
		DateData data = mData.get(position);
		// The numbers are joined as returned, with no zero padding: month 3 shows as 3月, not 03月.
		text.setText(data.getYear() + "年" + data.getMonth() + "月");
		return convertView;
	}
}
