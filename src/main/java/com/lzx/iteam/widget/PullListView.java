/*
 * A ListView with a pull-down refresh header added as its first header row. onTouchEvent records a
 * start point once the list shows position 0. It turns the downward finger distance into header
 * padding and moves through DONE, PULL_TO_REFRESH and RELEASE_TO_REFRESH. Releasing in the last
 * state enters REFRESHING and calls the listener. changeState is the one place that updates the
 * texts, spinner and header padding. The caller must end a refresh with onRefreshComplete.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的列表：第 0 行是刷新头（所以条目从 position 1 开始）。
 * 在顶部往下拉过刷新头的高度后松手就进入 "正在刷新"，并调用 OnRefreshListener.onRefresh(true)；
 * 数据回来后调用 onRefreshComplete("最近更新：…") 收起刷新头。
 */
public class PullListView extends ListView {
	/** 手指移动距离与刷新头露出距离之比 */
	private static final int RATIO = 2;
	/**
	 * REFRESHING keeps the header fully shown and ignores drags until onRefreshComplete returns to
	 * DONE.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	public interface OnRefreshListener {
		/** @param isTop 是否从顶部下拉（否则为底部上拉加载） */
		void onRefresh(boolean isTop);
	}

	private LinearLayout mHeader;
	private TextView mTipsText;
	private TextView mLastUpdatedText;
	private ProgressBar mProgress;
	private int mHeaderHeight;
	private int mState = DONE;
	/**
	 * True once the current gesture has a start point recorded at the top of the list.
	 */
	private boolean mRecording;
	private float mStartY;
	/** 1：只有下拉刷新 */
	private int mType = 1;
	private OnRefreshListener mRefreshListener;

	public PullListView(Context context) {
		this(context, null);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context context) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		mHeader.addView(mProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(pad, pad, pad, pad);
		mTipsText = new TextView(context);
		mTipsText.setText("下拉刷新");
		mTipsText.setTextColor(Color.GRAY);
		mLastUpdatedText = new TextView(context);
		mLastUpdatedText.setTextColor(Color.GRAY);
		mLastUpdatedText.setVisibility(View.GONE);
		texts.addView(mTipsText);
		texts.addView(mLastUpdatedText);
		mHeader.addView(texts);
		mHeader.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured once without limits to get the natural height, which is used both for hiding
		// the header and as the release threshold.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		// Negative top padding equal to the height pushes the header out of sight.
		setHeaderTop(-mHeaderHeight);
		// Not selectable, so taps on the header produce no item click.
		addHeaderView(mHeader, null, false);
	}

	private void setHeaderTop(int top) {
		mHeader.setPadding(0, top, 0, 0);
	}

	public void setType(int type) {
		mType = type;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/** 刷新结束：收起刷新头，记下最近更新时间的文字 */
	public void onRefreshComplete(String lastUpdated) {
		if (lastUpdated != null) {
			mLastUpdatedText.setText(lastUpdated);
			mLastUpdatedText.setVisibility(View.VISIBLE);
		}
		changeState(DONE);
	}

	private void changeState(int state) {
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mProgress.setVisibility(View.GONE);
			mTipsText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			mProgress.setVisibility(View.GONE);
			mTipsText.setText("松开刷新");
			break;
		case REFRESHING:
			mProgress.setVisibility(View.VISIBLE);
			mTipsText.setText("正在刷新...");
			setHeaderTop(0);
			break;
		default:
			mProgress.setVisibility(View.GONE);
			mTipsText.setText("下拉刷新");
			setHeaderTop(-mHeaderHeight);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture that began mid-list starts recording once the list reaches the top.
			if (!mRecording && getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = ev.getY();
			}
			if (mRecording && mState != REFRESHING) {
				// A finger move of 120 px gives dy 60. With a 50 px header the top padding is 10,
				// and the state is release-to-refresh.
				int dy = (int) ((ev.getY() - mStartY) / RATIO);
				if (dy > 0) {
					setHeaderTop(dy - mHeaderHeight);
					changeState(dy >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					// Keeps row 0 in view, and returning true stops the list from scrolling under
					// the pulled header.
					setSelection(0);
					return true;
				} else if (mState != DONE) {
					changeState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			// A cancelled gesture collapses the header instead of refreshing.
			if (mState == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
				changeState(REFRESHING);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh(true);
				}
			} else if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
				changeState(DONE);
			}
			break;
		}
		// Events not consumed above still reach normal list scrolling and clicks.
		return super.onTouchEvent(ev);
	}
}
