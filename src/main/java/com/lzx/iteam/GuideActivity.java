/*
 * Shows five full-screen guide images in a ViewPager with a row of dot indicators, one per page.
 * Page changes recolour the dots and, on the last page, swap the dot row for a start button. That
 * button clears the first_started flag and opens MainActivity.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lzx.iteam.adapter.GuidePageAdapter;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private ViewPager mWelcomePager;
	private Button mBtnStart;
	private LinearLayout mContainerSelect;

	private GuidePageAdapter mGuidePageAdapter;
	private LayoutInflater mLayoutInflater;

	private ImageView[] mImageViews;
	private int mListSize;
	private List<View> list;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutInflater = LayoutInflater.from(this);
		setContentView(R.layout.guide_page_layout);
		initViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initViewPager() {
		mWelcomePager = (ViewPager) findViewById(R.id.container_viewpage);
		mContainerSelect = (LinearLayout) findViewById(R.id.viewGroup);

		mBtnStart = (Button) findViewById(R.id.btn_guide_start);
		mBtnStart.setVisibility(View.GONE);
		mBtnStart.setOnClickListener(this);

		list = new ArrayList<View>();
		list.add(getPageByResrouce(R.drawable.guide_page_1));
		list.add(getPageByResrouce(R.drawable.guide_page_2));
		list.add(getPageByResrouce(R.drawable.guide_page_3));
		list.add(getPageByResrouce(R.drawable.guide_page_4));
		list.add(getPageByResrouce(R.drawable.guide_page_5));
		mListSize = list.size();
		// One indicator per page; mImageViews must match the adapter's page count because
		// onPageSelected indexes it by position.
		mImageViews = new ImageView[mListSize];
		for (int i = 0; i < list.size(); i++) {
			ImageView img = new ImageView(this);
			LinearLayout.LayoutParams vl = new LinearLayout.LayoutParams(
					Constants.dip2px(this, 6), Constants.dip2px(this, 6));
			// Dots are 6 dp square; the 9 side margins are raw pixels, as setMargins takes them.
			vl.setMargins(9, 0, 9, 0);

			img.setLayoutParams(vl);
			mImageViews[i] = img;

			if (i == 0) {
				mImageViews[i].setBackgroundResource(R.drawable.guide_dot_selected);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.guide_dot_normal);
			}
			mContainerSelect.addView(mImageViews[i]);
		}

		mGuidePageAdapter = new GuidePageAdapter(list);

		mWelcomePager.setAdapter(mGuidePageAdapter);
		mWelcomePager.setCurrentItem(0);

		mWelcomePager.setOnPageChangeListener(this);
	}

	private View getPageByResrouce(int dawable) {
		ImageView iv = (ImageView) mLayoutInflater.inflate(
				R.layout.item_guide_page, null);
		iv.setImageResource(dawable);

		return iv;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Only the dot at position gets the selected background; all others are reset to normal.
		for (int i = 0; i < mImageViews.length; i++) {
			if (position != i) {
				mImageViews[i].setBackgroundResource(R.drawable.guide_dot_normal);
			} else {
				mImageViews[position].setBackgroundResource(R.drawable.guide_dot_selected);
			}
		}

		// With five pages, position 4 gives 4 + 1 == 5, so only the last page shows the start
		// button and hides the dots.
		if (position + 1 == mListSize) {
			mBtnStart.setVisibility(View.VISIBLE);
			mContainerSelect.setVisibility(View.GONE);
		} else {
			mBtnStart.setVisibility(View.GONE);
			mContainerSelect.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_guide_start:
			// Storing false marks the guide as seen for whatever reads first_started.
			PreferenceUtil.getInstance(this).save("first_started", false);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * Drops the pager, adapter and page list and requests a garbage collection before the normal
	 * teardown.
	 */
	protected void onDestroy() {
		mWelcomePager = null;
		mGuidePageAdapter = null;
		list = null;
		System.gc();
		super.onDestroy();
	}
}
