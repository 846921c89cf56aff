/*
 * Rebuilds all tag views from the adapter whenever the adapter is set or reports a change. Each
 * rebuild clears the current selection and re-applies the adapter's pre-selected positions. On
 * each tag click, the selection is updated before the click listener is called. Selection is
 * tracked by position, which equals the child index because views are added in adapter order.
 */
package com.lzx.iteam.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.lzx.iteam.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签流式布局：每个适配器项一个标签，选中的标签 setSelected(true)（背景选择器显示选中态）。
 * 属性 max_select：1（默认）单选，点别的标签选中就移过去；大于 1 时最多选这么多个，
 * 再点已选中的标签取消；小于 1 不限个数。auto_select_effect 为 false 时点击不改选中状态。
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter mTagAdapter;
	private boolean mAutoSelectEffect = true;
	private int mSelectedMax = 1;
	private final Set<Integer> mSelectedView = new HashSet<Integer>();
	private OnTagClickListener mOnTagClickListener;

	public TagFlowLayout(Context context) {
		this(context, null);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
			mAutoSelectEffect = a.getBoolean(R.styleable.TagFlowLayout_auto_select_effect, true);
			mSelectedMax = a.getInt(R.styleable.TagFlowLayout_max_select, 1);
			a.recycle();
		}
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setAdapter(TagAdapter adapter) {
		// The adapter must not be null; it is registered here so that its notifyDataChanged
		// triggers a rebuild.
		mTagAdapter = adapter;
		mTagAdapter.setOnDataChangedListener(this);
		changeAdapter();
	}

	@Override
	public void onChanged() {
		changeAdapter();
	}

	@SuppressWarnings("unchecked")
	private void changeAdapter() {
		removeAllViews();
		mSelectedView.clear();
		Set<Integer> preChecked = mTagAdapter.getPreCheckedList();
		for (int i = 0; i < mTagAdapter.getCount(); i++) {
			final int position = i;
			View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
			addView(tag);
			if (preChecked.contains(i)) {
				mSelectedView.add(i);
				tag.setSelected(true);
			}
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doSelect(v, position);
					// The listener's boolean result is not used.
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
					}
				}
			});
		}
	}

	private void doSelect(View view, int position) {
		if (!mAutoSelectEffect) {
			return;
		}
		// In single-select mode, clicking the tag that is already selected keeps it selected.
		if (mSelectedMax == 1) {
			// 单选：选中移到这个标签
			for (Integer pos : mSelectedView) {
				getChildAt(pos).setSelected(false);
			}
			mSelectedView.clear();
			mSelectedView.add(position);
			view.setSelected(true);
		} else if (mSelectedView.contains(position)) {
			mSelectedView.remove(position);
			view.setSelected(false);
		} else if (mSelectedMax < 1 || mSelectedView.size() < mSelectedMax) {
			mSelectedView.add(position);
			view.setSelected(true);
		}
	}
}
