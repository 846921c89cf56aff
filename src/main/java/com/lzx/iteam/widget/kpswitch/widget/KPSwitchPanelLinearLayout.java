/*
 * Panel shown in place of the soft keyboard. It takes its height from KeyboardUtil at construction
 * and from refreshHeight later. Keyboard show and hide events arrive through the
 * IPanelHeightTarget calls, and the panel goes GONE when the keyboard appears, so the two never
 * stack.
 */
package com.lzx.iteam.widget.kpswitch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lzx.iteam.R;
import com.lzx.iteam.widget.kpswitch.IPanelConflictLayout;
import com.lzx.iteam.widget.kpswitch.IPanelHeightTarget;
import com.lzx.iteam.widget.kpswitch.util.KeyboardUtil;

/**
 * 输入框下面的面板（表情、图片、语音……）：高度跟键盘一样，键盘弹出时自己收起。
 * 属性 ignore_recommend_height 为 true 时用布局里写的高度。
 */
public class KPSwitchPanelLinearLayout extends LinearLayout implements IPanelHeightTarget, IPanelConflictLayout {
	private boolean ignoreRecommendHeight;
	private boolean keyboardShowing;
	private int panelHeight;

	public KPSwitchPanelLinearLayout(Context context) {
		this(context, null);
	}

	public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KPSwitchPanelLayout);
			ignoreRecommendHeight = a.getBoolean(R.styleable.KPSwitchPanelLayout_ignore_recommend_height, false);
			a.recycle();
		}
		// Read once here; later changes arrive only through refreshHeight.
		panelHeight = KeyboardUtil.getKeyboardHeight(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!ignoreRecommendHeight) {
			// Overrides the parent's height spec, so the layout_height written in XML has no
			// effect unless the flag is set.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(panelHeight, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void refreshHeight(int height) {
		// Zero, negative or unchanged heights are dropped; with the flag set the value is still
		// stored, so clearing the flag later uses the newest height at the next layout.
		if (height > 0 && height != panelHeight) {
			panelHeight = height;
			if (!ignoreRecommendHeight) {
				requestLayout();
			}
		}
	}

	@Override
	public void onKeyboardShowing(boolean isShowing) {
		// Recorded even when the panel is hidden, so isKeyboardShowing stays current for callers.
		keyboardShowing = isShowing;
		// 键盘弹出（比如点了输入框）时面板让位
		if (isShowing && getVisibility() == VISIBLE) {
			handleHide();
		}
	}

	@Override
	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	@Override
	public boolean isKeyboardShowing() {
		return keyboardShowing;
	}

	@Override
	public void handleShow() {
		setVisibility(VISIBLE);
	}

	@Override
	public void handleHide() {
		setVisibility(GONE);
	}

	@Override
	public void setIgnoreRecommendHeight(boolean is) {
		ignoreRecommendHeight = is;
	}
}
