/*
 * Lets the user pick a point on a Baidu map with its address, then hands that choice back to the
 * caller or on to another screen. onCreate builds the views, sets up the map, geocoder and
 * location listener, and then reads the intent. The intent action decides where the first point
 * comes from: attendance data, CRM extras, a chat location message, or the device's first location
 * fix. The fields latitude, longitude and address hold the current selection, and map drags,
 * search results and reverse geocode replies all overwrite them. The OK button reads those fields
 * and routes the result according to the action.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.lzx.iteam.bean.AddressData;
import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.util.LocationUtil;
import com.lzx.iteam.util.RongLoctionTool;
import com.lzx.iteam.util.StringUtil;

import io.rong.message.LocationMessage;

/**
 * Only the geocoder and map-status callbacks do work; the POI search callbacks are required by the
 * interface and left empty.
 */
public class BaiduMapActivity extends Activity implements OnGetPoiSearchResultListener, OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener, View.OnClickListener {
    private String Tag = "BaiduMap";
    // 定位相关
    BaiduMap mBaiduMap;
    /**
     * Cleared only when the first fix recenters the map in the pick-your-own-location case; in
     * update or chat-viewing modes it stays true, but the action and message checks in onLocated
     * skip its branches.
     */
    boolean isFirstLoc = true; // 是否首次定位
    private LocationUtil mLocationUtil;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mMarker;

    /**
     * Starts empty, so OK shows the "address empty" toast until a location fix, a search result or
     * a reverse geocode fills it.
     */
    private String address = "";
    /**
     * Default 0.0; latitude + "" is never an empty string, so in the OK check the address alone
     * decides whether the selection is accepted.
     */
    private double latitude;
    private double longitude;

    private GeoCoder geoCoder;

    private AttendanceData attendanceData;
    /**
     * Intent action that selects the mode: "attendance_update", "CRM_update", "CRM_null",
     * "chat_loction", or anything else for adding an attendance member.
     */
    private String mAction;

