/*
 * Slides this layer left by half its width to uncover the right half of what lies behind it, using
 * translationX so layout is untouched. open holds the target state. onSizeChanged reapplies the
 * offset from the new width, so an open panel stays half-open after a resize.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * ChatGroupLayout 的第 1 个子视图（占满整个区域的聊天列表）：打开时向左滑开半个宽度，
 * 露出右半边的第 0 个子视图；关上时滑回原位。
 */
public class ChatListGroup extends FrameLayout {
	private static final int DURATION = 250;
	private boolean open;

	public ChatListGroup(Context context) {
		super(context);
	}

	public ChatListGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 直接打开/关上，不带动画 */
	public void setOpen(boolean open) {
		this.open = open;
		// Stops a running slide so it cannot override this jump.
		animate().cancel();
		setTranslationX(open ? -getWidth() / 2f : 0);
	}


	/** 滑开，露出右半边 */
	public void scrollToOpen() {
		open = true;
		animate().translationX(-getWidth() / 2f).setDuration(DURATION).start();
	}

	/** 滑回，盖住右半边 */
	public void scrollToHide() {
		open = false;
		animate().translationX(0).setDuration(DURATION).start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// setOpen 可能在布局之前调用，那时宽度还是 0
		setTranslationX(open ? -w / 2f : 0);
	}
}
