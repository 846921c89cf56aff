/*
 * Supplies a grid of managers whose cell count is rounded up to whole rows of the column count set
 * in bindData. Cells past the real data are padding: getItem returns null for them and isEnabled
 * turns them off. getView hides the avatar and clears the name, so a recycled cell used as padding
 * shows nothing.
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
import com.lzx.iteam.bean.GroupManageCreate;
import com.lzx.iteam.util.ImageLoaderInterface;

import java.util.ArrayList;

/**
 * 团队管理员 (read-only): avatar and name per cell. The last row is padded with blank cells up to
 * the column count given to bindData.
 */
public class GroupGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GroupManageCreate> mData;
	/**
	 * Starts at 1, and bindData never stores anything below 1, so getCount never divides by zero.
	 */
	private int mColumns = 1;

	public GroupGridAdapter(Context context) {
		this.mContext = context;
	}

	public void bindData(int columns, ArrayList<GroupManageCreate> data) {
		this.mColumns = columns > 0 ? columns : 1;
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = mData == null ? 0 : mData.size();
		// Rounds up to a multiple of the column count. For example, 5 managers in 4 columns give
		// (5+3)/4*4 = 8 cells, three of them blank; 0 managers give 0.
		return (size + mColumns - 1) / mColumns * mColumns;
	}

	@Override
	public Object getItem(int position) {
		return position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return position < mData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_grid_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_grid_manager_img);
			holder.name = (TextView) convertView.findViewById(R.id.tv_grid_manager_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position < mData.size()) {
			GroupManageCreate manager = mData.get(position);
			holder.img.setVisibility(View.VISIBLE);
			holder.name.setText(manager.getContactName());
			ImageLoaderInterface.imageLoader.displayImage(manager.getContactImage(), holder.img,
					ImageLoaderInterface.optionHeadImage);
		} else {
			// INVISIBLE rather than GONE keeps a blank cell the same size as a filled one.
			holder.img.setVisibility(View.INVISIBLE);
			holder.name.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name;
	}
}
