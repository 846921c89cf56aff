/*
 * Lists assistant notices as title and time rows. bindData swaps in a new list and refreshes. Each
 * bind turns the notice's creation time from seconds into a date string through formatTime.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.SecretaryBean;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

/**
 * 小秘书: the assistant's notices, title and time (create_time in seconds).
 */
public class SecretaryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SecretaryBean> mData;

	public SecretaryAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Stores the reference, not a copy; before the first call getCount is zero.
	 */
	public void bindData(ArrayList<SecretaryBean> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.secretary_item_layout, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_secretary_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_secretary_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SecretaryBean data = mData.get(position);
		holder.title.setText(data.getPush_title());
		holder.time.setText(formatTime(data.getCreate_time()));
		return convertView;
	}

	/**
	 * Seconds are multiplied by 1000 into milliseconds, so "1400000000" gives 1400000000000. Only
	 * whole seconds parse: other text is shown unchanged, and empty input gives an empty string.
	 */
	private String formatTime(String seconds) {
		if (StringUtil.isEmpty(seconds)) {
			return "";
		}
		try {
			return DateUtil.getDetailDate(Long.parseLong(seconds) * 1000);
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	class ViewHolder {
		TextView title;
		TextView time;
	}
}
