/*
 * Draws a ring whose coloured arc covers progress/max of a full turn starting at 12 o'clock,
 * either as a stroked arc with an optional centred percentage or as a filled wedge. The setters
 * and onDraw are synchronized on the view, and the setters use postInvalidate, so progress and max
 * can be changed off the UI thread and a frame never reads them half-updated.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lzx.iteam.R;

/**
 * 圆环进度条（语音播放进度）：底环 roundColor，进度弧 roundProgressColor，环宽 roundWidth；
 * style 0 画空心弧，1 画实心扇形；textIsDisplayable 时中间显示百分比。
 * setProgress 可以在工作线程里调用。
 */
public class RoundProgressBar extends View {
	/**
	 * The style value for the stroked arc; any other value draws a filled wedge.
	 */
	private static final int STROKE = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.parseColor("#4a90e2"));
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.parseColor("#4a90e2"));
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, false);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		// Clamped to 0..max: with max 100, 150 becomes 100 and -5 becomes 0; when max is 0, only
		// the lower bound applies.
		this.progress = Math.max(0, max > 0 ? Math.min(progress, max) : progress);
		postInvalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ring is centred in the top-left square whose side is the shorter of width and
		// height. Pulling the radius in by half the stroke width keeps the stroke inside that
		// square.
		float center = Math.min(getWidth(), getHeight()) / 2f;
		float radius = center - roundWidth / 2;
		paint.setStrokeWidth(roundWidth);
		// The style is reset on every frame because the wedge and text branches leave the paint in
		// other styles.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(roundColor);
		canvas.drawCircle(center, center, radius, paint);

		// Progress 25 of max 100 gives a 90-degree sweep; a max of 0 draws no arc and shows 0%.
		float sweep = max > 0 ? 360f * progress / max : 0;
		paint.setColor(roundProgressColor);
		oval.set(center - radius, center - radius, center + radius, center + radius);
		if (style == STROKE) {
			canvas.drawArc(oval, -90, sweep, false, paint);
		} else {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		}

		if (textIsDisplayable && style == STROKE) {
			int percent = max > 0 ? (int) (100f * progress / max) : 0;
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			float textWidth = paint.measureText(text);
			// Putting the baseline half the text size below the centre roughly centres the digits
			// vertically.
			canvas.drawText(text, center - textWidth / 2, center + textSize / 2, paint);
		}
	}
}
