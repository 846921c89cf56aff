/*
 * Clips the ImageView's normal drawing to a rounded rectangle covering the whole view. The corner
 * radius comes from the radius attribute or setRectAdius, and the -1 default means half the
 * shorter side, which turns a square view into a circle.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lzx.iteam.R;

/**
 * 圆角头像：属性 radius（或 setRectAdius）给圆角半径；没给时画成圆形。
 */
public class RoundImageView extends ImageView {
	/**
	 * -1 marks that no radius was given; 0 or more is used as is, so 0 gives square corners.
	 */
	private int radius = -1;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		radius = a.getDimensionPixelSize(R.styleable.RoundImageView_radius, -1);
		a.recycle();
	}

	/** 设圆角半径（px） */
	public void setRectAdius(int radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		// For a 100×80 view with no radius given, r = 40.
		float r = radius < 0 ? Math.min(getWidth(), getHeight()) / 2f : radius;
		clipPath.reset();
		clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
		// The clip is set before super.onDraw so the image is cut to the shape, and restoring to
		// the saved count removes the clip for whatever draws afterwards.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
