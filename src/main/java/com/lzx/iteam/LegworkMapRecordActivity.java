/*
 * Shows a list of legwork records, received as a serialized list in the launching intent, as
 * numbered markers joined by a red line on a Baidu map, with one swipeable page per record below
 * the map and a row of dots marking the current page. initData reads the records, calls initMap
 * and then drawPolyLine, and builds one page view and one dot per record. The pager and the map
 * share the field position: onPageSelected stores the new index, restyles the dots and redraws
 * every overlay, so the selected record's marker gets the highlighted icon and the map centres on
 * it. Tapping a marker moves the pager to the matching record, which runs the same redraw.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.LegworkRecordData;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class LegworkMapRecordActivity extends MyBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	@FindViewById(id =R.id.title_ll_back)
	private LinearLayout mLayoutBack;		// 返回按钮
	@FindViewById(id =R.id.title_tv_center)
	private TextView mTvTitle;				// 标题
	@FindViewById(id =R.id.title_tv_right)
	private TextView mTvRight;				// 右边按钮
	@FindViewById(id =R.id.tv_legwork_record_no_data_text)
	private TextView mTvNoData;		// 无数据提示文字
	@FindViewById(id = R.id.ll_legwork_record_no_data_layout)
	private LinearLayout mLlNoData;
	@FindViewById(id =R.id.vp_legwork_record_pager)
	private ViewPager mViewPager;
	@FindViewById(id =R.id.mv_legwork_record_mapview)
	private MapView mMapView;
	@FindViewById(id =R.id.ll_legwork_record_dots)
	private LinearLayout mLlDots;

	/**
	 * Records in intent order; index i matches page i, dot i and marker label i+1, and
	 * drawPolyLine stores each record's LatLng here for the marker click listener to compare
	 * against.
	 */
	private ArrayList<LegworkRecordData> recordDatas;
	private ArrayList<View> viewList;
	/**
	 * One indicator dot per record, so the array length always equals recordDatas.size().
	 */
	private ImageView[] mImageViews;
	private OverlayOptions markerOptions;
	private Marker mMarker;
	private Polyline mPolyline;
	BaiduMap mBaiduMap;
	/**
	 * Index of the selected page; it starts at 0 so the first record is highlighted on the first
	 * draw, is written by onPageSelected and is read by drawPolyLine.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Baidu map SDK must be initialized before the layout holding the MapView is inflated,
		// so this call has to come before super.onCreate.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState, R.layout.legwork_map_record_layout);
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_ll_back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void initListener() {

		mViewPager.setOnPageChangeListener(this);
		mLayoutBack.setOnClickListener(this);
		// mBaiduMap is only assigned in initMap, so this registration depends on initData having
		// run first.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Matches the tapped marker against the LatLng each record received in
				// drawPolyLine; setting the pager item fires onPageSelected, which redraws the
				// map. If two records share a point, the later index wins.
				for(int i=0;i<recordDatas.size();i++){
					if(marker.getPosition().equals(recordDatas.get(i).getLatLng())){
						mViewPager.setCurrentItem(i);
					}
				}
				return false;
			}
		});
	}

	@Override
	public void initData() {
		recordDatas = new ArrayList<LegworkRecordData>();
		Intent intent = getIntent();
		// The "recordData" extra must be present: addAll on a null result throws
		// NullPointerException.
		recordDatas.addAll((ArrayList<LegworkRecordData>) intent.getSerializableExtra("recordData"));
		mTvTitle.setText("地图轨迹");

		// initMap must run before drawPolyLine, which uses mBaiduMap, and drawPolyLine must run
		// before any marker tap because it fills each record's LatLng.
		initMap();
		drawPolyLine();

		viewList = new ArrayList<View>();
		// With zero records the loop below builds nothing and only the no-data layout is visible.
		mImageViews = new ImageView[recordDatas.size()];

		if (recordDatas.size() > 0) {
			mLlNoData.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			mLlDots.setVisibility(View.VISIBLE);
		} else {
			mLlNoData.setVisibility(View.VISIBLE);
			mViewPager.setVisibility(View.GONE);
			mLlDots.setVisibility(View.GONE);
		}

		for (int i = 0; i < recordDatas.size(); i++) {

			// 底部轮播
			getLayoutInflater();
			View view  = LayoutInflater.from(this).inflate(R.layout.legwork_record_viewpager_item, null);
			TextView num = (TextView) view.findViewById(R.id.tv_legwork_record_pager_num);
			TextView time = (TextView) view.findViewById(R.id.tv_legwork_record_pager_time);
			TextView address = (TextView) view.findViewById(R.id.tv_legwork_record_pager_address);
			// Page numbers are 1-based to match the marker labels drawn in drawPolyLine.
			num.setText("" + (i + 1));
			// The record time is a string of seconds, scaled to milliseconds; for example "60"
			// becomes 60000. A non-numeric string throws NumberFormatException.
			time.setText(DateUtil.getHourAndMin(Long.parseLong(recordDatas.get(i).getTime()) * 1000));
			address.setText(recordDatas.get(i).getAddress());

			viewList.add(view);

			ImageView imageView = new ImageView(this);
			// Each dot is a 5 dp square; the 9-unit side margins are passed as raw pixels, not
			// converted from dp.
			LinearLayout.LayoutParams vl = new LinearLayout.LayoutParams(Constants.dip2px(this, 5), Constants.dip2px(this, 5));
			vl.setMargins(9, 0, 9, 0);
			imageView.setLayoutParams(vl);
			mImageViews[i] = imageView;
			if (i == 0) {
				// 默认选中第一张图片
				mImageViews[i].setBackgroundResource(R.drawable.blue_dot_selected);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.blue_dot_normal);
			}
			mLlDots.addView(mImageViews[i]);
		}
		// The adapter is set only after viewList is filled, because getCount reads its size.
		mViewPager.setAdapter(pagerAdapter);

	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mBaiduMap = mMapView.getMap();
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mMapView.removeViewAt(1);
		// 设置一进入地图时缩放级别为16
		MapStatus.Builder builder = new MapStatus.Builder();
		// The first camera position is a fixed point at zoom 16; drawPolyLine recentres on the
		// selected record whenever a record exists at index position.
		builder.target(new LatLng(40.067187, 116.427047)).zoom(16.0f);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
	}

	/**
	 * 绘制期间跟踪路线的折线
	 */
	private void drawPolyLine() {
		// Removing every overlay first makes each redraw from onPageSelected rebuild the markers
		// and line instead of stacking duplicates.
		mBaiduMap.clear();		// 清除所有覆盖物

		//画折线
		List<LatLng> polylines = new ArrayList<LatLng>();

		for(int i=0;i<recordDatas.size();i++){
			LatLng latLng = new LatLng(recordDatas.get(i).getLatitude(), recordDatas.get(i).getLongitude());
			recordDatas.get(i).setLatLng(latLng);
			polylines.add(latLng);
			//画点
			View view2 = LayoutInflater.from(this).inflate(R.layout.legwork_map_record_icon, null);
			TextView textView = (TextView)view2.findViewById(R.id.tv_legwork_map_record_icon);
			// Only the record at index position gets the second icon and moves the camera; for
			// example, after swiping to the third page position is 2, so marker "3" is highlighted
			// and centred at zoom 16.
			if (position == i) {
				//选中的点
				textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.legwork_map_record_icon2));
				LatLng cenpt = latLng;
				//定义地图状态
				MapStatus mMapStatus = new MapStatus.Builder()
						.target(cenpt)
						.zoom(16)
						.build();
				//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				//改变地图状态
				mBaiduMap.setMapStatus(mMapStatusUpdate);

			} else {
				//其他点
				textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.legwork_map_record_icon1));
			}
			textView.setText(""+(i+1));
			// The marker icon is the inflated label view rendered to a bitmap; the 0.5, 0.5 anchor
			// puts the icon's centre on the record's point.
			markerOptions = new MarkerOptions().flat(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(view2))).position(polylines.get(i));
			mMarker = (Marker) (mBaiduMap.addOverlay(markerOptions));
		}

		// A line needs at least two points, so a single record shows only its marker.
		if(polylines.size()>1){
			//绘制折线
			OverlayOptions mOverlayOptions = new PolylineOptions().points(polylines).width(6).color(Color.RED);
			mPolyline = (Polyline) (mBaiduMap.addOverlay(mOverlayOptions));
		}
	}

	/**
	 * The view is never attached to a window, so it is measured with UNSPECIFIED specs to take its
	 * natural size and laid out at that size before the drawing cache is built; without these
	 * steps the cache would have no size. createBitmap returns an immutable bitmap from the cache.
	 */
	private Bitmap getViewBitmap(View addViewContent) {
		addViewContent.setDrawingCacheEnabled(true);
		addViewContent.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		addViewContent.layout(0, 0,
				addViewContent.getMeasuredWidth(),
				addViewContent.getMeasuredHeight());
		addViewContent.buildDrawingCache();
		Bitmap cacheBitmap = addViewContent.getDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
		return bitmap;
	}

	@Override
	protected void onResume() {
		// MapView does not follow the activity lifecycle on its own; each of these overrides
		// forwards the matching call to it.
		super.onResume();
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)，实现地图生命周期管理
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		mBaiduMap.clear();
	}

	/**
	 * ViewPage手动滑动的适配器
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		// Pages are the prebuilt views in viewList, and each view is itself the key returned by
		// instantiateItem, so isViewFromObject is an identity check.
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the pager; it stays in viewList so instantiateItem
			// can add it again when the page returns.
			container.removeView(viewList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	};

	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float offset, int positionPiexl) {

	}

	/**
	 * 页面改变的时候改变原点的状态
	 */
	@Override
	public void onPageSelected(int arg0) {
		// Stored before drawPolyLine runs, because drawPolyLine reads position to pick the
		// highlighted marker and the camera target.
		position = arg0;
		for (int i = 0; i < recordDatas.size(); i++) {
			// 取消圆点选中
			if (arg0 != i) {
				mImageViews[i].setBackgroundResource(R.drawable.blue_dot_normal);
			} else {
				// i 留下的便是选中的位置
				mImageViews[arg0].setBackgroundResource(R.drawable.blue_dot_selected);
			}
		}
		// Rebuilds every marker and the line so the highlight and the camera follow the new page.
		drawPolyLine();
	}

}
