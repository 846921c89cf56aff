/*
 * An edit text that fits its font size to its box. init grows the size in 0.5 steps while the line
 * height stays under the inner height and the text fits the width. resizeText shrinks the size in
 * 0.5 steps until the text fits, or calls init instead when it already fits. Text changes and
 * width changes trigger the resize, and touch-up events are consumed without reaching EditText.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

public class DialpadEditText extends EditText {
	private static final String TAG = "DialpadEditText";
	boolean first = true;
	Canvas canvas = new Canvas();
	public DialpadEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(MotionEvent.ACTION_UP == event.getAction()) {
		 	Log.w(TAG, "DialpadEditText.onTouchEvent return... ");
		 	// Returning true without calling super drops EditText's own handling of the release.
		 	return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	public void init() {
		TextPaint paint = this.getPaint();

		float textsize = paint.getTextSize();
		int height = this.getHeight() - this.getPaddingBottom();
		int width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
		if (height <= 0 || width <= 0) {
			return;//exigent check, if not check,will dead loop
		}

		do {
			Paint.FontMetrics fm = paint.getFontMetrics();
			int textheight = (int) Math.ceil(fm.descent - fm.ascent);
			if (textheight < height) {
				// Each pass adds 0.5. The loop ends either by returning when the line height
				// reaches the inner height, or when the text becomes wider than the width.
				textsize += 0.5;
				paint.setTextSize(textsize);
			} else {
				return;
			}

		} while (paint.measureText(this.getText().toString()) <= width);

		// For example, if the text first overflows at 40, the size goes back to 39.5, the last
		// size at which the loop found it fitting.
		textsize -= 0.5;
		paint.setTextSize(textsize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void resizeText(String text) {
		int width = this.getWidth() - this.getPaddingLeft()
				- this.getPaddingRight();
		if (width <= 0)
			return;
		TextPaint paint = this.getPaint();
		float textsize = paint.getTextSize();

		int x = (int) paint.measureText(text);
		// Text that already fits goes through init, which may enlarge it again up to the height
		// limit.
		if (x <= width) {
			init();
			return;
		}

		// Runs at least once, because the text is known to overflow here.
		do {
			textsize -= 0.5;
			paint.setTextSize(textsize);
		} while ((int) paint.measureText(text) > width);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Empty text resets through init. resizeText then measures the empty string as 0 wide, so
		// init runs a second time.
		if(text.toString().length()==0){
			init();
		}
		resizeText(text.toString());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Changes in height alone do not trigger a resize.
		if (w != oldw) {
			resizeText(this.getText().toString());
			return;
		}
	}
}
