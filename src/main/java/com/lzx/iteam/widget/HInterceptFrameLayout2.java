/*
 * Turns a vertical fling over this layout into a click on one of two views in the activity.
 * onInterceptTouchEvent records the down point and claims the gesture once the finger has moved
 * vertically. onTouchEvent feeds a VelocityTracker and decides on ACTION_UP. setListener must
 * supply the activity before a gesture ends, because that decision reads the activity's state and
 * views.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.R;

public class HInterceptFrameLayout2 extends LinearLayout {
	int touchSlop;
	PointF start=new PointF();
	CloudDialerActivity activity;
	boolean doubleFinger=false;
	Context context;
	VelocityTracker vt;

	public HInterceptFrameLayout2(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setListener(CloudDialerActivity act) {
		this.activity = act;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (vt == null) {
			vt = VelocityTracker.obtain();
		}
		vt.addMovement(ev);
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			start.set(ev.getX(), ev.getY());
			break;

		case MotionEvent.ACTION_MOVE:
			float disy = ev.getY() - start.y;
			// A fixed 10-pixel vertical move from the down point claims the gesture, so the rest
			// of its events go to onTouchEvent.
			if (Math.abs(disy) > 10) {
				return true;
			}
			if (vt != null) {
				vt.recycle();
				vt = null;
			}
			break;
		default:
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (vt == null) {
			vt = VelocityTracker.obtain();
		}
		vt.addMovement(event);

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			start.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if (vt != null) {
				// A units value of 1000 gives pixels per second, and a negative Y velocity means
				// the finger moved up. An upward fling while the under panel is hidden clicks its
				// toggle. A downward fling while skbcontainer is visible clicks
				// btn_displayt9orwords.
				vt.computeCurrentVelocity(1000);
				float yvt = vt.getYVelocity();
				if (yvt < 0 && !activity.getIsDisplayUnderPanel()) {
					// 上滑
					activity.findViewById(R.id.isdisplay_dialpadunder)
							.performClick();
					break;
				}
				if (yvt > 0 && activity.findViewById(R.id.skbcontainer).getVisibility()==View.VISIBLE) {
					activity.findViewById(R.id.btn_displayt9orwords)
							.performClick();
					break;
				}
			}
			vt.recycle();
			vt = null;

			break;
		}
		// Always consuming keeps the gesture coming here through ACTION_UP, where the fling is
		// judged.
		return true;
	}


}
