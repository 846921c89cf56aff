/*
 * A horizontal scroll view that must live in an AttendanceSubClassExcleActivity, since every
 * constructor casts the context to it. A touch marks this view as the activity's mTouchView, and
 * only that view forwards scroll changes. Reaching either end reports onScrollLeft or
 * onScrollRight once, guarded by static flags shared by every instance. Positions between the ends
 * forward the scroll offsets.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.lzx.iteam.AttendanceSubClassExcleActivity;

public class CHScrollView extends HorizontalScrollView {
	private static final String TAG = "CHScrollView";
	/**
	 * Static, so once any instance reports this edge, no instance reports it again until something
	 * sets the flag back to true.
	 */
	public static boolean firstRight = true;
	public static boolean firstLeft = true;
	AttendanceSubClassExcleActivity activity;

	public CHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (AttendanceSubClassExcleActivity) context;
	}

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (AttendanceSubClassExcleActivity) context;
	}

	public CHScrollView(Context context) {
		super(context);
		activity = (AttendanceSubClassExcleActivity) context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		activity.mTouchView = this;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (activity.mTouchView == this) {
			int scrollWidth = getChildAt(0).getMeasuredWidth();
			int frameWidth = getMeasuredWidth();
			// The largest scrollX; for example, a 1200 px child in a 400 px frame gives 800.
			int maxScrollX = scrollWidth - frameWidth;
			if (getScrollX() == 0) {
				if (firstLeft) {
					activity.onScrollLeft();
				}
				firstLeft = false;
				Log.d(TAG, "turn  left ");
			} else if (getScrollX() == maxScrollX) {
				if (firstRight) {
					activity.onScrollRight();
				}
				firstRight = false;
			} else {
				activity.onScrollChanged(l, t, oldl, oldt);
			}
		} else {
			// Only the touched view reports; any other instance just runs the default handling.
			super.onScrollChanged(l, t, oldl, oldt);
		}

	}
}