    private LinearLayout mLlBack;
    private TextView mOk;
    private MapView mMapView;
    private LinearLayout mLlRoot, mLlSearch;
    /**
     * Request code for the search screen, matched again in onActivityResult.
     */
    private final int MAP_SEARCH = 100;
    /**
     * Non-null only when viewing a received chat location; it stops the first location fix from
     * replacing the shown point.
     */
    LocationMessage mChatLoction;
    private String mGroupName;
    private String mUserType;
    private String mContactId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化地图SDK
        SDKInitializer.initialize(getApplicationContext());
        // The SDK is initialized before setContentView because the inflated layout contains the
        // MapView.
        setContentView(R.layout.baidu_map_layout);
        // Order matters: initMap needs mMapView from initViews, and getIntentData needs mBaiduMap
        // and geoCoder from initMap.
        initViews();
        initMap();
        getIntentData();
    }

    private void initViews() {
        mMapView = (MapView) findViewById(R.id.mv_baidu_map);
        mLlBack = (LinearLayout) findViewById(R.id.ll_attendance_map_back);
        mOk = (TextView) findViewById(R.id.tv_attendance_map_ok);
        mLlRoot = (LinearLayout) findViewById(R.id.ll_baidu_map_root);
        mLlSearch = (LinearLayout) findViewById(R.id.ll_attendance_address_search);
        mLlBack.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mLlSearch.setOnClickListener(this);
    }

    /**
     * Seeds the selection from the intent according to the action; each branch that has a point
     * centers the map at zoom 18 and asks for a reverse geocode, whose reply replaces the address.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        attendanceData = (AttendanceData) intent.getSerializableExtra("attendanceData");
        mGroupName = intent.getStringExtra("group_name");
        mUserType = intent.getStringExtra("user_type");
        mContactId = intent.getStringExtra("contact_id");
        mAction = intent.getAction();
        if ("attendance_update".equals(mAction)) {
            // Attendance coordinates are stored as strings and parsed here; attendanceData must be
            // present for this action.
            latitude = Double.parseDouble(attendanceData.getLatitude());
            longitude = Double.parseDouble(attendanceData.getLongitude());
            address = attendanceData.getAddress();
            LatLng point = new LatLng(latitude, longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(point).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // 反向地理编码获取该坐标的地址
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
        } else if ("CRM_update".equals(mAction)) {
            // Missing CRM extras fall back to 0, which centers the map on coordinate 0,0.
            latitude = intent.getDoubleExtra("latitude", 0);
            longitude = intent.getDoubleExtra("longitude", 0);
            address = intent.getStringExtra("address");
            LatLng point = new LatLng(latitude, longitude);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(point).zoom(18.0f);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // 反向地理编码获取该坐标的地址
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
        } else if ("chat_loction".equals(mAction)) {
            ((TextView) findViewById(R.id.map_tv_title)).setText("地理位置");
            // With a message this is view-only: OK and the search bar are hidden and the message's
            // point is shown.
            mChatLoction = (LocationMessage) intent.getParcelableExtra("location");
            if (mChatLoction != null) {
                mOk.setVisibility(View.GONE);
                findViewById(R.id.map_ll_search).setVisibility(View.GONE);
                latitude = mChatLoction.getLat();
                longitude = mChatLoction.getLng();
                LatLng point = new LatLng(latitude, longitude);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                // 反向地理编码获取该坐标的地址
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
            } else {
                // Without a message the user is choosing a location to send, so the first device
                // fix fills the selection and OK sends it.
                mOk.setText("发送位置");
            }
        }
    }

    private void initMap() {
        // 获取百度地图对象
        mBaiduMap = mMapView.getMap();
        // 设置定位图层的显示方式
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Normal mode with direction shown and a null custom icon, so the SDK's default location
        // marker is used.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        // 隐藏比例尺
        mMapView.showScaleControl(false);
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        // 隐藏百度图标
        mMapView.removeViewAt(1);
        mMarker = BitmapDescriptorFactory.fromResource(R.drawable.marker_icon);

        // Geocode replies arrive on this activity through onGetGeoCodeResult and
        // onGetReverseGeoCodeResult.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        // Lets the end of a drag reverse-geocode the new map center into the selection.
        mBaiduMap.setOnMapStatusChangeListener(this);

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 开始定位
        mLocationUtil = new LocationUtil(this);
        //获取百度经纬度
        mLocationUtil.setListener(new LocationUtil.LocationStatus() {

            @Override
            public void onLocated(BDLocation mBdLocation) {
                // mMapView is set to null in onDestroy, so late fixes after teardown return here.
                if (mBdLocation == null || mMapView == null) {
                    return;
                }
                Log.d(Tag, "当前位置经纬度：" + "latitude=" + mBdLocation.getLatitude() + ",longitude=" + mBdLocation.getLongitude() + ",address" + mBdLocation.getAddress() + ",addrStr" + mBdLocation.getAddrStr());
                // Only the first fix replaces the selection, and only when no point was supplied:
                // not an attendance or CRM edit, and no chat message to show. Otherwise the
                // user's chosen point would be overwritten on every update.
                if (isFirstLoc && !"attendance_update".equals(mAction)&&!"CRM_update".equals(mAction)) {
                    if (mChatLoction == null) {
                        latitude = mBdLocation.getLatitude();
                        longitude = mBdLocation.getLongitude();
                        address = mBdLocation.getAddrStr();
                        showLocation(latitude, longitude, address);
                    }
                }
                // The location dot is refreshed on every fix in every mode, with a fixed direction
                // of 100 degrees.
                MyLocationData locData = new MyLocationData.Builder() //
                        .accuracy(mBdLocation.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100)
                        .latitude(mBdLocation.getLatitude())
                        .longitude(mBdLocation.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData); //设置定位数据

                // Same condition as above; isFirstLoc is cleared here, so both blocks act together
                // on the first fix only, filling the selection and then centering the map on it.
                if (isFirstLoc && !"attendance_update".equals(mAction)&&!"CRM_update".equals(mAction)) {
                    if (mChatLoction == null) {
                        isFirstLoc = false;
                        LatLng ll = new LatLng(mBdLocation.getLatitude(),
                                mBdLocation.getLongitude());
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(ll).zoom(18.0f);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Tears down in order: location layer off, location client stopped and released, then the
        // MapView destroyed and nulled so onLocated's guard stops further use.
        super.onDestroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        if (mLocationUtil != null) {
            mLocationUtil.stopLocation();
            mLocationUtil.destoryLocation();
            mLocationUtil = null;
        }
        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The MapView must receive the activity's resume and pause calls to manage its own
        // rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mMapView.onPause();
    }

    /**
     * No POI search is started here, so these callbacks have nothing to handle.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_attendance_map_back:
                finish();
                break;
            case R.id.ll_attendance_address_search: {
                // The root slides up by the search bar's scroll offset over 500 ms; if that offset
                // is 0 it does not move, and the search screen still opens after the delay.
                float y = mLlSearch.getScrollY();
                int height = mLlSearch.getHeight();
                // 平移动画，结束后打开地址搜索页
                TranslateAnimation TransInsOut = new TranslateAnimation(
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -y);
                TransInsOut.setDuration(500);
                // Keeps the root at its end position after the animation instead of snapping back.
                TransInsOut.setFillAfter(true);
                TransInsOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent channle_intent = new Intent(
                                BaiduMapActivity.this,
                                BaiduMapSearchActivity.class);
                        // The picked address comes back in onActivityResult under MAP_SEARCH.
                        startActivityForResult(channle_intent, MAP_SEARCH);
                    }
                });
                mLlRoot.startAnimation(TransInsOut);
                break;
            }
            case R.id.tv_attendance_map_ok:
                Log.d(Tag, "使用该地点：address:" + address + ",latitude:" + latitude + ",longitude:" + longitude);
                if (StringUtil.isEmpty(address) || StringUtil.isEmpty(latitude + "") || StringUtil.isEmpty(longitude + "")) {
                    Toast.makeText(this, "地址为空，请重新选择", Toast.LENGTH_LONG).show();
                    return;
                }

                // CRM callers receive the selection as raw double extras plus the address string.
                if ("CRM_update".equals(mAction) || "CRM_null".equals(mAction)) {
                    Intent intent = new Intent();
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("address", address);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if ((attendanceData != null && !StringUtil.isEmpty(attendanceData.get_id())) || "attendance_update".equals(mAction)) {
                    Intent intent = new Intent();
                    attendanceData.setAddress(address);
                    attendanceData.setLatitude(latitude + "");
                    attendanceData.setLongitude(longitude + "");
                    intent.putExtra("attendanceData", attendanceData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if ("chat_loction".equals(mAction)) {
                    // The static image URL puts longitude before latitude for both the center and
                    // the marker.
                    Uri mapurl = Uri.parse("http://api.map.baidu.com/staticimage?width=300&height=200&center=" + longitude + "," + latitude + "&zoom=17&markers=" + longitude + "," + latitude + "&markerStyles=m,A");
                    LocationMessage location = LocationMessage.obtain(latitude, longitude, address, mapurl);
                    // The message goes to the callback held in RongLoctionTool instead of through
                    // setResult.
                    RongLoctionTool.mLastLocationCallback.onSuccess(location);
                    finish();
                } else {
                    // Any other action continues to the member-adding screen with the updated
                    // attendance data; this activity is not finished.
                    Intent intent = new Intent(this, CloudDialerActivity.class);
                    attendanceData.setAddress(address);
                    attendanceData.setLatitude(latitude + "");
                    attendanceData.setLongitude(longitude + "");
                    intent.setAction("attendance_member_add");
                    intent.putExtra("attendanceData", attendanceData);
                    intent.putExtra("group_id", attendanceData.getGroupId());
                    intent.putExtra("tag_id", "0");
                    intent.putExtra("tag_name", mGroupName);
                    intent.putExtra("group_name", mGroupName);
                    intent.putExtra("user_type", mUserType);
                    intent.putExtra("contact_id", mContactId);
                    intent.putExtra("where", "cloud");
                    startActivity(intent);
                }

                break;
            default:
                break;
        }

    }

    //展示位置
    private void showLocation(double mLatitude, double mLongitude, String mAddress) {
        // Inflates the address bubble and shows it as an InfoWindow just above the point. The
        // anchor is nudged by +0.0004 in latitude and +0.00005 in longitude, plus a -47 pixel y
        // offset; for example, latitude 39.9 anchors at 39.9004.
        View mpView = LayoutInflater.from(this).inflate(
                R.layout.map_address_pop_layout, null);
        TextView tv = (TextView) mpView
                .findViewById(R.id.tv_map_address);
        LatLng pt = new LatLng(mLatitude + 0.0004, mLongitude + 0.00005);
        tv.setText(mAddress);

        // Tapping the bubble does nothing.
        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
            }
        };
        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        InfoWindow mInfoWindow = new InfoWindow(
                BitmapDescriptorFactory.fromView(mpView), pt, -47, listener);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled search leaves the current selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MAP_SEARCH:
                    AddressData addressData = (AddressData) data.getSerializableExtra("address");
                    // The coordinates are replaced at once, but the address keeps its old value
                    // until the reverse geocode reply arrives.
                    latitude = addressData.getLatitude();
                    longitude = addressData.getLongitude();
                    LatLng point = new LatLng(latitude, longitude);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(point).zoom(18.0f);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // 反向地理编码获取该坐标的地址
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // 拖拽地图时将InfoWindow隐藏
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // The map center, not the touch point, becomes the new selection; the bubble shows a
        // placeholder until the reverse geocode returns.
        LatLng mx = mBaiduMap.getMapStatus().target;
        //获取经度和纬度
        latitude = mx.latitude;
        longitude = mx.longitude;
        // 显示地址提示
        showLocation(latitude, longitude, "更新地址..");
        // 反向地理编码获取地图中心点的地址
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mx));
    }

    @Override
    // 地理编码
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Recenters the map on a forward geocode result; this class only issues reverse geocode
        // requests.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(result
                .getLocation());
        mBaiduMap.animateMapStatus(u);
    }

    @Override
    // 反编码
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On a failed or missing reply the previous address and coordinates stay as they were.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        // The parts are joined with no separators, in city, district, street, number order.
        address = result.getAddressDetail().city
                + result.getAddressDetail().district
                + result.getAddressDetail().street
                + result.getAddressDetail().streetNumber;
        //获取经度和纬度
        LatLng mx = result.getLocation();
        // The coordinates are taken from the reply, so the stored point matches the address the
        // geocoder returned.
        latitude = mx.latitude;
        longitude = mx.longitude;
        // 显示Location
        showLocation(latitude, longitude, address);
        Log.d(Tag, "address=" + address);
    }
}
