/*
 * Holds one soft keyboard key: its keycode, label or icon, width weight and pixel bounds, with
 * getKeyCode as the only public accessor.
 */
package com.lzx.iteam.keyboard;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 软键盘上的一个按键: 键值(KeyEvent 的 keycode), 显示的文字或图标, 在键盘中的位置
 */
public class SoftKey {

	int keyCode;
	String label;
	Drawable icon;
	/** 宽度权重, 1 为一个标准键宽 */
	float width = 1f;
	/** 在 SkbContainer 中的位置(像素), 布局时算出 */
	final Rect bounds = new Rect();

	public int getKeyCode() {
		return keyCode;
	}
}
