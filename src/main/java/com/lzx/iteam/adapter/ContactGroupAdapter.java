/*
 * Shows the names of the groups a contact belongs to, one text row per name, from a list held as
 * given.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lzx.iteam.R;

import java.util.ArrayList;

/**
 * 联系人所在的分组: one row per group name.
 */
public class ContactGroupAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mGroups;

	public ContactGroupAdapter(Context context, ArrayList<String> groups) {
		this.mContext = context;
		this.mGroups = groups;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_group_item, null);
			name = (TextView) convertView.findViewById(R.id.tv_group_name_text);
			// The tag holds the TextView itself instead of a holder object, because the row has
			// only one field to bind.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(mGroups.get(position));
		return convertView;
	}
}
