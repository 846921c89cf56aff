/*
 * Feeds CRMLibraryListData records into a ListView, one row per record showing its name and
 * company. The adapter creates and owns its list, so getCount and getView always read the same
 * records.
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
 * 客户库: client name and company. The client list request is not wired in this version, so the
 * list stays empty.
 */
public class CRMClientListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CRMLibraryListData> mData = new ArrayList<CRMLibraryListData>();

	public CRMClientListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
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
		if (convertView == null) {
			// Inflated without a parent, so the root's layout params are not applied by the
			// ListView. A recycled row is reused as it is, and only its two texts are set again.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_crm_client_list, null);
		}
		CRMLibraryListData data = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_crm_client_list_name)).setText(data.getName());
		((TextView) convertView.findViewById(R.id.tv_crm_client_list_address)).setText(data.getCompany());
		return convertView;
	}
}
