/*
 * Lets the user search for places near a given coordinate with Baidu POI nearby search, list
 * results that lie within 500 m, and pick one. The intent supplies the centre point, group and
 * form ids, and flag; a flag of 0 opens LegworkSignActivity with the chosen address, and any other
 * value returns the address through setResult. A search action resets pageIndex and the list,
 * shows a wait dialog and calls searchNeayBy; the answer arrives in onGetPoiResult, which appends
 * in-range places and binds the adapter. For paging, onScroll notes whether the last row is
 * visible, and when scrolling settles there onScrollStateChanged asks for the next page if the
 * last page was full.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lzx.iteam.adapter.LegworkAddressListAdapter;
import com.lzx.iteam.bean.AddressData;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class LegworkMapSearchActivity extends Activity implements OnGetPoiSearchResultListener,
        View.OnClickListener, AbsListView.OnScrollListener{

    private LinearLayout mFooterLayout;
    private TextView mFooterText;
    private ProgressBar mFooterProgress;

    private EditText mEtSearch;
    private TextView mTvCancle;
    private ListView mLvList;
    private Dialog mProgressDialog;

    private double mLatitude, mLongitude;
    private String mGroupId, mFormId;
    private int flag;   // 0-选择地点后打开签到页面；其他-选择地点后返回结果给前页
    /**
     * Holds the raw size of the latest non-empty page, before distance filtering; it is compared
     * with pageSize to decide whether another page may exist.
     */
    private int count;  // 搜索结果条数

    private PoiSearch mPoiSearch = null;
    private LegworkAddressListAdapter mAdapter;
    /**
     * Accumulates results across every page of one keyword; index i is list row i.
     */
    private ArrayList<AddressData> mAddressDatas = new ArrayList<AddressData>();

    /**
     * Reset to 0 for each new keyword and increased by one each time scrolling settles at the end
     * of a full page.
     */
    private int pageIndex = 0;      // 页数
    /**
     * Also the threshold for paging: only a page of exactly this size lets scrolling request the
     * next one.
     */
    private int pageSize = 20;      // 一页显示的条数
    /**
     * True while the last row, footer included, is visible; set by onScroll and read when
     * scrolling stops.
     */
    boolean is_scrolling = false;

    /**
     * Kept so next-page requests reuse the submitted keyword even if the text box has changed
     * since.
     */
    private String searchText;
    private String Tag = "LegworkMapSearchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidu_map_search_layout);

        initViews();
        // Intent values are read after the listeners are attached; the listeners only use them
        // once the user searches or taps a row.
        getIntentData();
    }

    /**
     * 初始化
     */
    private  void initViews(){
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mTvCancle = (TextView) findViewById(R.id.tv_map_search_input_cancle);
        mEtSearch = (EditText) findViewById(R.id.et_map_search_input);
        mLvList = (ListView) findViewById(R.id.lv_baidu_map_search_list);

        View footerView = LayoutInflater.from(this).inflate(R.layout.xlistview_footer, null);
        mFooterLayout = (LinearLayout) footerView.findViewById(R.id.xlistview_footer_content);
        mFooterText = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterLayout.setVisibility(View.GONE);

        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        mLvList.addFooterView(footerView);

        mAdapter = new LegworkAddressListAdapter(this);
        mLvList.setAdapter(mAdapter);
        mLvList.setOnScrollListener(this);

        /**
         * 列表点击事件
         */
        mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows 0 to count-1 are results and the footer sits at position count, so tapping
                // the footer does nothing; for example, with 5 results the footer is position 5.
                if (position != mAdapter.getCount()) {   // 排除最后一项
                    if (flag == 0) {
                        // 打开签到页面
                        Intent intent = new Intent(LegworkMapSearchActivity.this, LegworkSignActivity.class);
                        intent.putExtra("group_id", mGroupId);
                        intent.putExtra("form_id", mFormId);
                        // AddressData must be Serializable, or this cast throws
                        // ClassCastException.
                        intent.putExtra("addressData", (Serializable)mAddressDatas.get(position));
                        startActivity(intent);
                        // finish() removes this screen, so going back from the sign page does not
                        // return here.
                        finish();
                    } else {
                        // 返回所选地点给前页
                        Intent intent = new Intent();
                        intent.putExtra("addressData", (Serializable) mAddressDatas.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        mTvCancle.setOnClickListener(this);

        //搜索框点击事件
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {  //搜索按键action
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A blank or whitespace-only keyword starts no search, but the action is still
                    // consumed.
                    if(!StringUtil.isEmpty(mEtSearch.getText().toString().trim())) {
                        //更换关键词时，需要清空所有缓存数据，label调为第一页
                        waitDlgShow();
                        searchText = mEtSearch.getText().toString().trim();
                        // A new keyword starts again from page 0 with an empty list, so results of
                        // different keywords never mix.
                        pageIndex = 0;
                        mAddressDatas.clear();
                        searchNeayBy(searchText);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取上前页传递的intent参数
     */
    private void getIntentData(){
        Intent intent = getIntent();
        // Missing extras default to 0, so the search would centre on latitude 0, longitude 0.
        mLatitude = intent.getDoubleExtra("latitude", 0d);
        mLongitude = intent.getDoubleExtra("longitude", 0d);
        mGroupId = intent.getStringExtra("group_id");
        mFormId = intent.getStringExtra("form_id");
        // With no flag extra the default 0 makes a pick open the sign page.
        flag = intent.getIntExtra("flag", 0);
    }

    /**
     * 发起附近检索请求
     * @param keyword 搜索关键字
     */
    private void searchNeayBy(String keyword){
        // Asks for page pageIndex, holding up to pageSize places within 500 m of the intent point,
        // nearest first; the answer arrives asynchronously in onGetPoiResult.
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.keyword(keyword);
        option.sortType(PoiSortType.distance_from_near_to_far);
        option.location(new LatLng(mLatitude, mLongitude));
        option.radius(500);
        option.pageNum(pageIndex);
        option.pageCapacity(pageSize);
        mPoiSearch.searchNearby(option);
    }

    /**
     * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A failed or empty first page clears the list, while pages already loaded are kept.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            showFooterLayout(false);
            Toast.makeText(LegworkMapSearchActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
            if (pageIndex == 0) {
                mAddressDatas.clear();
            }
            mAdapter.bindData(mAddressDatas);
            waitDlgDismiss();
            return;
        }

        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // An empty page without error only dismisses the dialog: the list stays as it is and
            // count is not updated.
            if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() >0) {
            } else {
                waitDlgDismiss();
                return;
            }

            if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() >0){
                for (int i=0; i<poiResult.getAllPoi().size(); i++){
                    // count takes the raw page size before the distance filter below, so a full
                    // page of 20 still allows loading more even if some entries are dropped.
                    count = poiResult.getAllPoi().size();
                    PoiInfo info = poiResult.getAllPoi().get(i);
                    AddressData addressData = new AddressData();
                    addressData.setCity(info.city);
                    addressData.setName(info.name);
                    addressData.setAddress(info.address);
                    addressData.setLatitude(info.location.latitude);
                    addressData.setLongitude(info.location.longitude);
                    addressData.setUid(info.uid);
                    // Each place is checked again against the 500 m limit using the straight-line
                    // distance from getDistance; farther places are left out.
                    if (getDistance(info.location.latitude, info.location.longitude) <= 500) {
                        mAddressDatas.add(addressData);
                    }
                }
                // 根据数据是否存在来显示和消失listview的footview
                if (mAddressDatas.size() > 0) {
                    mAdapter.bindData(mAddressDatas);
                } else {
                    mAddressDatas.clear();
                    mAdapter.bindData(mAddressDatas);
                    showFooterLayout(false);
                    Toast.makeText(LegworkMapSearchActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
                }
                waitDlgDismiss();
            }
        } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // The toast lists the suggested cities, each followed by a comma, for example
            // "在A,B,找到结果". The wait dialog is dismissed on this path.
            String strInfo = "在";
            for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(LegworkMapSearchActivity.this, strInfo, Toast.LENGTH_LONG).show();
            waitDlgDismiss();
        } else {
            // Any other error code just dismisses the dialog without a message.
            waitDlgDismiss();
        }
    }

    /**
     * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // On success the toast shows the place's name and address; on any error it shows a
        // not-found message.
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR)
            Toast.makeText(LegworkMapSearchActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(LegworkMapSearchActivity.this, poiDetailResult.getName() + ": " + poiDetailResult.getAddress(), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the PoiSearch instance created in initViews.
        mPoiSearch.destroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_map_search_input_cancle:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * 显示请求框
     */
    private void waitDlgShow() {
        // At most one dialog exists; a call while one is held does nothing.
        if(mProgressDialog == null) {
            mProgressDialog = AllDialogUtil.getInstance(LegworkMapSearchActivity.this).waitDialog("请稍后");
            mProgressDialog.show();
        }
    }

    /**
     * 删除请求框
     */
    private void waitDlgDismiss() {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            // The reference is dropped after dismissing so the next waitDlgShow builds a fresh
            // dialog.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 计算两点之间的距离
     */
    private double getDistance(double latitude, double longitude) {
        // Returns the DistanceUtil distance in metres between the given place and the intent's
        // centre point, logging both points and the result.
        LatLng p1 = new LatLng(latitude, longitude);    // 签到经纬度
        LatLng p2 = new LatLng(mLatitude, mLongitude);  // 定位经纬度
        Log.i(Tag, "签到经纬度 latitude:" + latitude + "---longitude:" + longitude);
        Log.i(Tag, "定位经纬度 latitude:" + mLatitude + "---longitude:" + mLongitude);
        Log.i(Tag, "距离 distance:" + DistanceUtil.getDistance(p1, p2));
        return DistanceUtil.getDistance(p1, p2);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (absListView.getId()) {
            // listview滚动
            case R.id.lv_baidu_map_search_list:
                // The next page is requested only when scrolling comes to rest with the last row
                // visible; for example, count 20 equal to pageSize moves pageIndex from 0 to 1 and
                // searches again, while count 7 only hides the footer.
                if(scrollState == SCROLL_STATE_IDLE){
                    if(is_scrolling){
                        if(count < pageSize){
                            showFooterLayout(false);
                        }else{
                            // 到底部即上传获取的页码加一，获取下一页的数据
                            pageIndex ++;
                            // No wait dialog is shown here; the footer's progress bar, shown by
                            // onScroll, stands in for it.
                            searchNeayBy(searchText);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (absListView.getId()) {
            // listview滚动
            case R.id.lv_baidu_map_search_list:
                // totalItemCount includes the footer row; for example, 20 results plus the footer
                // give 21, and firstVisibleItem 15 with 6 visible rows reaches it.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if(count < pageSize){
                        showFooterLayout(false);
                    }else{
                        showFooterLayout(true);
                    }
                    is_scrolling = true;
                } else {
                    is_scrolling = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * footer显示设置触发文本并显示进度条
     */
    public void showFooterLayout(boolean isShow) {
        // true shows the footer with its normal hint and a spinning progress bar; false hides the
        // whole footer content.
        if(isShow) {
            mFooterLayout.setVisibility(View.VISIBLE);
            mFooterText.setText(getResources().getString(R.string.xlistview_footer_hint_normal));
            mFooterProgress.setVisibility(View.VISIBLE);
        } else {
            mFooterLayout.setVisibility(View.GONE);
        }
    }

}
