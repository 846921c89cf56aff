/*
 * Lists paid tools and opens the tool's team screen from each row. Every bind builds a new click
 * listener that captures that row's PayToolsData, and sets it on both the row and its upgrade
 * button. So a recycled row always opens the tool it currently shows.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.PayToolsTeamActivity;
import com.lzx.iteam.R;
import com.lzx.iteam.bean.PayToolsData;

import java.util.ArrayList;

/**
 * 付费工具: name, description, price and an upgrade button. The row or its button opens
 * PayToolsTeamActivity for the tool (extra "payToolsData").
 */
public class PayToolsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<PayToolsData> mData;

	public PayToolsAdapter(Context context) {
		this.mContext = context;
	}

	public void bindData(ArrayList<PayToolsData> data) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pay_tools_item_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_pay_tools_name);
			holder.description = (TextView) convertView.findViewById(R.id.tv_pay_tools_description);
			holder.price = (TextView) convertView.findViewById(R.id.tv_pay_tools_price);
			holder.upgrade = (TextView) convertView.findViewById(R.id.tv_pay_tools_upgrade);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can capture it.
		final PayToolsData data = mData.get(position);
		holder.name.setText(data.getName());
		holder.description.setText(data.getDescription());
		holder.price.setText(data.getPrice());
		View.OnClickListener open = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is started from mContext without FLAG_ACTIVITY_NEW_TASK, so the
				// adapter needs an Activity as its context.
				Intent intent = new Intent(mContext, PayToolsTeamActivity.class);
				intent.putExtra("payToolsData", data);
				mContext.startActivity(intent);
			}
		};
		// The button and the rest of the row share one listener, so a tap on either has the same
		// effect.
		holder.upgrade.setOnClickListener(open);
		convertView.setOnClickListener(open);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView description;
		TextView price;
		TextView upgrade;
	}
}
