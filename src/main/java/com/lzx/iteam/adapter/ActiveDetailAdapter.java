/*
 * Fills a ListView with one row per ActiveDetailBean. getView inflates a row or reuses a recycled
 * one, caches its three child views in a ViewHolder stored as the row's tag, and binds the avatar,
 * name and phone of the bean at that position.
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
import com.lzx.iteam.bean.aidl.ActiveDetailBean;
import com.lzx.iteam.util.ImageLoaderInterface;

import java.util.ArrayList;

/**
 * 活动报名名单: avatar, name and phone of each member who joined. The list is the screen's own,
 * so members it appends show after notifyDataSetChanged.
 */
public class ActiveDetailAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ActiveDetailBean> mData;

	public ActiveDetailAdapter(Context context, ArrayList<ActiveDetailBean> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows and never calls getView.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just row positions, so they do not stay tied to a member when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// convertView is null only when the ListView has no recycled row to offer; otherwise the
		// holder saved in its tag is reused and the findViewById lookups are skipped.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.active_apply_item_layout, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_active_apply_item_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.tv_active_apply_item_name);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_active_apply_item_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ActiveDetailBean data = mData.get(position);
		// The URL and the ImageView go to the shared image loader with the head-image options, so
		// a recycled row's ImageView is rebound to this row's avatar.
		ImageLoaderInterface.imageLoader.displayImage(data.getImage(), holder.avatar,
				ImageLoaderInterface.optionHeadImage);
		holder.name.setText(data.getName());
		holder.phone.setText(data.getPhone());
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView phone;
	}
}
