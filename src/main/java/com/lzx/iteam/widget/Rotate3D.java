/*
 * Builds a per-frame matrix that turns a view about its vertical axis while moving it along Z,
 * both interpolated linearly over the animation's progress. The Camera is created in initialize,
 * which the animation framework calls before applyTransformation, so every frame relies on that
 * order.
 */
package com.lzx.iteam.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕竖轴的三维旋转动画（等待框里转动的图标）：角度从 fromDegrees 到 toDegrees，
 * 同时沿 Z 轴从 fromDepth 移到 toDepth，以 (centerX, centerY) 为中心。
 */
public class Rotate3D extends Animation {
	private final float fromDegrees, toDegrees;
	private final float fromDepth, toDepth;
	private final float centerX, centerY;
	private Camera camera;

	public Rotate3D(float fromDegrees, float toDegrees, float fromDepth, float toDepth,
			float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.fromDepth = fromDepth;
		this.toDepth = toDepth;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear interpolation: from 0 to 360 degrees, an interpolatedTime of 0.25 gives 90
		// degrees; depth is found the same way.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		float depth = fromDepth + (toDepth - fromDepth) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// save and restore make each frame start from an untouched camera, so translations and
		// rotations do not pile up across frames.
		camera.save();
		camera.translate(0, 0, depth);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// The camera turns about the origin; moving the pivot to the origin first and back
		// afterwards makes the turn happen about (centerX, centerY).
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
