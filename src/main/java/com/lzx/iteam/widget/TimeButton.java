/*
 * Counts down on the button label using a Handler runnable that re-posts itself and reads the time
 * left from a monotonic end time rather than counting ticks. End times live in a static map keyed
 * by view id, so a recreated button with the same id in the same process can resume through
 * onCreate. onDestroy only stops the ticks, while onClearTask both stops them and forgets the end
 * time.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码的倒计时按钮：startTime() 后每秒显示 "N秒后重新获取"，到时恢复可点击。
 * 倒计时的结束时间按按钮 id 记在静态表里，页面重建时 onCreate 会接着倒数。
 */
public class TimeButton extends Button {
	private static final java.util.HashMap<Integer, Long> sEndTimes = new java.util.HashMap<Integer, Long>();

	private String textBefore = "";
	private String textAfter = "";
	private long lenght = 60 * 1000;
	private long endTime;
	private final Handler handler = new Handler();
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long left = endTime - SystemClock.elapsedRealtime();
			if (left <= 0) {
				onClearTask();
				return;
			}
			// Rounds up: with 59,400 ms left the label shows 60, and the next tick, 400 ms later,
			// shows 59.
			setText((left + 999) / 1000 + textAfter);
			// the next tick comes when the shown second changes, so a late tick does not push back the end
			handler.postDelayed(this, (left - 1) % 1000 + 1);
		}
	};

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeButton setTextBefore(String text) {
		textBefore = text;
		// textBefore is shown only while idle; during a countdown it waits until onClearTask.
		if (endTime == 0) {
			setText(text);
		}
		return this;
	}

	public TimeButton setTextAfter(String text) {
		textAfter = text;
		return this;
	}

	public TimeButton setLenght(long ms) {
		lenght = ms;
		return this;
	}

	/** 开始倒计时 */
	public void startTime() {
		start(SystemClock.elapsedRealtime() + lenght);
	}

	private void start(long end) {
		endTime = end;
		sEndTimes.put(getId(), end);
		setEnabled(false);
		// Dropping any pending tick first keeps a restart from running two tick chains at once.
		handler.removeCallbacks(tick);
		tick.run();
	}

	/** 停止倒计时，恢复原来的文字 */
	public void onClearTask() {
		handler.removeCallbacks(tick);
		endTime = 0;
		sEndTimes.remove(getId());
		setText(textBefore);
		setEnabled(true);
	}

	/** 页面重建时接着未结束的倒计时 */
	public void onCreate(Bundle savedInstanceState) {
		Long end = sEndTimes.get(getId());
		if (end != null && end > SystemClock.elapsedRealtime()) {
			start(end);
		}
	}

	/** 页面销毁时停止计时（结束时间留给下次 onCreate） */
	public void onDestroy() {
		handler.removeCallbacks(tick);
	}
}
