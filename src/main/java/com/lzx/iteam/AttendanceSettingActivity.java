/*
 * Screen for creating or editing one attendance point, either a fixed shift (type 0) or a
 * scheduled form built from sub-shifts (type 1). getIntentData copies the AttendanceData passed in
 * the Intent into fields and views. Times are picked in a wheel popup, and other values come back
 * from child activities through onActivityResult. Save writes the fields back into attendanceData
 * and posts a create or update request. Replies arrive on mHandler: success navigates away and
 * finishes, while a 5001 reply offers to remove conflicting members and then resends the same
 * request.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lzx.iteam.bean.AttendanceClassData;
import com.lzx.iteam.bean.AttendanceData;
import com.lzx.iteam.bean.ScheduleManager;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CreateAttendanceMsg;
import com.lzx.iteam.net.GetAttendanceMemberList;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.RemoveMemberMsg;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.NetworkUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.selectdate.WheelView;
import com.lzx.iteam.widget.selectdate.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 考勤点创建和设置页面
 * 
 */
public class AttendanceSettingActivity extends Activity implements View.OnClickListener {
	private LinearLayout mLlBack;
	private TextView mTvSave,mOk,mTvStartTime1, mTvEndTime1, mTvStartTime2, mTvEndTime2,mTvStartTimeText1, mTvEndTimeText1,mTvStartTimeText2, mTvEndTimeText2;
	private TextView mTvWorkDate, mTvMember, mTvAddress, mTvDeviation, mTvWifi,mTvWifiNote,mTvTypeOne,mTvTypeTwo;
	private RelativeLayout mRlStartTime1, mRlEndTime1, mRlStartTime2, mRlEndTime2;
	private RelativeLayout mRlWorkDate, mRlMember, mRlAddress, mRlDeviation, mRlIfWifi,mRlWifi;
	private EditText mEtName;
	private PopupWindow mTimePop;
	private WheelView hour, mins;
	private Calendar c;
	/**
	 * The record being created or edited. It comes from the launching Intent, is replaced as a
	 * whole when the map screen returns, and is the only source the request builders read, so
	 * every edit must be copied into it before a request is sent.
	 */
	private AttendanceData attendanceData;
	private PreferenceUtil mPreferenceUtil;
	/**
	 * True only when the incoming record had an empty id. It is set once in getIntentData and
	 * never cleared. It picks the save-button label, the wording of the cancel dialog, and whether
	 * a resend after member removal creates or updates.
	 */
	private boolean flag;
	private View mWifiLine,mTypeLine;
	private LinearLayout mLayoutSub,mLayoutSubClass;
	private View mLayoutFixed;
	private ImageView mIvFixed,mIvSub;
	/**
	 * Default times used when the record carries none. The strings are what gets shown and sent,
	 * while the int fields below drive the wheels and the order checks, so a time change must
	 * update both together.
	 */
	private String mStartTime1 = "9:00", mEndTime1 = "12:00", mStartTime2 = "13:30", mEndTime2 = "18:00";
	/**
	 * mIsQuartic is 1 for four times per day (morning and afternoon segments) and 0 for a single
	 * start/end pair; only the fixed type reads it from the record.
	 */
	private int mAttendanceType,mIsQuartic;//0是固定班次，1是排班
	/**
	 * Integer mirrors of the four time strings above, for example "13:30" is held as mStartHour2 =
	 * 13 and mStartMinute2 = 30.
	 */
	private int mStartHour1 = 9, mEndHour1 = 12, mStartHour2 = 13, mEndHour2 = 18, mStartMinute1=0, mEndMinute1=0, mStartMinute2 = 30, mEndMinute2 = 0;// 开始时间小时、分钟，结束时间小时，分钟
	/**
	 * mDeviation is a distance string shown with a "米" suffix; it defaults to "300", and the wifi
	 * result can force it to "0" or restore "300".
	 */
	private String mGroupName, mMember, mMemberCount, mAddress, mName, mWifiMsg, mDeviation = "300";
	private String mUserType, mContactId;

	/**
	 * Comma-separated day numbers 1 to 7, which setWorkDate renders as Monday to Sunday labels;
	 * this default renders as the single weekday label.
	 */
	private String mWorkDate = "1,2,3,4,5";
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; a result is
	 * only handled when it comes back RESULT_OK.
	 */
	private final int REQUEST_CODE_WORKDATE = 100; // 返回日期
	private final int REQUEST_CODE_ADDRESS = 101; // 返回地址
	private final int REQUEST_CODE_DEVIATION = 102; // 返回偏差
	private final int REQUEST_CODE_MEMBER = 103; // 返回成员
	private final int REQUEST_CODE_WIFI = 104; // 返回wifi设置
	private final int REQUEST_CODE_SUBCLASS = 105; // 添加子班次
	/**
	 * Message codes for mHandler; each request object is built from mHandler.obtainMessage(code)
	 * and fills in arg1 and obj when the server replies.
	 */
	private final int ADD_NEW_ATTENDANCE = 1000;// 添加考勤事件
	private final int UPDATE_ATTENDANCE = 1001;// 编辑考勤事件
	private final int GET_ATTENDANCE_MEMBER = 1002;
	private final int REMOVE_ATTENDANCE_MEMBER = 1003;
	/**
	 * Sub-shifts of a scheduled form. They are parsed from the record's sub_forms JSON at start or
	 * replaced by the sub-shift editor's result, and serialized back to JSON only when a request
	 * is built.
	 */
	private ArrayList<AttendanceClassData> mSubClass = new ArrayList<AttendanceClassData>();

