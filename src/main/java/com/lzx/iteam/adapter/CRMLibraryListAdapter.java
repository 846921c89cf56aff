/*
 * Shows CRMLibraryListData records in a ListView, each row giving name, phone and create time.
 * bindData swaps in a whole list and refreshes; until it is first called the adapter is empty.
 * Rows are inflated once and then rebound through a cached holder.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.CRMLibraryListData;

import java.util.ArrayList;

/**
 * 公海库/线索库: name, phone and create time of each record. The ListView's header and footer
 * are not counted.
 */
public class CRMLibraryListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CRMLibraryListData> mData;

	public CRMLibraryListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Stores the given list itself, so later changes to it show after the next
	 * notifyDataSetChanged. Passing null empties the view.
	 */
	public void bindData(ArrayList<CRMLibraryListData> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_crm_library_list, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_crm_library_list_name);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_crm_library_list_phone);
			holder.time = (TextView) convertView.findViewById(R.id.tv_crm_library_list_time);
			// The holder caches the three text views, so a recycled row skips findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CRMLibraryListData data = mData.get(position);
		holder.name.setText(data.getName());
		holder.phone.setText(data.getPhone());
		// Create time is shown as the raw string from the bean, with no formatting here.
		holder.time.setText(data.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		TextView time;
	}
}
