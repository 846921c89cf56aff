/*
 * Binds CRM chance entries from bindData's list into rows of name, a combined contact-and-amount
 * line, and creation time.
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
 * 机会库: chance name, contact and amount, create time. The ListView's header and footer are not
 * counted.
 */
public class CRMChanceListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CRMLibraryListData> mData;

	public CRMChanceListAdapter(Context context) {
		this.mContext = context;
	}

	public void bindData(ArrayList<CRMLibraryListData> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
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
			holder.detail = (TextView) convertView.findViewById(R.id.tv_crm_library_list_phone);
			holder.time = (TextView) convertView.findViewById(R.id.tv_crm_library_list_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CRMLibraryListData data = mData.get(position);
		holder.name.setText(data.getChanceName());
		// Null parts become empty so the line never shows "null"; e.g. a null name with amount
		// "500" gives "联系人:   销售金额: 500".
		String contact = data.getName() == null ? "" : data.getName();
		String amount = data.getMarketAmount() == null ? "" : data.getMarketAmount();
		holder.detail.setText("联系人: " + contact + "  销售金额: " + amount);
		// The creation time is shown exactly as the string the bean returns.
		holder.time.setText(data.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView detail;
		TextView time;
	}
}
