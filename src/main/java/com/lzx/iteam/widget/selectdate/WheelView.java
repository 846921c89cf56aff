/*
 * A picker drawn entirely in onDraw: adapter views are measured, laid out and painted at offsets
 * around the centre row, never added as children. Its state is currentItem plus a pixel
 * scrollingOffset. Touch moves and Scroller animations (fling, tap-to-item, snapping) all feed
 * doScroll, which folds whole rows of offset into currentItem. computeScroll drives animations
 * frame by frame and calls justify to snap between rows, and startScrolling and finishScrolling
 * bracket each session for the listeners.
 */
package com.lzx.iteam.widget.selectdate;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.lzx.iteam.widget.selectdate.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖着显示 5 项，中间一项为当前项。手指拖动或甩动滚动，停下时对齐到最近的一项；
 * setCyclic(true) 时首尾相接。开始/结束滚动时通知 OnWheelScrollListener。
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	/** 当前项相对中间位置向下偏移的像素 */
	private int scrollingOffset;
	private int itemHeight;
	private boolean isScrollingPerformed;
	private float lastTouchY;
	private int lastScrollY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private final Paint linePaint = new Paint();
	private final Paint bandPaint = new Paint();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	/**
	 * Seven cached views, one per drawn row: the five visible plus one above and one below for
	 * rows partly scrolled into view.
	 */
	private View[] itemViews = new View[VISIBLE_ITEMS + 2];

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Zeroing makes getItemHeight re-measure, since new data or a new label can change the
			// row height.
			itemHeight = 0;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		linePaint.setColor(Color.parseColor("#c8c8c8"));
		linePaint.setStrokeWidth(2);
		bandPaint.setColor(Color.parseColor("#204a90e2"));
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// The cached views came from the previous adapter, so the slots are emptied.
		itemViews = new View[VISIBLE_ITEMS + 2];
		dataObserver.onChanged();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count > 0) {
			if (isCyclic) {
				// Wraps negatives too: index −1 with 12 items gives ((−1 % 12) + 12) % 12 = 11;
				// with no items the index is stored unchanged.
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(index, count - 1));
			}
		}
		currentItem = index;
		scrollingOffset = 0;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** 第 index 项的视图，越界时（不循环）为空项 */
	private View getItemView(int slot, int index) {
		int count = getItemsCount();
		View convert = itemViews[slot];
		View v;
		// A cyclic wheel never shows empty rows; a non-cyclic wheel gets the adapter's empty view
		// before the first and after the last item.
		if (count > 0 && isCyclic) {
			v = viewAdapter.getItem(((index % count) + count) % count, convert, null);
		} else if (index >= 0 && index < count) {
			v = viewAdapter.getItem(index, convert, null);
		} else {
			v = viewAdapter.getEmptyItem(convert, null);
		}
		itemViews[slot] = v;
		return v;
	}

	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null && getItemsCount() > 0) {
			View v = getItemView(0, 0);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = v.getMeasuredHeight();
		}
		// Without an adapter, items or a measurable row, 40 dp is returned and not cached, so the
		// real height is picked up once data arrives.
		if (itemHeight == 0) {
			return (int) (40 * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getItemHeight() * VISIBLE_ITEMS;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getItemHeight();
		int centerTop = (getHeight() - h) / 2;
		canvas.drawRect(0, centerTop, getWidth(), centerTop + h, bandPaint);
		if (viewAdapter != null && getItemsCount() > 0) {
			// half is 3, so rows −3…3 are drawn; scrollingOffset shifts them all together.
			int half = VISIBLE_ITEMS / 2 + 1;
			for (int i = -half; i <= half; i++) {
				View v = getItemView(i + half, currentItem + i);
				v.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				v.layout(0, 0, getWidth(), h);
				// restoreToCount(save) undoes both the translation and the alpha layer pushed for
				// non-centre rows.
				int save = canvas.save();
				canvas.translate(0, centerTop + i * h + scrollingOffset);
				if (i != 0) {
					// 非当前项画淡一些
					canvas.saveLayerAlpha(0, 0, getWidth(), h, 100);
				}
				v.draw(canvas);
				canvas.restoreToCount(save);
			}
		}
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a scrolling parent from stealing the vertical drag; a new touch also stops
				// any running fling or snap.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				doScroll(delta);
				lastTouchY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in px per second; above 300 px/s the Scroller continues the motion,
			// slower drags just snap.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Scroller runs start at y 0, so computeScroll's delta tracking restarts at 0.
			lastScrollY = 0;
			if (isScrollingPerformed && Math.abs(velocityY) > 300) {
				// The y limits are unbounded; for a non-cyclic wheel the ends are enforced by
				// doScroll's clamping instead.
				scroller.fling(0, 0, 0, velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
			} else if (isScrollingPerformed) {
				justify();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 点一下上面或下面的项：滚到那一项
				int items = (int) Math.floor((event.getY() - getHeight() / 2f) / getItemHeight() + 0.5f);
				if (items != 0) {
					startScrolling();
					scroller.startScroll(0, 0, 0, -items * getItemHeight(), JUSTIFY_DURATION);
					invalidate();
				}
			}
			break;
		}
		return true;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** 对齐到最近的一项 */
	private void justify() {
		int h = getItemHeight();
		int offset = scrollingOffset;
		int dist;
		// Past half a row the move completes to the neighbour, otherwise it returns: row 40 with
		// offset 25 gives dist 15, with offset 10 gives −10.
		if (Math.abs(offset) > h / 2) {
			dist = offset > 0 ? h - offset : -h - offset;
		} else {
			dist = -offset;
		}
		if (dist == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, dist, JUSTIFY_DURATION);
		invalidate();
	}

	/** 内容向下移动 delta 像素（负数向上） */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int h = getItemHeight();
		scrollingOffset += delta;
		// Division truncates toward zero, so steps and the leftover offset keep the sign of
		// scrollingOffset: row 40, offset 0 and delta 90 give steps 2, currentItem − 2 and offset
		// 10.
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		int offset = scrollingOffset - steps * h;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else {
			if (pos <= 0) {
				// At the first item an offset pulling past the start is dropped; the same holds
				// for an upward offset at the last item.
				if (pos < 0 || offset > 0) {
					offset = 0;
				}
				pos = 0;
			} else if (pos >= count - 1) {
				if (pos > count - 1 || offset < 0) {
					offset = 0;
				}
				pos = count - 1;
			}
		}
		currentItem = pos;
		scrollingOffset = offset;
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Does nothing during a touch gesture, when the tracker is non-null, or outside a scroll
		// session.
		if (!isScrollingPerformed || velocityTracker != null) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postInvalidateOnAnimation();
				return;
			}
		}
		// A partial row left after an animation is snapped by another one; justify calls
		// finishScrolling itself when nothing is left.
		if (scrollingOffset != 0 && Math.abs(scrollingOffset) < getItemHeight()) {
			justify();
		} else {
			finishScrolling();
		}
	}
}
