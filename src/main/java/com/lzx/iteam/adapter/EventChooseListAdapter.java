/*
 * Lists event catalog names in the weekly date row layout and checks the selected one with an icon
 * and orange text. The choice is a position kept apart from the names, and setSelectedPosition
 * refreshes at once.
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

import java.util.ArrayList;

/**
 * 事件类型筛选: one row per catalog, the chosen one checked.
 */
public class EventChooseListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mCatalogs;
	/**
	 * Starts at 0, so the first catalog is checked before any choice. A position past the end
	 * checks nothing.
	 */
	private int mSelectedPosition = 0;

	public EventChooseListAdapter(Context context, ArrayList<String> catalogs) {
		this.mContext = context;
		this.mCatalogs = catalogs;
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCatalogs == null ? 0 : mCatalogs.size();
	}

	@Override
	public Object getItem(int position) {
		return mCatalogs.get(position);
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
		holder.text.setText(mCatalogs.get(position));
		// Both branches set the icon and the color, because a recycled row may carry the other
		// state.
		if (position == mSelectedPosition) {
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
