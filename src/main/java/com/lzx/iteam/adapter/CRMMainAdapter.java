/*
 * Fills a grid of functions from two parallel arrays, pairing the label and the drawable resource
 * id at the same index. The count comes from the label array alone, so the image array must be at
 * least as long.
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

/**
 * 功能格子: icon (drawable id) and label of each function, paired by index.
 */
public class CRMMainAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mTexts;
	private int[] mImages;

	public CRMMainAdapter(Context context, String[] texts, int[] images) {
		this.mContext = context;
		this.mTexts = texts;
		this.mImages = images;
	}

	@Override
	public int getCount() {
		// A null label array gives an empty grid.
		return mTexts == null ? 0 : mTexts.length;
	}

	@Override
	public Object getItem(int position) {
		return mTexts[position];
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.crm_main_item_layout, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_crm_main_item_image);
			holder.text = (TextView) convertView.findViewById(R.id.tv_crm_main_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts and images are set on every bind, since a recycled cell still shows the
		// previous function.
		holder.text.setText(mTexts[position]);
		holder.image.setImageResource(mImages[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView text;
	}
}
