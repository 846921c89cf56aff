/*
 * Keeps the last valid location fix in mLatitude and mLongitude, and search() builds a nearby
 * keyword query around them. PoiSearch answers in onGetPoiResult, which rebuilds mAddressDatas for
 * SearchAdapter. A tap returns that row with RESULT_OK and finishes the activity. One wait dialog
 * covers each query and is closed in the callback or on destroy.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.lzx.iteam.bean.AddressData;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.LocationUtil;
import com.lzx.iteam.util.StringUtil;

import java.util.ArrayList;

/**
 * 地图选点页(BaiduMapActivity)的搜索: 按关键字搜地点, 从近到远列出;
 * 点一行, 把该地点(AddressData)放在 "address" 里返回。
 * 以当前位置为中心搜索, 还没定位到时以 0,0 为中心。
 */
public class BaiduMapSearchActivity extends Activity implements OnGetPoiSearchResultListener,
		View.OnClickListener {

	/**
	 * 搜索半径(米), 选考勤地点时要能搜到整个城市
	 */
	private static final int SEARCH_RADIUS = 50000;
	/**
	 * At most 50 results, always from page 0; there is no paging.
	 */
	private static final int PAGE_SIZE = 50;

	private EditText mEtSearch;
	private ListView mLvList;
	private Dialog mProgressDialog;

	private PoiSearch mPoiSearch;
	private LocationUtil mLocationUtil;
	/**
	 * Both stay 0 until the first valid fix arrives.
	 */
	private double mLatitude, mLongitude;
	private ArrayList<AddressData> mAddressDatas = new ArrayList<AddressData>();
	private SearchAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_map_search_layout);

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mLocationUtil = new LocationUtil(this);
		mLocationUtil.setListener(new LocationUtil.LocationStatus() {
			@Override
			public void onLocated(BDLocation location) {
				// Fixes that are null or report Double.MIN_VALUE coordinates are skipped, so the
				// last good position, or 0,0, stays in use.
				if (location == null || location.getLatitude() == Double.MIN_VALUE
						|| location.getLongitude() == Double.MIN_VALUE) {
					return;
				}
				mLatitude = location.getLatitude();
				mLongitude = location.getLongitude();
			}
		});

		mEtSearch = (EditText) findViewById(R.id.et_map_search_input);
		mLvList = (ListView) findViewById(R.id.lv_baidu_map_search_list);
		findViewById(R.id.tv_map_search_input_cancle).setOnClickListener(this);

		mAdapter = new SearchAdapter();
		mLvList.setAdapter(mAdapter);
		mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The list has no header, so position indexes mAddressDatas directly.
				intent.putExtra("address", mAddressDatas.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the keyboard's search action or an Enter key event; returning true
				// consumes it even for blank input.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String keyword = mEtSearch.getText().toString().trim();
					// Blank input only closes the keyboard and runs no query.
					if (!StringUtil.isEmpty(keyword)) {
						search(keyword);
					}
					return true;
				}
				return false;
			}
		});
	}

	private void search(String keyword) {
		// A dialog is built only when none is held, so a second search before the first returns
		// does not stack dialogs.
		waitDlgShow();
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.keyword(keyword);
		option.sortType(PoiSortType.distance_from_near_to_far);
		// Uses whatever coordinates the location listener stored last; before any fix the search
		// is centred at 0,0.
		option.location(new LatLng(mLatitude, mLongitude));
		option.radius(SEARCH_RADIUS);
		option.pageNum(0);
		option.pageCapacity(PAGE_SIZE);
		mPoiSearch.searchNearby(option);
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		waitDlgDismiss();
		// Old results are cleared even on an error, so a failed search empties the list and shows
		// the not-found toast.
		mAddressDatas.clear();
		if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR
				&& poiResult.getAllPoi() != null) {
			for (PoiInfo info : poiResult.getAllPoi()) {
				// Entries without coordinates are dropped because each returned AddressData needs
				// a latitude and longitude.
				if (info.location == null) {
					continue;
				}
				AddressData addressData = new AddressData();
				addressData.setCity(info.city);
				addressData.setName(info.name);
				addressData.setAddress(info.address);
				addressData.setLatitude(info.location.latitude);
				addressData.setLongitude(info.location.longitude);
				addressData.setUid(info.uid);
				mAddressDatas.add(addressData);
			}
		}
		mAdapter.notifyDataSetChanged();
		if (mAddressDatas.size() == 0) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_map_search_input_cancle) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		waitDlgDismiss();
		// Releases the search client and stops and destroys the location client; the null check
		// covers a second teardown.
		mPoiSearch.destroy();
		if (mLocationUtil != null) {
			mLocationUtil.stopLocation();
			mLocationUtil.destoryLocation();
			mLocationUtil = null;
		}
	}

	private void waitDlgShow() {
		if (mProgressDialog == null) {
			mProgressDialog = AllDialogUtil.getInstance(this).waitDialog("请稍后");
			mProgressDialog.show();
		}
	}

	private void waitDlgDismiss() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Clearing the field lets waitDlgShow build a fresh dialog for the next query.
			mProgressDialog = null;
		}
	}

	private class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAddressDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mAddressDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BaiduMapSearchActivity.this).inflate(R.layout.item_map_search, parent, false);
			}
			AddressData data = mAddressDatas.get(position);
			((TextView) convertView.findViewById(R.id.tv_map_search_text)).setText(data.getName());
			// The second line is the city, then a space and the address when there is one; e.g.
			// city A and address B give "A B".
			String city = data.getCity() == null ? "" : data.getCity();
			if (!StringUtil.isEmpty(data.getAddress())) {
				city = city + " " + data.getAddress();
			}
			((TextView) convertView.findViewById(R.id.tv_map_search_city)).setText(city);
			return convertView;
		}
	}
}
