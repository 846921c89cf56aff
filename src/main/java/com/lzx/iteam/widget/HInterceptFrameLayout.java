/*
 * A frame layout that takes vertical swipes, rightward drags and two-finger gestures from its
 * children. Interception and touch handling share a VelocityTracker and the start and last points.
 * A second pointer sets doubleFinger, after which moves report raw horizontal distance to a
 * DoubleScrollListener. Otherwise, a release after a fast or long vertical swipe clicks the
 * activity's btn_displayt9orwords view, depending on which of the first two children is visible.
 * setListener must supply the activity before a swipe reaches those branches.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lzx.iteam.CloudDialerActivity;
import com.lzx.iteam.R;

public class HInterceptFrameLayout extends FrameLayout {

	PointF start = new PointF();
	PointF last = new PointF();
	boolean doubleFinger = false;
	String TAG = "HInterceptFrameLayout";
	CloudDialerActivity activity;
	Context context;
	int touchSlop;
	VelocityTracker vt;
	public HInterceptFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public void setListener(CloudDialerActivity activity) {
		this.activity = activity;
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		if (vt == null) {
			vt = VelocityTracker.obtain();
		} 
		vt.addMovement(ev);
		int action = ev.getAction();
		switch(action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:{
			start.set(ev.getX(), ev.getY());
			// Raw screen coordinates are kept for horizontal distance, so the layout's own
			// position does not affect it.
			last.set(ev.getRawX(), ev.getRawY());
			break;
			
		}
		case MotionEvent.ACTION_MOVE: {
			float disy = ev.getY() - start.y;
			float disx = ev.getRawX() - last.x;
			// Any one condition intercepts: vertical travel beyond the touch slop, a second finger
			// already down, or more than 5 px of rightward travel. A leftward drag alone is not
			// taken.
			if (Math.abs(disy) > touchSlop || doubleFinger || disx > 5) {
				flag = true;
			} else {
				// A move below every threshold releases the tracker, and the next event obtains a
				// new one.
				if (vt != null) {
					vt.recycle();
					vt = null;
				}
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			// A second finger always intercepts, and doubleFinger stays set until the UP handled
			// in onTouchEvent.
			flag = true;
			doubleFinger = true;
			break;
		}
		
		}

		return flag;
	}
	
	DoubleScrollListener mDoubleScrollListener;
	public boolean onTouchEvent(MotionEvent event) {
		if (vt == null) {
			vt = VelocityTracker.obtain();
		} 
		vt.addMovement(event);
		int action = event.getAction();
		switch(action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			start.set(event.getX(), event.getY());

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (doubleFinger &&  mDoubleScrollListener != null) {
				float disx = event.getRawX() - last.x;
				mDoubleScrollListener.onDoubleScroll(disx);
				// last is updated after each report, so each call gives the distance since the
				// previous move, not since the gesture began.
				last.set(event.getRawX(), event.getRawY());
			}
			
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (doubleFinger) {
				doubleFinger = false;
				if (mDoubleScrollListener != null)
				    mDoubleScrollListener.onDobleScrollUp();
				break;
			}
			float disy = event.getY() - start.y;
			View first = this.getChildAt(0);
			View second = this.getChildAt(1);
			if (vt != null) {
				// Units of 1000 give pixels per second, so an upward fling faster than 100 px/s
				// toggles even when the travel is short.
				vt.computeCurrentVelocity(1000);
				float velo = vt.getYVelocity();
				if (velo < -100 && first.getVisibility() == VISIBLE && second.getVisibility() == GONE) {
					activity.findViewById(R.id.btn_displayt9orwords).performClick();
					break;
				} 
			}
			// Travel is compared with half the width. On a 720 px wide view, an upward drag past
			// 360 px while only the first child shows, or a downward drag past 360 px while the
			// second child shows, clicks the same button.
			if (disy < -getWidth()/2 && first.getVisibility() == VISIBLE && second.getVisibility() == GONE) {
				activity.findViewById(R.id.btn_displayt9orwords).performClick();
				break;
			} else if (disy > getWidth()/2 && second.getVisibility() == VISIBLE) {
				activity.findViewById(R.id.btn_displayt9orwords).performClick();
				break;
			} 
			
			// Reached only when nothing toggled; the toggle branches break before this line and
			// leave the tracker in place.
			vt.recycle();
			vt = null;
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			
			break;
		}
		
		default:
			break;
		
		}
		
		return true;
	}
	
	public void setOnDoubleScrollListener(DoubleScrollListener listener) {
		mDoubleScrollListener = listener;
	}
	
	public interface DoubleScrollListener {
		public void onDoubleScroll(float distance);
		
		public void onDobleScrollUp();
	}

}
