/*
 * Keeps two lists. data is the caller's list, held by reference; dataList is this view's own list,
 * handed to the adapter once and refilled in place on every updateAdapter. updateAdapter runs
 * initAdapterData, which subclasses may override, then pushes the delete-mode flag and the tail
 * cell count to the adapter and refreshes it. Every click goes through onItemClick, which tells
 * real items from tail cells by blankItemCount and then rebuilds the grid.
 */
package com.lzx.iteam.widget.gridimg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lzx.iteam.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 头像/图片格子的基类：data 是调用方的条目，dataList 是实际显示的格子（条目加上控制格）。
 * 子类在 initAdapterData 里组出 dataList；点击交给 IHandleGridView。
 * 删除模式下最后补一个 "完成" 格（ImageAdapter 见到它才给其它格子画删除角标），点它退出删除模式。
 * 属性：columncount 列数，imagewidth/imageheight 图片大小。
 */
public class EasyGridView extends GridView implements AdapterView.OnItemClickListener {

	/** 格子的增、删、查看 */
	public interface IHandleGridView {
		void addImage();

		void delImage(int position);

		void queryImage(int position);
	}

	/** 列表里第 child 行中的格子用的回调 */
	public interface IHandleGridViewWithChild {
		void addImage(int child);

		void delImage(int child, int position);

		void queryImage(int child, int position);
	}

	protected ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
	protected List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	protected Bitmap bmp_add, bmp_del;
	protected boolean isRemoved = false;
	protected boolean isChildItem = false;
	protected int childPosition;
	/**
	 * The number of cells at the end of dataList that are not caller items; set by addBlankItem.
	 */
	protected int blankItemCount;
	protected ImageAdapter adapter;
	protected IHandleGridView handleGridView;
	protected IHandleGridViewWithChild handleGridViewWithChild;
	private float imageWidth, imageHeight;

	public EasyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EasyGridView);
		setNumColumns(a.getInt(R.styleable.EasyGridView_columncount, 4));
		imageWidth = a.getDimension(R.styleable.EasyGridView_imagewidth, 0);
		imageHeight = a.getDimension(R.styleable.EasyGridView_imageheight, 0);
		a.recycle();
		setOnItemClickListener(this);
	}

	/**
	 * @param isRemoved 是否一开始就在删除模式
	 * @param items 调用方的条目（"text"、"icon"、"user_id"…），之后调用方改它再刷新
	 */
	public void initData(boolean isRemoved, ArrayList<HashMap<String, Object>> items, ImageAdapter adapter) {
		this.isRemoved = isRemoved;
		this.data = items == null ? new ArrayList<HashMap<String, Object>>() : items;
		// The adapter is wired up only when a different instance arrives, so repeated initData
		// calls with the same adapter just rebuild the cells.
		if (this.adapter != adapter) {
			this.adapter = adapter;
			adapter.setImageWidth(imageWidth);
			adapter.setImageHeight(imageHeight);
			adapter.setData(dataList);
			setAdapter(adapter);
		}
		updateAdapter();
	}

	public void setHandleGridView(IHandleGridView handleGridView) {
		this.handleGridView = handleGridView;
	}

	public List<HashMap<String, Object>> getData() {
		return data;
	}

	/** 组出要显示的格子：默认就是全部条目 */
	protected void initAdapterData() {
		dataList.clear();
		dataList.addAll(data);
		addBlankItem(dataList.size());
	}

	/** 在 num 个格子后面补尾部的格子：删除模式下是一个 "完成" 格 */
	protected void addBlankItem(int num) {
		// Reset first, so that leaving delete mode also drops the tail count back to 0.
		blankItemCount = 0;
		if (isRemoved) {
			HashMap<String, Object> done = new HashMap<String, Object>();
			done.put("text", "完成");
			done.put("icon", "");
			dataList.add(done);
			blankItemCount = 1;
		}
	}

	/** 重组格子并刷新 */
	public void updateAdapter() {
		initAdapterData();
		if (adapter != null) {
			adapter.setRemoved(isRemoved);
			adapter.setBlankItemCount(blankItemCount);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With 3 items in delete mode, dataList has 4 cells and blankItemCount is 1: positions 0
		// to 2 go to delImage, and position 3 is the done cell, which ends delete mode.
		if (position < dataList.size() - blankItemCount) {
			if (handleGridView != null) {
				if (isRemoved) {
					handleGridView.delImage(position);
				} else {
					handleGridView.queryImage(position);
				}
			}
		} else {
			isRemoved = false;
		}
		// Rebuilding after every click lets the grid catch up when a caller removes an entry from
		// data in delImage.
		updateAdapter();
	}

	/**
	 * Integer.MAX_VALUE >> 2 is the largest size a measure spec can hold beside its two mode bits;
	 * AT_MOST with that size lets the grid take the height of all its rows.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 放在 ScrollView 里：所有格子都显示出来
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
