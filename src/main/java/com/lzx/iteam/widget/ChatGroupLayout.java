/*
 * A frame layout with two pages. Child 1 is a ChatListGroup filling the frame, and child 0 is
 * placed in the right half. A mostly horizontal drag is intercepted. On release, a leftward drag
 * of at least a third of the width selects page 0, and any rightward drag selects page 1.
 * setSelect asks the ChatListGroup to scroll open or hide, updates currentPage and notifies the
 * listener. Page 1 is the starting page.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ChatGroupLayout extends FrameLayout {

	Context context;
	Point start = new Point();
	OnChangeListener listener;
	public ChatGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	int currentPage;
	int dis;
	public void init() {
		currentPage = 1;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		int height = getHeight();
		int width = getWidth();
		int count = this.getChildCount();
		View view;
		for (int i = 0; i < count; i++) {
			view = this.getChildAt(i);
			if (view.getVisibility() != GONE) {
				
				// Only children 0 and 1 are placed; any further child gets no layout here.
				if (i == 1) {
					view.layout(0, 0, width, height);
				} else if (i == 0) {
					// Re-measured at exactly half width and full height, so its measured size
					// matches the slot it is laid out in.
					view.measure(MeasureSpec.makeMeasureSpec(width/2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
					view.layout(width/2, 0, width, height);
				}
			}
		}
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		// Page 0 only sets the ChatListGroup open, without scrollToOpen or a listener call. Other
		// pages just record the number.
		if (page == 0) {
			ChatListGroup clg = (ChatListGroup) getChildAt(1);
			clg.setOpen(true);
		}
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		System.out.println("move");
		boolean flag = false;
		int action = ev.getAction();
		switch(action) {
		case MotionEvent.ACTION_DOWN: {
			start.set((int)ev.getX(), (int)ev.getY());
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			float disx = ev.getX() - start.x;
			float disy = ev.getY() - start.y;
			System.out.println("currentpage:" + currentPage);
			// Intercepts only after more than 16 px of horizontal travel, with more sideways than
			// vertical movement. For example, dx 20 and dy 10 give a ratio of 0.5 and pass, while
			// dy 25 gives 1.25 and fails. The first test also keeps dx away from zero before the
			// division.
			if (Math.abs(disx) > 16 && Math.abs(disy) /Math.abs(disx) < 1) {
				if (currentPage == 1) {
					flag = true;
				} else {
					View view = getChildAt(0);
					Rect rect = new Rect();
					view.getHitRect(rect);
					// On page 0, a drag that began inside child 0 is left to that child, and one
					// begun elsewhere is taken.
					if (rect.contains(start.x, start.y)) {
						System.out.println("false");
					} else {
						System.out.println("true");
						flag = true;
					}
				}
			}
			break;
		}
		}
		return flag;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch(action) {
		case MotionEvent.ACTION_UP:{
			int scrollx = (int)(event.getX() - start.x);
			int width = this.getWidth();
			// On a 720 px frame, a leftward drag needs at least 240 px; rightward drags have no
			// minimum.
			if (scrollx < 0 && Math.abs(scrollx) >= (width/3)) {
				if (currentPage == 1)
					  setSelect(0);
			} else if (scrollx > 0) {
				if (currentPage == 0)
					setSelect(1);
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			break;
		}
		}
		// Consumes every event, so the UP that ends an intercepted drag arrives here.
		return true;
	}
	
	public void setListener(OnChangeListener listener) {
		this.listener = listener;
	}
	
	public interface OnChangeListener {
		public void onChange(int page);
	}
	
	public int getCurrentPage() {
		return currentPage;
	}
	
	public void setSelect(int index) {
		// Out-of-range indices are ignored, so with fewer than two children, index 1 does nothing.
		if (index >= this.getChildCount() || index < 0) return;
		switch (index) {
		case 0: {
			
			int width = this.getWidth();
			if (currentPage != 0) {
				ChatListGroup clg = (ChatListGroup) getChildAt(1);
				clg.scrollToOpen();
				currentPage = 0;
				if (listener != null)
					listener.onChange(currentPage);
			}
			break;
		}
		case 1: {
			int width = this.getWidth();
			if (currentPage != 1) {
				ChatListGroup clg = (ChatListGroup) getChildAt(1);
				clg.scrollToHide();
				currentPage = 1;
				if (listener != null)
					listener.onChange(currentPage);
			}
			break;
		}
		}
	}
	
}
