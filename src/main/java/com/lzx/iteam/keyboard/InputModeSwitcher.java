/*
 * Reports the single input mode and the layout resource that the keyboard view loads for it.
 */
package com.lzx.iteam.keyboard;

import android.content.Context;

import com.lzx.iteam.R;

/**
 * 输入模式: 拨号盘的全键盘只有英文小写一种模式, 给出该模式使用的键盘布局
 */
public class InputModeSwitcher {

	/** 英文小写全键盘 */
	public static final int MODE_SKB_ENGLISH_LOWER = 1;

	private Context mContext;
	private int mInputMode = MODE_SKB_ENGLISH_LOWER;

	public InputModeSwitcher(Context context) {
		mContext = context;
	}

	public int getInputMode() {
		return mInputMode;
	}

	/** 当前模式对应的键盘布局 xml */
	public int getSkbLayout() {
		// Returns the same layout regardless of mInputMode, which never changes after
		// construction.
		return R.xml.skb_qwerty;
	}
}
