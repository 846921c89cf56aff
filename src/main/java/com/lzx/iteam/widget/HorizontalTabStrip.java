/*
 * A horizontally scrolling row of text tabs kept in step with an optional ViewPager. Every
 * selection path ends in select: a tab click, a page change and attaching the pager all go through
 * it. select recolours the tabs, scrolls the chosen tab toward the centre and asks for a redraw.
 * onDraw then paints a bar under mSelected. setTabData rebuilds the tabs and selects the first
 * one, and it can run before or after setViewPager.
 */
package com.lzx.iteam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 可横向滚动的标签条，与 ViewPager 联动：点标签翻到那一页，翻页时选中对应的标签并滚到可见处，
 * 选中的标签下面画一条横线。
 */
public class HorizontalTabStrip extends HorizontalScrollView {
	private static final int SELECTED_COLOR = Color.parseColor("#4a90e2");
	private static final int NORMAL_COLOR = Color.parseColor("#666666");

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private int mSelected;
	private final Paint mIndicatorPaint = new Paint();
	private int mIndicatorHeight;
	/**
	 * Kept as a field so the same instance can be removed from an old pager in setViewPager.
	 */
	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			select(position);
		}
	};

	public HorizontalTabStrip(Context context) {
		this(context, null);
	}

	public HorizontalTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Together with weight 1 on each tab, tabs that fit stretch to share the width evenly, and
		// a wider set scrolls.
		setFillViewport(true);
		// Without this the scroll view would skip onDraw and the indicator bar would not appear.
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
		mIndicatorPaint.setColor(SELECTED_COLOR);
	}

	/** 一个标题一个标签 */
	public void setTabData(ArrayList<String> titles, Context context) {
		mTabsContainer.removeAllViews();
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			TextView tab = new TextView(context);
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a pager, selection follows through onPageSelected; without one, the tab
					// is selected directly.
					if (mPager != null) {
						mPager.setCurrentItem(position);
					} else {
						select(position);
					}
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		select(0);
	}

	public void setViewPager(ViewPager pager) {
		if (mPager != null) {
			mPager.removeOnPageChangeListener(mPageListener);
		}
		mPager = pager;
		pager.addOnPageChangeListener(mPageListener);
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		mSelected = position;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab: with a strip 400 wide and a tab at left 300 and 100 wide, the
			// target is 300 - 150 = 150.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabsContainer.getChildAt(mSelected);
		if (tab != null) {
			int h = getHeight();
			// Tab coordinates are in scrolled content space, so the bar moves with its tab.
			canvas.drawRect(tab.getLeft(), h - mIndicatorHeight, tab.getRight(), h, mIndicatorPaint);
		}
	}
}
