/*
 * Shows the approval kinds in a grid. Each label comes from the given list and each icon from
 * ICONS at the same index. Labels and icons are paired only by position, so the list must be in
 * icon order.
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

import java.util.List;

/**
 * 新建审批: the kinds 出差, 请假, 外出 as icon and label cells, in that order.
 */
public class ApprovalGridAdapter extends BaseAdapter {

	/**
	 * Indexed by position; the type strings must come in this same order for each label to get the
	 * right icon.
	 */
	private static final int[] ICONS = {R.drawable.ap_travel_selector, R.drawable.ap_leave_selector,
			R.drawable.ap_out_selector};

	private List<String> mTypes;
	private Context mContext;

	public ApprovalGridAdapter(List<String> types, Context context) {
		this.mTypes = types;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null type list gives an empty grid.
		return mTypes == null ? 0 : mTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return mTypes.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.approval_gv_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.type_image);
			holder.text = (TextView) convertView.findViewById(R.id.type_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(mTypes.get(position));
		// Only the first three positions get an icon set; rows after them leave the ImageView
		// untouched.
		if (position < ICONS.length) {
			holder.icon.setImageResource(ICONS[position]);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
