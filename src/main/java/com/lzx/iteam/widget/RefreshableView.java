/*
 * A LinearLayout that puts a helper-supplied refresh header at index 0 above its content and grows
 * the header's layout height as the user drags down. onInterceptTouchEvent takes over a downward
 * drag past the touch slop when the content is at its top. onTouchEvent then turns finger movement
 * into header height and state. The helper learns of every state change, including the start of a
 * refresh through STATE_REFRESHING. The owner must call onCompleteRefresh to collapse the header,
 * and setRefreshableHelper has to run before any of this works.
 */
package com.lzx.iteam.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.lzx.iteam.R;

/**
 * 下拉刷新的容器：刷新头由 RefreshableHelper 提供，放在最上面；内容（列表）在顶部时往下拉，
 * 刷新头跟着变高，超过 "到达" 高度松手就进入刷新状态，刷新完调用 onCompleteRefresh 收回。
 * 状态变化通过 onRefreshStateChanged 报告：33 平常，34 未到达，35 已到达，36 正在刷新。
 * 属性 interceptAllMoveEvents 为 true 时不看内容是否在顶部，所有下拉都由它处理。
 */
public class RefreshableView extends LinearLayout {
	public static final int STATE_REFRESH_NORMAL = 33;
	public static final int STATE_REFRESH_NOT_ARRIVED = 34;
	public static final int STATE_REFRESH_ARRIVED = 35;
	public static final int STATE_REFRESHING = 36;
	private static final int DURATION = 250;

	private RefreshableHelper refreshableHelper;
	private View refreshHeaderView;
	/**
	 * These are the natural measured height, the collapsed height, the height held during a
	 * refresh, and the height a drag must reach for a release to start one.
	 */
	private int originRefreshHeight;
	private int refreshNormalHeight;
	private int refreshingHeight;
	private int refreshArrivedStateHeight;
	private int refreshState = STATE_REFRESH_NORMAL;
	private boolean interceptAllMoveEvents;
	private int touchSlop;
	private float downY, lastY;

	public RefreshableView(Context context) {
		this(context, null);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.refreshableView);
			interceptAllMoveEvents = a.getBoolean(R.styleable.refreshableView_interceptAllMoveEvents, false);
			a.recycle();
		}
	}

	public void setRefreshableHelper(RefreshableHelper helper) {
		refreshableHelper = helper;
		if (refreshHeaderView != null) {
			removeView(refreshHeaderView);
		}
		refreshHeaderView = helper.onInitRefreshHeaderView();
		if (refreshHeaderView == null) {
			return;
		}
		// Measured without limits so its natural height can seed the other heights before the
		// helper adjusts them.
		refreshHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		originRefreshHeight = refreshHeaderView.getMeasuredHeight();
		refreshNormalHeight = 0;
		refreshingHeight = originRefreshHeight;
		refreshArrivedStateHeight = originRefreshHeight;
		// 帮手可以在这里改三个高度
		helper.onInitRefreshHeight(originRefreshHeight);
		// Index 0 puts the header above the content, which is why isContentTop looks for the
		// content at index 1.
		addView(refreshHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, refreshNormalHeight));
		setState(STATE_REFRESH_NORMAL);
	}

	public int getOriginRefreshHeight() {
		return originRefreshHeight;
	}

	public void setRefreshNormalHeight(int height) {
		refreshNormalHeight = height;
	}

	public void setRefreshingHeight(int height) {
		refreshingHeight = height;
	}

	public void setRefreshArrivedStateHeight(int height) {
		refreshArrivedStateHeight = height;
	}

	/** 刷新结束，收回刷新头 */
	public void onCompleteRefresh() {
		animateHeaderTo(refreshNormalHeight);
		setState(STATE_REFRESH_NORMAL);
	}

	private void setState(int state) {
		refreshState = state;
		if (refreshableHelper != null && refreshHeaderView != null) {
			refreshableHelper.onRefreshStateChanged(refreshHeaderView, state);
		}
	}

	private int getHeaderHeight() {
		return refreshHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = refreshHeaderView.getLayoutParams();
		// Negative heights are clamped to 0, because negative layout heights are the special
		// MATCH_PARENT and WRAP_CONTENT values.
		lp.height = Math.max(height, 0);
		refreshHeaderView.setLayoutParams(lp);
	}

	private void animateHeaderTo(int height) {
		if (refreshHeaderView == null) {
			return;
		}
		// Starts from the current layout height, so the animation continues smoothly from wherever
		// the drag left off.
		ValueAnimator animator = ValueAnimator.ofInt(getHeaderHeight(), height);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	/** 内容是否已在顶部 */
	private boolean isContentTop() {
		View content = getChildAt(refreshHeaderView == null ? 0 : 1);
		if (content == null) {
			return true;
		}
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			// An empty list, or one whose first row sits at or below its top padding, counts as
			// being at the top.
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		// Other content counts as being at the top when it is not scrolled down.
		return content.getScrollY() <= 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, touches pass straight to the content.
		if (refreshHeaderView == null || refreshState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// Only a downward move past the touch slop is taken; upward moves stay with the
			// content.
			if (dy > touchSlop && (interceptAllMoveEvents || isContentTop())) {
				// Reset so the first move in onTouchEvent is measured from the point of
				// interception.
				lastY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshHeaderView == null || refreshState == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// Claiming the down event keeps later moves coming here when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			// 拉动距离的一半用来拉高刷新头
			int height = getHeaderHeight() + (int) ((ev.getY() - lastY) / 2);
			lastY = ev.getY();
			// A 40 px finger move adds 20 px to the header, and the header never shrinks below its
			// collapsed height during a drag.
			setHeaderHeight(Math.max(height, refreshNormalHeight));
			int state = getHeaderHeight() >= refreshArrivedStateHeight ? STATE_REFRESH_ARRIVED : STATE_REFRESH_NOT_ARRIVED;
			if (state != refreshState) {
				setState(state);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real lift in the arrived state starts a refresh; a cancel collapses the
			// header.
			if (refreshState == STATE_REFRESH_ARRIVED && ev.getAction() == MotionEvent.ACTION_UP) {
				animateHeaderTo(refreshingHeight);
				setState(STATE_REFRESHING);
			} else {
				animateHeaderTo(refreshNormalHeight);
				setState(STATE_REFRESH_NORMAL);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
