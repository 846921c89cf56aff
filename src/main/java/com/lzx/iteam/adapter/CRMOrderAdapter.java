/*
 * Lists sort options from CRMOrderByData and checks the chosen one. The choice is a position kept
 * apart from the data, so binding a new list keeps the old position. setSelectedPosition repaints
 * at once.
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
import com.lzx.iteam.bean.CRMOrderByData;

import java.util.ArrayList;

/**
 * 排序方式: sort names, the chosen one checked.
 */
public class CRMOrderAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CRMOrderByData> mData;
	/**
	 * Starts at 0, so the first option is checked before any choice is made.
	 */
	private int mSelectedPosition = 0;

	public CRMOrderAdapter(Context context) {
		this.mContext = context;
	}

	public void bindData(ArrayList<CRMOrderByData> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public CRMOrderByData getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_crm_order_by, null);
			holder.text = (TextView) convertView.findViewById(R.id.tv_item_crm_order_by);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_item_crm_order_by);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(mData.get(position).getName());
		// INVISIBLE keeps the icon's space in unchecked rows, so names stay aligned.
		holder.image.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView text;
		ImageView image;
	}
}
