/*
 * Shows the located position on a Baidu map the user cannot pan or zoom, pages through nearby "公司"
 * POIs within a 500 radius, and lists past sign-in records fetched from the server. Each location
 * fix does the same work, whether it comes at start-up, from the title refresh or after a sign-in
 * that returned RESULT_OK: it stores the coordinates and address, recentres the map and restarts
 * the nearby search at page 0. Page 0 results rebuild the address list with a "我的位置" row on top.
 * onScroll and onScrollStateChanged share is_scrolling and count to load further pages when the
 * user reaches the bottom. The launching intent's action sets flag, which decides whether tapping
 * an address opens the sign-in screen or returns that address as this activity's result.
 */
package com.lzx.iteam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.lzx.iteam.adapter.LegworkAddressListAdapter;
import com.lzx.iteam.adapter.LegworkRecordListAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.AddressData;
import com.lzx.iteam.bean.LegworkRecordData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LegworkListMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LegworkMainActivity  extends MyBaseActivity implements OnGetPoiSearchResultListener,View.OnClickListener,AbsListView.OnScrollListener {
    private	String Tag = "LegworkMainActivity";
    // 定位相关
    @FindViewById(id = R.id.mv_legwork_main_mapview)
    MapView mMapView;
    /**
     * Taken from mMapView in initMap. onDestroy switches its location layer off before the view is
     * destroyed.
     */
    BaiduMap mBaiduMap;
    @FindViewById(id = R.id.ll_legwork_main_layout)
    LinearLayout mLlRoot;
    //地图搜索
    @FindViewById(id = R.id.ll_legwork_main_search_layout)
    LinearLayout mLlSearchLayout;
    @FindViewById(id = R.id.ll_legwork_main_search_layout_click)
    LinearLayout mLlSearch;
    @FindViewById(id = R.id.rl_legwork_main_layout1)
    RelativeLayout mRlLayout1;
    @FindViewById(id = R.id.rl_legwork_main_layout2)
    LinearLayout mRlLayout2;
    @FindViewById(id = R.id.tv_legwork_main_current_address)
    TextView mTvCAddress;
    @FindViewById(id = R.id.tv_legwork_main_other_address)
    TextView mTvOtherAddress;
    @FindViewById(id = R.id.iv_legwork_main_current_address_sign_in)
    ImageView mIvSign;

    @FindViewById(id = R.id.title_ll_back)
    private LinearLayout mLayoutBack;
    @FindViewById(id = R.id.title_tv_center)
    private TextView mTvTitle;
    @FindViewById(id = R.id.title_tv_right)
    private TextView mTvRight;
    //地址搜索列表
    @FindViewById(id = R.id.lv_legwork_main_address_list)
    ListView mLvAddress;
    private LegworkAddressListAdapter mAddressListAdapter;
    private LinearLayout mFooterLayout;
    private TextView mFooterText;
    private ProgressBar mFooterProgress;
    /**
     * Size of the last page that had at least one POI. It starts at 0, so no paging can happen
     * before a first page arrives. A page with no POIs leaves it unchanged.
     */
    private int count;
    /**
     * Set by onScroll while the last row (footer included) is on screen, and cleared otherwise.
     * onScrollStateChanged only loads a page if this is true when scrolling stops.
     */
    boolean  is_scrolling = false;
    /**
     * Page number passed to the nearby search. It starts at 0, and the "我的位置" row is only
     * prepended while it is 0.
     */
    private int pageIndex = 0;
    /**
     * Serves both as the search page capacity and as the paging threshold: a page with exactly
     * this many POIs means another page may follow.
     */
    private int pageSize = 20;

    /**
     * Group and form ids from the launching intent. They are sent with the record fetch and passed
     * on to the sign-in and map search screens.
     */
    private String mGroupId;
    private String mFormId;
    private double latitude;//当前定位得到的经纬度
    private double longitude;//当前定位得到的经纬度

    private PoiSearch mPoiSearch = null;

    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Last located address string. It is shown in mTvCAddress and copied into every "我的位置"
     * AddressData.
     */
    private String address = "";
    /**
     * Request code for the map search screen. A RESULT_OK reply is forwarded as this activity's
     * own result, whatever flag is.
     */
    private final int MAP_SEARCH = 100;
    /**
     * Request code for the sign-in screens. A RESULT_OK reply triggers a new location fix, which
     * reloads the nearby list.
     */
    private final int REQUEST_CODE_SIGN = 111;

    //附近地址
    private	ArrayList<AddressData> mAddressDatas = new ArrayList<AddressData>();

    //签到记录
    @FindViewById(id = R.id.lv_legwork_main_sign_record_list)
    ListView mLvRecord;
    private	  LegworkRecordListAdapter mRecordListAdapter;
    /**
     * The record request is built with mHandler.obtainMessage(GET_LEGWORK_LIST_MSG), so its reply
     * arrives in mHandler under this code.
     */
    private final int GET_LEGWORK_LIST_MSG = 1000;
    //详情页面的集合
    private ArrayList<LegworkRecordData> mRecordDatas;
    //标记（0：企业外勤，其他：答到详情）
    private int flag;

    private GeoCoder geoCoder;
    /**
     * Only one instance is kept at a time: refreshLoction and onDestroy stop and destroy the old
     * one before dropping the reference.
     */
    private LocationUtil  mLocationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());

        // The SDK is initialised before super.onCreate inflates the layout, because the layout
        // contains a MapView.
        super.onCreate(savedInstanceState, R.layout.legwork_main_layout);
    }

    /**
     * Makes the map a display-only view, creates the geocoder and turns on the location layer,
     * then asks for a first fix. It needs mMapView bound, so it runs from initData.
     */
    private void initMap(){

        mBaiduMap = mMapView.getMap();

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;// 定位图层显示方式

        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));// 设置定位图层配置信息

        //去掉百度地图比例尺
        mMapView.showScaleControl(false);
        //去掉缩放按钮
        mMapView.showZoomControls(false);
        //去掉 百度两个字
        mMapView.removeViewAt(1);

        // With every gesture off, the map only moves when onLocated animates it to a new fix.
        UiSettings settings = mBaiduMap.getUiSettings();
        settings.setAllGesturesEnabled(false);
        settings.setOverlookingGesturesEnabled(false);
        settings.setZoomGesturesEnabled(false);

        // 地理编码初始化
        geoCoder = GeoCoder.newInstance();

        // The location layer is turned on before any fix is requested, so the data set in
        // onLocated can be drawn.
        mBaiduMap.setMyLocationEnabled(true);

        //调用百度地图定位接口
        refreshLoction();
    }

    /**
     * Registers on mPoiSearch, which initData creates. Calling this before initData would fail on
     * a null search object.
     */
    @Override
    public void initListener() {
        mLayoutBack.setOnClickListener(this);
        mIvSign.setOnClickListener(this);
        mLlSearch.setOnClickListener(this);
        mTvOtherAddress.setOnClickListener(this);
        mLvAddress.setOnScrollListener(this);
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        // The footer added in initData sits right after the adapter rows, at position getCount(),
        // so a tap on it does nothing. Every position below that indexes mAddressDatas directly,
        // because the adapter is bound to that list.
        mLvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //判断是否是加载更多
                if(position != mAddressListAdapter.getCount()){
                    // If the list was opened through the other-address link, the current-location
                    // panel is restored before leaving.
                    if(mRlLayout1.getVisibility() == View.GONE){
                        mRlLayout1.setVisibility(View.VISIBLE);
                        mRlLayout2.setVisibility(View.GONE);
                        mLlSearchLayout.setVisibility(View.GONE);
                    }
                    // flag 0 (normal field sign-in) opens sign-in for the tapped address. flag 1
                    // (the "update" action) hands the address back to the caller and closes.
                    if(flag == 0){
                        //跳到签到页面
                        Intent intent = new Intent(LegworkMainActivity.this,LegworkSignActivity.class);
                        intent.putExtra("group_id", mGroupId);
                        intent.putExtra("form_id", mFormId);
                        intent.putExtra("addressData", mAddressDatas.get(position));
                        startActivityForResult(intent, REQUEST_CODE_SIGN);
                    }else{
                        //返回选择的地址
                        Intent intent = new Intent();
                        intent.putExtra("addressData", mAddressDatas.get(position));
                        setResult(RESULT_OK , intent);
                        finish();
                    }
                }
            }
        });
        // Passes the whole record list plus the tapped index as page_index. An empty or not yet
        // loaded list makes the tap do nothing.
        mLvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //这里要先判定一下如果mRecordDatas的长度大于0进行跳转
                if(mRecordDatas == null || mRecordDatas.size() == 0)
                    return;
                //当点击历史签到记录的时候，跳到详情页面
                Intent intent = new Intent(LegworkMainActivity.this,LegworkDetailActivity.class);
                intent.putExtra("record_datas", mRecordDatas);
                intent.putExtra("page_index", position);
                startActivity(intent);
            }
        });
    }

    /**
     * With action "update", the activity starts in address-picking mode: flag becomes 1 and the
     * address list is shown instead of the current-location panel. Any other action keeps flag at
     * 0.
     */
    private void getIntentData(){
        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("group_id");
        mFormId = intent.getStringExtra("form_id");
        //获取动作
        String action = intent.getAction();
        if("update".equals(action)){
            flag = 1;
            mLlSearchLayout.setVisibility(View.VISIBLE);
            mRlLayout1.setVisibility(View.GONE);
            mRlLayout2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The steps run in this order for these reasons. The footer is added before setAdapter, which
     * older Android versions require. initMap requests location before mPoiSearch exists, so
     * searchNeayBy only works once the location callback comes back after this method.
     * getIntentData runs last because it may switch which panel is visible.
     */
    @Override
    public void initData() {
        mTvTitle.setText("外勤签到");
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText("刷新");
        mTvRight.setOnClickListener(this);
        //添加FootView
        View footView = LayoutInflater.from(mActivity).inflate(R.layout.xlistview_footer, null);
        mFooterLayout = (LinearLayout) footView.findViewById(R.id.xlistview_footer_content);
        mFooterText = (TextView) footView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) footView.findViewById(R.id.xlistview_footer_progressbar);
        // The footer content stays collapsed until onScroll finds a full page at the bottom.
        mFooterLayout.setVisibility(View.GONE);
        mLvAddress.addFooterView(footView);
        // The wait dialog is dismissed in onLocated once a non-null fix arrives.
        waitDlgShow();
        initMap();
        mAddressListAdapter = new LegworkAddressListAdapter(this);
        mLvAddress.setAdapter(mAddressListAdapter);
        mPoiSearch = PoiSearch.newInstance();

        mRecordListAdapter = new LegworkRecordListAdapter(mActivity);
        mLvRecord.setAdapter(mRecordListAdapter);

        getIntentData();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_legwork_main_search_layout_click:
                //添加动画
                final float startY = mLlSearch.getScrollY();
                final float endY = mLlSearch.getHeight();
                TranslateAnimation  animation = new TranslateAnimation(0,0,0,-startY);
                animation.setDuration(500);
                animation.setFillAfter(true);
                animation.setAnimationListener(new	Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation anim) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {
                    }
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        // The map search screen receives the current coordinates, the ids and
                        // flag. Its reply is handled under MAP_SEARCH in onActivityResult.
                        Intent intent = new Intent(LegworkMainActivity.this,LegworkMapSearchActivity.class);
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude",longitude);
                        intent.putExtra("group_id",mGroupId);
                        intent.putExtra("form_id", mFormId);
                        intent.putExtra("flag", flag);
                        startActivityForResult(intent, MAP_SEARCH);
                    }
                });
                mLlRoot.startAnimation(animation);
                break;
            // Switches to address-list mode without a new search; the list keeps whatever the last
            // fix loaded.
            case R.id.tv_legwork_main_other_address:
                mLlSearchLayout.setVisibility(View.VISIBLE);
                mRlLayout1.setVisibility(View.GONE);
                mRlLayout2.setVisibility(View.VISIBLE);

                break;

            // Signs in at the located position. Before the first fix, latitude and longitude are
            // still 0.0 and address holds its initial value.
            case R.id.iv_legwork_main_current_address_sign_in:
                //签到按钮
                Intent intent = new Intent(this,LegworkSignActivity.class);
                intent.putExtra("group_id", mGroupId);
                intent.putExtra("form_id", mFormId);
                AddressData addressData = new AddressData();
                addressData.setName("我的位置");
                addressData.setAddress(address);
                addressData.setLatitude(latitude);
                addressData.setLongitude(longitude);
                intent.putExtra("addressData", addressData);
                startActivityForResult(intent, REQUEST_CODE_SIGN);
                break;
            // From the list with flag 0, this returns to the current-location panel. With flag 1
            // the list is the starting view, so it closes the activity.
            case R.id.title_ll_back:

                if(mRlLayout1.getVisibility()	==	View.VISIBLE){
                    finish();
                }else{
                    if(flag == 0){
                        mRlLayout1.setVisibility(View.VISIBLE);
                        mRlLayout2.setVisibility(View.GONE);
                        mLlSearchLayout.setVisibility(View.GONE);
                    }else{
                        finish();
                    }
                }
                break;
            // The wait dialog stays up until the next non-null fix reaches onLocated.
            case R.id.title_tv_right:
                //刷新定位
                waitDlgShow();
                refreshLoction();
               break;
            default:
                break;
        }
    }
    /**
     * Only RESULT_OK replies are acted on. Cancelled screens leave the current state as it is.
     */
    @Override
    //数据回传
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                // The picked address is passed straight through to this activity's caller.
                case MAP_SEARCH:
                    AddressData addressData = (AddressData) data.getSerializableExtra("addressData");
                    //返回选择的地址
                    Intent	intent = new  Intent();
                    intent.putExtra("addressData", addressData);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // The new fix resets pageIndex and rebuilds the nearby list. The record list is
                // refetched separately by onResume when this activity comes back.
                case REQUEST_CODE_SIGN:
                    //重新刷新定位
                    refreshLoction();
                    break;
                default:
                    break;
            }
        }

    }
    /**
     * Setting mMapView to null makes any late onLocated callback skip its work, because that
     * callback checks mMapView first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);
        if (mLocationUtil != null) {
            mLocationUtil.stopLocation();
            mLocationUtil.destoryLocation();
            mLocationUtil = null;
        }
        mMapView.onDestroy();
        mMapView = null;
    }

    /**
     * Besides forwarding the MapView lifecycle, this refetches records on every resume, so
     * sign-ins made on other screens show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        getLegworkListMsg();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Asks for one page of POIs near the stored coordinates, nearest first, with the page chosen
     * by pageIndex. onLocated sets pageIndex to 0 and onScrollStateChanged increments it. Results
     * arrive in onGetPoiResult.
     */
    private void  searchNeayBy(){
        //以当前经纬度来做中心点进行搜索
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        option.keyword("公司");
        option.sortType(PoiSortType.distance_from_near_to_far);
        option.location(new LatLng(latitude,longitude));
        option.radius(500);
        option.pageCapacity(pageSize);
        option.pageNum(pageIndex);
        mPoiSearch.searchNearby(option);
    }
    /**
     * Page 0 replaces the list with a "我的位置" row, and later pages append to it. Example: page 0
     * with 20 POIs gives 21 rows. Page 1 with 7 POIs brings the list to 28 rows and sets count to
     * 7, which ends paging. A null result or RESULT_NOT_FOUND only shows a toast.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if(poiResult != null && poiResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND){
            if(pageIndex == 0){
                mAddressDatas.clear();
                AddressData addressData = new AddressData();
                addressData.setName("我的位置");
                addressData.setAddress(address);
                addressData.setLatitude(latitude);
                addressData.setLongitude(longitude);
                mAddressDatas.add(addressData);
            }
            // Any other error code skips the append and the rebind.
            if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                if(poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0){
                    if(poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0){
                        for(int i = 0;i<poiResult.getAllPoi().size();i++){
                            // count is this page's size. With 20 results the next idle scroll at
                            // the bottom asks for the next page. With 7 results paging stops and the
                            // footer stays hidden.
                            count = poiResult.getAllPoi().size();
                            PoiInfo poiInfo = poiResult.getAllPoi().get(i);
                            AddressData addressData = new AddressData();
                            addressData.setCity(poiInfo.city);
                            addressData.setName(poiInfo.name);
                            addressData.setAddress(poiInfo.address);
                            addressData.setLatitude(poiInfo.location.latitude);
                            addressData.setLongitude(poiInfo.location.longitude);
                            addressData.setUid(poiInfo.uid);
                            mAddressDatas.add(addressData);
                        }
                    }
                }
                // The whole list is rebound after each page, and the footer is hidden until the
                // next scroll to the bottom.
                mAddressListAdapter.bindData(mAddressDatas);
                //隐藏底部值
                showFooterLayout(false);
            }
        } else{
            Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Shows a POI detail reply as a toast with its name and address, or a not-found message on
     * error.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                    .show();
        }else{
            Toast.makeText(this, poiDetailResult.getName() + ": " + poiDetailResult.getAddress(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Indoor results are ignored.
     */
    @Override	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {    }

    /**
     * Loads a page only when scrolling comes to rest with the bottom in view. Example: with count
     * 20 and pageIndex 0, pageIndex becomes 1 and a new search starts whose results are appended.
     * With count 7 the footer is just hidden.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (absListView.getId()) {
            case R.id.lv_legwork_main_address_list:
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && is_scrolling ) {
                    if(count < pageSize){
                        showFooterLayout(false);
                    }else{
                        pageIndex ++;
                        searchNeayBy();
                    }
                }
                break;
        }
    }
    /**
     * The bottom counts as reached when the first visible position plus the visible count equals
     * totalItemCount, which includes the footer. For example, 21 rows plus the footer make 22. The
     * footer spinner shows only when the last page was full.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        switch (absListView.getId()) {
            case R.id.lv_legwork_main_address_list:
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if(count < pageSize){
                        showFooterLayout(false);
                    }else{
                        showFooterLayout(true);
                    }
                    //数据是填充了屏幕
                    is_scrolling = true;
                } else {
                    is_scrolling = false;
                }
                break;
        }
    }


    /**
     * Hiding only collapses the footer content. The footer view stays attached to the list, so it
     * still occupies position getCount() in the item listener.
     */
    public void showFooterLayout(boolean is_show){
        if(is_show){
            mFooterLayout.setVisibility(View.VISIBLE);
            mFooterText.setText(getResources().getString(
                    R.string.xlistview_footer_hint_normal));
            mFooterProgress.setVisibility(View.VISIBLE);
        }else{
            mFooterLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Unlike the title back button and onKeyDown, this ignores flag: any panel other than the
     * current-location one returns to it.
     */
    @Override
    public void onBackPressed() {

        if(mRlLayout1.getVisibility() == View.VISIBLE){
            finish();
        }else{
            mRlLayout1.setVisibility(View.VISIBLE);
            mRlLayout2.setVisibility(View.GONE);
            mLlSearchLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Sends the session key with the group and form ids to the records endpoint. The reply comes
     * back to mHandler as GET_LEGWORK_LIST_MSG.
     */
    private void	getLegworkListMsg(){
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
        nvps.add(new BasicNameValuePair("group_id", mGroupId));
        nvps.add(new BasicNameValuePair("form_id", mFormId));
        LegworkListMsg legworkListMsg = new LegworkListMsg(mHandler.obtainMessage(GET_LEGWORK_LIST_MSG),this);
        legworkListMsg.mApi = "/api/event/legwork/list";
        legworkListMsg.mParams = nvps;
        AsynHttpClient.getInstance(this).execEventHttp(legworkListMsg);
    }
    /**
     * Created with the activity, so it is bound to the main thread's looper and may update views.
     */
    private	Handler	mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_LEGWORK_LIST_MSG:
                    // arg1 0 means success, with the record list in obj. 8001 shows the no-network
                    // string. Any other code carries a message string in obj.
                    if(msg.arg1 == 0){
                        // The stored list is what the record click listener passes to the detail
                        // screen.
                        mRecordDatas = (ArrayList<LegworkRecordData>) msg.obj;
                        //填充数据
                        mRecordListAdapter.bindData(mRecordDatas);
                    }else{
                        if(msg.arg1 == 8001){
                            Toast.makeText(LegworkMainActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(LegworkMainActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Discards any running locator before creating a new one, so only the newest listener reports
     * fixes. It is called from initMap, the title refresh and after a successful sign-in.
     */
    private void refreshLoction(){
        if (mLocationUtil != null) {
            mLocationUtil.stopLocation();
            mLocationUtil.destoryLocation();
            mLocationUtil = null;
        }
        mLocationUtil = new LocationUtil(this);
        mLocationUtil .setListener(new LocationUtil.LocationStatus() {

            @Override
            public void onLocated(BDLocation locData) {
                // A null fix leaves the wait dialog showing. A null mMapView means onDestroy has
                // already run.
                if(locData	!= null	&& mMapView	!=	null){
                    waitDlgDismiss();
                    //当前定位信息经纬度
                    Log.d(Tag, "当前位置经纬度：" + "latitude="
                            + locData.getLatitude() + ",longitude="
                            + locData.getLongitude()+",address"+locData.getAddress()
                            +",addrStr"+locData.getAddrStr());
                    //保存当前定位的经纬度和地址
                    latitude = locData.getLatitude();
                    longitude = locData.getLongitude();
                    address = locData.getAddrStr();
                    mTvCAddress.setText(address);
                    //根据定位信息标记在地图上
                    MyLocationData data = new MyLocationData.Builder()
                            .accuracy(locData.getRadius())
                            .direction(100)
                            .latitude(locData.getLatitude())
                            .longitude(	locData.getLongitude())
                            .build();
                    // The accuracy circle comes from the fix radius, and the direction is fixed at
                    // 100.
                    mBaiduMap.setMyLocationData(data);

                    //将地图移动到当前经纬度位置
                    LatLng ll = new	LatLng(locData.getLatitude(),locData.getLongitude());
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // The map is animated to zoom 18, centred on the fix.
                    builder.target(ll).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    //定位成功后进行附近搜
                    pageIndex = 0;
                    // pageIndex goes back to 0 first, so the results rebuild the list with a
                    // "我的位置" row that carries the new address.
                    searchNeayBy();
                }
            }
        });
    }
    /**
     * Uses the same flag-based back logic as the title button. It returns false, so the key event
     * is reported as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mRlLayout1.getVisibility() == View.VISIBLE){
                finish();
            }else{
                if(flag == 0){
                    mRlLayout1.setVisibility(View.VISIBLE);
                    mRlLayout2.setVisibility(View.GONE);
                    mLlSearchLayout.setVisibility(View.GONE);
                }else{
                    finish();
                }
            }

        }
        return false;
    }

}