	/**
	 * Created as a field during activity construction, so it is bound to the main thread's looper
	 * and may touch views directly. For every code, arg1 == 0 means success and obj then holds the
	 * parsed result; otherwise obj is an error string, except for code 5001 on create and update.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_NEW_ATTENDANCE:
				// On success the returned record carries the server-assigned id, which is copied
				// into attendanceData so the next screen receives it as form_id.
				if (msg.arg1 == 0) {
					AttendanceData data = (AttendanceData) msg.obj;
					attendanceData.set_id(data.get_id());
					// A fixed form returns to the attendance list. A scheduled form goes straight
					// to the scheduling screen together with the sub-shifts the server sent back.
					if (mAttendanceType == 0) {
						Intent intent = new Intent(AttendanceSettingActivity.this, AttendanceCreateActivity.class);
						intent.putExtra("group_id", attendanceData.getGroupId());
						intent.putExtra("group_name", mGroupName);
						intent.putExtra("user_type", mUserType);
						intent.putExtra("contact_id", mContactId);
						// CLEAR_TOP reuses an existing list screen in the back stack and drops
						// what sits above it, and finish() below also removes this screen.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						// 排班考勤创建后进入排班页面
						Intent intent = new Intent(AttendanceSettingActivity.this, AttendanceSubClassExcleActivity.class);
						intent.putExtra("group_id", attendanceData.getGroupId());
						intent.putExtra("form_id", attendanceData.get_id());
						intent.putExtra("group_name", mGroupName);
						intent.putExtra("user_type", mUserType);
						intent.putExtra("contact_id", mContactId);
						intent.putExtra("sub_class", data.getSubForms());
						startActivity(intent);
					}
					finish();
				} else if (msg.arg1 == 5001) {
					// 成员冲突，提示是否移除
					HashMap<String, String> map = (HashMap<String, String>) msg.obj;
					String backMsg = map.get("msg");
					String backData = map.get("data");
					showNoticeDlg(backMsg, backData);
				} else {
					Toast.makeText(AttendanceSettingActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case UPDATE_ATTENDANCE:
				if (msg.arg1 == 0) {
					AttendanceData data = (AttendanceData) msg.obj;
					// When the change only applies from the next day, today's date is stored in
					// preferences under the form id.
					if (data.isNextDayTakeEffect()) {
						mPreferenceUtil.save(data.get_id(), DateUtil.getYearDate(System.currentTimeMillis()));
					}
					Intent intent = new Intent(AttendanceSettingActivity.this, AttendanceCreateActivity.class);
					intent.putExtra("group_id", attendanceData.getGroupId());
					intent.putExtra("group_name", mGroupName);
					intent.putExtra("user_type", mUserType);
					intent.putExtra("contact_id", mContactId);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else if (msg.arg1 == 5001) {
					HashMap<String, String> map = (HashMap<String, String>) msg.obj;
					String backMsg = map.get("msg");
					String backData = map.get("data");
					showNoticeDlg(backMsg, backData);
				} else {
					Toast.makeText(AttendanceSettingActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case GET_ATTENDANCE_MEMBER:
				if (msg.arg1 == 0) {
					// Converts the server's member list into the same JSON array shape the member
					// screen returns. The array string becomes mMember and its length the count,
					// for example 3 managers show "3人".
					ArrayList<ScheduleManager> managers = (ArrayList<ScheduleManager>) msg.obj;
					JSONArray jsonArray = new JSONArray();
					for (ScheduleManager manager : managers) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("contact_name", manager.getUserName());
							jsonObject.put("user_id", manager.getUserId());
							jsonObject.put("user_image", manager.getAvatar());
							jsonObject.put("_id", manager.getContact_id());
							jsonObject.put("contact_id", manager.getContactId());
							jsonObject.put("deviation", manager.getDeviation());
							jsonArray.put(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					mMember = jsonArray.toString();
					mMemberCount = "" + jsonArray.length();
					attendanceData.setMembers(mMember);
					attendanceData.setMemberCount(mMemberCount);
					mTvMember.setText(mMemberCount + "人");
				} else {
					Toast.makeText(AttendanceSettingActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case REMOVE_ATTENDANCE_MEMBER:
				if (msg.arg1 == 0) {
					// obj is an Integer where 1 means the members were removed. The request is
					// then sent again from the values already copied into attendanceData, so
					// nothing typed after the first attempt is included.
					if ((Integer) msg.obj == 1) {
						// 移除成功后重新提交
						if (flag) {
							addAttendanceMsg();
						} else {
							updateAttendanceMsg();
						}
					} else {
						Toast.makeText(AttendanceSettingActivity.this, "删除失败,请重新操作", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(AttendanceSettingActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before getIntentData, because getIntentData writes straight into the
		// views it looks up.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.attendance_setting_layout);
		initViews();
		getIntentData();
	}

	private void initViews() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_attendance_setting_back);
		mOk = (TextView) findViewById(R.id.tv_attendance_setting_ok);
		mTvSave = (TextView) findViewById(R.id.tv_attendance_setting_save);
		mEtName = (EditText) findViewById(R.id.et_attendance_setting_name);
		mTvStartTime1 = (TextView) findViewById(R.id.tv_attendance_setting_starttime1);
		mTvEndTime1 = (TextView) findViewById(R.id.tv_attendance_setting_endtime1);
		mTvStartTime2 = (TextView) findViewById(R.id.tv_attendance_setting_starttime2);
		mTvEndTime2 = (TextView) findViewById(R.id.tv_attendance_setting_endtime2);
		mTvStartTimeText1=(TextView) findViewById(R.id.tv_attendance_setting_starttime_text1);
		mTvEndTimeText1=(TextView) findViewById(R.id.tv_attendance_setting_endtime_text1);
		mTvStartTimeText2=(TextView) findViewById(R.id.tv_attendance_setting_starttime_text2);
		mTvEndTimeText2=(TextView) findViewById(R.id.tv_attendance_setting_endtime_text2);
		mTvWorkDate = (TextView) findViewById(R.id.tv_attendance_setting_workdate);
		mTvMember = (TextView) findViewById(R.id.tv_attendance_setting_member);
		mTvAddress = (TextView) findViewById(R.id.tv_attendance_setting_address);
		mTvDeviation = (TextView) findViewById(R.id.tv_attendance_setting_deviation);
		mTvWifi = (TextView) findViewById(R.id.tv_attendance_setting_wifi);
		mTvTypeOne = (TextView) findViewById(R.id.tv_attendance_setting_type_one);
		mTvTypeTwo = (TextView) findViewById(R.id.tv_attendance_setting_type_two);
		mWifiLine = findViewById(R.id.v_attendance_setting_wifi_line);
		mTypeLine = findViewById(R.id.v_attendance_setting_type_line);
		mRlStartTime1 = (RelativeLayout) findViewById(R.id.rl_attendance_setting_starttime1);
		mRlEndTime1 = (RelativeLayout) findViewById(R.id.rl_attendance_setting_endtime1);
		mRlStartTime2 = (RelativeLayout) findViewById(R.id.rl_attendance_setting_starttime2);
		mRlEndTime2 = (RelativeLayout) findViewById(R.id.rl_attendance_setting_endtime2);
		mRlWorkDate = (RelativeLayout) findViewById(R.id.rl_attendance_setting_workdate);
		mRlMember = (RelativeLayout) findViewById(R.id.rl_attendance_setting_member);
		mRlAddress = (RelativeLayout) findViewById(R.id.rl_attendance_setting_address);
		mRlDeviation = (RelativeLayout) findViewById(R.id.rl_attendance_setting_deviation);
		mRlIfWifi = (RelativeLayout) findViewById(R.id.rl_attendance_setting_if_wifi);
		mRlWifi = (RelativeLayout) findViewById(R.id.rl_attendance_setting_wifi);
		// The field is declared further down the class; declaration order does not matter for
		// instance fields.
		mTbIfWifi = (ToggleButton) findViewById(R.id.tb_attendance_setting_if_wifi);
		mTvWifiNote = (TextView) findViewById(R.id.tv_attendance_setting_wifi_note_text);
		mIvFixed=(ImageView) findViewById(R.id.iv_attendance_setting_fixed);
		mLayoutFixed=findViewById(R.id.ll_attendance_setting_fixed);
		mIvSub=(ImageView) findViewById(R.id.iv_attendance_setting_sub);
		mLayoutSub=(LinearLayout) findViewById(R.id.ll_attendance_setting_sub);
		mLayoutSubClass=(LinearLayout) findViewById(R.id.ll_attendance_setting_times);
		
		// Every clickable row and button shares the single onClick, which dispatches on the view
		// id.
		mLayoutSub.setOnClickListener(this);
		mIvFixed.setOnClickListener(this);
		mIvSub.setOnClickListener(this);
		mLlBack.setOnClickListener(this);
		mOk.setOnClickListener(this);
		mTvSave.setOnClickListener(this);
		mRlStartTime1.setOnClickListener(this);
		mRlEndTime1.setOnClickListener(this);
		mRlStartTime2.setOnClickListener(this);
		mRlEndTime2.setOnClickListener(this);
		mRlWorkDate.setOnClickListener(this);
		mRlMember.setOnClickListener(this);
		mRlAddress.setOnClickListener(this);
		mRlDeviation.setOnClickListener(this);
		mRlIfWifi.setOnClickListener(this);
		mRlWifi.setOnClickListener(this);
		mTvTypeOne.setOnClickListener(this);
		mTvTypeTwo.setOnClickListener(this);
		
	}

	/**
	 * Requires a non-null "attendanceData" extra. An empty id marks a new record. The values
	 * shared by both types are read first, then the type-specific ones, then the name, work days,
	 * deviation, members and wifi, and finally the views are filled.
	 */
	private void getIntentData() {
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		Intent intent = getIntent();
		mGroupName = intent.getStringExtra("group_name");
		mUserType = intent.getStringExtra("user_type");
		mContactId = intent.getStringExtra("contact_id");
		attendanceData = (AttendanceData) intent.getSerializableExtra("attendanceData");
		// The only place flag is set, so a record without an id keeps create semantics for the
		// life of this screen.
		if (StringUtil.isEmpty(attendanceData.get_id())) {
			flag = true;
		}
		//公用数据
		mAddress = attendanceData.getAddress();
		mMember = attendanceData.getMembers();
		mMemberCount=attendanceData.getMemberCount();
		mAttendanceType=attendanceData.getFormType();
		
		//特有数据
		setNullSubClass();
		setAttendanceStatues();
		// Only the fixed type reads the time of day and the two- or four-time mode; for a
		// scheduled form mIsQuartic keeps its default of 0.
		if(mAttendanceType==0){
			//固定班次
			mIsQuartic=attendanceData.getIsQuartic();
			updateTypeView(mIsQuartic);
			// Each saved time is "H:MM" split on the colon, for example "8:45" gives hour 8 and
			// minute 45. Start and end of work fill slots 1 and 4, noon end fills slot 2 and noon
			// start fills slot 3.
			if (!StringUtil.isEmpty(attendanceData.getStartWorkTime())) {
				mStartTime1=attendanceData.getStartWorkTime();
				mStartHour1=Integer.parseInt(mStartTime1.split(":")[0]);
				mStartMinute1=Integer.parseInt(mStartTime1.split(":")[1]);
			}
			if (!StringUtil.isEmpty(attendanceData.getEndWorkTime())) {
				mEndTime2=attendanceData.getEndWorkTime();
				mEndHour2=Integer.parseInt(mEndTime2.split(":")[0]);
				mEndMinute2=Integer.parseInt(mEndTime2.split(":")[1]);
			}
			if (!StringUtil.isEmpty(attendanceData.getNoonEndTime())) {
				mEndTime1=attendanceData.getNoonEndTime();
				mEndHour1=Integer.parseInt(mEndTime1.split(":")[0]);
				mEndMinute1=Integer.parseInt(mEndTime1.split(":")[1]);
			}
			if (!StringUtil.isEmpty(attendanceData.getNoonStartTime())) {
				mStartTime2=attendanceData.getNoonStartTime();
				mStartHour2=Integer.parseInt(mStartTime2.split(":")[0]);
				mStartMinute2=Integer.parseInt(mStartTime2.split(":")[1]);
			}
		}else if(mAttendanceType==1){
			//子班次
			String subForms=attendanceData.getSubForms();
			try {
				mSubClass.clear();
				if(!StringUtil.isEmpty(subForms)){
					JSONArray jsonArray=new JSONArray(subForms);
					for(int i=0;i<jsonArray.length();i++){
						JSONObject sub=jsonArray.getJSONObject(i);
						AttendanceClassData data=new AttendanceClassData();
						data.setSub_name(sub.getString("sub_name"));
						data.set_id(sub.getString("_id"));
						data.setIs_quartic(sub.getInt("is_quartic"));
						data.setStart_work_time(sub.getString("start_work_time"));
						data.setEnd_work_time(sub.getString("end_work_time"));
						if(sub.getInt("is_quartic")==1){
							data.setNoon_end_time(sub.getString("noon_end_time"));
							data.setNoon_start_time(sub.getString("noon_start_time"));
						}
						mSubClass.add(data);
					}
				}
				// Redraws the list; with zero entries it falls back to the placeholder.
				setSubClassData();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mName = attendanceData.getName();
		if (!StringUtil.isEmpty(attendanceData.getWorkDate())) {
			mWorkDate = attendanceData.getWorkDate();
		}
		if (!StringUtil.isEmpty(attendanceData.getDeviation())) {
			mDeviation = attendanceData.getDeviation();
		}
		
		// Without member JSON the list is fetched from the server and the handler fills the count
		// later. Otherwise the count is recomputed from the array length and replaces the count
		// that was passed in.
		if (StringUtil.isEmpty(mMember)) {
			getAttendanceMemberList();
		} else {
			try {
				JSONArray jsonArray = new JSONArray(mMember);
				mMemberCount = "" + jsonArray.length();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// If a member fetch is still pending, the handler overwrites this text when the reply
		// arrives.
		mTvMember.setText(mMemberCount + "人");
		mTvAddress.setText(mAddress);
		mTvStartTime1.setText(mStartTime1);
		mTvEndTime1.setText(mEndTime1);
		mTvStartTime2.setText(mStartTime2);
		mTvEndTime2.setText(mEndTime2);
		mTvDeviation.setText(mDeviation + "米");
		mEtName.setText(mName);
		// Places the cursor after the existing name so typing appends to it.
		if(!StringUtil.isEmpty(mName)&&mName.length()>0){
			mEtName.setSelection(mName.length());
		}

		setWorkDate();

		// 新建考勤且wifi信息为空时，使用当前连接的wifi
		try {
			// For a new record with a null or empty wifi list and a non-empty BSSID, the currently
			// connected network is pre-filled as the only entry, keyed by wifi_mac and wifi_name.
			if (StringUtil.isEmpty(attendanceData.get_id())) { //新建考勤，获取当前wifi
				if ((attendanceData.getWifiMsg() == null || new JSONArray(attendanceData.getWifiMsg()).length() == 0)
						&& !StringUtil.isEmpty(NetworkUtil.getWifiInfo(this).getBSSID())) {
					JSONArray jsonArray = new JSONArray();
					WifiInfo wifiInfo = NetworkUtil.getWifiInfo(this);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("wifi_mac", wifiInfo.getBSSID());
					jsonObject.put("wifi_name", wifiInfo.getSSID());
					jsonArray.put(jsonObject);
					attendanceData.setWifiMsg(jsonArray.toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 判断相应的wifi是否设置
		try {
			// A non-empty list turns the toggle on, shows the wifi rows and joins the names with
			// commas. The trailing comma is cut off, so ["A","B"] becomes "A,B,", then "A,B". A
			// null list, an empty list or unparsable JSON turns the toggle off and hides the rows.
			// mWifiMsg keeps the raw string either way.
			mWifiMsg = attendanceData.getWifiMsg();
			StringBuilder sb = new StringBuilder();
			if (mWifiMsg != null) {
				JSONArray jsonArray = new JSONArray(mWifiMsg);
				if (jsonArray.length() > 0) {
					mRlWifi.setVisibility(View.VISIBLE);
					mTvWifiNote.setVisibility(View.VISIBLE);
					mWifiLine.setVisibility(View.VISIBLE);
					setIfWifi("1");
					for (int i = 0; i < jsonArray.length(); i++) {
						sb.append(jsonArray.getJSONObject(i).getString("wifi_name")).append(",");
					}
					mTvWifi.setText(sb.substring(0, sb.length() - 1));

				} else {
					setIfWifi("0");
					mRlWifi.setVisibility(View.GONE);
					mTvWifiNote.setVisibility(View.GONE);
					mWifiLine.setVisibility(View.GONE);
				}
			} else {
				setIfWifi("0");
				mRlWifi.setVisibility(View.GONE);
				mTvWifiNote.setVisibility(View.GONE);
				mWifiLine.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			setIfWifi("0");
			mRlWifi.setVisibility(View.GONE);
			mTvWifiNote.setVisibility(View.GONE);
			mWifiLine.setVisibility(View.GONE);
		}

	}

	/**
	 * Handles every click. Type and mode switches only redraw; edits stay in the fields until save
	 * or the member row copies them into attendanceData.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_attendance_setting_back:
			showCancelSetDlg();
			break;
		case R.id.iv_attendance_setting_fixed:
			// Switching type only redraws sections; the saved times and mSubClass are kept, so
			// switching back restores them.
			if(mAttendanceType==1){
				mAttendanceType=0;
				setAttendanceStatues();
			}
			break;
		case R.id.iv_attendance_setting_sub:
			if(mAttendanceType==0){
				mAttendanceType=1;
				setAttendanceStatues();
			}
			break;
		case R.id.ll_attendance_setting_sub:
			// The sub-shift editor receives the current list only when it is non-empty, plus the
			// group and form ids. Its result replaces mSubClass in onActivityResult.
			Intent sub=new Intent(this,AttendanceSubClassActivity.class);
			if(mSubClass!=null&&mSubClass.size()>0){
				sub.putExtra("sub_class", mSubClass);
			}
			if(attendanceData!=null){
				sub.putExtra("group_id", attendanceData.getGroupId());
				sub.putExtra("form_id", attendanceData.get_id());
			}
			startActivityForResult(sub, REQUEST_CODE_SUBCLASS);
			break;
		case R.id.tv_attendance_setting_save:
		case R.id.tv_attendance_setting_ok:
			// Checks run in this order: start time, end time, address (read from attendanceData,
			// where the map screen puts it), then name. The first failure shows a toast and
			// returns without sending.
			if(StringUtil.isEmpty(mStartTime1)){
				Toast.makeText(this, " 对不起，上班时间不能为空，请选择上班时间", Toast.LENGTH_LONG).show();
				return;
			}
			if(StringUtil.isEmpty(mEndTime2)){
				Toast.makeText(this, " 对不起，下班时间不能为空，请选择下班时间", Toast.LENGTH_LONG).show();
				return;
			}
			if(StringUtil.isEmpty(attendanceData.getAddress())){
				Toast.makeText(this, " 对不起，地址不能为空，请选择地址", Toast.LENGTH_LONG).show();
				return;
			}
			
			mName=mEtName.getText().toString();
			if(StringUtil.isEmpty(mName)){
				Toast.makeText(this, " 对不起，考勤名字不能为空，请输入名字", Toast.LENGTH_LONG).show();
				return;
				
			}
			
			// Copies the screen state into the record. Noon times are written only in four-time
			// mode, and the request builders send them only then, so older noon values left in the
			// record are not sent.
			attendanceData.setMemberCount(mMemberCount);
			attendanceData.setMembers(mMember);
			attendanceData.setName(mName);
			attendanceData.setStartWorkTime(mStartTime1);
			attendanceData.setEndWorkTime(mEndTime2);
			attendanceData.setDeviation(mDeviation);
			attendanceData.setWorkDate(mWorkDate);
			if(mIsQuartic==1){
				attendanceData.setNoonEndTime(mEndTime1);
				attendanceData.setNoonStartTime(mStartTime2);				
			}
			
			// getIfWifi also refreshes the wifi rows. When the toggle is off, both the field and
			// the record's wifi list become "".
			if(getIfWifi()==0){
				mWifiMsg = "";
			}
			attendanceData.setWifiMsg(mWifiMsg);

			// An empty id means the server has no record yet, so a new one is created; otherwise
			// the existing form is updated.
			if (StringUtil.isEmpty(attendanceData.get_id())) {
				addAttendanceMsg();
			} else {
				updateAttendanceMsg();
			}
			break;
		case R.id.rl_attendance_setting_starttime1://上午上班时间
			// getCurrentFocus() can be null when nothing has focus; the catch absorbs that and the
			// popup still opens.
			try {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The slot number tells the popup which time it edits: 1 start1, 2 end1, 3 start2, 4
			// end2.
			showTimeSelectPop(1);
			break;
		case R.id.rl_attendance_setting_endtime1://上午下班时间
			try {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			showTimeSelectPop(2);
			break;
		case R.id.rl_attendance_setting_starttime2://下午上班时间
			try {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			showTimeSelectPop(3);
			break;
		case R.id.rl_attendance_setting_endtime2://下午下班时间
			try {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			showTimeSelectPop(4);
			break;
		case R.id.rl_attendance_setting_workdate:
			// The day picker receives the current list and returns the new one under "week".
			Intent workdate = new Intent(this, AttendanceSelectWeekActivity.class);
			workdate.putExtra("workdate", mWorkDate);
			startActivityForResult(workdate, REQUEST_CODE_WORKDATE);
			break;
		case R.id.rl_attendance_setting_member:
			// The whole record is sent to the member screen as a serialized extra, so current
			// edits are copied into it first. Only members and count are read back from the
			// result.
			attendanceData.setName(mEtName.getText().toString());
			attendanceData.setStartWorkTime(mStartTime1);
			attendanceData.setEndWorkTime(mEndTime2);
			attendanceData.setDeviation(mDeviation);
			attendanceData.setWorkDate(mWorkDate);
			attendanceData.setIsQuartic(mIsQuartic);
			if(mIsQuartic==1){
				attendanceData.setNoonEndTime(mEndTime1);
				attendanceData.setNoonStartTime(mStartTime2);				
			}
			if(getIfWifi()==0){
				mWifiMsg = "";
			}
			attendanceData.setWifiMsg(mWifiMsg);
			Intent member = new Intent(this, AttendanceMemberActivity.class);
			member.setAction("attendance_member_add");
			member.putExtra("attendanceData", attendanceData);
			member.putExtra("group_id", attendanceData.getGroupId());
			member.putExtra("tag_id", "0");
			member.putExtra("tag_name", mGroupName);
			member.putExtra("group_name", mGroupName);
			member.putExtra("user_type", mUserType);
			member.putExtra("contact_id", mContactId);
			member.putExtra("where", "cloud");
			startActivityForResult(member, REQUEST_CODE_MEMBER);
			break;
		case R.id.rl_attendance_setting_address:
			// The map screen gets the record and returns a full replacement. Edits held only in
			// this screen's fields survive, because save writes them into the new object.
			Intent map = new Intent(this, BaiduMapActivity.class);
			map.setAction("attendance_update");
			map.putExtra("attendanceData", attendanceData);
			startActivityForResult(map, REQUEST_CODE_ADDRESS);
			break;
		case R.id.rl_attendance_setting_deviation:
			Intent deviation = new Intent(this, AttendanceDeviationActivity.class);
			deviation.putExtra("deviation", mDeviation);
			startActivityForResult(deviation, REQUEST_CODE_DEVIATION);
			break;
		case R.id.rl_attendance_setting_if_wifi:
			// Tapping the row flips the toggle; turning it on opens wifi settings, and getIfWifi
			// then updates the rows for the new state.
			mTbIfWifi.toggle();
			if (mTbIfWifi.isChecked()) {
				Intent wifi = new Intent(this, AttendanceWifiSettingActivity.class);
				wifi.putExtra("wifiMsg", mWifiMsg);
				wifi.putExtra("deviation", mDeviation);
				startActivityForResult(wifi, REQUEST_CODE_WIFI);
			}
			getIfWifi();
			break;
		case R.id.rl_attendance_setting_wifi:
			Intent wifi = new Intent(this, AttendanceWifiSettingActivity.class);
			wifi.putExtra("wifiMsg", mWifiMsg);
			wifi.putExtra("deviation", mDeviation);
			startActivityForResult(wifi, REQUEST_CODE_WIFI);
			break;
		case R.id.tv_attendance_setting_type_one:
			// Changes only the layout and the order rules of the time popup; the four stored times
			// stay as they are.
			mIsQuartic=0;
			updateTypeView(mIsQuartic);
			break;
		case R.id.tv_attendance_setting_type_two:
			mIsQuartic=1;
			updateTypeView(mIsQuartic);
			break;
		}
	}
	
	/**
	 * 设置考勤的状态
	 */
	private void setAttendanceStatues(){
		// Shows the fixed-time section or the sub-shift section and swaps the two icons. A new
		// scheduled record gets a two-line save label because the create reply for that type opens
		// the scheduling screen.
		if(mAttendanceType==0){
			mLayoutFixed.setVisibility(View.VISIBLE);
			mLayoutSub.setVisibility(View.GONE);
			mIvFixed.setImageResource(R.drawable.iv_at_fixed_select);
			mIvSub.setImageResource(R.drawable.iv_at_schedule_normal);
			mTvSave.setText("保存");
		}else if(mAttendanceType==1){
			mLayoutFixed.setVisibility(View.GONE);
			mLayoutSub.setVisibility(View.VISIBLE);
			mIvFixed.setImageResource(R.drawable.iv_at_fixed_normal);
			mIvSub.setImageResource(R.drawable.iv_at_schedule_select);
			if(flag){
				mTvSave.setText("保存\n并排班");
			}else{
				mTvSave.setText("保存");
			}
		}
		
	}
	
	/**
	 * 设置子班次数据
	 */
	private void setSubClassData(){
		// Builds one TextView per sub-shift using the application context. Two-time entries read
		// "name  start    end" and four-time entries read "name  start - noonEnd  noonStart -
		// end", with the later times passed through checkTime.
		mLayoutSubClass.removeAllViews();
		for(int i=0;i<mSubClass.size();i++){
			AttendanceClassData classData=mSubClass.get(i);
			TextView sub=new TextView(DialerApp.mContext);
			String title="";
			// An is_quartic value other than 0 or 1 produces an empty line.
			if(classData.getIs_quartic()==0){
				title=classData.getSub_name()+"  "+classData.getStart_work_time()+"    "+checkTime(classData.getEnd_work_time());
			}else if(classData.getIs_quartic()==1){
				title=classData.getSub_name()+"  "+classData.getStart_work_time()+" - "+checkTime(classData.getNoon_end_time())+"  "+checkTime(classData.getNoon_start_time())+" - "+checkTime(classData.getEnd_work_time());
			}
			sub.setText(title);
			sub.setTextColor(Color.parseColor("#999999"));
			sub.setTextSize(13f);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.bottomMargin=Constants.dip2px(DialerApp.mContext, 8);
			sub.setLayoutParams(linearParams);
			mLayoutSubClass.addView(sub);
		}
		// An empty list shows the placeholder instead of an empty container.
		if(mSubClass.size()==0){
			setNullSubClass();
		}
	}

	
	/**
	 * Clears the container first, so repeated calls still leave exactly one placeholder row,
	 * styled like a sub-shift line with an 8dp bottom margin.
	 */
	private void setNullSubClass(){
		mLayoutSubClass.removeAllViews();
		TextView sub=new TextView(DialerApp.mContext);
		String title="暂无设置班次";
		sub.setText(title);
		sub.setTextColor(Color.parseColor("#999999"));
		sub.setTextSize(13f);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.bottomMargin=Constants.dip2px(DialerApp.mContext, 8);
		sub.setLayoutParams(linearParams);
		mLayoutSubClass.addView(sub);
		
	}

	/**
	 * Wifi-only switch. Its checked state decides in getIfWifi whether the wifi list is kept or
	 * blanked on save.
	 */
	private ToggleButton mTbIfWifi;

	/**
	 * 根据标记设置wifi开关状态
	 * 
	 * @param flag
	 */
	private void setIfWifi(String flag) {
		// Only "0" and "1" change the toggle; any other value leaves it unchanged.
		if ("0".equals(flag)) {
			mTbIfWifi.setChecked(false);
		} else if ("1".equals(flag)) {
			mTbIfWifi.setChecked(true);
		}
	}

	/**
	 * 获取当前设置项是否打开
	 */
	private int getIfWifi() {
		// Returns 1 when the toggle is on and 0 otherwise, and also updates the views. When on, it
		// shows the wifi rows and relists names from attendanceData's list, not mWifiMsg. When
		// off, it hides only the wifi row.
		int flag = 0;
		if (mTbIfWifi.isChecked() == true) {
			mRlWifi.setVisibility(View.VISIBLE);
			mTvWifiNote.setVisibility(View.VISIBLE);
			mWifiLine.setVisibility(View.VISIBLE);
			flag = 1;
			try {
				String wifiMsg = attendanceData.getWifiMsg();
				StringBuilder sb = new StringBuilder();
				if (wifiMsg != null) {
					JSONArray jsonArray = new JSONArray(wifiMsg);
					if (jsonArray.length() > 0) {
						setIfWifi("1");
						for (int i = 0; i < jsonArray.length(); i++) {
							sb.append(jsonArray.getJSONObject(i).getString("wifi_name")).append(",");
						}

						mTvWifi.setText(sb.substring(0, sb.length() - 1));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mRlWifi.setVisibility(View.GONE);
		}
		return flag;
	}

	/**
	 * Every branch assumes a RESULT_OK reply carries a data Intent with the expected extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_WORKDATE:
				// The new day list is stored and rendered at once; it reaches the record only on
				// save or on the member row.
				mWorkDate = data.getStringExtra("week");
				setWorkDate();
				break;
			case REQUEST_CODE_ADDRESS:
				// Replaces the whole record with the map screen's copy, which carries the chosen
				// address and, going by the keys the requests send, coordinates.
				attendanceData = (AttendanceData) data.getSerializableExtra("attendanceData");
				mTvAddress.setText(attendanceData.getAddress());
				break;
			case REQUEST_CODE_DEVIATION:
				mDeviation = data.getStringExtra("deviation");
				mTvDeviation.setText(mDeviation + "米");
				break;
			case REQUEST_CODE_MEMBER:
				// Members and count are stored both in the fields and in the record, so a later
				// record replacement followed by save keeps them.
				mMember = data.getStringExtra("members");
				mMemberCount = data.getStringExtra("memberCount");
				attendanceData.setMemberCount(mMemberCount);
				attendanceData.setMembers(mMember);
				mTvMember.setText(mMemberCount + "人");
				break;
			case REQUEST_CODE_WIFI:
				// Wifi settings return a list and a wifiOnly flag. wifiOnly 1 forces the deviation
				// to "0". wifiOnly 0 restores "300" only if the deviation was "0", so "500" stays
				// "500" and "0" becomes "300".
				StringBuilder sb = new StringBuilder();
				mWifiMsg = data.getStringExtra("wifiMsg");
				attendanceData.setWifiMsg(mWifiMsg);
				if (data.getIntExtra("wifiOnly", 0) == 1) {// 只允许在wifi范围内，改成范围为零
					attendanceData.setDeviation("0");
					mDeviation = "0";
					mTvDeviation.setText(mDeviation + "米");
				} else {
					if ("0".equals(mDeviation)) {
						attendanceData.setDeviation("300");
						mDeviation = "300";
						mTvDeviation.setText(mDeviation + "米");
					} else {
						attendanceData.setDeviation(mDeviation);
						mTvDeviation.setText(mDeviation + "米");
					}
				}
				// An empty list then turns wifi off and resets the deviation to "300", overriding
				// the branch above; wifiOnly 1 with an empty list therefore ends at "300".
				try {
					JSONArray jsonArray = new JSONArray(mWifiMsg);
					if (jsonArray.length() > 0) {
						mRlWifi.setVisibility(View.VISIBLE);
						mTvWifiNote.setVisibility(View.VISIBLE);
						mWifiLine.setVisibility(View.VISIBLE);
						setIfWifi("1");
						for (int i = 0; i < jsonArray.length(); i++) {
							sb.append(jsonArray.getJSONObject(i).getString("wifi_name")).append(",");
						}
						mTvWifi.setText(sb.substring(0, sb.length() - 1));
					} else {
						setIfWifi("0");
						mTvWifi.setText("");
						mRlWifi.setVisibility(View.GONE);
						mTvWifiNote.setVisibility(View.GONE);
						mWifiLine.setVisibility(View.GONE);
						attendanceData.setDeviation("300");
						mDeviation = "300";
						mTvDeviation.setText(mDeviation + "米");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CODE_SUBCLASS:
				// The editor's list replaces mSubClass as a whole, and the rows are redrawn or
				// replaced by the placeholder.
				mSubClass=(ArrayList<AttendanceClassData>) data.getSerializableExtra("sub_class");
				if(mSubClass.size()>0){
					setSubClassData();
				}else{
					setNullSubClass();
				}
				break;

			}
		}
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 * @return
	 */
	private String checkTime(String time) {
		// Replaces every hyphen with the next-day word, so "-6:00" is shown as "次日6:00"; strings
		// without a hyphen pass through unchanged.
		if (time.contains("-"))
			return time.replace("-", "次日");
		else
			return time;
	}

	/**
	 * 弹起PopWindow时间选择框
	 * 
	 */
	public void showTimeSelectPop(final int type) {
		// Builds a new popup on every call. The wheels are preset to the slot's stored hour and
		// minute, and confirm stores a value only if it passes that slot's order checks.
		View view = LayoutInflater.from(this).inflate(R.layout.select_time_pop_layout,
				null);
		hour = (WheelView) view.findViewById(R.id.new_hour);
		initHour();
		mins = (WheelView) view.findViewById(R.id.new_mins);
		initMins();
		// Hour and minute values go straight into setCurrentItem, and confirm reads
		// getCurrentItem() back as the value, so the wheel index is treated as the hour or minute
		// itself.
		if(type==1){
			hour.setCurrentItem(mStartHour1);
			mins.setCurrentItem(mStartMinute1);
		}else if(type==2){
			hour.setCurrentItem(mEndHour1);
			mins.setCurrentItem(mEndMinute1);
		}else if(type==3){
			hour.setCurrentItem(mStartHour2);
			mins.setCurrentItem(mStartMinute2);
		}else if(type==4){
			hour.setCurrentItem(mEndHour2);
			mins.setCurrentItem(mEndMinute2);
		}
		TextView bt = (TextView) view.findViewById(R.id.new_set);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In two-time mode the start must be earlier than the final end; in four-time mode
				// it must be earlier than the morning end. A failure shows a toast and returns
				// before dismiss, so the popup stays open.
				if (type==1) {
					if(mIsQuartic==0){
						if(compareNextTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour2, mEndMinute2)){
							mStartHour1 = hour.getCurrentItem();
							mStartMinute1=mins.getCurrentItem();
							String time="";
							// Minutes under 10 get a leading zero and hours are not padded, so
							// hour 8 and minute 5 give "8:05", matching the "H:MM" shape
							// getIntentData splits.
							if(mStartMinute1<10){
								time=mStartHour1+":0"+mStartMinute1;
							}else{
								time=mStartHour1+":"+mStartMinute1;
							}
							mStartTime1=time;
							mTvStartTime1.setText(mStartTime1);
						}else{
							Toast.makeText(AttendanceSettingActivity.this, "当前时间不能大于下班时间", Toast.LENGTH_LONG).show();
							return;
						}
					}else{
						if(compareNextTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour1, mEndMinute1)){
							mStartHour1 = hour.getCurrentItem();
							mStartMinute1=mins.getCurrentItem();
							String time="";
							if(mStartMinute1<10){
								time=mStartHour1+":0"+mStartMinute1;
							}else{
								time=mStartHour1+":"+mStartMinute1;
							}
							mStartTime1=time;
							mTvStartTime1.setText(mStartTime1);
						}else{
							Toast.makeText(AttendanceSettingActivity.this, "当前时间不能大于上午下班时间", Toast.LENGTH_LONG).show();
							return;
						}
					}
				}else if(type==2){
					// The morning end must lie strictly between the morning start and the
					// afternoon start; with 9:00 and 13:30 set, 12:00 passes and 13:30 fails.
					if(compareNextTime(hour.getCurrentItem(), mins.getCurrentItem(), mStartHour2, mStartMinute2)){
						if(compareLastTime(hour.getCurrentItem(), mins.getCurrentItem(), mStartHour1, mStartMinute1)){
							mEndHour1 = hour.getCurrentItem();
							mEndMinute1=mins.getCurrentItem();
							String time="";
							if(mEndMinute1<10){
								time=mEndHour1+":0"+mEndMinute1;
							}else{
								time=mEndHour1+":"+mEndMinute1;
							}
							mEndTime1=time;
							mTvEndTime1.setText(mEndTime1);
						}else{
							Toast.makeText(AttendanceSettingActivity.this, "当前时间不能小于上午上班时间", Toast.LENGTH_LONG).show();
							return;
						}
					}else{
						Toast.makeText(AttendanceSettingActivity.this, "当前时间不能大于下午上班时间", Toast.LENGTH_LONG).show();
						return;
					}
				}else if(type==3){
					// The afternoon start must lie strictly between the morning end and the final
					// end.
					if(compareNextTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour2, mEndMinute2)){
						if(compareLastTime(hour.getCurrentItem(), mins.getCurrentItem(), mEndHour1, mEndMinute1)){
							mStartHour2 = hour.getCurrentItem();
							mStartMinute2=mins.getCurrentItem();
							String  time="";
							if(mStartMinute2<10){
								time=mStartHour2+":0"+mStartMinute2;
							}else{
								time=mStartHour2+":"+mStartMinute2;
							}
							mStartTime2=time;
							mTvStartTime2.setText(mStartTime2);
						}else{
							Toast.makeText(AttendanceSettingActivity.this, "当前时间不能小于上午下班时间", Toast.LENGTH_LONG).show();
							return;
						}
					}else{
						Toast.makeText(AttendanceSettingActivity.this, "当前时间不能大于下午下班时间", Toast.LENGTH_LONG).show();
						return;
					}
				}else if(type==4){
					// The final end must be strictly later than the start of its own segment:
					// start1 in two-time mode, start2 in four-time mode.
					if(mIsQuartic==0){
						if(compareLastTime(hour.getCurrentItem(), mins.getCurrentItem(), mStartHour1, mStartMinute1)){
							mEndHour2 = hour.getCurrentItem();
							mEndMinute2=mins.getCurrentItem();
							String time="";
							if(mEndMinute2<10){
								time=mEndHour2+":0"+mEndMinute2;
							}else{
								time=mEndHour2+":"+mEndMinute2;
							}
							mEndTime2=time;
							mTvEndTime2.setText(mEndTime2);
						}else{
							Toast.makeText(AttendanceSettingActivity.this, "当前时间不能小于上班时间", Toast.LENGTH_LONG).show();
							return;
						}
					}else{
						if(compareLastTime(hour.getCurrentItem(), mins.getCurrentItem(), mStartHour2, mStartMinute2)){
							mEndHour2 = hour.getCurrentItem();
							mEndMinute2=mins.getCurrentItem();
							String time="";
							if(mEndMinute2<10){
								time=mEndHour2+":0"+mEndMinute2;
							}else{
								time=mEndHour2+":"+mEndMinute2;
							}
							mEndTime2=time;
							mTvEndTime2.setText(mEndTime2);
						}else{
							Toast.makeText(AttendanceSettingActivity.this, "当前时间不能小于下午上班时间", Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
				
				// Reached only after a valid choice, because every rejected case returns first.
				mTimePop.dismiss();
			}
		});
		TextView cancel = (TextView) view.findViewById(R.id.new_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTimePop.dismiss();
			}
		});
		// Full-screen popup whose content sits at the bottom. A background drawable together with
		// an outside-touchable setting lets taps outside the content close it.
		mTimePop = new PopupWindow(this);
		mTimePop.setBackgroundDrawable(new BitmapDrawable());
		mTimePop.setFocusable(true);
		mTimePop.setTouchable(true);
		mTimePop.setOutsideTouchable(true);
		mTimePop.setContentView(view);
		mTimePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mTimePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mTimePop.setAnimationStyle(R.style.bottomStyle);
		mTimePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		mTimePop.update();
		// A touch on the root view that its child views do not consume closes the popup; returning
		// false leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				mTimePop.dismiss();
				return false;
			}
		});
	}

	// 设置小时
	private void initHour() {
		// Hours 0 to 23 with two-digit labels, so position 7 shows "07"; cyclic wheels wrap from
		// 23 back to 0.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");
		numericWheelAdapter.setLabel(" 时");
		hour.setViewAdapter(numericWheelAdapter);
		hour.setCyclic(true);
	}

	// 设置分钟
	private void initMins() {
		// Minutes 0 to 59 with two-digit labels, cyclic like the hour wheel.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 0, 59, "%02d", 1);
		numericWheelAdapter.setLabel(" 分");
		mins.setViewAdapter(numericWheelAdapter);
		mins.setCyclic(true);
	}

	/**
	 * Confirming discards all edits and returns to the list screen with CLEAR_TOP without sending
	 * anything; cancel only closes the dialog.
	 */
	public void showCancelSetDlg() {
		AllDialogUtil mDialogUtil = AllDialogUtil.getInstance(this);
		String okText = getString(R.string.label_btn_ok);
		String cancelText = getString(R.string.cancel);
		String notice = "是否确定放弃\n对考勤点的修改?";
		// The prompt depends on whether a new record is being discarded or an existing one's
		// changes.
		if (flag) {
			notice = "是否确定放弃\n新考勤点创建?";
		}

		mDialogUtil.titleDeleteMsgStyle(okText, cancelText, notice);
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog lDialog) {
				lDialog.dismiss();
				// The group id, name, user type and contact id passed on are the ones this screen
				// was opened with.
				Intent intent = new Intent(AttendanceSettingActivity.this, AttendanceCreateActivity.class);
				intent.putExtra("group_id", attendanceData.getGroupId());
				intent.putExtra("group_name", mGroupName);
				intent.putExtra("user_type", mUserType);
				intent.putExtra("contact_id", mContactId);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
			}
		});
	}

	/**
	 * Shows the server's conflict text; confirming sends the members string to removeMember, whose
	 * reply triggers the resend in mHandler.
	 */
	public void showNoticeDlg(String msg, final String members) {
		AllDialogUtil mDialogUtil = AllDialogUtil.getInstance(this);
		String okText = getString(R.string.label_btn_ok);
		String cancelText = getString(R.string.cancel);
		mDialogUtil.titleDeleteMsgStyle(okText, cancelText, msg);
		mDialogUtil.setOnDialogListener(new AllDialogUtil.DialogOnClickListener() {
			@Override
			public void onConfirmClick(Dialog lDialog) {
				lDialog.dismiss();
				// Removal runs asynchronously; the original request is resent only after a
				// successful removal reply.
				removeMember(members);
			}

			@Override
			public void onCancelClick(Dialog lDialog) {
				lDialog.dismiss();
			}
		});
	}

	/**
	 * 添加考勤事件
	 */
	private void addAttendanceMsg() {
		// Sends the create request from attendanceData, so save must copy the screen state into it
		// first. The shared fields go in every request, then the type-specific fields and
		// endpoint. The reply arrives as ADD_NEW_ATTENDANCE.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", attendanceData.getGroupId()));
		nvps.add(new BasicNameValuePair("group_name", attendanceData.getGroupName()));
		nvps.add(new BasicNameValuePair("name", attendanceData.getName()));
		nvps.add(new BasicNameValuePair("address", attendanceData.getAddress()));
		nvps.add(new BasicNameValuePair("longitude", attendanceData.getLongitude()));
		nvps.add(new BasicNameValuePair("latitude", attendanceData.getLatitude()));
		nvps.add(new BasicNameValuePair("members", attendanceData.getMembers()));
		nvps.add(new BasicNameValuePair("deviation", attendanceData.getDeviation()));
		nvps.add(new BasicNameValuePair("work_date", attendanceData.getWorkDate()));
		nvps.add(new BasicNameValuePair("wifi", attendanceData.getWifiMsg()));

		// The message is created before the endpoint is chosen; mApi and mParams must both be set
		// before execEventHttp is called.
		CreateAttendanceMsg createAttendanceMsg = new CreateAttendanceMsg(mHandler.obtainMessage(ADD_NEW_ATTENDANCE),
				this);
		// The fixed type sends start and end times, plus noon times only in four-time mode.
		if(mAttendanceType==0){
			nvps.add(new BasicNameValuePair("start_work_time", attendanceData.getStartWorkTime()));
			nvps.add(new BasicNameValuePair("end_work_time", attendanceData.getEndWorkTime()));
			if(mIsQuartic==1){
				nvps.add(new BasicNameValuePair("noon_end_time", attendanceData.getNoonEndTime()));
				nvps.add(new BasicNameValuePair("noon_start_time", attendanceData.getNoonStartTime()));
			}
			createAttendanceMsg.mApi = "/api/v2/event/attendance/new";
		}else if(mAttendanceType==1){
			JSONArray array=new JSONArray();
			// Sub-shift entries carry name, mode and times but no _id. An empty list is still sent
			// as "[]".
			if(mSubClass.size()>0){
				try {
					for(int i=0;i<mSubClass.size();i++){
						AttendanceClassData data=mSubClass.get(i);
						JSONObject jsonObject=new JSONObject();
						
						jsonObject.put("sub_name", data.getSub_name());
						jsonObject.put("is_quartic", data.getIs_quartic());
						jsonObject.put("start_work_time", data.getStart_work_time());
						jsonObject.put("end_work_time", data.getEnd_work_time());
						if(data.getIs_quartic()==1){
							jsonObject.put("noon_end_time", data.getNoon_end_time());
							jsonObject.put("noon_start_time", data.getNoon_start_time());
						}
						array.put(jsonObject);
					}
				} catch (JSONException e) {
					// If a put throws, the entries built so far are still sent.
					e.printStackTrace();
				}
			}
			// The scheduled type posts sub_forms to a separate endpoint from the fixed type.
			nvps.add(new BasicNameValuePair("sub_forms", array.toString()));
			createAttendanceMsg.mApi = "/api/event/elastic/new";
		}
		
		createAttendanceMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(createAttendanceMsg);
	}

	/**
	 * 编辑考勤事件
	 */
	private void updateAttendanceMsg() {
		// Differs from create in sending attendance_form_id and no group_name. The reply arrives
		// as UPDATE_ATTENDANCE and is handled like create, except that success always returns to
		// the list.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		// The id in the record is the one the server assigned; the update branch runs only when it
		// is non-empty.
		nvps.add(new BasicNameValuePair("attendance_form_id", attendanceData.get_id()));
		nvps.add(new BasicNameValuePair("group_id", attendanceData.getGroupId()));
		nvps.add(new BasicNameValuePair("name", attendanceData.getName()));
		nvps.add(new BasicNameValuePair("address", attendanceData.getAddress()));
		nvps.add(new BasicNameValuePair("longitude", attendanceData.getLongitude()));
		nvps.add(new BasicNameValuePair("latitude", attendanceData.getLatitude()));
		nvps.add(new BasicNameValuePair("members", attendanceData.getMembers()));
		nvps.add(new BasicNameValuePair("deviation", attendanceData.getDeviation()));
		nvps.add(new BasicNameValuePair("work_date", attendanceData.getWorkDate()));
		nvps.add(new BasicNameValuePair("wifi", attendanceData.getWifiMsg()));

		CreateAttendanceMsg createAttendanceMsg = new CreateAttendanceMsg(mHandler.obtainMessage(UPDATE_ATTENDANCE),
				this);
		if(mAttendanceType==0){
			nvps.add(new BasicNameValuePair("start_work_time", attendanceData.getStartWorkTime()));
			nvps.add(new BasicNameValuePair("end_work_time", attendanceData.getEndWorkTime()));
			if(mIsQuartic==1){
				nvps.add(new BasicNameValuePair("noon_end_time", attendanceData.getNoonEndTime()));
				nvps.add(new BasicNameValuePair("noon_start_time", attendanceData.getNoonStartTime()));
			}
			createAttendanceMsg.mApi = "/api/v2/event/attendance/update";
		}else if(mAttendanceType==1){
			// sub_forms is sent only for a non-empty list, so an empty list sends no sub_forms at
			// all.
			if(mSubClass.size()>0){
				JSONArray array=new JSONArray();
				try {
					for(int i=0;i<mSubClass.size();i++){
						AttendanceClassData data=mSubClass.get(i);
						JSONObject jsonObject=new JSONObject();
						
						jsonObject.put("sub_name", data.getSub_name());
						jsonObject.put("is_quartic", data.getIs_quartic());
						jsonObject.put("start_work_time", data.getStart_work_time());
						jsonObject.put("end_work_time", data.getEnd_work_time());
						if(data.getIs_quartic()==1){
							jsonObject.put("noon_end_time", data.getNoon_end_time());
							jsonObject.put("noon_start_time", data.getNoon_start_time());
						}
						array.put(jsonObject);
					}
					// The parameter is added inside the try, so a put failure omits sub_forms
					// entirely rather than sending part of the list.
					nvps.add(new BasicNameValuePair("sub_forms", array.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			createAttendanceMsg.mApi = "/api/event/elastic/update";
		}
		
		createAttendanceMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(createAttendanceMsg);
	}

	/**
	 * 获取考勤点成员列表
	 */
	private void getAttendanceMemberList() {
		// Asks for the members of this form in this group. A new record sends an empty form id.
		// The reply arrives as GET_ATTENDANCE_MEMBER.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", attendanceData.getGroupId()));
		nvps.add(new BasicNameValuePair("attendance_form_id", attendanceData.get_id()));

		GetAttendanceMemberList getAttendanceMemberList = new GetAttendanceMemberList(
				mHandler.obtainMessage(GET_ATTENDANCE_MEMBER), this);
		getAttendanceMemberList.mApi = "/api/event/attendance/member_list";
		getAttendanceMemberList.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(getAttendanceMemberList);

	}

	/**
	 * 考勤点成员删除
	 * 
	 * @param members
	 */
	private void removeMember(String members) {
		// members is the raw "data" string from the 5001 reply and is passed on unchanged. The
		// reply arrives as REMOVE_ATTENDANCE_MEMBER with an Integer result.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", attendanceData.getGroupId()));
		nvps.add(new BasicNameValuePair("members", members));

		// Unlike the other request objects, this one is built without the activity context.
		RemoveMemberMsg removeMemberMsg = new RemoveMemberMsg(mHandler.obtainMessage(REMOVE_ATTENDANCE_MEMBER));
		removeMemberMsg.mApi = "/api/v3/event/attendance/remove_member";
		removeMemberMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(removeMemberMsg);
	}

	/**
	 * Renders mWorkDate into mTvWorkDate. A null or empty value leaves the previous text
	 * unchanged.
	 */
	private void setWorkDate() {
		if (!StringUtil.isEmpty(mWorkDate)) {
			// Only this exact string gets the combined weekday label; "5,4,3,2,1" is listed day by
			// day instead.
			if ("1,2,3,4,5".equals(mWorkDate)) {
				mTvWorkDate.setText("工作日");
			} else if (!StringUtil.isEmpty(mWorkDate)) {
				StringBuilder sb = new StringBuilder();
				String[] weeks = mWorkDate.split(",");
				// Each known number becomes a day name and unknown tokens are skipped. The
				// trailing comma is cut off, so "1,3,6" becomes "周一,周三,周六".
				for (String week : weeks) {
					if ("1".equals(week)) {
						sb.append("周一").append(",");
					} else if ("2".equals(week)) {
						sb.append("周二").append(",");
					} else if ("3".equals(week)) {
						sb.append("周三").append(",");
					} else if ("4".equals(week)) {
						sb.append("周四").append(",");
					} else if ("5".equals(week)) {
						sb.append("周五").append(",");
					} else if ("6".equals(week)) {
						sb.append("周六").append(",");
					} else if ("7".equals(week)) {
						sb.append("周日").append(",");
					}
				}

				mTvWorkDate.setText(sb.substring(0, sb.length() - 1));
			}

		}
	}

	/**
	 * 监听手机返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to the same confirmation as the on-screen back
		// button, so leaving always asks first.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showCancelSetDlg();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 显示是否是四个时间
	 * @param type
	 */
	private void updateTypeView(int type){
		// Mode 0 hides the morning-end and afternoon-start rows and relabels the outer two as
		// plain start and end; any other value shows all four rows. The highlighted tab swaps
		// backgrounds and text colors.
		if(type==0){
			mTvStartTimeText1.setText("上班时间");
			mTvEndTimeText2.setText("下班时间");
			mRlEndTime1.setVisibility(View.GONE);
			mRlStartTime2.setVisibility(View.GONE);
			mTypeLine.setVisibility(View.GONE);
			mTvTypeOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.attendance_type_bg1));
			mTvTypeTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.attendance_type_bg2));
			mTvTypeOne.setTextColor(getResources().getColor(R.color.orange_sign_normal));
			mTvTypeTwo.setTextColor(getResources().getColor(R.color.schedule_day_bg));
		}else{
			mTvStartTimeText1.setText("上午上班时间");
			mTvEndTimeText2.setText("下午下班时间");
			mRlEndTime1.setVisibility(View.VISIBLE);
			mRlStartTime2.setVisibility(View.VISIBLE);
			mTypeLine.setVisibility(View.VISIBLE);
			mTvTypeTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.attendance_type_bg1));
			mTvTypeOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.attendance_type_bg2));
			mTvTypeOne.setTextColor(getResources().getColor(R.color.schedule_day_bg));
			mTvTypeTwo.setTextColor(getResources().getColor(R.color.orange_sign_normal));
		}
	}
	
	
	/**
	 * 比较时间的大小，前者必须早于后者
	 */
	private boolean compareNextTime(int startHour,int startMin,int endHour,int endMin){
		// True only when the first time is strictly earlier, compared on hours first and then
		// minutes: 11:59 vs 12:00 is true, and 12:00 vs 12:00 is false. There is no wrap past
		// midnight, so 23:00 vs 1:00 is false.
		boolean flag=true;
		if(startHour<endHour){
			//前者小于后者
			flag=true;
		}else if(startHour==endHour){
			if(startMin<endMin){
				//前者小于后者
				flag=true;
			}else{
				//前者不小于后者
				flag=false;
			}
		}else{
			//前者大于后者
			flag=false;
		}
		return flag;
	}
	
	/**
	 * 比较时间的大小，前者必须晚于后者
	 */
	private boolean compareLastTime(int endHour,int endMin,int startHour,int startMin){
		// True only when the first time is strictly later: 13:31 vs 13:30 is true, and 13:30 vs
		// 13:30 is false. As with compareNextTime, times never wrap across midnight.
		boolean flag=true;
		if(endHour>startHour){
			//前者大于后者
			flag=true;
		}else if(endHour==startHour){
			if(endMin>startMin){
				//前者大于后者
				flag=true;
			}else{
				//前者不大于后者
				flag=false;
			}
		}else{
			//前者小于后者
			flag=false;
		}
		return flag;
	}
	
}
