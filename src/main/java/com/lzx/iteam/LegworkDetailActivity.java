/*
 * Shows a list of sign-in records as swipeable pages, with a counter of the current page out of
 * the total. initData reads the serialized record list and start index from the intent. It then
 * inflates one page view per record up front and fills in the date, time, address, remark and
 * image grid. Finally it hands the list of views to a PagerAdapter that only adds and removes
 * those cached views. onCreate only passes the layout to the base class.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzx.iteam.adapter.EventImageAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.LegworkRecordData;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.gridimg.MyGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 签到详情
 */
public class LegworkDetailActivity extends MyBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ArrayList<LegworkRecordData> mAllRecordDatas;
	private ArrayList<View> mViewList;
	/**
	 * mImages, mImageThumb and mImageOri are created anew for each record that has images, so each
	 * grid adapter gets its own instances.
	 */
	private StringBuilder mImages;
	private String[] mImageThumb = null;
	private ArrayList<String> mImageOri;
	private int mIndex;
	@FindViewById(id = R.id.vp_legwork_detail)
	private ViewPager mVpDetail;
	@FindViewById(id = R.id.tv_legwork_detail_pager)
	private TextView mTvPager;

	@FindViewById(id = R.id.title_ll_back)
	private LinearLayout mLayoutBack;

	@FindViewById(id = R.id.title_tv_center)
	private TextView mTvTitle;

	@FindViewById(id = R.id.title_tv_right)
	private TextView mTvRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.legwork_sign_detail_layout);
	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(this);
		mVpDetail.setOnPageChangeListener(this);
	}

	@Override
	public void initData() {
		mTvTitle.setText("签到详情");
		Intent intent = getIntent();
		mAllRecordDatas = (ArrayList<LegworkRecordData>) intent.getSerializableExtra("record_datas");
		mIndex = intent.getIntExtra("page_index", 0);
		mViewList = new ArrayList<View>();
		if (mAllRecordDatas != null && mAllRecordDatas.size() > 0) {
			for (int i = 0; i < mAllRecordDatas.size(); i++) {
				View view = this.getLayoutInflater().from(this).inflate(R.layout.legwork_detail_vp_item, null);
				TextView mTvDate = (TextView) view.findViewById(R.id.legwork_tv_date);
				TextView mTvTime = (TextView) view.findViewById(R.id.legwork_tv_time);
				TextView mTvAddress = (TextView) view.findViewById(R.id.legwork_tv_address);
				TextView mTvRemark = (TextView) view.findViewById(R.id.legwork_tv_remark);
				MyGridView mGvImage = (MyGridView) view.findViewById(R.id.legwork_detail_gv_image);
				LegworkRecordData mRecordData = mAllRecordDatas.get(i);
				// getTime holds seconds as a decimal string; multiplying by 1000 gives
				// milliseconds, so "1500000000" becomes 1500000000000.
				mTvDate.setText(DateUtil.getApprovalTime(Long.parseLong(mRecordData.getTime()) * 1000));
				mTvTime.setText("签到时间:" + DateUtil.getHourAndMin(Long.parseLong(mRecordData.getTime()) * 1000));// 时间戳回去后再乘上1000
				mTvAddress.setText(mRecordData.getAddress());
				if (StringUtil.isEmpty(mRecordData.getRemark())) {
					mTvRemark.setText("无");
				} else {
					mTvRemark.setText(mRecordData.getRemark());
				}
				// The attachment is a JSON array of objects with "thumb" and "ori" keys. A null
				// value hides the grid. An empty array or unparsable text leaves the grid visible
				// with no adapter, and the page is still added.
				if (mRecordData.getAttachment() != null) {
					JSONArray attachments;
					try {
						attachments = new JSONArray(mRecordData.getAttachment());
						if (attachments.length() > 0) {
							mImageThumb = new String[attachments.length()];
							mImageOri = new ArrayList<String>();
							mImages = new StringBuilder();
							for (int j = 0; j < attachments.length(); j++) {
								JSONObject attachment = attachments.getJSONObject(j);
								mImageThumb[j] = attachment.getString("thumb");
								mImageOri.add(attachment.getString("ori"));
								mImages.append(attachment.getString("thumb")).append(",");
							}
							// The substring drops the trailing comma, so "t1,t2," becomes "t1,t2".
							// The loop ran at least once, so the builder is not empty here.
							EventImageAdapter mImageAdapter = new EventImageAdapter(mActivity, mImageThumb, mImageOri,mImages.substring(0, mImages.length() - 1));
							mGvImage.setAdapter(mImageAdapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					mGvImage.setVisibility(View.GONE);
				}
				mViewList.add(view);
			}
			// With a null or empty list, no adapter is set and the counter keeps its layout text.
			mVpDetail.setAdapter(pagerAdapter);
			mVpDetail.setCurrentItem(mIndex);
			mTvPager.setText(getString(R.string.viewpager_indicator, mIndex + 1, mAllRecordDatas.size()));

		}
	}

	/**
	 * Pages are built once in initData. This adapter only attaches and detaches them, using each
	 * view itself as its page key.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mViewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in mViewList, so instantiateItem can add the same instance again
			// later.
			container.removeView(mViewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// The default result keeps every page where it is, since the set of pages never
			// changes after initData.
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewList.get(position));

			return mViewList.get(position);
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_ll_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mTvPager.setText(getString(R.string.viewpager_indicator, position + 1, mAllRecordDatas.size()));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
