/*
 * Shows one user's attendance as a month calendar grid above a list of the selected day's records,
 * and lets the user move between months and pick days. onCreate wires the views and derives the
 * starting year, month, day and month offset from the intent and today's date. Every month or day
 * change flows through updateView or the grid click into setData, which reloads both lists from
 * the local stores. onResume and month changes also start a network request whose reply reaches
 * mHandler and ends in setData(0). The selected date is shared through Constants.zYear, zMonth and
 * zDay, which onDestroy clears.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.AttendanceCalendarListAdapter;
import com.lzx.iteam.bean.ApprovalData;
import com.lzx.iteam.bean.AttendanceCalendarData;
import com.lzx.iteam.bean.AttendanceCalendarMsgData;
import com.lzx.iteam.bean.LegworkRecordData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetAttendanceCalendarMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.AttendanceCalendarDB;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.Constants;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.CustomGridView;
import com.lzx.iteam.widget.schedulecalendar.CalendarAdapter;
import com.lzx.iteam.widget.schedulecalendar.ScrollableLayout;
import com.lzx.iteam.widget.schedulecalendar.SpecialCalendar;
import com.lzx.iteam.widget.schedulecalendar.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AttendanceCalendarActivity extends Activity implements
		View.OnClickListener, GestureDetector.OnGestureListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Same instance as this, set in initProperty; the touch listener and handler reach the
	 * activity through it.
	 */
	private AttendanceCalendarActivity mActivity;
	private LinearLayout mBtnBack;
	private ImageView mIvHelp;
	private TextView mTvMap;
	private LinearLayout mLlAttendanceAppeal;
	private ImageView mIvManager, mIvCreate;
	private ImageView mIvPrevious, mIvNext;
	private TextView mTvYear, mTvMonth1,mTvMonth2,mTvDay;
	private ScrollableLayout mScrollLayout;
	private CustomGridView mGridView;
	private ListView mListView;
	
	private TextView mTvUserName;
	private LinearLayout mNullLayout;
	private TextView mNullText;
	
	private AttendanceCalendarListAdapter mAdapter;
	private CalendarAdapter calV = null;
	private GestureDetector gestureDetector = null;
	
	/**
	 * Month offset of the shown month from today's month, passed to CalendarAdapter on each
	 * rebuild; for example, three forward moves from today give 3.
	 */
	private int jumpMonth = 0;
	private int jumpYear = 0;
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * Scroll factors in the range 0 to 1 that scale the list's scroll offset into the grid's
	 * vertical shift; currentLoction is for today's row, selectLoction is for the last tapped row.
	 */
	private int mPosition = -1;
	
	private float currentLoction = 1.0f;
	private float selectLoction = 1.0f;
	
	private String currentDate = "";
	
	private HashMap<String, Object> mMap = new HashMap<String, Object>();
	private List<Object> datas = new ArrayList<Object>();
	private List<AttendanceCalendarData> mAttendanceCalendarDatas = new ArrayList<AttendanceCalendarData>();
	
	private Calendar c;
	
	private AttendanceCalendarDB mAttendanceCalendarDB;
	private CloudDBOperation mCloudDBOperation;
	
	private Dialog mProgressDialog;
	/**
	 * Factor that the scroll listener actually applies; addGridView and grid clicks switch it
	 * between the two values above.
	 */
	private float location;
	
	private String scheduleDay,scheduleYear,scheduleMonth;
	
	private boolean mIsMy;
	private String mUserName,mUserId,mGroupId;
	
	/**
	 * Selected day as seconds since the epoch at local midnight, in text form; setSelectDay fills
	 * it and sendApproval sends it.
	 */
	private String mSelectDate = "";
	/**
	 * mDate has the form year_month, for example "2016_4", and is the key for the local attendance
	 * lookup.
	 */
	private String mDate,mAttendanceFormId;
	private int mYear,mMonth,mDay,mFormType;
	private String mSubName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_calendar_layout);
		initView();
		initProperty();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so records added elsewhere appear; the last call
		// also refreshes them from the server.
		datas = mAttendanceCalendarDB.findAttendanceByDate(mDate, "" + mDay,mUserId,mGroupId);
		mAdapter.bindData(datas);
		
		mAttendanceCalendarDatas = mCloudDBOperation.findAttendanceCalendarData(mUserId,  "" + mYear,  "" + mMonth, mGroupId);
		calV.bindData(mAttendanceCalendarDatas,1);
		getAttendanceCalendarMsg("" + mYear,  "" + mMonth,  "" + mDay);
	}
	
	private void initView() {
		mBtnBack = (LinearLayout) findViewById(R.id.schedule_btn_back);
		mIvHelp = (ImageView) findViewById(R.id.schedule_iv_help);
		mTvMap = (TextView) findViewById(R.id.tv_attendance_map);
		mLlAttendanceAppeal = (LinearLayout) findViewById(R.id.ll_attendance_send_appeal);
		mIvManager = (ImageView) findViewById(R.id.schedule_iv_manager);
		mIvCreate = (ImageView) findViewById(R.id.schedule_iv_create);
		mIvPrevious = (ImageView) findViewById(R.id.calendar_iv_previous);
		mIvNext = (ImageView) findViewById(R.id.calendar_iv_next);
		mTvYear = (TextView) findViewById(R.id.calendar_tv_year);
		mTvMonth1 = (TextView) findViewById(R.id.calendar_tv_month1);
		mTvMonth2 = (TextView) findViewById(R.id.calendar_tv_month2);
		mScrollLayout = (ScrollableLayout) findViewById(R.id.calendar_scrollablelayout);
		mGridView = (CustomGridView) findViewById(R.id.calentar_gridview);
		mTvDay = (TextView) findViewById(R.id.calentar_tv_day);
		mListView = (ListView) findViewById(R.id.calendar_lv_content);
		mNullLayout = (LinearLayout) findViewById(R.id.attendance_ll_rest);
		mNullText = (TextView) findViewById(R.id.tv_attendance_no_data_text);
		// initView must run before initProperty, because initProperty appends to mTvUserName and
		// attaches listeners and adapters to these views.
		mTvUserName = (TextView) findViewById(R.id.schedule_tv_name);
		
		mIvHelp.setVisibility(View.VISIBLE);
		mTvUserName.setText("考勤");
		mTvMap.setVisibility(View.VISIBLE);
		mIvManager.setVisibility(View.GONE);
		mIvCreate.setVisibility(View.GONE);
		mTvDay.setVisibility(View.GONE);
		findViewById(R.id.calentar_line_day).setVisibility(View.GONE);
		findViewById(R.id.schedule_ll_help).setVisibility(View.GONE);
		
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mIvPrevious.setOnClickListener(this);
		mIvNext.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mLlAttendanceAppeal.setOnClickListener(this);
		mTvMap.setOnClickListener(this);
		mIvHelp.setOnClickListener(this);
		mNullLayout.setOnClickListener(this);
	}

	public void initProperty() {
		mActivity = this;
		mAttendanceCalendarDB = new AttendanceCalendarDB(mActivity);
		mCloudDBOperation = new CloudDBOperation(this);
		
		Intent intent = getIntent();
		mFormType = intent.getIntExtra("form_type", 0);
		mSubName = intent.getStringExtra("sub_name");
		mUserId = intent.getStringExtra("userId");
		String mUid = PreferenceUtil.getInstance(this).getString("useid", "－1");
		// A missing userId or one equal to the stored own id means the user's own records; mIsMy
		// then goes to the list adapter, and the title gets no name suffix.
		if (StringUtil.isEmpty(mUserId) || mUserId.equals(mUid)) {
			mUserId = mUid;
			mIsMy = true;
		} else {
			mIsMy = false;
		}
		
		mUserName = intent.getStringExtra("userName");
		if (!StringUtil.isEmpty(mUserName) && !mIsMy){
			mTvUserName.append("(" + mUserName + ")");
		}
		
		mGroupId = intent.getStringExtra("group_id");
		mAttendanceFormId = intent.getStringExtra("form_id");
		
		c = Calendar.getInstance();
		
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		
		// Group "0" pins the calendar to April 1, 2016, with offsets from today's date; onClick
		// and addGridView also turn off month navigation for this group.
		if ("0".equals(mGroupId)) {
			mYear = 2016;
			mMonth = 4;
			mDay = 1;
			
			jumpYear = mYear - year_c;
			jumpMonth = mMonth - month_c;
			
		} else {
			mYear = year_c;
			mMonth = month_c;
			mDay = day_c;
		}
		
		Constants.zYear = mYear + "";
		Constants.zMonth = mMonth + "";
		Constants.zDay = mDay + "";
		
		int year = intent.getIntExtra("year", 0);
		int month = intent.getIntExtra("month", 0);
		
		// An explicit year and month in the intent override the start month. Within the current
		// year the offset is the month difference, and today stays selected. Otherwise it counts
		// whole years as 12 months and selects day 1: with today in month 3, year+1 and month 2
		// gives 12 + (2 − 3) = 11.
		if (year != 0 && month != 0) {
			mYear = year;
			mMonth = month;
			if (mYear == year_c) {
				mDay = day_c;
				jumpMonth = (month - month_c);
			} else {
				mDay = 1;
				jumpMonth = (year - year_c) * 12 + (month - month_c);
			}
		}
		
		mDate = mYear + "_" + mMonth;
		
		// Finds the grid cell of mDay and how many cells the month fills, and chooses 5 or 6 rows
		// from that. For example, weekday 3 and mDay 10 give 34 cells for a 31-day month, so scale
		// is 0.25; the position is 10 + 2 = 12, row 12/7 = 1, and currentLoction = (4 − 1) × 0.25
		// = 0.75.
		SpecialCalendar calendar = new SpecialCalendar();
		boolean isLeapYear = calendar.isLeapYear(mYear);
		int dayOfMonth = calendar.getDaysOfMonth(isLeapYear, mMonth);
		int weekday = calendar.getWeekdayOfMonth(mYear, mMonth);
		int currentPosition = mDay;
		if (weekday != 7) {
			dayOfMonth += weekday;
			currentPosition += weekday - 1;
		} else {
			currentPosition -= 1;
		}
	
		// Up to 35 cells fit in five rows, so the scale step is 1/4; more cells need six rows, so
		// the step is 1/5.
		if (dayOfMonth <= 35) {
			Constants.scale = 0.25f;
			currentLoction = (4-currentPosition/7)*Constants.scale;
		}else {
			Constants.scale = 0.2f;
			currentLoction = (5-currentPosition/7)*Constants.scale;
		}
		
		location = currentLoction;
		mScrollLayout.setVisibleHeight(46);
		// Moves the grid by the list's scroll offset times location, so each selected row gets its
		// own move.
		mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				ViewHelper.setTranslationY(mGridView, currentY * location);
			}
		});
		mScrollLayout.getHelper().setCurrentContainer(mListView);

		gestureDetector = new GestureDetector(this);
		// The adapter takes the month offset when it is built, so each month change creates a new
		// one instead of updating this one.
		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear,year_c, month_c, day_c,mGroupId);
		mGridView.setAdapter(calV);
		addGridView();
		addTextToTopTextView();
		
		mAdapter = new AttendanceCalendarListAdapter(this,mIsMy,mUserId);
		if (mFormType == 1) {
			mAdapter.setSubName(mFormType, mSubName);
		}
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 开启请求加载
	 */
	private void httpReqDlgShow() {
		// Creates a dialog only when none exists; dismiss sets the field back to null, so the next
		// call builds a new one.
		if (mProgressDialog == null) {
			mProgressDialog = AllDialogUtil.getInstance(AttendanceCalendarActivity.this).waitDialog();
			mProgressDialog.show();
		}
	}

	/**
	 * 取消加载
	 */
	private void httpReqDlgDismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calendar_iv_previous:
			// Previous and next arrows do nothing for group "0", whose calendar is fixed.
			if(!"0".equals(mGroupId)){
				changeView(false);
			}
			break;
		case R.id.calendar_iv_next:
			if(!"0".equals(mGroupId)){
				changeView(true);
			}
			break;
		case R.id.schedule_btn_back:
			finish();
			break;
		case R.id.schedule_iv_help:
			Intent rules = new Intent(mActivity, AttendanceRulesActivity.class);
			startActivity(rules);
			break;
		case R.id.tv_attendance_map:
			Intent map = new Intent(mActivity,LegworkMapRecordActivity.class);
			ArrayList<LegworkRecordData> recordDatas = new ArrayList<LegworkRecordData>();
			// Sends only the legwork records from the current day's mixed list to the map screen.
			for (int i=0;i<datas.size();i++){
				if (datas.get(i) instanceof LegworkRecordData){
					recordDatas.add((LegworkRecordData)datas.get(i));
				}
			}
			map.putExtra("recordData", recordDatas);
			startActivity(map);
			break;
		default:
			break;
		}
	}
	
	public void sendApproval(AttendanceCalendarMsgData attendanceCalendarMsgData){
		Intent intent = new Intent(this, ApprovalCreateActivity.class);
		ApprovalData approvalData = new ApprovalData();
		approvalData.setApproval_start_time(mSelectDate);
		// Parses the message's part as an int, so a non-numeric part throws NumberFormatException.
		// Approval type 4 and the action string tell the approval screen that the request comes
		// from attendance.
		approvalData.setApproval_start_part(Integer.parseInt(attendanceCalendarMsgData.getPart()));
		approvalData.setApproval_type(4);
		approvalData.setApproval_group_id(mGroupId);
		intent.putExtra("approvalData", approvalData);
		intent.putExtra("atten_calendar_id", attendanceCalendarMsgData.getAtten_calendar_id());
		intent.putExtra("atten_record_id", attendanceCalendarMsgData.get_id());
		intent.setAction("attendance_to_approval");
		startActivity(intent);
	}
	
	/**
	 * Moves one month with year wrap-around: next from month 12 goes to month 1 of the next year.
	 * jumpMonth changes without limit.
	 */
	private void changeView(boolean next){
		if(next){
			jumpMonth++;
			mMonth++;
			if(mMonth > 12){
				mMonth = 1;
				mYear++;
			}
		}else{
			jumpMonth--;
			mMonth--;
			if(mMonth < 1){
				mMonth = 12;
				mYear--;
			}
		}
		updateView();
	}
	
	private void addGridView() {
		// For today's month the stored row factor is used; other months use 1. A month whose
		// number jumpMonth + month_c matches the stored selected month, compared as text, uses the
		// last tapped row's factor instead.
		if(jumpMonth==0){
			location = currentLoction;
		}else{
			location = 1f;
		}
		if(("" + (jumpMonth+month_c)).equals(Constants.zMonth)&&jumpMonth!=0){
			location = selectLoction;
		}
		Log.d("location", "location == "+location+"   currentLoction == "+currentLoction);
		if(!"0".equals(mGroupId)){
			mGridView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return mActivity.gestureDetector.onTouchEvent(event);
				}
			});
		}

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Each tap recomputes location from the tapped row, even outside the range. In a
				// six-row grid, position 15 gives (5 − 2) × 0.2 = 0.6. Exact float comparison
				// works, because scale is only ever set to 0.2f or 0.25f.
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				if(Constants.scale == 0.2f){
					location = (5-position/7)*Constants.scale;
				}else{
					location = (4-position/7)*Constants.scale;
				}
				selectLoction = location;
				// Only positions from startPosition − 7 to endPosition − 7 change the selection.
				// The cell text is split on the first dot to get the day number.
				if (startPosition <= position + 7 && position <= endPosition - 7) {
					scheduleDay = calV.getDateByClickItem(position).split(
							"\\.")[0];
					scheduleYear = calV.getShowYear();
					scheduleMonth = calV.getShowMonth();
					Constants.zYear = scheduleYear;
					Constants.zMonth = scheduleMonth;
					Constants.zDay = scheduleDay;
					
					calV.notifyDataSetChanged();
					mYear = Integer.parseInt(scheduleYear);
					mMonth = Integer.parseInt(scheduleMonth);
					mDay = Integer.parseInt(scheduleDay);
					// 0 reloads from local data only, with no new request.
					setData(0);
				}
			}
		});
	}

	public void addTextToTopTextView() {
		int m1;
		int m2;
		int month = 0;
		if("0".equals(mGroupId)){
			mTvYear.setText(mYear + "年");
			month = mMonth;
		}else{
			mTvYear.setText(calV.getShowYear() + "年");
			month = Integer.parseInt(calV.getShowMonth());
		}
		// Splits the month into two single digits for the two text views: 11 shows "1" and "1", 4
		// shows "0" and "4".
		m1 = month / 10;
		m2 = month % 10;
		mTvMonth1.setText("" + m1);
		mTvMonth2.setText("" + m2);
	}
	
	private void setSelectDay(int year, int month, int day) {
		// Reads the mYear, mMonth and mDay fields; Calendar months start at 0, hence mMonth − 1.
		// Dividing by 1000 turns milliseconds into seconds.
		c.set(mYear, mMonth - 1, mDay, 0, 0, 0);
		long time = c.getTimeInMillis()/1000;
		mSelectDate = time + "";
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean isFling = false;
		// A horizontal move of more than 120 pixels counts as a swipe. Right to left moves to the
		// next month, left to right to the previous one. Smaller moves return false and are not
		// consumed.
		if (e1.getX() - e2.getX() > 120) {
			//向左滑动
			jumpMonth++;
			mMonth++;
			if(mMonth > 12){
				mMonth = 1;
				mYear++;
			}
			updateView();
			isFling = true;
		} else if (e1.getX() - e2.getX() < -120) {
			//向右滑动
			jumpMonth--;
			mMonth--;
			if(mMonth < 1){
				mMonth = 12;
				mYear--;
			}
			updateView();
			isFling = true;
		}
		return isFling;
	}
	
	private void updateView() {
		// addGridView runs before the adapter is rebuilt, so location is set from the new
		// jumpMonth.
		addGridView();
		
		calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear,year_c, month_c, day_c,mGroupId);
		mGridView.setAdapter(calV);
		addTextToTopTextView();
		
		Log.d("Year and Month", "changeView  Month == " + mMonth + "   Year  == " + mYear);
		// Returning to today's month resets the shared selection to today. Another month keeps its
		// stored day only when its year and month match the shared selection; otherwise it selects
		// day 1.
		if(jumpMonth == 0){
			Constants.zYear = year_c + "";
			Constants.zMonth = month_c + "";
			Constants.zDay = day_c + "";
			mDay=day_c;
		}else{
			if(Constants.zYear.equals(mYear + "") && Constants.zMonth.equals(mMonth + "")){
				mDay = Integer.parseInt(Constants.zDay);
			}else{
				mDay=1;
			}
		}
		// 1 also starts a server request for the newly shown month.
		setData(1);
	}
	
	private void setData(int from) {
		mDate = mYear + "_" + mMonth;
		datas = mAttendanceCalendarDB.findAttendanceByDate(mDate,  "" + mDay,mUserId,mGroupId);
		if (datas.size() > 0) {
			mNullLayout.setVisibility(View.GONE);
		} else {
			// Empty days get one of two texts. Today shows "no attendance info". Past or
			// current-month days up to today's day number show "on holiday!"; so does any day when
			// zDay is empty. Later days show "no attendance info".
			if (year_c == mYear && month_c == mMonth && day_c == mDay) {
				mNullLayout.setVisibility(View.VISIBLE);
				mNullText.setText("暂无考勤信息");
			} else {
				mNullLayout.setVisibility(View.VISIBLE);
				if (jumpMonth <= 0 && (StringUtil.isEmpty(Constants.zDay) || Integer.parseInt(Constants.zDay) <= day_c)){
					mNullText.setText("放假了！");
				}else{
					mNullText.setText("暂无考勤信息");
				}
			}
		}
		mAdapter.bindData(datas);
		
		mAttendanceCalendarDatas = mCloudDBOperation.findAttendanceCalendarData(mUserId,  "" + mYear,  "" + mMonth, mGroupId);
		calV.bindData(mAttendanceCalendarDatas,1);
		
		// Skipped on 0, because the handler calls setData(0) after a reply, and another request
		// there would repeat the cycle.
		if (from == 1){
			getAttendanceCalendarMsg("" + mYear,  "" + mMonth,  "" + mDay);
		}
		setSelectDay(mYear, mMonth, mDay);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only messages of type "2" open an approval detail; other message types ignore the tap.
		if (datas.get(position) instanceof AttendanceCalendarMsgData){
			if ("2".equals(((AttendanceCalendarMsgData)datas.get(position)).getType())){
				Intent intent = new Intent(this, ApprovalDetailActivity.class);
				intent.setAction("attendance");
				intent.putExtra("approval_id", ((AttendanceCalendarMsgData)datas.get(position)).get_id());
				startActivity(intent);
			}
		} else if (datas.get(position) instanceof LegworkRecordData) {
			Intent intent = new Intent(this, LegworkDetailActivity.class);
			ArrayList<LegworkRecordData> mRecordDatas = new ArrayList<LegworkRecordData>();
			for (int i=0;i<datas.size();i++){
				if (datas.get(i) instanceof LegworkRecordData){
					mRecordDatas.add((LegworkRecordData)datas.get(i));
				}
			}
			intent.putExtra("record_datas", mRecordDatas);
			// Converts the list position into an index within the legwork-only list. With 5 items
			// whose last 3 are legwork records, tapping position 3 gives 3 − (5 − 3) = 1. This
			// holds only when the legwork records come at the end of datas.
			intent.putExtra("page_index", mRecordDatas.size() - (datas.size() - position));
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// Returning true consumes the long press, so nothing further handles it.
		return true;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LIST:
				// arg1 0 means success, 8001 means no network, and any other code carries a text
				// message in obj. On success setData reloads both lists from the local stores,
				// replacing the lists just taken from the map.
				if (msg.arg1 == 0) {
					mMap = (HashMap<String, Object>) msg.obj;
					mAttendanceCalendarDatas = (List<AttendanceCalendarData>) mMap.get("calendar");
					datas = (List<Object>)mMap.get("attendance");
					setData(0);
				} else if (msg.arg1 == 8001) {
					Toast.makeText(mActivity,R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
		
			}
		}

	};
	
	private final int GET_LIST = 10001;
	
	private void getAttendanceCalendarMsg(String year, String month, String day) {
		mDate = year + "_" + month;
		List<NameValuePair> nvps = new ArrayList<>();
		nvps.add(new BasicNameValuePair("api_key",LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("month", year + "_" + month));
		nvps.add(new BasicNameValuePair("attendance_form_id", mAttendanceFormId));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		nvps.add(new BasicNameValuePair("attendance_uid", mUserId));
		// The message is taken from mHandler with GET_LIST, so the reply ends up in
		// handleMessage's GET_LIST case.
		GetAttendanceCalendarMsg msg = new GetAttendanceCalendarMsg(mHandler.obtainMessage(GET_LIST), this,year,month,day,mUserId,mGroupId);
		msg.mParams = nvps;
		msg.mApi = "/api/v3/event/attendance/user_statistics";
		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static selection so that the next calendar screen does not start from
		// this one's day.
		Constants.zYear = "";
		Constants.zMonth = "";
		Constants.zDay = "";
	}
	
}
