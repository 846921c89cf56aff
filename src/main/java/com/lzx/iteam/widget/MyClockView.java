/*
 * Draws an analog clock from four drawables and redraws it once a second. A Handler message
 * re-reads the time, invalidates the view and reposts itself 1000 ms later. Attaching to a window
 * restarts that chain and detaching stops it. onDraw shrinks the dial when it does not fit and
 * rotates each hand drawable around the view centre.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.lzx.iteam.R;

import java.util.Calendar;

public class MyClockView extends View {
	private static String TAG = "AbAnalogClock";
	public static final int NEED_INVALIDATE = 35;
	private Drawable mDial;
	private Drawable mHourHand;
	private Drawable mMinuteHand;
	private Drawable mSecondHand;

	private Calendar mCalendar;

	public MyClockView(Context context, AttributeSet attrs) {
		super(context);
		this.mDial = getContext().getResources().getDrawable(R.drawable.clock_dial);
		this.mHourHand = getContext().getResources().getDrawable(R.drawable.clock_hour);
		this.mMinuteHand = getContext().getResources().getDrawable(R.drawable.clock_minute);
		this.mSecondHand = getContext().getResources().getDrawable(R.drawable.clock_second);
		mCalendar = Calendar.getInstance();
		handler.sendEmptyMessage(NEED_INVALIDATE);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NEED_INVALIDATE:
					mCalendar = Calendar.getInstance();
					invalidate();
					handler.sendEmptyMessageDelayed(NEED_INVALIDATE, 1000);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing pending messages first keeps a single one-second chain running, even though the
		// constructor already started one.
		handler.removeMessages(NEED_INVALIDATE);
		handler.sendEmptyMessage(NEED_INVALIDATE);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(NEED_INVALIDATE);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int minute = mCalendar.get(Calendar.MINUTE);
		// Calendar.HOUR runs from 0 to 11, matching a 12-hour dial.
		int hour = mCalendar.get(Calendar.HOUR);
		int sec = mCalendar.get(Calendar.SECOND);

		int availableWidth = getRight() - getLeft();
		int availableHeight = getBottom() - getTop();

		int x = availableWidth / 2;
		int y = availableHeight / 2;

		Drawable dial = this.mDial;
		int w = dial.getIntrinsicWidth();
		int h = dial.getIntrinsicHeight();

		// The dial is shrunk uniformly around the centre only when it is larger than the view. For
		// example, a 400x400 dial in a 300x200 view gets scale min(0.75, 0.5) = 0.5.
		if (availableWidth < w || availableHeight < h) {
			float scale = Math.min((float) availableWidth / w, (float) availableHeight / h);
			canvas.save();
			canvas.scale(scale, scale, x, y);
		}

		dial.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
		dial.draw(canvas);
		canvas.save();
		// The hour angle includes the minutes: at 3:30 it is (180 + 30) / 12 / 60 * 360 = 105
		// degrees.
		canvas.rotate((hour * 60.0f + minute) / 12.0f / 60 * 360, x, y);

		Drawable hourHand = this.mHourHand;
		w = hourHand.getIntrinsicWidth();
		h = hourHand.getIntrinsicHeight();
		// Each hand is centred on the view centre before rotation, so the pivot of its artwork
		// must sit at the drawable's centre.
		hourHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
		hourHand.draw(canvas);
		canvas.restore();

		canvas.save();
		// The minute hand moves in whole-minute steps, so 30 minutes gives 180 degrees. The second
		// hand below uses the same formula.
		canvas.rotate(minute / 60.0f * 360, x, y);

		Drawable minuteHand = this.mMinuteHand;
		w = minuteHand.getIntrinsicWidth();
		h = minuteHand.getIntrinsicHeight();
		minuteHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
		minuteHand.draw(canvas);
		canvas.restore();

		canvas.save();
		canvas.rotate(sec / 60.0f * 360, x, y);

		Drawable secondHand = this.mSecondHand;
		w = secondHand.getIntrinsicWidth();
		h =secondHand.getIntrinsicHeight();
		secondHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
		secondHand.draw(canvas);
		canvas.restore();
	}
}
