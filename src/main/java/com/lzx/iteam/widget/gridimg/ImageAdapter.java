/*
 * Adapter that renders a list of maps, each with "text" and "icon" entries, into group_grid_item
 * cells. Tiles whose text is 添加, 删除 or 完成 show a bundled drawable, and any other tile loads its
 * "icon" string through ImageLoader. The delete badge on each cell depends on isRemoved and the
 * texts of the last two entries. setData must run before the adapter is used, since getCount reads
 * data directly.
 */
package com.lzx.iteam.widget.gridimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzx.iteam.R;
import com.lzx.iteam.util.ImageLoaderInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private static final String TAG = "ImageAdapter";
	private Context context;
	protected List<HashMap<String, Object>> data;
	protected boolean isRemoved = false;
	protected int blankItemCount;
	protected float imageWidth, imageHeight;

	public float getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
	}

	public float getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
	}

	/**
	 * The first list is kept by reference. Later calls clear that same list and copy the new
	 * entries into it, so the held list object stays the same after the first call.
	 */
	public void setData(List<HashMap<String, Object>> data) {
		if (this.data == null) {
			this.data = data;
		} else {
			this.data.clear();
			this.data.addAll(data);
		}
	}

	/**
	 * When false every label is hidden. When true a label shows unless its text is null or empty.
	 */
	private boolean isWithText = false;

	public ImageAdapter(Context context, boolean isWithText) {
		this.isWithText = isWithText;
		this.context = context;
	}

	public void setBlankItemCount(int blankItemCount) {
		this.blankItemCount = blankItemCount;
	}

	public void setRemoved(boolean isRemoved) {
		this.isRemoved = isRemoved;
	}

	public ImageAdapter(Context context) {
		this(context, false);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "getView--position=" + position);
		ViewHolder viewHolder;
		// Inflates a cell only when no recycled view is offered, and caches its three subviews in
		// a ViewHolder stored as the tag so recycled cells skip findViewById.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.group_grid_item, null);
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_grid_manager_img);
			viewHolder.tv_text = (TextView) convertView
					.findViewById(R.id.tv_grid_manager_name);
			viewHolder.delete = (ImageView) convertView
					.findViewById(R.id.iv_grid_delete_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_text.setVisibility(View.VISIBLE);
		if (isWithText) {
			// Position 0 is bound only while the parent has no children. Later calls for position
			// 0, once cells exist, leave that view's image and text unchanged.
			if (position != 0 || parent.getChildCount() == 0) {
				String name = (String) data.get(position).get("text");
				if ((null == name) || ("").equals(name)) {
					viewHolder.tv_text.setVisibility(View.GONE);
				} else {
					viewHolder.tv_text.setText(name);
				}
				bindImage(viewHolder, position);
			}
		} else {
			viewHolder.tv_text.setVisibility(View.GONE);
			if (position != 0 || parent.getChildCount() == 0) {
				bindImage(viewHolder, position);
			}
		}
		if (data.size() == 1) {
			if (isRemoved || "完成".equals(data.get(data.size() - 1).get("text"))) {
				if (position != data.size() - 1) {
					viewHolder.delete.setVisibility(View.VISIBLE);
				} else {
					viewHolder.delete.setVisibility(View.GONE);
				}
			} else {
				viewHolder.delete.setVisibility(View.GONE);
			}
		} else if (data.size() > 1) {
			if ("添加".equals(data.get(data.size() - 2).get("text"))
					|| !"完成".equals(data.get(data.size() - 1).get("text"))) {
				viewHolder.delete.setVisibility(View.GONE);
			} else if (position != data.size() - 1) {
				viewHolder.delete.setVisibility(View.VISIBLE);
			} else {
				viewHolder.delete.setVisibility(View.GONE);
			}
		} else {
			viewHolder.delete.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Picks the image by the entry's text, so any item whose text is 添加, 删除 or 完成 shows the
	 * control icon instead of its "icon" image.
	 */
	private void bindImage(ViewHolder viewHolder, int position) {
		String name = (String) data.get(position).get("text");
		if ("添加".equals(name)) {
			viewHolder.iv_image.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.selector_manager_add));
		} else if ("删除".equals(name)) {
			viewHolder.iv_image.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.selector_manager_delete));
		} else if ("完成".equals(name)) {
			viewHolder.iv_image.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.selector_manager_ok));
		} else {
			// A member not yet in the local user table has no "icon" until the server's reply.
			ImageLoader.getInstance().displayImage(
					(String) data.get(position).get("icon"), viewHolder.iv_image,
					ImageLoaderInterface.optionHeadImage);
		}
	}

	/**
	 * Records each URI in displayedImages the first time its bitmap finishes loading. A null
	 * bitmap records nothing.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record is shared by every adapter for the life of the process. The
		 * synchronized wrapper guards each add and contains call.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Holds the image, label and delete-badge views found once at inflation.
	 */
	public static class ViewHolder {
		ImageView iv_image;
		TextView tv_text;
		ImageView delete;
	}
}
