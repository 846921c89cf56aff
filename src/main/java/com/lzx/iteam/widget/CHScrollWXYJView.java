/*
 * A scroll row for SalaryWXYJFromActivity that shares the activity's mTouchView field with its
 * sibling rows. Any touch claims that field for this row. From then on, only this row forwards its
 * scroll offsets to the activity's onScrollChanged. The sibling rows, which the activity scrolls
 * to match, keep the default behaviour and send nothing back.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.lzx.iteam.SalaryWXYJFromActivity;

/**
 * SalaryWXYJFromActivity 表格里的一行横向滚动视图：被手指拖动的那一行把滚动位置报给页面，页面让其他行跟着滚。
 * 所在的 context 必须是 SalaryWXYJFromActivity。
 */
public class CHScrollWXYJView extends HorizontalScrollView {
	SalaryWXYJFromActivity activity;

	public CHScrollWXYJView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (SalaryWXYJFromActivity) context;
	}

	public CHScrollWXYJView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (SalaryWXYJFromActivity) context;
	}

	public CHScrollWXYJView(Context context) {
		super(context);
		activity = (SalaryWXYJFromActivity) context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 记下正在拖动的是哪一行
		activity.mTouchView = this;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (activity.mTouchView == this) {
			activity.onScrollChanged(l, t, oldl, oldt);
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
