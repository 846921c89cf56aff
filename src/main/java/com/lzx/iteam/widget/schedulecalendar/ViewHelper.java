/*
 * Static wrapper forwarding a vertical translation to View.setTranslationY.
 */
package com.lzx.iteam.widget.schedulecalendar;

import android.view.View;

/**
 * 视图位移的帮助类。
 */
public final class ViewHelper {

	private ViewHelper() {
	}

	public static void setTranslationY(View view, float translationY) {
		view.setTranslationY(translationY);
	}
}
