/*
 * Holds the tag data and a set of pre-selected positions, and tells the one registered
 * TagFlowLayout to rebuild whenever notifyDataChanged runs. With no listener yet, notifying does
 * nothing, and the stored set is read when the layout attaches.
 */
package com.lzx.iteam.widget.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * TagFlowLayout 的适配器：每项一个标签视图；setSelected 设预选的项，
 * 设在 setAdapter 之前或之后都会生效（之后设时通知布局重新选中）。
 */
public abstract class TagAdapter<T> {
	private List<T> mTagDatas;
	private Set<Integer> mCheckedPosList = new HashSet<Integer>();
	private OnDataChangedListener mOnDataChangedListener;

	interface OnDataChangedListener {
		void onChanged();
	}

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	public TagAdapter(T[] datas) {
		// Arrays.asList wraps the array without copying it, so later writes to the array show up
		// in the adapter.
		mTagDatas = Arrays.asList(datas);
	}

	void setOnDataChangedListener(OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
	}

	/** 预选这些项（替换原来的预选） */
	public void setSelected(int... positions) {
		mCheckedPosList.clear();
		for (int pos : positions) {
			mCheckedPosList.add(pos);
		}
		notifyDataChanged();
	}

	/**
	 * The live set is returned, not a copy, so the layout reads whatever setSelected last stored.
	 */
	Set<Integer> getPreCheckedList() {
		return mCheckedPosList;
	}

	public int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	public void notifyDataChanged() {
		if (mOnDataChangedListener != null) {
			mOnDataChangedListener.onChanged();
		}
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
