/*
 * Lets a header collapse by scrolling the whole layout, not the header. onMeasure makes the layout
 * maxY taller than offered. The touch handlers claim vertical drags that should move the header
 * and apply them with scrollBy, and scrollTo clamps the offset to 0…maxY. ScrollableHelper decides
 * when a downward drag belongs to the header rather than the list.
 */
package com.lzx.iteam.widget.schedulecalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 头部可收起的竖直布局：第一个子视图是头部，往上拖先把头部收起（只留 visibleHeight 高），
 * 再交给下面的列表滚动；列表回到顶部后往下拖再把头部放出来。
 * 每次滚动都通过 OnScrollListener 报告 (currentY, maxY)。
 */
public class ScrollableLayout extends LinearLayout {

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	/** 判断当前的内容视图（列表）是否在顶部 */
	public static class ScrollableHelper {
		private View container;

		public void setCurrentContainer(View view) {
			container = view;
		}

		public boolean isTop() {
			if (container == null) {
				return true;
			}
			// A list is at its top when it is empty or item 0 is visible and not pulled above the
			// top padding; other views count as top at scrollY 0 or less.
			if (container instanceof AbsListView) {
				AbsListView list = (AbsListView) container;
				if (list.getChildCount() == 0) {
					return true;
				}
				return list.getFirstVisiblePosition() == 0
						&& list.getChildAt(0).getTop() >= list.getPaddingTop();
			}
			return container.getScrollY() <= 0;
		}
	}

	private final ScrollableHelper helper = new ScrollableHelper();
	private OnScrollListener onScrollListener;
	private float visibleHeightDp;
	private int maxY;
	private int touchSlop;
	private float downY, lastY;
	private boolean dragging;

	public ScrollableLayout(Context context) {
		this(context, null);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollableHelper getHelper() {
		return helper;
	}

	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}

	/** 头部收起后仍露出的高度（dp） */
	public void setVisibleHeight(float dp) {
		visibleHeightDp = dp;
		requestLayout();
	}

	public void setVisibleHeight(int dp) {
		setVisibleHeight((float) dp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View header = getChildAt(0);
		if (header != null) {
			// An unspecified height gives the header's natural height: a 300 px header with 46 dp
			// visible at density 2 (92 px) yields maxY 208.
			measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
			int visible = (int) (visibleHeightDp * getResources().getDisplayMetrics().density + 0.5f);
			maxY = Math.max(0, header.getMeasuredHeight() - visible);
		}
		// 多出 maxY 的高度，头部收起后下面的内容正好占满
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// A drag is claimed only past the touch slop, and only if it can move the header: up
			// while not fully collapsed, or down while partly collapsed and the list is at its
			// top. Once claimed it stays claimed until onTouchEvent sees UP or CANCEL.
			if (Math.abs(dy) > touchSlop) {
				boolean up = dy < 0;
				if ((up && getScrollY() < maxY) || (!up && getScrollY() > 0 && helper.isTop())) {
					dragging = true;
					// Restarting from here keeps the slop distance from being applied as a jump.
					lastY = ev.getY();
				}
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up makes lastY − y positive, scrolling the content up and collapsing
			// the header.
			scrollBy(0, (int) (lastY - ev.getY()));
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void scrollTo(int x, int y) {
		y = Math.max(0, Math.min(y, maxY));
		super.scrollTo(x, y);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t, maxY);
		}
	}
}
