/*
 * Produces the frame matrix for a flip about the horizontal axis, with the angles from setConfig
 * interpolated linearly and an optional push back along Z that peaks mid-flip. Until setConfig
 * runs, every value is zero, so the animation shows no change.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 拨号盘两面之间上下翻转用的三维动画：绕横轴从 fromDegrees 转到 toDegrees。
 * 先 setConfig 再 reset/start；zoom 为 true 时翻到一半时向后退，显出纵深。
 */
public class RotateAnimation extends Animation {
	/** 翻转时最多向后退的距离 */
	private static final float DEPTH_Z = 300f;

	private float centerX, centerY;
	private float fromDegrees, toDegrees;
	private boolean zoom;
	private final Camera camera = new Camera();

	public RotateAnimation(Context context) {
	}

	public void setConfig(float centerX, float centerY, float fromDegrees, float toDegrees, boolean zoom) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.zoom = zoom;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		camera.save();
		// At interpolatedTime 0.25 the depth is 300 × (1 − |0.5 − 1|) = 150, the same as at 0.75.
		if (zoom) {
			// 0 → 0.5 → 1 时 Z 为 0 → DEPTH_Z → 0
			camera.translate(0, 0, DEPTH_Z * (1 - Math.abs(2 * interpolatedTime - 1)));
		}
		camera.rotateX(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Shifting to the origin and back puts the pivot at (centerX, centerY) instead of the
		// top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
