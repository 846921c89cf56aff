/*
 * Runs the attendance punch screen: it gets a location fix, loads the user's attendance points
 * from the server, shows the chosen point's punch slots and submits punches. The first
 * LocationUtil fix calls getAttendanceFace, and its reply in mHandler picks the saved point or the
 * first one. setAttendanceMsg then draws either the fixed four-slot layout (form type 0) or a list
 * of sub-schedule beans. A punch tap goes through checkAttendanceData and an optional late or
 * early confirmation, then refreshLoction, which takes a new fix and calls getAttendanceDoMsg
 * once. The server reply updates both the views and the cached AttendanceData inside
 * attendanceDatas.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lzx.iteam.adapter.AttendanceSubSignAdapter;
import com.lzx.iteam.adapter.AttendanceTeamAdapter;
import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.bean.AttendanceSubBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.AttendanceFaceMsg;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.LocationUtil;
import com.lzx.iteam.util.NetworkUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤主页
 */
public class AttendanceMainActivity extends Activity implements View.OnClickListener,
		AttendanceSubSignAdapter.SubSignListener {
	private String Tag = "AttendanceMainActivity";
	private String mAction;
	private LinearLayout mLlTitle, mLlHelp;
	private LocationUtil mLocationUtil;
	/**
	 * Latest fix, overwritten by every non-null location callback and 0 before the first one. A
	 * value whose string is "4.9E-324" (Double.MIN_VALUE) is read everywhere in this class as a
	 * failed fix.
	 */
	private double mLatitude, mLongitude;
	/**
	 * All attendance points from the last face reply, held as Object and cast back to
	 * AttendanceData on read. After a punch, the updated entry is replaced by remove and then add,
	 * which moves it to the end of the list and so changes its place in the team dialog.
	 */
	private ArrayList<Object> attendanceDatas;
	/**
	 * The point currently shown and punched against. It stays null until a face reply brings at
	 * least one point, and most click paths check it before use.
	 */
	private AttendanceData attendanceData;
	private Dialog mProgressDialog, mTeamDialog;
	private PreferenceUtil mPreferenceUtil;
	/**
	 * Group of the current point. It is saved under attendance_group_id when picked in the team
	 * dialog, so the next face reply can select the same point again.
	 */
	private String mGroupId;
	private ImageView mIvArrow, mIvLocIcon, mIvSignIn, mIvSignOut, mIvSignNoonIn, mIvSignNoonOut;
	private TextView mTvTitle, mTvManage, mTvCount, mTvCurrentDate, mTvCurrentWeek, mTvLocation, mTvLocNote,
			mTvLocAddress, mTvWifi;
	private TextView mTvSignInTitle, mTvSignIn, mTvSignInOk, mTvSignInTime;
	private TextView mTvSignOutTitle, mTvSignOut, mTvSignOutOk, mTvSignOutTime;
	private TextView mTvSignNoonInTitle, mTvSignNoonIn, mTvSignNoonInOk, mTvSignNoonInTime;
	private TextView mTvSignNoonOutTitle, mTvSignNoonOut, mTvSignNoonOutOk, mTvSignNoonOutTime;
	private Button mBtnLocRefresh;
	private LinearLayout mLayoutNoon, mLayoutAttendance;
	/**
	 * 1 when the point has both noon times and 0 otherwise. setAttendanceMsg uses it to choose
	 * which times bound the enabled window of the main sign-in and sign-out slots.
	 */
	private int mNoonFlag;
	/**
	 * deviceId and deviceName come from getCurDeviceMsg, and wifiMac is the current BSSID stored
	 * by setWifiData. All three are sent with each punch request.
	 */
	private String deviceId, deviceName, wifiMac;
	private RelativeLayout mRlWifiLayout, mRlTitleLayout, mRlLocLayout, mRlGuide;
	private PopupWindow mCountPopupWindow;
	private TextView mTvNullSub, mTvLegworkIn;
	private MyListView mLvSubClass;
	/**
	 * Beans for a form type 1 point. Each sub adds sign-in, then noon sign-out and noon sign-in
	 * when it has noon times, then sign-out, and one legwork entry comes last.
	 */
	private ArrayList<AttendanceSubBean> mSubClass;
	private AttendanceSubSignAdapter mSubSignAdapter;
	/**
	 * Bean most recently tapped in the sub list. For form type 1 its ids and sign type are sent
	 * instead of the point's.
	 */
	private AttendanceSubBean mAttendanceSubBean;
	private LinearLayout mLlBack;
	private String mReceiverGroupId, mReceiverGroupName, mSubName;
	/**
	 * Index into mSubClass of the tapped bean, -1 until signAction sets it. The punch reply writes
	 * the signed bean back at this index.
	 */
	private int mPosition = -1;
	/**
	 * True only when a configured wifi_mac equals the current BSSID. A true value lets
	 * getAttendanceDoMsg skip the distance check, and a Wi-Fi-only point (deviation "0") requires
	 * it.
	 */
	private boolean mIsAttendanceWifi;
	/**
	 * Seconds in one day. getTime adds it for a next-day time on a schedule dated today or later.
	 */
	private long mOneDayTime = 86400;
	
	
	/**
	 * setData reads mPreferenceUtil, which initViews assigns, so these calls must keep this order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.attendance_main_layout);
		initViews();
		setData();
		getCurDeviceMsg();
	}

	private void initViews() {
		mLlTitle = (LinearLayout) findViewById(R.id.ll_attendance_main_title);
		mLlHelp = (LinearLayout) findViewById(R.id.attendance_ll_help);
		mIvArrow = (ImageView) findViewById(R.id.iv_attendance_arrow);
		mIvLocIcon = (ImageView) findViewById(R.id.iv_attendance_main_loc_icon);
		mTvTitle = (TextView) findViewById(R.id.tv_attendance_main_team);
		mTvManage = (TextView) findViewById(R.id.tv_attendance_main_manage);
		mTvCount = (TextView) findViewById(R.id.tv_attendance_main_count);
		mTvCurrentDate = (TextView) findViewById(R.id.tv_attendance_main_current_date);
		mTvCurrentWeek = (TextView) findViewById(R.id.tv_attendance_main_current_week);
		mTvLocation = (TextView) findViewById(R.id.tv_attendance_main_loc_text);
		mTvLocNote = (TextView) findViewById(R.id.tv_attendance_main_loc_note);
		mTvLocAddress = (TextView) findViewById(R.id.tv_attendance_main_loc_address);
		mBtnLocRefresh = (Button) findViewById(R.id.btn_attendance_main_refresh);
		mIvSignIn = (ImageView) findViewById(R.id.iv_attendance_main_sign_in);
		mTvSignInTitle = (TextView) findViewById(R.id.tv_attendance_main_sign_in_title);
		mTvSignIn = (TextView) findViewById(R.id.tv_attendance_main_sign_in);
		mTvSignInOk = (TextView) findViewById(R.id.tv_attendance_main_sign_in_ok);
		mTvSignInTime = (TextView) findViewById(R.id.tv_attendance_main_sign_in_time);
		mIvSignOut = (ImageView) findViewById(R.id.iv_attendance_main_sign_out);
		mTvSignOutTitle = (TextView) findViewById(R.id.tv_attendance_main_sign_out_title);
		mTvSignOut = (TextView) findViewById(R.id.tv_attendance_main_sign_out);
		mTvSignOutOk = (TextView) findViewById(R.id.tv_attendance_main_sign_out_ok);
		mTvSignOutTime = (TextView) findViewById(R.id.tv_attendance_main_sign_out_time);
		mLayoutNoon = (LinearLayout) findViewById(R.id.ll_attendance_noon);
		mIvSignNoonIn = (ImageView) findViewById(R.id.iv_attendance_main_noon_sign_in);
		mTvSignNoonInTitle = (TextView) findViewById(R.id.tv_attendance_main_noon_sign_in_title);
		mTvSignNoonIn = (TextView) findViewById(R.id.tv_attendance_main_noon_sign_in);
		mTvSignNoonInOk = (TextView) findViewById(R.id.tv_attendance_main_noon_sign_in_ok);
		mTvSignNoonInTime = (TextView) findViewById(R.id.tv_attendance_main_noon_sign_in_time);
		mIvSignNoonOut = (ImageView) findViewById(R.id.iv_attendance_main_noon_sign_out);
		mTvSignNoonOutTitle = (TextView) findViewById(R.id.tv_attendance_main_noon_sign_out_title);
		mTvSignNoonOut = (TextView) findViewById(R.id.tv_attendance_main_noon_sign_out);
		mTvSignNoonOutOk = (TextView) findViewById(R.id.tv_attendance_main_noon_sign_out_ok);
		mTvSignNoonOutTime = (TextView) findViewById(R.id.tv_attendance_main_noon_sign_out_time);
		mTvNullSub = (TextView) findViewById(R.id.tv_attendance_main_null_sub);
		mTvLegworkIn = (TextView) findViewById(R.id.tv_attendance_main_legwork_in);
		mLlBack = (LinearLayout) findViewById(R.id.ll_attendance_main_back);
		mRlWifiLayout = (RelativeLayout) findViewById(R.id.rl_attendance_main_wifi);
		mTvWifi = (TextView) findViewById(R.id.tv_attendance_main_wifi_text);
		mRlTitleLayout = (RelativeLayout) findViewById(R.id.rl_attendance_main_title_layout);
		mRlLocLayout = (RelativeLayout) findViewById(R.id.rl_attendance_main_loc);
		mRlGuide = (RelativeLayout) findViewById(R.id.rl_attendance_main_guide);
		mLayoutAttendance = (LinearLayout) findViewById(R.id.ll_attendance_main);
		mLvSubClass = (MyListView) findViewById(R.id.lv_attendance_main);

		mLlHelp.setOnClickListener(this);
		mLlTitle.setOnClickListener(this);
		mTvManage.setOnClickListener(this);
		mTvCount.setOnClickListener(this);
		mBtnLocRefresh.setOnClickListener(this);
		mTvSignIn.setOnClickListener(this);
		mTvSignOut.setOnClickListener(this);
		mTvSignNoonIn.setOnClickListener(this);
		mTvSignNoonOut.setOnClickListener(this);
		mTvLegworkIn.setOnClickListener(this);
		mLlBack.setOnClickListener(this);

		// This first wait dialog is closed by the face reply in mHandler, not by the location
		// callback below.
		waitDlgShow();
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		// 获取用户当前位置
		mLocationUtil = new LocationUtil(this);
		// Every non-null callback stores the fix and requests the face data again, so a repeated
		// fix reloads the point list and redraws the screen.
		mLocationUtil.setListener(new LocationUtil.LocationStatus() {
			@Override
			public void onLocated(BDLocation location) {
				if (null != location) {
					Log.d(Tag,
							"当前位置经纬度：latitude=" + location.getLatitude() + ",longitude=" + location.getLongitude()
									+ ",address" + location.getAddress() + ",addrStr" + location.getAddrStr());
					mLatitude = location.getLatitude();
					mLongitude = location.getLongitude();
					// 获取考勤数据
					getAttendanceFace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The four punch cases follow one pattern. Each requires checkAttendanceData and an
		// unpunched slot ("0" time). On a work day a compareDate test asks for confirmation when
		// the user is late or early, and otherwise refreshLoction is called with the slot type (1
		// in, 2 out, 3 noon out, 4 noon in). On a non-work day the time test is skipped.
		switch (v.getId()) {
		case R.id.ll_attendance_main_back:
			finish();
			break;
		case R.id.tv_attendance_main_manage:// 考勤设置
			if (attendanceData != null) {
				Intent intent = new Intent(this, AttendanceManageActivity.class);
				intent.putExtra("attendanceData", attendanceData);
				// Request code 100 is matched in onActivityResult, which replaces attendanceData
				// with the point returned by the manage screen.
				startActivityForResult(intent, 100);
			} else {
				Toast.makeText(this, "您不属于任何考勤点，无法进行考勤操作", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.attendance_ll_help:
			Intent mLIntent1 = new Intent(this, WebViewActivity.class);
			mLIntent1.putExtra("title", "如何设置考勤点?");
			mLIntent1.putExtra("type", 2);
			startActivity(mLIntent1);
			break;
		case R.id.ll_attendance_main_title:// 弹出选择考勤点
			if (attendanceData != null) {
				// The arrow's drawable state tracks the dialog. When it shows arrow_up, a tap only
				// flips it down. Otherwise it flips up and opens the team dialog, whose dismiss
				// listener sets it down again.
				if (mIvArrow.getDrawable().getCurrent().getConstantState()
						.equals(getResources().getDrawable(R.drawable.arrow_up).getConstantState())) {
					mIvArrow.setImageResource(R.drawable.arrow_down);
				} else {
					mIvArrow.setImageResource(R.drawable.arrow_up);
					if (attendanceDatas != null && attendanceDatas.size() > 0) {
						showTeamDialog();
					}
				}
			}
			break;
		case R.id.tv_attendance_main_count:// 考勤统计弹出菜单
			// The first-run guide shown by setData is hidden as soon as the statistics menu is
			// requested.
			if (mRlGuide.getVisibility() == View.VISIBLE) {
				mRlGuide.setVisibility(View.GONE);
			}
			if (attendanceData != null) {
				showAttendanceCountPop();
			} else {
				Toast.makeText(this, "您不属于任何考勤点，无法进行考勤操作", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_attendance_main_refresh:// 刷新
			refreshLoction("0");
			break;
		case R.id.tv_attendance_main_sign_in:// 签到
			if (!checkAttendanceData()) {
				return;
			}
			if (attendanceData != null) {
				if ("0".equals(attendanceData.getSignInTime())) {
					if (isWordDay(attendanceData.getWorkDate())) {
						// 比较时间
						if (compareDate(System.currentTimeMillis() / 1000 + "", attendanceData.getStartWorkTime())) {
							showNoticeDlg("现在是" + DateUtil.getHourAndMin(System.currentTimeMillis()) + "分,您已迟到\n是否确认签到", 1);
						} else {
							refreshLoction("1");
						}
					} else {
						refreshLoction("1");
					}
				} else {
					Toast.makeText(this, "您今天已经签到，请勿重复打卡", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.tv_attendance_main_noon_sign_out:// 中午签退
			if (!checkAttendanceData()) {
				return;
			}
			if (attendanceData != null) {
				if ("0".equals(attendanceData.getNoonSignOutTime())) {
					if (isWordDay(attendanceData.getWorkDate())) {
						// An early noon sign-out is one where the noon end is still ahead. For
						// example, noon end 12:00 with now 11:50 asks for confirmation.
						if (compareDate(attendanceData.getNoonEndTime(), System.currentTimeMillis() / 1000 + "")) {
							showNoticeDlg("现在是" + DateUtil.getHourAndMin(System.currentTimeMillis()) + "分,还未下班\n您是否确认签退",
									3);
						} else {
							refreshLoction("3");
						}
					} else {
						refreshLoction("3");
					}
				} else {
					Toast.makeText(this, "您今天已经签退，请勿重复打卡", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.tv_attendance_main_noon_sign_in:// 中午签到
			if (!checkAttendanceData()) {
				return;
			}
			if (attendanceData != null) {
				if ("0".equals(attendanceData.getNoonSignInTime())) {
					if (isWordDay(attendanceData.getWorkDate())) {
						// The noon sign-in counts as late when now is strictly after the noon
						// start time.
						if (compareDate(System.currentTimeMillis() / 1000 + "", attendanceData.getNoonStartTime())) {
							showNoticeDlg("现在是" + DateUtil.getHourAndMin(System.currentTimeMillis()) + "分,您已迟到\n是否确认签到", 4);
						} else {
							refreshLoction("4");
						}
					} else {
						refreshLoction("4");
					}
				} else {
					Toast.makeText(this, "您今天已经签到，请勿重复打卡", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.tv_attendance_main_sign_out:// 签退
			if (!checkAttendanceData()) {
				return;
			}
			if (attendanceData != null) {
				if ("0".equals(attendanceData.getSignOutTime())) {
					if (isWordDay(attendanceData.getWorkDate())) {
						// An early sign-out is one where the end of work is still ahead. For
						// example, end 18:00 with now 17:30 asks for confirmation, while 18:00
						// exactly punches directly.
						if (compareDate(attendanceData.getEndWorkTime(), System.currentTimeMillis() / 1000 + "")) {
							showNoticeDlg("现在是" + DateUtil.getHourAndMin(System.currentTimeMillis()) + "分,还未下班\n您是否确认签退",
									2);
						} else {
							refreshLoction("2");
						}

					} else {
						refreshLoction("2");
					}
				} else {
					Toast.makeText(this, "您今天已经签退，请勿重复打卡", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.tv_attendance_main_legwork_in:// 外勤签到
			toLegworkActivity();
			break;
		}
	}
	
	/**
	 * 跳转到外勤界面
	 */
	private void toLegworkActivity() {
		// Legwork opens only when the point has is_legwork 1. The current group and the point's id
		// are passed on.
		if (attendanceData !=null && attendanceData.getIs_legwork() == 1) {
			Intent legwork = new Intent(this, LegworkMainActivity.class);
			legwork.putExtra("group_id", mGroupId);
			legwork.putExtra("form_id", attendanceData.get_id());
			startActivity(legwork);
		} else {
			Toast.makeText(this, "该团队尚未开通外勤功能", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 时间比较
	 * 
	 * @param now_hour
	 * @param now_minute
	 * @param hour
	 * @param minute
	 * @return
	 */
	private boolean compareTime(int now_hour, int now_minute, int hour, int minute) {
		// True only when the first hour:minute is strictly later than the second. For example,
		// (10, 0, 9, 59) is true and (9, 30, 9, 30) is false.
		if (now_hour > hour) {
			return true;
		} else if (now_hour == hour && now_minute > minute) {
			return true;
		}
		return false;
	}

	/**
	 * 时间比较
	 * 
	 * @param nowtime
	 * @param time
	 * @return
	 */
	private boolean compareDate(String nowtime, String time) {
		// Returns true when the first time of day is strictly later than the second, comparing
		// hour and then minute, and ignoring the date. Each argument is either an "H:mm" string or
		// epoch seconds. For example, compareDate("9:05", "9:00") is true and compareDate("9:00",
		// "9:00") is false.
		boolean flag = false;
		int now_hour, now_minute, time_hour, time_minute;
		// A string without a colon is parsed as epoch seconds and multiplied by 1000 before
		// DateUtil reads the hour and minute. An empty or non-numeric string throws
		// NumberFormatException.
		if (nowtime.contains(":")) {
			now_hour = Integer.parseInt(nowtime.split(":")[0]);
			now_minute = Integer.parseInt(nowtime.split(":")[1]);
		} else {
			now_hour = DateUtil.getHour(Long.parseLong(nowtime) * 1000);
			now_minute = DateUtil.getMinute(Long.parseLong(nowtime) * 1000);
		}
		if (time.contains(":")) {
			time_hour = Integer.parseInt(time.split(":")[0]);
			time_minute = Integer.parseInt(time.split(":")[1]);
		} else {
			time_hour = DateUtil.getHour(Long.parseLong(time) * 1000);
			time_minute = DateUtil.getMinute(Long.parseLong(time) * 1000);
		}
		if (now_hour > time_hour) {
			flag = true;
		} else if (now_hour == time_hour && now_minute > time_minute) {
			flag = true;
		}
		return flag;
	}

	private void setData() {
		mTvCurrentWeek.setText(DateUtil.getWeek(System.currentTimeMillis()));
		mTvCurrentDate.setText(DateUtil.getYearDate1(System.currentTimeMillis()));
		Intent intent = getIntent();
		mAction = intent.getAction();
		// The guide overlay shows only on the first launch, because the flag is saved as false
		// right after it is read as true.
		boolean isFrist = mPreferenceUtil.getBoolean("attendance_count_frist", true);
		if (isFrist) {
			mRlGuide.setVisibility(View.VISIBLE);
			mPreferenceUtil.save("attendance_count_frist", false);
		} else {
			mRlGuide.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新定位
	 */
	private void refreshLoction(final String type) {
		// The old LocationUtil is stopped and destroyed before a new one is built, so only one
		// listener is live and an earlier refresh cannot submit a punch.
		if (mLocationUtil != null) {
			mLocationUtil.stopLocation();
			mLocationUtil.destoryLocation();
			mLocationUtil = null;
		}
		// waitDlgShow does nothing while a dialog already exists, so overlapping refreshes share
		// one wait dialog.
		waitDlgShow();
		// A one-element array lets the anonymous listener record that it has punched, so repeated
		// callbacks from the same LocationUtil submit at most one request.
		final boolean[] punched = new boolean[1];
		// 获取用户当前位置
		mLocationUtil = new LocationUtil(this);
		mLocationUtil.setListener(new LocationUtil.LocationStatus() {
			@Override
			public void onLocated(BDLocation location) {
				if (null != location) {
					// The wait dialog closes on the first non-null fix.
					waitDlgDismiss();
					Log.d(Tag,
							"当前位置经纬度：latitude=" + location.getLatitude() + ",longitude=" + location.getLongitude()
									+ ",address" + location.getAddress() + ",addrStr" + location.getAddrStr());
					mLatitude = location.getLatitude();
					mLongitude = location.getLongitude();
					if (attendanceData != null) {
						if ("4.9E-324".equals(mLatitude + "") || "4.9E-324".equals(mLongitude + "")) {
							mTvLocation.setText("定位失败(" + attendanceData.getDeviation() + "米内有效)");
						} else {
							// getDistance returns whole meters as text, so more than three
							// characters means 1000 m or more, which is shown in kilometers. For
							// example, "1534" becomes 1.534千米 and "850" stays 850米.
							if (getDistance(Double.parseDouble(attendanceData.getLatitude()),
									Double.parseDouble(attendanceData.getLongitude())).length() > 3) {
								mTvLocation.setText("当前定位距离考勤地点" + (Double.parseDouble(getDistance(
										Double.parseDouble(attendanceData.getLatitude()),
										Double.parseDouble(attendanceData.getLongitude()))) / 1000) + "千米("
										+ attendanceData.getDeviation() + "米内有效)");
							} else {
								mTvLocation.setText("当前定位距离考勤地点" + getDistance(Double.parseDouble(attendanceData.getLatitude()),
										Double.parseDouble(attendanceData.getLongitude())) + "米("
										+ attendanceData.getDeviation() + "米内有效)");
							}
							// The icon turns to the in-range image when the distance is within the
							// deviation. For example, 180 against deviation "200" is in range.
							if (Integer.parseInt(getDistance(Double.parseDouble(attendanceData.getLatitude()),
									Double.parseDouble(attendanceData.getLongitude())))
									+ 0 <= Integer.parseInt(attendanceData.getDeviation())) {
								mIvLocIcon
										.setImageDrawable(getResources().getDrawable(R.drawable.attendance_iv_loc_ok));
							} else {
								mIvLocIcon
										.setImageDrawable(getResources().getDrawable(R.drawable.attendance_msg_icon));
							}
						}
					}
					// Type "0" only refreshes the location and the Wi-Fi row. Any other type also
					// submits one punch of that type with the new fix.
					if (!"0".equals(type) && !punched[0]) {
						punched[0] = true;
						getAttendanceDoMsg(type);
					}
				}
			}
		});
		// The Wi-Fi state is refreshed right away, before the fix arrives, so mIsAttendanceWifi is
		// current when the callback calls getAttendanceDoMsg.
		setWifiData();
	}

	/**
	 * 显示团队选择
	 */
	private void showTeamDialog() {
		mTeamDialog = new AlertDialog.Builder(this).create();
		mTeamDialog.show();
		Window window = mTeamDialog.getWindow();
		WindowManager.LayoutParams lp = mTeamDialog.getWindow().getAttributes();
		lp.dimAmount = 0.3f;
		window.setAttributes(lp);
		window.setContentView(R.layout.attendance_team_pop_layout);
		// -1 is MATCH_PARENT, so the dialog window fills the screen with a 0.3 dim behind it.
		window.setLayout(-1, -1);
		window.setWindowAnimations(R.style.Ap_Pop_Style);
		ListView listView = (ListView) window.findViewById(R.id.lv_attendance_team_list);
		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.dialog_cancel);
		AttendanceTeamAdapter adapter = new AttendanceTeamAdapter(this);
		adapter.bindData(attendanceDatas, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The choice is saved to preferences so the next face reply selects it again.
				// setAttendanceMsg then redraws the whole screen for the new point.
				attendanceData = (AttendanceData) attendanceDatas.get(i);
				mGroupId = attendanceData.getGroupId();
				PreferenceUtil.getInstance(AttendanceMainActivity.this).save("attendance_group_id", mGroupId);
				setAttendanceMsg();
				mTeamDialog.dismiss();
			}
		});
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTeamDialog.dismiss();
			}
		});

		mTeamDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mIvArrow.setImageResource(R.drawable.arrow_down);
			}
		});
	}

	/**
	 * 展示考勤统计的弹出菜单
	 */
	private void showAttendanceCountPop() {
		final View mainView = LayoutInflater.from(this).inflate(R.layout.attendance_count_pop_layout, null);
		LinearLayout myCount = (LinearLayout) mainView.findViewById(R.id.ll_attendance_count_my);
		LinearLayout allCount = (LinearLayout) mainView.findViewById(R.id.ll_attendance_count_all);
		LinearLayout rank = (LinearLayout) mainView.findViewById(R.id.ll_attendance_rank);
		final ImageView guideLeader = (ImageView) mainView.findViewById(R.id.iv_pop_hand_guide_leader);
		final ImageView guideMember = (ImageView) mainView.findViewById(R.id.iv_pop_hand_guide_member);
		// Only an admin ("1") sees the all-member statistics entry.
		if (attendanceData != null && "1".equals(attendanceData.getIsAdmin())) {
			// 考勤点管理员
			allCount.setVisibility(View.VISIBLE);
			// Admins and members read and clear the same preference key, so the first guide shown
			// in either role stops the other role's guide from appearing.
			boolean isFrist = mPreferenceUtil.getBoolean("attendance_all_member_frist", true);
			if (isFrist) {
				guideLeader.setVisibility(View.VISIBLE);
				mPreferenceUtil.save("attendance_all_member_frist", false);
			} else {
				guideLeader.setVisibility(View.GONE);
			}
		} else {
			// 考勤点成员
			allCount.setVisibility(View.GONE);
			boolean isFrist = mPreferenceUtil.getBoolean("attendance_all_member_frist", true);
			if (isFrist) {
				guideMember.setVisibility(View.VISIBLE);
				mPreferenceUtil.save("attendance_all_member_frist", false);
			} else {
				guideMember.setVisibility(View.GONE);
			}
		}

		myCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (guideMember.getVisibility() == View.VISIBLE) {
					guideMember.setVisibility(View.GONE);
				}
				Intent intent = new Intent(AttendanceMainActivity.this, AttendanceCalendarActivity.class);
				intent.putExtra("group_id", attendanceData.getGroupId());
				intent.putExtra("form_id", attendanceData.get_id());
				intent.putExtra("form_type", attendanceData.getFormType());
				intent.putExtra("sub_name", mSubName);
				startActivity(intent);
				mCountPopupWindow.dismiss();
			}
		});
		allCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (guideLeader.getVisibility() == View.VISIBLE) {
					guideLeader.setVisibility(View.GONE);
				}
				Intent intent = new Intent(AttendanceMainActivity.this, AttendanceCountActivity.class);
				intent.putExtra("group_id", attendanceData.getGroupId());
				intent.putExtra("form_id", attendanceData.get_id());
				startActivity(intent);
				mCountPopupWindow.dismiss();
			}
		});
		rank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AttendanceMainActivity.this, AttendanceRankActivity.class);
				intent.putExtra("group_id", attendanceData.getGroupId());
				startActivity(intent);
				mCountPopupWindow.dismiss();
			}
		});

		int popWidth = Constants.dip2px(this, 160);
		mCountPopupWindow = new PopupWindow(mainView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		mCountPopupWindow.setFocusable(true);
		mCountPopupWindow.setOutsideTouchable(true);
		// The x offset puts the popup's right edge 10 px inside the screen's right edge. For
		// example, a 1080 px screen with a 480 px popup gives an offset of 590. The negative y
		// offset lifts it 10 dp over the bottom of the title bar.
		int xOffSet = getWindowManager().getDefaultDisplay().getWidth() - popWidth - 10;
		int yOffSet = Constants.dip2px(this, 10);
		// A transparent background drawable is set on the popup.
		mCountPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mCountPopupWindow.showAsDropDown(mRlTitleLayout, xOffSet, -yOffSet);
		AlphaAnimation aa = new AlphaAnimation(0.4f, 1.0f);
		aa.setDuration(250);
		// The popup grows from 20% size and 40% alpha over 250 ms, with the scale pivot at 91% of
		// its width on its top edge.
		ScaleAnimation sa = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f, Animation.RELATIVE_TO_SELF, 0.91f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		sa.setDuration(250);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(aa);
		set.addAnimation(sa);
		mainView.startAnimation(set);
	}

	private final int GET_ATTENDANCE_FACE = 1000;
	private final int GET_ATTENDANCE_DO = 1001;
	/**
	 * Both server requests report here on the main thread. arg1 0 means success, and for punches
	 * arg2 carries the slot type set in getAttendanceDoMsg.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_ATTENDANCE_FACE:// 获取考勤面孔
				waitDlgDismiss();
				if (msg.arg1 == 0) {
					attendanceDatas = (ArrayList<Object>) msg.obj;
					if (attendanceDatas != null && attendanceDatas.size() > 0) {
						// The saved group is looked up among the returned points. If it is empty
						// or not found, the first point is used and its group becomes mGroupId.
						mGroupId = PreferenceUtil.getInstance(AttendanceMainActivity.this).getString("attendance_group_id", "");
						attendanceData = null;
						if (!StringUtil.isEmpty(mGroupId)) {
							for (int i = 0; i < attendanceDatas.size(); i++) {
								AttendanceData data = (AttendanceData) attendanceDatas.get(i);
								if (mGroupId.equals(data.getGroupId())) {
									attendanceData = data;
									break;
								}
							}
						}
						if (StringUtil.isEmpty(mGroupId) || attendanceData == null) {
							attendanceData = (AttendanceData) attendanceDatas.get(0);
							mGroupId = attendanceData.getGroupId();
						}
						mIvArrow.setVisibility(View.VISIBLE);
						setAttendanceMsg();
					} else {
						// With no points, the note is shown and both main icons switch to their
						// punched-style drawables. attendanceData is not changed here.
						mTvNullSub.setVisibility(View.VISIBLE);
						mTvNullSub.setText("您未被加入考勤点，请联系管理员");
						mIvArrow.setVisibility(View.GONE);
						mIvSignIn.setImageDrawable(getResources().getDrawable(R.drawable.sign_in_ok));
						mIvSignOut.setImageDrawable(getResources().getDrawable(R.drawable.sign_out_ok));
					}
				} else if(msg.arg1 == 8001){
					Toast.makeText(AttendanceMainActivity.this, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
				} else {
					String message = (String) msg.obj;
					Toast.makeText(AttendanceMainActivity.this, message, Toast.LENGTH_LONG).show();
				}
				break;
			case GET_ATTENDANCE_DO:// 考勤打卡
				if (msg.arg1 == 0) {
					// For a sub-list point, the tapped bean at mPosition is marked signed at the
					// current second and flagged late when that second is after its scheduled
					// time. The list is then cached back into attendanceData.
					if (attendanceData.getFormType() == 1) {
						AttendanceSubBean subBean = mSubClass.get(mPosition);
						subBean.setSign(true);
						long currentTime = System.currentTimeMillis() / 1000;
						subBean.setSignTime(currentTime);
						if (currentTime > subBean.getTime()) {
							subBean.setLate(true);
						} else {
							subBean.setLate(false);
						}
						mSubClass.set(mPosition, subBean);
						mSubSignAdapter.bindData(mSubClass);
						attendanceDatas.remove(attendanceData);
						attendanceData.setSubFormList(mSubClass);
						attendanceDatas.add(attendanceData);
					} else {
						// arg2 matches the click types: 1 sign-in, 2 sign-out, 3 noon sign-out, 4
						// noon sign-in. Each stores the punch as a seconds string, which replaces
						// the "0" meaning not punched.
						if (msg.arg2 == 1) {
							mIvSignIn.setImageDrawable(getResources().getDrawable(R.drawable.sign_in_ok));
							attendanceDatas.remove(attendanceData);
							long currentTime = System.currentTimeMillis();
							attendanceData.setSignInTime(currentTime / 1000 + "");
							attendanceDatas.add(attendanceData);
							mTvSignIn.setVisibility(View.GONE);
							mTvSignInOk.setVisibility(View.VISIBLE);
							mTvSignInOk.setText("已打卡 " + DateUtil.getHourAndMin(System.currentTimeMillis()));
	
							if (isWordDay(attendanceData.getWorkDate())) {
								// The new sign-in is coloured red when it is later than the start
								// time on a work day.
								if (compareDate(currentTime / 1000 + "", attendanceData.getStartWorkTime())) {
									mTvSignInOk.setTextColor(getResources().getColor(R.color.red));
								}
							}
						} else if (msg.arg2 == 2) {
							mIvSignOut.setImageDrawable(getResources().getDrawable(R.drawable.sign_out_ok));
							attendanceDatas.remove(attendanceData);
							long currentTime = System.currentTimeMillis();
							attendanceData.setSignOutTime(currentTime / 1000 + "");
							attendanceDatas.add(attendanceData);
							mTvSignOut.setVisibility(View.GONE);
							mTvSignOutOk.setVisibility(View.VISIBLE);
							mTvSignOutOk.setText("已打卡 " + DateUtil.getHourAndMin(System.currentTimeMillis()));
	
							if (isWordDay(attendanceData.getWorkDate())) {
								// The new sign-out is coloured red when the end of work is still
								// ahead of the punch.
								if (compareDate(attendanceData.getEndWorkTime(), currentTime / 1000 + "")) {
									mTvSignOutOk.setTextColor(getResources().getColor(R.color.red));
								}
							}
						} else if (msg.arg2 == 3) {
							mIvSignNoonOut.setImageDrawable(getResources().getDrawable(R.drawable.sign_out_ok));
							attendanceDatas.remove(attendanceData);
							long currentTime = System.currentTimeMillis();
							attendanceData.setNoonSignOutTime(currentTime / 1000 + "");
							attendanceDatas.add(attendanceData);
							mTvSignNoonOut.setVisibility(View.GONE);
							mTvSignNoonOutOk.setVisibility(View.VISIBLE);
							mTvSignNoonOutOk.setText("已打卡 " + DateUtil.getHourAndMin(currentTime));
	
							if (isWordDay(attendanceData.getWorkDate())) {
								if (compareDate(attendanceData.getNoonEndTime(), currentTime / 1000 + "")) {
									mTvSignNoonOutOk.setTextColor(getResources().getColor(R.color.red));
								}
							}
						} else if (msg.arg2 == 4) {
							mIvSignNoonIn.setImageDrawable(getResources().getDrawable(R.drawable.sign_in_ok));
							attendanceDatas.remove(attendanceData);
							long currentTime = System.currentTimeMillis();
							attendanceData.setNoonSignInTime(currentTime / 1000 + "");
							attendanceDatas.add(attendanceData);
							mTvSignNoonIn.setVisibility(View.GONE);
							mTvSignNoonInOk.setVisibility(View.VISIBLE);
							mTvSignNoonInOk.setText("已打卡 " + DateUtil.getHourAndMin(currentTime));
	
							if (isWordDay(attendanceData.getWorkDate())) {
								if (compareDate(currentTime / 1000 + "", attendanceData.getNoonStartTime())) {
									mTvSignNoonInOk.setTextColor(getResources().getColor(R.color.red));
								}
							}
						}
					}
				} else {
					String message = (String) msg.obj;
					Toast.makeText(AttendanceMainActivity.this, message, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	/**
	 * 获取考勤面孔
	 */
	private void getAttendanceFace() {
		// Only the session api_key is sent. AttendanceFaceMsg parses the reply and fills the
		// handler message that mHandler reads as GET_ATTENDANCE_FACE.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		AttendanceFaceMsg attendanceFaceMsg = new AttendanceFaceMsg(mHandler.obtainMessage(GET_ATTENDANCE_FACE), this);
		attendanceFaceMsg.mApi = "/api/v3/event/attendance/face";
		attendanceFaceMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(attendanceFaceMsg);
	}

	/**
	 * 考勤打卡
	 */
	private void getAttendanceDoMsg(String type) {
		// A match with an attendance Wi-Fi skips the location test. Otherwise the fix must be
		// valid and within the deviation, or a dialog explains why and nothing is sent. For
		// example, deviation "200" with a distance of 250 is blocked.
		if (!mIsAttendanceWifi) {
			if ("4.9E-324".equals(mLatitude + "") || "4.9E-324".equals(mLongitude + "")
					|| Integer.parseInt(getDistance(Double.parseDouble(attendanceData.getLatitude()),
							Double.parseDouble(attendanceData.getLongitude()))) > Integer
									.parseInt(attendanceData.getDeviation())) {
				if (!"4.9E-324".equals(mLatitude + "") && !"4.9E-324".equals(mLongitude + "")) {
					showNoticeDlg("您尚未到达考勤点附近\n或Wi-Fi不在范围内,无法签到", 0);
				} else {
					showNoticeDlg("您定位未成功，可能是您尚未开启定位权限", 0);
				}
				return;
			}
		}
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		// Form type 0 sends the point id as both at_form_id and at_id, along with the given type.
		// Form type 1 takes the ids and type from mAttendanceSubBean, so the type argument only
		// sets arg2.
		if (attendanceData.getFormType() == 0) {
			nvps.add(new BasicNameValuePair("at_form_id", attendanceData.get_id()));
			nvps.add(new BasicNameValuePair("at_id", attendanceData.get_id()));
			nvps.add(new BasicNameValuePair("attendance_type", type));
		} else {
			nvps.add(new BasicNameValuePair("at_form_id", mAttendanceSubBean.get_id()));
			nvps.add(new BasicNameValuePair("at_id", mAttendanceSubBean.getSub_attendance_id()));
			nvps.add(new BasicNameValuePair("attendance_type", mAttendanceSubBean.getSignType() + ""));
		}
		nvps.add(new BasicNameValuePair("form_type", attendanceData.getFormType() + ""));
		nvps.add(new BasicNameValuePair("latitude", mLatitude + ""));
		nvps.add(new BasicNameValuePair("longitude", mLongitude + ""));
		nvps.add(new BasicNameValuePair("device_name", deviceName));
		nvps.add(new BasicNameValuePair("wifi_mac", wifiMac));
		nvps.add(new BasicNameValuePair("device_type", "1"));
		nvps.add(new BasicNameValuePair("device_number", deviceId));
		Message msg = mHandler.obtainMessage(GET_ATTENDANCE_DO);
		// arg2 tells mHandler which slot to mark. type must be numeric, or parseInt throws.
		msg.arg2 = Integer.parseInt(type);
		GetMsgHttpReceiver getMsgHttpReceiver = new GetMsgHttpReceiver(msg);
		getMsgHttpReceiver.mApi = "/api/v3/event/attendance/do";
		getMsgHttpReceiver.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(getMsgHttpReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Location is released whenever the screen stops, so after returning from another screen
		// no LocationUtil runs until refreshLoction builds one. The null check makes the repeat in
		// onDestroy harmless.
		if (mLocationUtil != null) {// 在结束时必须销毁定位
			mLocationUtil.stopLocation();
			mLocationUtil.destoryLocation();
			mLocationUtil = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationUtil != null) {// 在结束时必须销毁定位
			mLocationUtil.stopLocation();
			mLocationUtil.destoryLocation();
			mLocationUtil = null;
		}
	}

	/**
	 * 计算距离
	 * 
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @return
	 */
	private String getDistance(double latitude, double longitude) {
		// 考勤点与当前定位的经纬度
		LatLng start = new LatLng(latitude, longitude);
		// The distance between the point and the latest fix, cut to whole meters by the long cast,
		// for example 123.9 becomes "123". Callers parse the result as an int or test its length.
		LatLng end = new LatLng(mLatitude, mLongitude);
		Log.i(Tag, "签到经纬度 latitude:" + latitude + "---longitude:" + longitude);
		Log.i(Tag, "定位经纬度 latitude:" + mLatitude + "---longitude:" + mLongitude);
		Log.i(Tag, "距离 distance:" + DistanceUtil.getDistance(start, end));
		return String.valueOf((long) DistanceUtil.getDistance(start, end));
	}

	/**
	 * 获取当前设备的数据
	 */
	private void getCurDeviceMsg() {
		// getDeviceId needs the phone-state permission and may return null. MODEL is a static
		// field, here read through an instance.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(this.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();
		Build build = new Build();
		deviceName = build.MODEL;
		Log.i(Tag, "deviceName:" + build.MODEL + "----" + build.DEVICE + ":" + build.PRODUCT);
		Log.i(Tag, "deviceId:" + deviceId);
	}

	private void waitDlgShow() {
		// A dialog is created only when none exists, so repeated calls never stack dialogs.
		if (mProgressDialog == null) {
			mProgressDialog = AllDialogUtil.getInstance(this).waitDialog("正在定位,请稍后");
			mProgressDialog.show();
		}
	}

	private void waitDlgDismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			// The field is cleared after dismissing, so the next waitDlgShow builds a new dialog.
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	private void setAttendanceMsg() {
		// mSubName is reset here. Parsing a sub list sets it to the last sub's name, and the
		// calendar screen receives it.
		mSubName = "";
		mIvLocIcon.setImageDrawable(getResources().getDrawable(R.drawable.attendance_msg_icon));
		mTvTitle.setText(attendanceData.getGroupName());
		mTvLocAddress.setText("考勤点:" + attendanceData.getAddress());
		// Deviation "0" marks a Wi-Fi-only point. The distance row is hidden, and
		// checkAttendanceData then requires mIsAttendanceWifi.
		if ("0".equals(attendanceData.getDeviation())) {
			mRlLocLayout.setVisibility(View.GONE);
		} else {
			mRlLocLayout.setVisibility(View.VISIBLE);
			mTvLocNote.setText("(" + attendanceData.getDeviation() + "米内可以签到)");
		}
		// 显示与考勤点的距离
		if ("4.9E-324".equals(mLatitude + "") || "4.9E-324".equals(mLongitude + "")) {
			mTvLocation.setText("定位失败(" + attendanceData.getDeviation() + "米内有效)");
		} else {
			if (getDistance(Double.parseDouble(attendanceData.getLatitude()),
					Double.parseDouble(attendanceData.getLongitude())).length() > 3) {
				mTvLocation.setText("当前定位距离考勤地点" + (Double.parseDouble(getDistance(
						Double.parseDouble(attendanceData.getLatitude()), Double.parseDouble(attendanceData.getLongitude()))) / 1000)
						+ "千米(" + attendanceData.getDeviation() + "米内有效)");
			} else {
				mTvLocation.setText("当前定位距离考勤地点"
						+ getDistance(Double.parseDouble(attendanceData.getLatitude()),
								Double.parseDouble(attendanceData.getLongitude()))
						+ "米(" + attendanceData.getDeviation() + "米内有效)");
			}
			if (Integer.parseInt(getDistance(Double.parseDouble(attendanceData.getLatitude()),
					Double.parseDouble(attendanceData.getLongitude())))
					+ 0 <= Integer.parseInt(attendanceData.getDeviation())) {
				mIvLocIcon.setImageDrawable(getResources().getDrawable(R.drawable.attendance_iv_loc_ok));
			} else {
				mIvLocIcon.setImageDrawable(getResources().getDrawable(R.drawable.attendance_msg_icon));
			}
		}
		setWifiData();
		if (attendanceData.getFormType() == 0) {// 显示单个考勤
			mLayoutAttendance.setVisibility(View.VISIBLE);
			mLvSubClass.setVisibility(View.GONE);
			mTvNullSub.setVisibility(View.GONE);
			long currentTime = System.currentTimeMillis();
			// The noon row appears only when both noon times are non-empty, and mNoonFlag records
			// which case applies.
			if (StringUtil.isEmpty(attendanceData.getNoonStartTime())
					|| StringUtil.isEmpty(attendanceData.getNoonEndTime())) {
				mLayoutNoon.setVisibility(View.GONE);
				mNoonFlag = 0;
				mTvSignInTitle.setText("上班");
				mTvSignOutTitle.setText("下班");
			} else {
				mLayoutNoon.setVisibility(View.VISIBLE);
				mNoonFlag = 1;
				mTvSignInTitle.setText("上午 上班");
				mTvSignOutTitle.setText("下午 下班");
				mTvSignNoonInTime.setText(attendanceData.getNoonStartTime());
				mTvSignNoonOutTime.setText(attendanceData.getNoonEndTime());
				// 中午签退
				if (!"0".equals(attendanceData.getNoonSignOutTime())) {
					mIvSignNoonOut.setImageDrawable(getResources().getDrawable(R.drawable.sign_out_ok));
					mTvSignNoonOut.setVisibility(View.GONE);
					mTvSignNoonOutOk.setVisibility(View.VISIBLE);
					mTvSignNoonOutOk
							.setText("已打卡 " + DateUtil.getHourAndMin(Long.parseLong(attendanceData.getNoonSignOutTime()) * 1000));

					if (isWordDay(attendanceData.getWorkDate())) {
						// A recorded noon sign-out is red when the noon end is later than the
						// punch, that is, when it was early.
						if (compareDate(attendanceData.getNoonEndTime(), attendanceData.getNoonSignOutTime())) {
							mTvSignNoonOutOk.setTextColor(getResources().getColor(R.color.red));
						} else {
							mTvSignNoonOutOk.setTextColor(getResources().getColor(R.color.schedule_notbusy_text));
						}
					}
				} else {
					mTvSignNoonOutOk.setTextColor(getResources().getColor(R.color.schedule_notbusy_text));
					mTvSignNoonOut.setVisibility(View.VISIBLE);
					mTvSignNoonOutOk.setVisibility(View.GONE);
					// An unpunched noon sign-out is enabled only while the clock is after the
					// start of work and before the noon start. For example, start 9:00 and noon
					// start 13:00 with now 11:30 is enabled.
					if (compareDate(currentTime / 1000 + "", attendanceData.getStartWorkTime()) && compareDate(
							attendanceData.getNoonStartTime(), currentTime / 1000 + "")) {
						mIvSignNoonOut.setImageDrawable(getResources().getDrawable(R.drawable.sign_out));
						mTvSignNoonOut.setEnabled(true);
					} else {
						mIvSignNoonOut.setImageDrawable(getResources().getDrawable(R.drawable.sign_out_ok));
						mTvSignNoonOut.setEnabled(false);
					}
				}

				// 中午签到
				if (!"0".equals(attendanceData.getNoonSignInTime())) {
					mIvSignNoonIn.setImageDrawable(getResources().getDrawable(R.drawable.sign_in_ok));
					mTvSignNoonIn.setVisibility(View.GONE);
					mTvSignNoonInOk.setVisibility(View.VISIBLE);
					mTvSignNoonInOk
							.setText("已打卡 " + DateUtil.getHourAndMin(Long.parseLong(attendanceData.getNoonSignInTime()) * 1000));

					if (isWordDay(attendanceData.getWorkDate())) {
						if (compareDate(attendanceData.getNoonSignInTime(), attendanceData.getNoonStartTime())) {
							mTvSignNoonInOk.setTextColor(getResources().getColor(R.color.red));
						} else {
							mTvSignNoonInOk.setTextColor(getResources().getColor(R.color.schedule_notbusy_text));
						}
					}
				} else {
					mTvSignNoonInOk.setTextColor(getResources().getColor(R.color.schedule_notbusy_text));
					mTvSignNoonIn.setVisibility(View.VISIBLE);
					mTvSignNoonInOk.setVisibility(View.GONE);

					// 中午签到时间设置前半小时
					int noonStartWorkHour = Integer.parseInt(attendanceData.getNoonStartTime().split(":")[0]);
					int noonStartWorkMinute = Integer.parseInt(attendanceData.getNoonStartTime().split(":")[1]);
					if (noonStartWorkMinute >= 30) {
						noonStartWorkMinute = noonStartWorkMinute - 30;
					} else {
						noonStartWorkMinute = noonStartWorkMinute + 30;
						if (noonStartWorkHour != 0) {
							noonStartWorkHour = noonStartWorkHour - 1;
						} else {
							noonStartWorkHour = 23;
						}
					}
					// The noon sign-in stays enabled from that earlier minute until the end of
					// work.
					if (compareDate(currentTime / 1000 + "", noonStartWorkHour + ":" + noonStartWorkMinute)
							&& compareDate(attendanceData.getEndWorkTime(), currentTime / 1000 + "")) {
						mIvSignNoonIn.setImageDrawable(getResources().getDrawable(R.drawable.sign_in));
						mTvSignNoonIn.setEnabled(true);
					} else {
						mIvSignNoonIn.setImageDrawable(getResources().getDrawable(R.drawable.sign_in_ok));
						mTvSignNoonIn.setEnabled(false);
					}
				}
			}
			mTvSignInTime.setText(attendanceData.getStartWorkTime());
			mTvSignOutTime.setText(attendanceData.getEndWorkTime());

			/**
			 * 签到
			 */
			if (!"0".equals(attendanceData.getSignInTime())) {
				mIvSignIn.setImageDrawable(getResources().getDrawable(R.drawable.sign_in_ok));
				mTvSignIn.setVisibility(View.GONE);
				mTvSignInOk.setVisibility(View.VISIBLE);
				mTvSignInOk.setText("已打卡 " + DateUtil.getHourAndMin(Long.parseLong(attendanceData.getSignInTime()) * 1000));

				if (isWordDay(attendanceData.getWorkDate())) {
					if (compareDate(attendanceData.getSignInTime(), attendanceData.getStartWorkTime())) {
						mTvSignInOk.setTextColor(getResources().getColor(R.color.red));
					} else {
						mTvSignInOk.setTextColor(getResources().getColor(R.color.schedule_notbusy_text));
					}
				}
			} else {
				mTvSignInOk.setTextColor(getResources().getColor(R.color.schedule_notbusy_text));
				mTvSignIn.setVisibility(View.VISIBLE);
				mTvSignInOk.setVisibility(View.GONE);
				// The main sign-in is enabled while the end of work is still ahead, or the noon
				// end when the point has a noon break.
				if (((mNoonFlag == 0 && compareDate(attendanceData.getEndWorkTime(), currentTime / 1000 + "")))
						|| (mNoonFlag == 1 && compareDate(attendanceData.getNoonEndTime(), currentTime / 1000 + ""))) {
					mIvSignIn.setImageDrawable(getResources().getDrawable(R.drawable.sign_in));
					mTvSignIn.setEnabled(true);
				} else {
					mIvSignIn.setImageDrawable(getResources().getDrawable(R.drawable.sign_in_ok));
					mTvSignIn.setEnabled(false);
				}
			}
			/**
			 * 签退
			 */
			if (!"0".equals(attendanceData.getSignOutTime())) {
				mIvSignOut.setImageDrawable(getResources().getDrawable(R.drawable.sign_out_ok));
				mTvSignOut.setVisibility(View.GONE);
				mTvSignOutOk.setVisibility(View.VISIBLE);
				mTvSignOutOk.setText("已打卡 " + DateUtil.getHourAndMin(Long.parseLong(attendanceData.getSignOutTime()) * 1000));

				if (isWordDay(attendanceData.getWorkDate())) {
					if (compareDate(attendanceData.getEndWorkTime(), attendanceData.getSignOutTime())) {
						mTvSignOutOk.setTextColor(getResources().getColor(R.color.red));
					} else {
						mTvSignOutOk.setTextColor(getResources().getColor(R.color.schedule_notbusy_text));
					}
				}
			} else {
				mTvSignOutOk.setTextColor(getResources().getColor(R.color.schedule_notbusy_text));
				mTvSignOut.setVisibility(View.VISIBLE);
				mTvSignOutOk.setVisibility(View.GONE);
				// The main sign-out is enabled once the clock is past the start of work, or past
				// the noon start when the point has a noon break.
				if (((mNoonFlag == 0 && compareDate(currentTime / 1000 + "", attendanceData.getStartWorkTime())))
						|| (mNoonFlag == 1 && compareDate(currentTime / 1000 + "", attendanceData.getNoonStartTime()))) {
					mIvSignOut.setImageDrawable(getResources().getDrawable(R.drawable.sign_out));
					mTvSignOut.setEnabled(true);
				} else {
					mIvSignOut.setImageDrawable(getResources().getDrawable(R.drawable.sign_out_ok));
					mTvSignOut.setEnabled(false);
				}
			}
			
			if (1 == attendanceData.getIs_legwork()) {
				mTvLegworkIn.setBackgroundResource(R.drawable.attendance_button_selector);
			} else {
				mTvLegworkIn.setBackgroundResource(R.drawable.sign_button_normal);
			}
		} else {// 显示格子记录
			mTvNullSub.setVisibility(View.GONE);
			mLayoutAttendance.setVisibility(View.GONE);
			mLvSubClass.setVisibility(View.VISIBLE);
			// A list already built for this point is reused, so punches written into it survive
			// switching points in the team dialog.
			mSubClass = attendanceData.getSubFormList();
			if (mSubClass == null) {
				String sub_forms = attendanceData.getSubForms();
				mSubClass = new ArrayList<AttendanceSubBean>();
				if (StringUtil.isEmpty(sub_forms)) {
					// With no sub-forms, the list is cleared and the note shown, then this returns
					// before the legwork entry is added.
					if (mSubSignAdapter != null) {
						mSubSignAdapter.bindData(mSubClass);
					}
					mTvNullSub.setVisibility(View.VISIBLE);
					mTvNullSub.setText("今日暂无排班");
					return;
				}
				JSONArray subs;
				try {
					subs = new JSONArray(sub_forms);
					// todayTime is local midnight and currentTime is now, both in epoch seconds,
					// and both are compared with the beans' scheduled times.
					long todayTime = getDayBegin();
					long currentTime = System.currentTimeMillis() / 1000;
					for (int i = 0; i < subs.length(); i++) {
						JSONObject sub = subs.getJSONObject(i);
						mSubName = sub.getString("sub_name");
						JSONObject records = sub.getJSONObject("records");
						String start_work_time = sub.getString("start_work_time");
						String end_work_time = sub.getString("end_work_time");
						String noon_end_time = "";
						String noon_start_time = "";
						// Noon times are taken only when noon_end_time is present and non-empty.
						// noon_start_time is then read as well, and it must exist or getString
						// throws.
						if (sub.has("noon_end_time")) {
							if (!(StringUtil.isEmpty(sub.getString("noon_end_time")))) {
								noon_end_time = sub.getString("noon_end_time");
								noon_start_time = sub.getString("noon_start_time");
							}
						}
						// The record keys equal the sign types: "1" in, "2" out, "3" noon out, "4"
						// noon in, with 0 meaning not punched. Keys 1 and 2 are required, and 3
						// and 4 are read together when 3 exists.
						long time1 = records.getLong("1");
						long time4 = records.getLong("2");
						long time2 = 0;
						long time3 = 0;
						if (records.has("3")) {
							time2 = records.getLong("3");
							time3 = records.getLong("4");
						}
						long date = sub.getLong("date");
						// 上班打卡
						AttendanceSubBean signInData = new AttendanceSubBean();
						signInData.setSub_attendance_id(sub.getString("sub_attendance_id"));
						signInData.set_id(sub.getString("_id"));
						signInData.setSub_name(sub.getString("sub_name"));
						signInData.setSignType(1);
						signInData.setTimeString(start_work_time);
						signInData.setDate(date);
						// 中午签退
						AttendanceSubBean signNoonOutData = new AttendanceSubBean();
						signNoonOutData.setSub_attendance_id(sub.getString("sub_attendance_id"));
						signNoonOutData.set_id(sub.getString("_id"));
						signNoonOutData.setSub_name(sub.getString("sub_name"));
						signNoonOutData.setSignType(3);
						signNoonOutData.setDate(date);
						// 中午签到
						AttendanceSubBean signNoonInData = new AttendanceSubBean();
						signNoonInData.setSub_attendance_id(sub.getString("sub_attendance_id"));
						signNoonInData.set_id(sub.getString("_id"));
						signNoonInData.setSub_name(sub.getString("sub_name"));
						signNoonInData.setSignType(4);
						signNoonInData.setDate(date);
						// 下班签退
						AttendanceSubBean signOutData = new AttendanceSubBean();
						signOutData.setSub_attendance_id(sub.getString("sub_attendance_id"));
						signOutData.set_id(sub.getString("_id"));
						signOutData.setSub_name(sub.getString("sub_name"));
						signOutData.setSignType(2);
						signOutData.setTimeString(end_work_time);
						signOutData.setDate(date);

						signInData.setDate(sub.getLong("date"));
						signInData.setSignTime(time1);
						// The sign-in is open strictly within one hour either side of its time.
						// For example, 9:00 gives 8:00 to 10:00, both excluded.
						signInData.setTime(getTime(todayTime, date, start_work_time));
						signInData.setLastTime(signInData.getTime() - 3600);
						signInData.setNextTime(signInData.getTime() + 3600);
						if (time1 == 0) {
							signInData.setSign(false);
							if (currentTime > signInData.getLastTime() && currentTime < signInData.getNextTime()) {
								signInData.setEnable(true);
							} else {
								signInData.setEnable(false);
								// Outside the window, enableState is -1 once the time has passed
								// and 1 while it is still ahead.
								if (signInData.getTime() < currentTime) {
									signInData.setEnableState(-1);
								} else {
									signInData.setEnableState(1);
								}
							}
						} else {
							signInData.setSign(true);
							// A sign-in is flagged late only when its punch is strictly after the
							// scheduled time.
							if (time1 > signInData.getTime()) {
								signInData.setLate(true);
							} else {
								signInData.setLate(false);
							}
						}
						mSubClass.add(signInData);
						signOutData.setDate(date);
						signOutData.setTime(getTime(todayTime, date, end_work_time));
						signOutData.setSignTime(time4);
						if (sub.has("noon_end_time") && !StringUtil.isEmpty(sub.getString("noon_end_time"))) {
							signNoonOutData.setTime(getTime(todayTime, date, noon_end_time));
							signNoonOutData.setLastTime(signNoonOutData.getTime() - 3600);
							signNoonOutData.setNextTime(signNoonOutData.getTime() + 3600);
							signNoonOutData.setSignTime(time2);
							signNoonOutData.setTimeString(noon_end_time);
							if (time2 == 0) {
								signNoonOutData.setSign(false);
								if (currentTime > signNoonOutData.getLastTime() && currentTime < signNoonOutData.getNextTime()) {
									signNoonOutData.setEnable(true);
								} else {
									signNoonOutData.setEnable(false);
									if (signNoonOutData.getTime() < currentTime) {
										signNoonOutData.setEnableState(-1);
									} else {
										signNoonOutData.setEnableState(1);
									}
								}
							} else {
								signNoonOutData.setSign(true);
								// The noon sign-out uses >=, so a punch at exactly the scheduled
								// second is flagged late.
								if (time2 >= signNoonOutData.getTime()) {
									signNoonOutData.setLate(true);
								} else {
									signNoonOutData.setLate(false);
								}
							}
							mSubClass.add(signNoonOutData);
							signNoonInData.setTime(getTime(todayTime, date, noon_start_time));
							// The noon sign-in opens 30 minutes before its time and closes one
							// hour after.
							signNoonInData.setLastTime(signNoonInData.getTime() - 1800);
							signNoonInData.setNextTime(signNoonInData.getTime() + 3600);
							signNoonInData.setSignTime(time3);
							signNoonInData.setTimeString(noon_start_time);
							if (time3 == 0) {
								signNoonInData.setSign(false);
								if (currentTime > signNoonInData.getLastTime() && currentTime < signNoonInData.getNextTime()) {
									signNoonInData.setEnable(true);
								} else {
									signNoonInData.setEnable(false);
									if (signNoonInData.getTime() < currentTime) {
										signNoonInData.setEnableState(-1);
									} else {
										signNoonInData.setEnableState(1);
									}
								}
							} else {
								signNoonInData.setSign(true);
								if (time3 > signNoonInData.getTime()) {
									signNoonInData.setLate(true);
								} else {
									signNoonInData.setLate(false);
								}
							}
							mSubClass.add(signNoonInData);
						}
						signOutData.setLastTime(signOutData.getTime() - 3600);
						// The sign-out opens one hour before its time and closes three hours
						// after. For example, 18:00 gives 17:00 to 21:00.
						signOutData.setNextTime(signOutData.getTime() + 10800);
						if (time4 == 0) {
							signOutData.setSign(false);
							if (currentTime > signOutData.getLastTime() && currentTime < signOutData.getNextTime()) {
								signOutData.setEnable(true);
							} else {
								signOutData.setEnable(false);
								if (signOutData.getTime() < currentTime) {
									signOutData.setEnableState(-1);
								} else {
									signOutData.setEnableState(1);
								}
							}
						} else {
							signOutData.setSign(true);
							// Like the noon sign-out, a sign-out at or after its time sets the
							// late flag.
							if (time4 >= signOutData.getTime()) {
								signOutData.setLate(true);
							} else {
								signOutData.setLate(false);
							}
						}
						mSubClass.add(signOutData);
					}
					// 外勤打卡
					AttendanceSubBean legworkData = new AttendanceSubBean();
					legworkData.setSignType(-1);
					if (attendanceData.getIs_legwork() == 1) {
						legworkData.setEnable(true);
					} else {
						legworkData.setEnable(false);
					}
					mSubClass.add(legworkData);
					// The built list is cached on the point so later calls skip parsing.
					attendanceDatas.remove(attendanceData);
					attendanceData.setSubFormList(mSubClass);
					attendanceDatas.add(attendanceData);
				} catch (JSONException e) {
					// After a JSON error, whatever beans were added so far are still bound below.
					e.printStackTrace();
				}
			}
			// The adapter is created and attached once, then rebound with each new list.
			if (mSubSignAdapter == null) {
				mSubSignAdapter = new AttendanceSubSignAdapter(this);
				mLvSubClass.setAdapter(mSubSignAdapter);
			}
			mSubSignAdapter.bindData(mSubClass);
			mSubSignAdapter.setSignListener(this);
			// A size of 1 means only the legwork entry exists, so no shift is scheduled today.
			if (mSubClass.size() == 1) {
				mTvNullSub.setVisibility(View.VISIBLE);
				mTvNullSub.setText("今日暂无排班");
			}
		}

	}

	/**
	 * 计算打卡时间点（秒），时间前带“-”表示排班日期的次日
	 */
	private long getTime(long todayTime, long date, String time) {
		// Converts a schedule time to epoch seconds. A "-" marks the day after the schedule date,
		// and each "H:mm" is hour times 3600 plus minute times 60 added to a base day. With T as
		// today's midnight: yesterday's date and "18:00" gives date plus 64800, yesterday's date
		// and "-02:30" gives T plus 9000, and today's date with "-02:30" gives T plus 86400 plus
		// 9000.
		int hour, minute;
		long l;
		// todayTime greater than date means the schedule belongs to an earlier day, so a next-day
		// time lands on today.
		if (todayTime > date) {
			if (time.contains("-")) {
				String s = time.replace("-", "");
				hour = Integer.parseInt(s.split(":")[0]);
				minute = Integer.parseInt(s.split(":")[1]);
				l = hour * 60 * 60 + todayTime + minute * 60;
			} else {
				hour = Integer.parseInt(time.split(":")[0]);
				minute = Integer.parseInt(time.split(":")[1]);
				l = hour * 60 * 60 + date + minute * 60;
			}
		} else if (time.contains("-")) {
			String s = time.replace("-", "");
			hour = Integer.parseInt(s.split(":")[0]);
			minute = Integer.parseInt(s.split(":")[1]);
			l = mOneDayTime + todayTime + hour * 60 * 60 + minute * 60;
		} else {
			hour = Integer.parseInt(time.split(":")[0]);
			minute = Integer.parseInt(time.split(":")[1]);
			l = hour * 60 * 60 + date + minute * 60;
		}
		return l;
	}

	/**
	 * Wifi数据
	 */
	private void setWifiData() {
		try {
			if (attendanceData != null) {
				// The flag is reset on every call, so an earlier match does not outlive a Wi-Fi
				// change.
				mIsAttendanceWifi = false;
				String wifiMsg = attendanceData.getWifiMsg();
				// 判断在不在Wifi范围内
				if (!StringUtil.isEmpty(wifiMsg)) {
					JSONArray jsonArray = new JSONArray(wifiMsg);
					if (jsonArray.length() > 0) {
						mIsAttendanceWifi = false;
						WifiInfo wifiInfo = NetworkUtil.getWifiInfo(this);
						mRlWifiLayout.setVisibility(View.VISIBLE);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// wifiMac is set to the current BSSID whether or not it matches, and
							// it is sent with the punch.
							wifiMac = wifiInfo.getBSSID();
							// The match is an exact, case-sensitive string comparison against each
							// configured wifi_mac.
							if (jsonObject.getString("wifi_mac").equals(wifiInfo.getBSSID())) {
								mIsAttendanceWifi = true;
							}
						}

						if (StringUtil.isEmpty(wifiInfo.getBSSID())) {
							mTvWifi.setText("Wi-Fi未连接");
						} else if (mIsAttendanceWifi) {
							mTvWifi.setText("已连接考勤Wi-Fi:" + wifiInfo.getSSID());
						} else {
							mTvWifi.setText("未连接考勤Wi-Fi");
						}
					} else {
						// With an empty or missing Wi-Fi list, mIsAttendanceWifi stays false,
						// and only the row is hidden.
						mRlWifiLayout.setVisibility(View.GONE);
					}
				} else {
					mRlWifiLayout.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean checkAttendanceData() {
		// The checks run in order: network, then membership, then a Wi-Fi-only point without an
		// attendance Wi-Fi. Only the first failure is toasted.
		boolean allowed = false;

		if (!NetworkUtil.checkNetwork(AttendanceMainActivity.this)) {
			Toast.makeText(AttendanceMainActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		} else if (attendanceData == null) {
			Toast.makeText(AttendanceMainActivity.this, "您不属于任何考勤点，无法进行考勤操作", Toast.LENGTH_SHORT).show();
		} else if ("0".equals(attendanceData.getDeviation()) && !mIsAttendanceWifi) {
			Toast.makeText(AttendanceMainActivity.this, "考勤失败，未连上考勤Wi-Fi", Toast.LENGTH_SHORT).show();
		} else {
			allowed = true;
		}

		return allowed;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 100:// 考勤设置
				// Only the field is replaced here. The views keep their current content until
				// setAttendanceMsg runs again.
				this.attendanceData = (AttendanceData) data.getSerializableExtra("attendance");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 获得当天0点时间
	 * 
	 * @return
	 */
	public long getDayBegin() {
		// Local midnight in seconds. The 1 ms set on the calendar is dropped by the division, so
		// the result is the whole second of midnight.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 1);
		return cal.getTimeInMillis() / 1000;
	}

	/**
	 * 通知弹窗
	 * 
	 * @param msg
	 * @param type
	 *            打卡类型，0 只提示
	 */
	public void showNoticeDlg(String msg, final int type) {
		// Type 0 only informs. Any other type makes the confirm button call refreshLoction with
		// that type, so the punch uses a new fix and passes the distance and Wi-Fi checks in
		// getAttendanceDoMsg.
		AllDialogUtil mDialogUtil = AllDialogUtil.getInstance(this);
		String okText = this.getString(R.string.label_btn_ok);
		String cancelText = this.getString(R.string.cancel);
		if (type == 0) {
			mDialogUtil.titleMsgBtnStyle("提示", msg, "知道了");
		} else {
			mDialogUtil.titleMsgBtnClick("提示", msg, okText, cancelText);
		}
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog lDialog) {
				lDialog.dismiss();
				if (type != 0) {
					refreshLoction(type + "");
				}
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
			}
		});
	}

	/**
	 * 通知弹窗
	 * 
	 * @param msg
	 * @param type
	 *            打卡类型
	 */
	public void showNoticeDlg(String msg, final String type) {
		// Confirming here sends the punch at once with the stored coordinates and wifiMac, without
		// a new fix and without getAttendanceDoMsg's distance or Wi-Fi check. type must be numeric
		// for arg2.
		AllDialogUtil mDialogUtil = AllDialogUtil.getInstance(this);
		String okText = this.getString(R.string.label_btn_ok);
		String cancelText = this.getString(R.string.cancel);
		mDialogUtil.titleMsgBtnClick("提示", msg, okText, cancelText);
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog lDialog) {
				lDialog.dismiss();
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
				if (attendanceData.getFormType() == 0) {
					nvps.add(new BasicNameValuePair("at_form_id", attendanceData.get_id()));
					nvps.add(new BasicNameValuePair("at_id", attendanceData.get_id()));
					nvps.add(new BasicNameValuePair("attendance_type", type));
				} else {
					nvps.add(new BasicNameValuePair("at_form_id", mAttendanceSubBean.get_id()));
					nvps.add(new BasicNameValuePair("at_id", mAttendanceSubBean.getSub_attendance_id()));
					nvps.add(new BasicNameValuePair("attendance_type", mAttendanceSubBean.getSignType() + ""));
				}
				nvps.add(new BasicNameValuePair("form_type", attendanceData.getFormType() + ""));
				nvps.add(new BasicNameValuePair("latitude", mLatitude + ""));
				nvps.add(new BasicNameValuePair("longitude", mLongitude + ""));
				nvps.add(new BasicNameValuePair("device_name", deviceName));
				nvps.add(new BasicNameValuePair("wifi_mac", wifiMac));
				nvps.add(new BasicNameValuePair("device_type", "1"));
				nvps.add(new BasicNameValuePair("device_number", deviceId));
				Message msg = mHandler.obtainMessage(GET_ATTENDANCE_DO);
				msg.arg2 = Integer.parseInt(type);
				GetMsgHttpReceiver getMsgHttpReceiver = new GetMsgHttpReceiver(msg);
				getMsgHttpReceiver.mApi = "/api/v3/event/attendance/do";
				getMsgHttpReceiver.mParams = nvps;
				AsynHttpClient.getInstance(AttendanceMainActivity.this).execEventHttp(getMsgHttpReceiver);
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
			}
		});
	}

	/**
	 * 判断今天是否为工作日
	 * 
	 * @param workDate 
	 * @return
	 */
	private boolean isWordDay(String workDate) {
		// Splits the comma list and compares each part with DateUtil.getWeek() as a string. For
		// example, "1,2,3,4,5" is true when getWeek() gives one of those values. Parts with spaces
		// never match, and a null workDate throws.
		String[] workDay = workDate.split(",");
		boolean flag = false;
		for (int i = 0; i < workDay.length; i++) {
			if (workDay[i].equals(DateUtil.getWeek() + "")) {// 今天需要上班
				flag = true;
				break;
			}
		}
		return flag;
	}

	@Override
	public void signAction(AttendanceSubBean data, int position) {
		int type = data.getSignType();
		if (type == -1) {
			toLegworkActivity();
			return;
		}
		if (!checkAttendanceData()) {
			return;
		}
		mAttendanceSubBean = data;
		mPosition = position;
		if (attendanceData != null) {
			if (mAttendanceSubBean.isSign()) {
				Toast.makeText(this, "您今天已经打卡，请勿重复打卡", Toast.LENGTH_LONG).show();
			} else {
				long currentTime = (System.currentTimeMillis() / 1000);
				if (type == 1 || type == 4) {
					if (currentTime > mAttendanceSubBean.getTime()) {
						showNoticeDlg("现在是" + DateUtil.getHourAndMin(currentTime*1000) + "分,您已迟到\n是否确认签到", type);
					} else {
						refreshLoction(type + "");
					}
				} else {
					if (currentTime < mAttendanceSubBean.getTime()) {
						showNoticeDlg("现在是" + DateUtil.getHourAndMin(currentTime*1000) + "分,还未下班\n您是否确认签退", type);
					} else {
						refreshLoction(type + "");
					}
				}
			}
		}
	}
}
