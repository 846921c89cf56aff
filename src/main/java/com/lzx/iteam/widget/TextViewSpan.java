/*
 * Colours a clickable stretch of text without an underline, can paint a status background behind
 * it, and carries an arbitrary payload for whoever handles the text.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 文字里的一段（人名、人数）：color 为 0 时用默认的蓝色，不加下划线；
 * style 给这段加底色：1 准时（绿）、2 迟到（橙）、3 未到（红），0 不加。
 * setInfo 存这段对应的数据（如评论那一行）。
 */
public class TextViewSpan<T> extends ClickableSpan {
	private static final int DEFAULT_COLOR = Color.parseColor("#4a90e2");
	/**
	 * Index 0 is a filler so that a style number indexes the array directly. The range check below
	 * means 0, negative values and values above 3 add no background.
	 */
	private static final int[] STYLE_BG = {0, Color.parseColor("#4cd964"),
			Color.parseColor("#ff9500"), Color.parseColor("#ff3b30")};

	private String text;
	private Context context;
	private int color;
	private int style;
	private T info;

	public TextViewSpan(String text, Context context, int color, int style) {
		this.text = text;
		this.context = context;
		this.color = color;
		this.style = style;
	}

	public void setInfo(T info) {
		this.info = info;
	}

	public T getInfo() {
		return info;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Because 0 selects the default, a fully transparent colour cannot be requested through
		// color.
		ds.setColor(color == 0 ? DEFAULT_COLOR : color);
		ds.setUnderlineText(false);
		if (style > 0 && style < STYLE_BG.length) {
			ds.bgColor = STYLE_BG[style];
		}
	}

	@Override
	public void onClick(View widget) {
		// 只有设了 LinkMovementMethod 的 TextView 才会点到这里；这段本身不跳转
	}
}
