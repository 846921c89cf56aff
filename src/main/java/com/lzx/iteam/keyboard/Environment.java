/*
 * Shared singleton holding the screen size and derived key metrics. Every value stays 0 until
 * onConfigurationChanged has run, so that call must come before keys are measured or sized.
 */
package com.lzx.iteam.keyboard;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 软键盘的全局环境: 屏幕尺寸, 由此算出按键的默认高度和字号
 */
public class Environment {

	/** 横屏时一行按键占屏幕高度的比例 */
	private static final float KEY_HEIGHT_RATIO_LAND = 0.105f;
	/** 竖屏时一行按键占屏幕高度的比例 */
	private static final float KEY_HEIGHT_RATIO_PORT = 0.075f;
	/** 按键文字占按键高度的比例 */
	private static final float KEY_TEXT_RATIO = 0.45f;

	private static Environment mInstance;

	private int mScreenWidth;
	private int mScreenHeight;
	private int mKeyHeight;

	private Environment() {
	}

	public static Environment getInstance() {
		if (mInstance == null) {
			mInstance = new Environment();
		}
		return mInstance;
	}

	public void onConfigurationChanged(Configuration newConfig, Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		float ratio = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				? KEY_HEIGHT_RATIO_LAND : KEY_HEIGHT_RATIO_PORT;
		// Example: a screen 720 px tall in landscape gives 720 × 0.105 = 75 px per row, and
		// getKeyTextSize then gives 75 × 0.45 = 33.75 px.
		mKeyHeight = (int) (mScreenHeight * ratio);
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	/** 一行按键的默认高度(像素) */
	public int getKeyHeight() {
		return mKeyHeight;
	}

	public float getKeyTextSize() {
		return mKeyHeight * KEY_TEXT_RATIO;
	}
}
