package com.lzx.iteam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.lzx.iteam.R;
import com.lzx.iteam.util.ImageLoaderInterface;

import java.util.ArrayList;

/**
 * 相册图片选择: each cell shows one image path and a toggle that is checked when the path is in
 * the selection list. The click is handed to the screen, which keeps the selection.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> dataList;
	/**
	 * Held by reference and may be null; a null selection shows every cell unchecked.
	 */
	private ArrayList<String> selectedDataList;
	/**
	 * Optional; when it is unset, a tap only flips the ToggleButton itself.
	 */
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<String> dataList, ArrayList<String> selectedDataList) {
		this.mContext = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with the parent but not attached to it, so the grid's layout params apply
			// to the cell.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			holder.choosetoggle = (ImageView) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = dataList.get(position);
		ImageLoaderInterface.imageLoader.displayImage("file://" + path, holder.imageView,
				ImageLoaderInterface.optionEventImage);
		// contains compares with equals, so a cell is selected only when the same path string is
		// in the selection.
		boolean selected = selectedDataList != null && selectedDataList.contains(path);
		// Set on every bind, because a recycled cell still holds the state of the path it showed
		// before.
		holder.toggleButton.setChecked(selected);
		holder.choosetoggle.setImageResource(selected ? R.drawable.img_checked : R.drawable.img_uncheck);
		// A new listener replaces the recycled cell's old one, so the captured position is always
		// this row's.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// The ToggleButton flips itself before onClick runs, so isChecked already
					// carries the state after the tap.
					mOnItemClickListener.onItemClick(holder.toggleButton, position,
							holder.toggleButton.isChecked(), holder.choosetoggle);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		ImageView choosetoggle;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, ImageView button);
	}
}
