/*
 * Pairs a key code with its drawn icon and popup icon.
 */
package com.lzx.iteam.keyboard;

import android.graphics.drawable.Drawable;

//缓存已经绘制的按钮图形.
class KeyIconRecord {

	int keyCode;
	Drawable icon;
	Drawable iconPopup;

}
