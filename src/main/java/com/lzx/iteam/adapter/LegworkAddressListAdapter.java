/*
 * Lists nearby places as name and address rows. The list set by bindData is read directly at every
 * bind, so after changing it the caller must call bindData again or notify the adapter. Before the
 * first call the count is zero.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.AddressData;

import java.util.ArrayList;

/**
 * 附近地点: name and address of each place. The load-more footer belongs to the ListView, so
 * getCount is the list size.
 */
public class LegworkAddressListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<AddressData> mData;

	public LegworkAddressListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Keeps the caller's list, not a copy, and refreshes the ListView.
	 */
	public void bindData(ArrayList<AddressData> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_legwork_map_list, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_legwork_map_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_legwork_map_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are set on every bind, because the row may be a recycled one still showing
		// another place.
		AddressData data = mData.get(position);
		holder.name.setText(data.getName());
		holder.address.setText(data.getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView address;
	}
}
