/*
 * Shows local image files as a grid, loading each path through the shared image loader. The row's
 * ImageView itself is kept as the view tag, so no holder class is needed.
 */
package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lzx.iteam.R;
import com.lzx.iteam.util.ImageLoaderInterface;

import java.util.ArrayList;

/**
 * 最近图片: thumbnail grid of local image paths (SelectImageActivity).
 */
public class ImageAdpter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mPaths;

	public ImageAdpter(Context context, ArrayList<String> paths) {
		this.mContext = context;
		this.mPaths = paths;
	}

	@Override
	public int getCount() {
		return mPaths == null ? 0 : mPaths.size();
	}

	@Override
	public Object getItem(int position) {
		return mPaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_grid_item, null);
			image = (ImageView) convertView.findViewById(R.id.image_view);
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		ImageLoaderInterface.imageLoader.displayImage("file://" + mPaths.get(position), image,
				ImageLoaderInterface.optionEventImage);
		return convertView;
	}
}
