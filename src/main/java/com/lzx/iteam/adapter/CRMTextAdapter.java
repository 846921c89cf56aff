/*
 * Shows a single-choice list of CRMTextBean texts using the weekly date row layout. The row at the
 * chosen index gets a check icon and orange text, and the others plain text without the icon.
 * updateView moves the choice and refreshes. The list is the caller's object and is held as given.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.CRMTextBean;

import java.util.ArrayList;

/**
 * CRM 选项列表: one text per row, the row at the chosen index checked.
 */
public class CRMTextAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CRMTextBean> mData;
	/**
	 * -1 checks no row until updateView is called. Any index outside 0..size-1 also checks
	 * nothing.
	 */
	private int mIndex = -1;

	public CRMTextAdapter(Context context, ArrayList<CRMTextBean> data) {
		this.mContext = context;
		this.mData = data;
	}

	public void updateView(int index) {
		mIndex = index;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.weekly_date_item_layout, null);
			holder.text = (TextView) convertView.findViewById(R.id.tv_weekly_date);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_weekly_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(mData.get(position).getContent());
		// Both branches set the icon and the color, because a recycled row may carry the other
		// state.
		if (position == mIndex) {
			holder.image.setVisibility(View.VISIBLE);
			holder.text.setTextColor(mContext.getResources().getColor(R.color.weekly_main_orange_line));
		} else {
			holder.image.setVisibility(View.GONE);
			holder.text.setTextColor(mContext.getResources().getColor(R.color.schedule_content));
		}
		return convertView;
	}

	class ViewHolder {
		TextView text;
		ImageView image;
	}
}
