/*
 * Turns the image list into grid tiles and turns taps on them into add, view, delete and
 * mode-switch actions. initAdapterData copies data into dataList, appends an add tile and, outside
 * remove mode, a delete tile, then passes the count to addBlankItem. onItemClick finds the tapped
 * tile from dataList's size minus blankItemCount. isRemoved is kept matched with the adapter
 * through setRemoved. Callbacks go to handleGridViewWithChild with childPosition when isChildItem
 * is set, otherwise to handleGridView.
 */
package com.lzx.iteam.widget.gridimg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class AllEasyGridView extends EasyGridView {
	/**
	 * True when the last build found no images, so the grid holds only the add tile and position 0
	 * means add.
	 */
	private boolean emptyed = false;

	public AllEasyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initAdapterData() {
		dataList.clear();
		if (data.size() == 0 || data == null) {
			emptyed = true;
			HashMap<String, Object> addMap = new HashMap<String, Object>();
			addMap.put("icon", bmp_add);
			addMap.put("text", "添加");
			dataList.add(addMap);
		} else {
			emptyed = false;
			for (int i = 0; i < data.size(); i++) {
				dataList.add(data.get(i));
			}
			// In remove mode the add and delete tiles are left out, so every non-blank tile is an
			// image that can be deleted.
			if (!isRemoved) {
				HashMap<String, Object> addMap = new HashMap<String, Object>();
				addMap.put("icon", bmp_add);
				addMap.put("text", "添加");
				dataList.add(addMap);
				HashMap<String, Object> delMap = new HashMap<String, Object>();
				delMap.put("icon", bmp_del);
				delMap.put("text", "删除");
				dataList.add(delMap);
			}
		}

		int num = dataList.size();
		addBlankItem(num);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (emptyed) {
			if (position == 0) {
				if (isChildItem) {
					if (handleGridViewWithChild != null) {
						handleGridViewWithChild.addImage(childPosition);
					}
				} else {
					if (handleGridView != null) {
						handleGridView.addImage();
					}
				}
				updateAdapter();
			} else {
				if (data.size() == 0 || data == null) {
					isRemoved = false;
					adapter.setRemoved(false);
				}
				updateAdapter();
			}
		} else {
			// Tiles run images, add, delete, then blank cells. With 3 images and blankItemCount 1,
			// dataList holds 6, so add is position 3 and delete is position 4.
			if (!isRemoved && position == dataList.size() - blankItemCount - 2) {

				if (isChildItem) {
					if (handleGridViewWithChild != null) {
						handleGridViewWithChild.addImage(childPosition);
					}
				} else {
					if (handleGridView != null) {
						handleGridView.addImage();
					}
				}
				updateAdapter();
			} else if (!isRemoved && position == dataList.size() - blankItemCount - 1) {
				isRemoved = true;
				adapter.setRemoved(true);
				updateAdapter();
			} else if (isRemoved && position >= dataList.size() - blankItemCount) {
				isRemoved = false;
				adapter.setRemoved(false);
				updateAdapter();
			} else if (position < dataList.size() - blankItemCount) {
				if (!isRemoved) {

					if (isChildItem) {
						if (handleGridViewWithChild != null) {
							handleGridViewWithChild.queryImage(childPosition, position);
						}
					} else {
						if (handleGridView != null) {
							handleGridView.queryImage(position);
						}
					}

				}
				if (isRemoved) {
					if (isChildItem) {
						if (handleGridViewWithChild != null) {
							handleGridViewWithChild.delImage(childPosition, position);
						}
					} else {
						if (handleGridView != null) {
							handleGridView.delImage(position);
						}
					}
					// Once the last image is deleted, remove mode is switched off in both the view
					// and the adapter, so the empty state starts outside remove mode.
					if (data.size() == 0 || data == null) {
						isRemoved = false;
						adapter.setRemoved(false);
					}
					updateAdapter();
				}
			}

		}
	}

}
