/*
 * Passes every size change of this LinearLayout, with the new and old width and height, to one
 * registered listener, so a root layout can tell when the soft keyboard shrinks or grows it.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 大小变化时通知监听者的 LinearLayout（软键盘弹出/收起时根布局变高变矮）。
 */
public class ResizeLinerLayout extends LinearLayout {

	public interface OnResizeListener {
		void onResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeLinerLayout(Context context) {
		super(context);
	}

	public ResizeLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only one listener is kept: a later setOnResizeListener replaces it, and null stops
		// notifications. When the keyboard opens over a 1800 px root, h could be 1000 with oldh
		// 1800.
		if (mListener != null) {
			mListener.onResize(w, h, oldw, oldh);
		}
	}
}
