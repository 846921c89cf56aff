/*
 * Shows the available skins, each with its name, icon and a radio button, from a list set through
 * setData. A row's radio button is checked only when the skin's dirName equals the package name
 * given to the constructor, which marks the skin in use. With an empty package name, no row is
 * checked.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.bean.SkinDirData;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

public class SkinListAdapter extends BaseAdapter {

	private ArrayList<SkinDirData> mData;
	private LayoutInflater mInflater;
	/**
	 * Name compared with each SkinDirData.dirName to decide which row is checked.
	 */
	private String mPackageName;

	public SkinListAdapter(Context context,String packageName) {
		mInflater = LayoutInflater.from(context);
		mPackageName=packageName;
	}

	public void setData(ArrayList<SkinDirData> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null or empty data both give zero rows, so getItem is not reached before setData
		// supplies a list.
		return mData != null && mData.size() > 0 ? mData.size() : 0;
	}

	@Override
	public SkinDirData getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SkinViewHolder holder;
		View view = convertView;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.skin_item, null);

			holder = new SkinViewHolder();
			holder.head_desc = (TextView) view.findViewById(R.id.head_descr);
			holder.iv_icon = (ImageView) view.findViewById(R.id.head_label);
			holder.isSelect=(RadioButton) view.findViewById(R.id.isSelRow);

			view.setTag(holder);
		} else {
			holder = (SkinViewHolder) view.getTag();
		}
		SkinDirData info = getItem(position);
		holder.head_desc.setText(info.skinName);
		holder.iv_icon.setImageBitmap(info.skinIcon);
		// Both branches set the check state, so a recycled row that was checked is cleared when it
		// now shows another skin.
		if(!StringUtil.isEmpty(mPackageName)&&mPackageName.equals(info.dirName)){
			holder.isSelect.setChecked(true);
		}else{
			holder.isSelect.setChecked(false);
		}

		return view;
	}

	class SkinViewHolder {
		public TextView head_desc;
		public ImageView iv_icon;
		public RadioButton isSelect;
	}

}
