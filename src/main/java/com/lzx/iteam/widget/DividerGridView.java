/*
 * Draws a 1-pixel light grey line along the right and bottom edge of every child cell. The lines
 * are drawn after super.dispatchDraw, so they sit on top of the cells.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 功能格子：在每个格子的右边和下边画一条分隔线。
 */
public class DividerGridView extends GridView {
	private final Paint paint = new Paint();

	public DividerGridView(Context context) {
		this(context, null);
	}

	public DividerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#e5e5e5"));
		paint.setStrokeWidth(1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Only attached children get lines, so the grid's outer top and left edges stay bare.
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			canvas.drawLine(c.getRight(), c.getTop(), c.getRight(), c.getBottom(), paint);
			canvas.drawLine(c.getLeft(), c.getBottom(), c.getRight(), c.getBottom(), paint);
		}
	}
}
