/*
 * Serves one of two filter lists in a single ListView, switched by bindData. Level 0 shows filter
 * groups and any other level shows the options of one group. The level decides both the row layout
 * and the class each item is cast to, so data bound with level 0 must hold only CRMFilterFirstData
 * and data for other levels only CRMFilterSecondData. The selected position affects only level 0
 * row backgrounds.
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
import com.lzx.iteam.bean.CRMFilterFirstData;
import com.lzx.iteam.bean.CRMFilterSecondData;

import java.util.ArrayList;

/**
 * 筛选: level 0 lists the filter groups (CRMFilterFirstData, the chosen one highlighted, a mark
 * when the group is active), level 1 the options of a group (CRMFilterSecondData, checked when
 * its state is 1).
 */
public class CRMFilterAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Object> mData;
	private int mLevel;
	/**
	 * Read only at level 0. setSelectedPosition does not refresh, so the caller must notify or
	 * rebind before the highlight moves.
	 */
	private int mSelectedPosition = 0;

	public CRMFilterAdapter(Context context) {
		this.mContext = context;
	}

	public void bindData(int level, ArrayList<Object> data) {
		this.mLevel = level;
		this.mData = data;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row shares its level's type. The two view types keep group rows and option rows
		// from being recycled into each other after a level switch.
		return mLevel == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (mLevel == 0) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_crm_filter_first, null);
				holder.text = (TextView) convertView.findViewById(R.id.tv_item_crm_filter_first);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_item_crm_filter_first);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_crm_filter_second, null);
				holder.text = (TextView) convertView.findViewById(R.id.tv_item_crm_filter_second);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_item_crm_filter_second);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mLevel == 0) {
			CRMFilterFirstData data = (CRMFilterFirstData) mData.get(position);
			holder.text.setText(data.getName());
			// State 1 shows the mark. INVISIBLE keeps the mark's space, so names stay aligned.
			holder.image.setVisibility(data.getState() == 1 ? View.VISIBLE : View.INVISIBLE);
			// The selected group is white and the others are light grey. The color is set on every
			// bind because a recycled row keeps its old color.
			convertView.setBackgroundColor(position == mSelectedPosition ? 0xFFFFFFFF : 0xFFF2F2F2);
		} else {
			CRMFilterSecondData data = (CRMFilterSecondData) mData.get(position);
			holder.text.setText(data.getName());
			holder.image.setVisibility(data.getState() == 1 ? View.VISIBLE : View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView text;
		ImageView image;
	}
}
