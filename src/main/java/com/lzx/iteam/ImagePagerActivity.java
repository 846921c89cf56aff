/*
 * Shows one or more images in a swipeable pager with a page counter. The integer extra
 * "image_origin" decides both where the image list comes from and which action button appears.
 * onCreate reads the origin, sets button visibility, fills urls, then builds a fragment adapter
 * that turns each url into an ImageDetailFragment carrying the origin and an optional thumbnail.
 * The page listener keeps the counter and mIndex in step with the visible page, and onClick uses
 * mImagePath or mIndex to return a chosen image or download the current one.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lzx.iteam.task.DownloadImageTask;
import com.lzx.iteam.widget.HackyViewPager;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener{

	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_THUME_IMAGES = "thume_images";

	private HackyViewPager mPager;
	private int pagerPosition;
	private int mImageOrigin;
	private String mImagePath;
	private TextView indicator;
	private ArrayList<String> urls;
	//选取图片附带地址
	private Button mBtnChooseConfirm;
	//删除已选择图片
	private Button mBtnDeleteChoosedImage;
	private Button mBtnSaveToGallery;
	/**
	 * Index of the visible page. It starts at 0 and changes only in onPageSelected, so it is the
	 * page the save button downloads.
	 */
	private int mIndex;
	/**
	 * Comma-separated thumbnail urls, read only for origin 4; getItem indexes the split result by
	 * page position.
	 */
	private String mThumeImages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		initView();
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		mImageOrigin = getIntent().getIntExtra("image_origin", 0);
		//初始化控件
		setView(mImageOrigin);
		// Origins 2 and 4 take the full url list, while 1 and 3 wrap the single imagePath extra in
		// a one-item list. Any other origin leaves urls null, so the adapter reports 0 pages.
		if(mImageOrigin == 4){
			urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
			mThumeImages = getIntent().getStringExtra(EXTRA_THUME_IMAGES);
		}else if(mImageOrigin == 2){
			urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		}else if(mImageOrigin == 1||mImageOrigin == 3){
	        urls = new ArrayList<String>();
	        mImagePath = getIntent().getStringExtra("imagePath");
	        urls.add(mImagePath);
		}
		
		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);

		indicator = (TextView) findViewById(R.id.indicator);
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Pages are 0-based, so arg0 = 2 in a 5-item list formats the counter with 3 and
				// 5.
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				mIndex = arg0;
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
		});
		// A position saved by onSaveInstanceState takes precedence over the start index from the
		// intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		mPager.setCurrentItem(pagerPosition);
	}
	
	public void initView(){
		mBtnChooseConfirm = (Button) findViewById(R.id.btn_choose_confirm);
		mBtnChooseConfirm.setOnClickListener(this);
		mBtnDeleteChoosedImage = (Button) findViewById(R.id.btn_delete_choosed_image);
		mBtnDeleteChoosedImage.setOnClickListener(this);
		mBtnSaveToGallery = (Button) findViewById(R.id.btn_sava_to_gallery);
		mBtnSaveToGallery.setOnClickListener(this);
	}
	
	/**
	 * Only origin 1 shows the confirm button and only origin 4 shows the save button. Origins 2
	 * and 3 hide all three, and any other value finishes the activity.
	 */
	public void setView(int origin){
		switch (origin) {
		case 1:
			mBtnChooseConfirm.setVisibility(View.VISIBLE);
			mBtnDeleteChoosedImage.setVisibility(View.GONE);
			mBtnSaveToGallery.setVisibility(View.GONE);
			break;
		case 2:
			mBtnSaveToGallery.setVisibility(View.GONE);
			mBtnDeleteChoosedImage.setVisibility(View.GONE);
			mBtnChooseConfirm.setVisibility(View.GONE);
			break;
		case 3:
			mBtnSaveToGallery.setVisibility(View.GONE);
			mBtnDeleteChoosedImage.setVisibility(View.GONE);
			mBtnChooseConfirm.setVisibility(View.GONE);
			break;
		case 4:
			mBtnSaveToGallery.setVisibility(View.VISIBLE);
			mBtnDeleteChoosedImage.setVisibility(View.GONE);
			mBtnChooseConfirm.setVisibility(View.GONE);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList.get(position);
			String[] imageThumbnails;
			String imageThumbnail = "";
			// The thumbnail string must split into at least position + 1 parts; for example, "a,b"
			// gives "b" for page 1. With no thumbnail string, the fragment gets an empty
			// thumbnail.
			if(mThumeImages!=null){
				imageThumbnails = mThumeImages.split(",");
				imageThumbnail = imageThumbnails[position];				
			}
			return ImageDetailFragment.newInstance(url, imageThumbnail,mImageOrigin);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose_confirm:
			// Returns the viewed path to the caller with RESULT_OK only when the path is
			// non-empty; otherwise the tap does nothing.
			if(mImagePath!= null&&!"".equals(mImagePath)){
				Intent confirmIntent = new Intent();
				confirmIntent.putExtra("imagePath", mImagePath);
				setResult(RESULT_OK,confirmIntent);
				finish();
				overridePendingTransition(0, R.anim.group_back_out);
			}
			break;
		case R.id.btn_delete_choosed_image:
			// Closes without setting a result.
			finish();
			break;
		case R.id.btn_sava_to_gallery:
			// The download runs only for origin 4, the one origin whose save button is visible,
			// and uses the url of the current page.
			if(mImageOrigin == 4){
				DownloadImageTask task = new DownloadImageTask(ImagePagerActivity.this,true);
				task.execute(urls.get(mIndex));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.group_back_out);
		super.onBackPressed();
	}
}
