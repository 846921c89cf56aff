/*
 * Shows a fixed list of prepared views in a ViewPager. Each page object is the view itself, so
 * isViewFromObject compares identity and destroyItem removes the same view that instantiateItem
 * added.
 */
package com.lzx.iteam.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页: pages are the ready-made views of GuideActivity.
 */
public class GuidePageAdapter extends PagerAdapter {

	private List<View> mPages;

	public GuidePageAdapter(List<View> pages) {
		this.mPages = pages;
	}

	@Override
	public int getCount() {
		return mPages == null ? 0 : mPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mPages.get(position);
		// The same view is added again each time instead of being rebuilt, so it must have no
		// parent here. destroyItem detaches it before the pager asks for that page again.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
