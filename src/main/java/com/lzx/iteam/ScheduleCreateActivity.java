/*
 * Runs the screen that creates or edits a calendar event. It fills the form from an optional
 * ScheduleData in the launching Intent, then lets the user pick a start date and time on wheel
 * pickers, an end time from duration presets or an hour/minute picker, and a reminder offset from
 * a list. Times are kept both as split year/month/day/hour/minute ints and as millisecond longs,
 * and the pickers write both. The Intent action decides whether the complete button sends an add
 * or an update request. mHandler receives the reply, stores a local alarm after a successful add
 * and closes the screen.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetScheduleMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.ScheduleDB;
import com.lzx.iteam.util.DateUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.selectdate.OnWheelScrollListener;
import com.lzx.iteam.widget.selectdate.WheelView;
import com.lzx.iteam.widget.selectdate.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ScheduleCreateActivity extends Activity implements OnClickListener {
	private LinearLayout mLlBack;
	private TextView mTvTitle;
	private TextView mTvComplete;
	private EditText mEtTheme;
	private EditText mEtAddress;
	private TextView mTvTime;
	private TextView mTvEndTime;
	private TextView mTvRemind;
	private EditText mEtRemark;
	private ToggleButton mTbNotice;
	private ToggleButton mTbLimit;
	private RelativeLayout mRlTimeLayout;
	private RelativeLayout mRlEndTimeLayout;
	private RelativeLayout mRlNotice;
	private RelativeLayout mRlRemind;
	private RelativeLayout mRlLimit;
	private PopupWindow mDateSelectPop;
	private WheelView year;
	private WheelView month;
	private WheelView day;
	private WheelView hour;
	private WheelView mins;
	/**
	 * One Calendar shared by every picker and by the complete button; each use calls set with all
	 * six fields before reading getTimeInMillis.
	 */
	private Calendar c;
	/**
	 * Clock snapshot taken once in onCreate; the year wheel's indices are offsets from curYear, so
	 * curYear must not change while a picker is open.
	 */
	private int curYear;
	private int curMonth;
	private int curDate;
	private int curHour;
	private int curMinute;
	/**
	 * Start of the event in milliseconds. The split fields below hold a 1-based month, and 0 in
	 * them is read as "not chosen yet".
	 */
	private long mStartTime;
	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;
	private int mStartHour;
	private int mStartMinute;
	/**
	 * Display text built by the start picker, such as "2024年3月5日  09:30".
	 */
	private String mScheduleTime;
	/**
	 * End of the event in milliseconds; 0 is what gets sent when no end date was set.
	 */
	private long mEndTime;
	private int mEndYear;
	private int mEndMonth;
	private int mEndDay;
	private int mEndHour;
	private int mEndMinute;
	/**
	 * Reminder moment in milliseconds; 0 means no reminder, and the add handler skips the local
	 * alarm for it.
	 */
	private long mAlertTime;
	
	private String mType;
	private String mTitle;
	private String mAddress;
	private String mRemark;
	private String mBossUid;
	private String eventId;
	/**
	 * Original start in seconds as received, sent unchanged as old_start_datetime so the update
	 * request can name the event's old slot.
	 */
	private String mOldTime;
	
	/**
	 * "0"/"1" strings written as a side effect of getLimit and getNotice, then copied into
	 * scheduleData.
	 */
	private String mLimit;
	private String mUpdate;
	/**
	 * Intent action; "editSchedule" or "createSchedule" picks the request sent by the complete
	 * button, and any other value sends nothing.
	 */
	private String mAction;
	/**
	 * What values tagging the Messages handed to requests so handleMessage can tell an add reply
	 * from an update reply.
	 */
	private static final int ADD_SCHEDULE_MSG = 1000;
	private static final int UPDATE_SCHEDULE_MSG = 1001;
	
	private ScheduleDB mScheduleDb;
	/**
	 * Mirror of the values sent to the server, kept for the local alarm after a successful add.
	 */
	private ScheduleData scheduleData = new ScheduleData();
	private PreferenceUtil mPreferenceUtil;
	
	private CloudDBOperation mCloudDBOperation;
	private PopupWindow mTimeContinuePop;
	private PopupWindow mTimeRemindPop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must be bound in initViews before getIntentData writes into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_create_layout);
		// The current date and time become the picker defaults for a new event.
		c = Calendar.getInstance();
		curYear = c.get(Calendar.YEAR);
		curMonth = c.get(Calendar.MONTH) + 1;
		curDate = c.get(Calendar.DATE);
		curHour = c.get(Calendar.HOUR_OF_DAY);
		curMinute = c.get(Calendar.MINUTE);
		mScheduleDb = new ScheduleDB(ScheduleCreateActivity.this);
		mCloudDBOperation = new CloudDBOperation(ScheduleCreateActivity.this);
		mPreferenceUtil = PreferenceUtil.getInstance(ScheduleCreateActivity.this);
		initViews();
		getIntentData();
	}
	
	private void initViews() {
		mLlBack = (LinearLayout) findViewById(R.id.ll_schedule_create_back);
		mTvTitle = (TextView) findViewById(R.id.tv_schedule_create_title);
		mTvComplete = (TextView) findViewById(R.id.tv_schedule_create_complete);
		mTvTime = (TextView) findViewById(R.id.tv_schedule_create_time);
		mTvEndTime = (TextView) findViewById(R.id.tv_schedule_create_endtime);
		mTvRemind = (TextView) findViewById(R.id.tv_schedule_create_time_remind);
		mEtTheme = (EditText) findViewById(R.id.et_schedule_create_theme);
		mEtAddress = (EditText) findViewById(R.id.et_schedule_create_address);
		mEtRemark = (EditText) findViewById(R.id.et_schedule_create_time_remark);
		mTbNotice = (ToggleButton) findViewById(R.id.tb_schedule_create_notice);
		mTbLimit = (ToggleButton) findViewById(R.id.tb_schedule_create_limit);
		mRlTimeLayout = (RelativeLayout) findViewById(R.id.rl_schedule_create_time);
		mRlEndTimeLayout = (RelativeLayout) findViewById(R.id.rl_schedule_create_endtime);
		mRlNotice = (RelativeLayout) findViewById(R.id.rl_schedule_create_notice);
		mRlRemind = (RelativeLayout) findViewById(R.id.rl_schedule_create_time_remind);
		mRlLimit = (RelativeLayout) findViewById(R.id.rl_schedule_create_limit);
		mTbNotice.setChecked(false);
		mTbLimit.setChecked(false);
		mLlBack.setOnClickListener(this);
		mRlTimeLayout.setOnClickListener(this);
		mRlEndTimeLayout.setOnClickListener(this);
		mRlNotice.setOnClickListener(this);
		mRlLimit.setOnClickListener(this);
		mRlRemind.setOnClickListener(this);
		mTvComplete.setOnClickListener(this);
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		mAction = intent.getAction();
		ScheduleData sd = (ScheduleData) intent.getSerializableExtra("scheduleData");
		// Own calendar (the default) shows the limit row and hides the notice row; someone else's
		// shows the notice row instead.
		boolean isMe = intent.getBooleanExtra("isMe", true);
		if (isMe) {
			mRlNotice.setVisibility(View.GONE);
			mRlLimit.setVisibility(View.VISIBLE);
		} else {
			mRlNotice.setVisibility(View.VISIBLE);
			mRlLimit.setVisibility(View.GONE);
		}
		// A ScheduleData extra means edit mode; without it only the target user id is read, and
		// the form starts empty.
		if (sd != null) {
			mTvTitle.setText("编辑");
			mBossUid = sd.getBossUid();
			eventId = sd.getId();
			mTitle = sd.getTitle();
			mAddress = sd.getAddress();
			mOldTime = sd.getStartTime();
			// The server's times are in seconds and are multiplied by 1000 to get milliseconds,
			// e.g. "1700000000" becomes 1700000000000.
			mStartTime = Long.parseLong(sd.getStartTime()) * 1000;
			mStartYear = DateUtil.getYear(mStartTime);
			mStartMonth = DateUtil.getMonth(mStartTime);
			mStartDay = DateUtil.getDay(mStartTime);
			mStartHour = DateUtil.getHour(mStartTime);
			mStartMinute = DateUtil.getMinute(mStartTime);
			
			// An end of "0" leaves the end fields at 0 and the end label empty, so the user must
			// pick an end before completing.
			if (!"0".equals(sd.getEndTime())) {
				mEndTime = Long.parseLong(sd.getEndTime()) * 1000;
				mEndYear = DateUtil.getYear(mEndTime);
				mEndMonth = DateUtil.getMonth(mEndTime);
				mEndDay = DateUtil.getDay(mEndTime);
				mEndHour = DateUtil.getHour(mEndTime);
				mEndMinute = DateUtil.getMinute(mEndTime);
				mTvEndTime.setText(DateUtil.getHourAndMin(mEndTime));
			}
			
			// mStartTime is set above before parseRemindTime runs below, because the label is
			// worked out as an offset from it.
			mAlertTime = Long.parseLong(sd.getAlertTime()) * 1000;
			setNotice(sd.getNotice());
			setLimit(sd.getHidden());
			mRemark = sd.getRemark();
			mEtTheme.setText(mTitle);
			mEtAddress.setText(mAddress);
			mEtRemark.setText(mRemark);
			mTvTime.setText(DateUtil.getAllTime(mStartTime));
			mTvRemind.setText(parseRemindTime(mAlertTime));
		} else {
			mBossUid = intent.getStringExtra("userId");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_schedule_create_back:
			finish();
			break;
		case R.id.tv_schedule_create_complete:
			// Checks run in order: theme, then start, then end; the first empty one shows a toast
			// and stops the save.
			if (StringUtil.isEmpty(mEtTheme.getText().toString().trim())) {
				Toast.makeText(ScheduleCreateActivity.this, "对不起，主题不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			mTitle = mEtTheme.getText().toString().trim();
			
			if (StringUtil.isEmpty(mTvTime.getText().toString().trim())) {
				Toast.makeText(ScheduleCreateActivity.this, "对不起，开始时间不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (StringUtil.isEmpty(mTvEndTime.getText().toString().trim())) {
				Toast.makeText(ScheduleCreateActivity.this, "对不起，结束时间不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The end is rebuilt from the stored end date, hour and minute;
			// month is 0-based in Calendar, hence the -1.
			c.set(mEndYear, mEndMonth - 1, mEndDay, mEndHour, mEndMinute, 0);
			mEndTime = c.getTimeInMillis();
			// The before-start check compares the full end and start times.
			if(mEndTime < mStartTime) {
				Toast.makeText(ScheduleCreateActivity.this, "结束时间小于开始时间，请重新选择", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// An end with no date set is sent as 0, which the edit path reads back as "no end time".
			if(mEndYear == 0) {
				mEndTime = 0;
			}
			
			// The alert is derived from the label text against mStartTime. For example, a start of
			// 10:00 with "10分钟" gives 09:50. Any other label leaves mAlertTime as it was, which is
			// 0 for a new event.
			if("不提醒".equals(mTvRemind.getText().toString().trim())) {
				mAlertTime = 0;
			} else if("准时".equals(mTvRemind.getText().toString().trim())) {
				mAlertTime = mStartTime;
			} else if("10分钟".equals(mTvRemind.getText().toString().trim())) {
				mAlertTime = mStartTime - addRemindTime(10);
			} else if("30分钟".equals(mTvRemind.getText().toString().trim())) {
				mAlertTime = mStartTime - addRemindTime(30);
			} else if("1小时".equals(mTvRemind.getText().toString().trim())) {
				mAlertTime = mStartTime - addRemindTime(60);
			} else if("1天".equals(mTvRemind.getText().toString().trim())) {
				mAlertTime = mStartTime - addRemindTime(1440);
			}
			
			// Address and remark are read only now, just before sending, so edits made after the
			// pickers closed are included.
			mAddress = mEtAddress.getText().toString().trim();
			mRemark = mEtRemark.getText().toString().trim();
			if("editSchedule".equals(mAction)) {
				updateScheduleMsg();
			} else if("createSchedule".equals(mAction)) {
				addScheduleMsg();
			}
			break;
		case R.id.rl_schedule_create_time:
			// getCurrentFocus can return null when nothing has focus; the exception is caught so
			// the picker still opens.
			try {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			showDateSelectPop();
			break;
		case R.id.rl_schedule_create_endtime:
			try {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The end presets are offsets from mStartTime, so the end picker is refused until a
			// start is shown.
			if(StringUtil.isEmpty(mTvTime.getText().toString().trim())) {
				Toast.makeText(ScheduleCreateActivity.this, "对不起，请先选择开始时间", Toast.LENGTH_LONG).show();
				return;
			}
			showContinueDateSelectPop();
			break;
		case R.id.rl_schedule_create_time_remind:
			try {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			showRemindTimePop();
			break;
		case R.id.rl_schedule_create_limit:
			// Tapping the whole row flips the toggle; getLimit reads its state only when the
			// request is built.
			mTbLimit.toggle();
			break;
		case R.id.rl_schedule_create_notice:
			mTbNotice.toggle();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Maps the stored "0"/"1" flag onto the toggle; any other value leaves it at the unchecked
	 * state set in initViews.
	 */
	private void setNotice(String notice) {
		if ("0".equals(notice)) {
			mTbNotice.setChecked(false);
		} else if ("1".equals(notice)) {
			mTbNotice.setChecked(true);
		}
	}

	/**
	 * Returns 1 when checked and 0 otherwise, and also sets mUpdate to the matching string.
	 * Callers must call it before reading mUpdate.
	 */
	private int getNotice() {
		int isNotice = 0;
		if (mTbNotice.isChecked()) {
			isNotice = 1;
			mUpdate = "1";
		} else {
			isNotice = 0;
			mUpdate = "0";
		}
		return isNotice;
	}
	
	private void setLimit(String limit) {
		if ("0".equals(limit)) {
			mTbLimit.setChecked(false);
		} else if ("1".equals(limit)) {
			mTbLimit.setChecked(true);
		}
	}

	/**
	 * Same pattern as getNotice: returns 0 or 1 and sets mLimit to the matching string as a side
	 * effect.
	 */
	private int getLimit() {
		int isLimit = 0;
		if (mTbLimit.isChecked()) {
			isLimit = 1;
			mLimit = "1";
		} else {
			isLimit = 0;
			mLimit = "0";
		}
		return isLimit;
	}
	
	/**
	 * Each option only writes its label into mTvRemind and closes the pop. The label is turned
	 * into a time by the complete button, so a later change of start time still moves the reminder
	 * with it.
	 */
	public void showRemindTimePop() {
		View contentView = LayoutInflater.from(ScheduleCreateActivity.this).inflate(R.layout.choose_remind_time_pop_layout, null);
		final TextView remindNo = (TextView) contentView.findViewById(R.id.remind_time_no);
		final TextView remindTime1 = (TextView) contentView.findViewById(R.id.remind_time1);
		final TextView remindTime2 = (TextView) contentView.findViewById(R.id.remind_time2);
		final TextView remindTime3 = (TextView) contentView.findViewById(R.id.remind_time3);
		final TextView remindTime4 = (TextView) contentView.findViewById(R.id.remind_time4);
		final TextView remindTime5 = (TextView) contentView.findViewById(R.id.remind_time5);

		remindNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvRemind.setText("不提醒");
				// Only the no-reminder option clears the time right away; the others rely on the
				// complete button's label check.
				mAlertTime = 0;
				mTimeRemindPop.dismiss();
			}
		});
		remindTime1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvRemind.setText("准时");
				mTimeRemindPop.dismiss();
			}
		});
		remindTime2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvRemind.setText("10分钟");
				mTimeRemindPop.dismiss();
			}
		});
		remindTime3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvRemind.setText("30分钟");
				mTimeRemindPop.dismiss();
			}
		});
		remindTime4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvRemind.setText("1小时");
				mTimeRemindPop.dismiss();
			}
		});
		remindTime5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTvRemind.setText("1天");
				mTimeRemindPop.dismiss();
			}
		});
		// A new PopupWindow is built each time; the field keeps the latest one so the option
		// listeners close the one that is showing.
		mTimeRemindPop = new PopupWindow(ScheduleCreateActivity.this);
		mTimeRemindPop.setBackgroundDrawable(new BitmapDrawable());
		mTimeRemindPop.setFocusable(true);
		mTimeRemindPop.setTouchable(true);
		mTimeRemindPop.setOutsideTouchable(true);
		mTimeRemindPop.setContentView(contentView);
		mTimeRemindPop.setWidth(LayoutParams.MATCH_PARENT);
		mTimeRemindPop.setHeight(LayoutParams.MATCH_PARENT);
		mTimeRemindPop.setAnimationStyle(R.style.bottomStyle);
		mTimeRemindPop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		mTimeRemindPop.update();
		// Any touch that reaches the full-screen content view closes the pop; returning false lets
		// the touch go on to child views.
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mTimeRemindPop.dismiss();
				return false;
			}
		});
	}
	
	/**
	 * 设置开始时间
	 */
	public void showDateSelectPop() {
		View contentView = LayoutInflater.from(ScheduleCreateActivity.this).inflate(
				R.layout.select_date_pop_layout, null);
		// 年
		year = (WheelView) contentView.findViewById(R.id.new_year);
		initYear(curYear);
		// 月
		month = (WheelView) contentView.findViewById(R.id.new_month);
		initMonth();
		// 日
		day = (WheelView) contentView.findViewById(R.id.new_day);
		// The day count is taken from the event's month when editing, otherwise from today's
		// month, so the day wheel has the right length before its index is set.
		initDay(mStartYear != 0 ? mStartYear : curYear, mStartMonth != 0 ? mStartMonth : curMonth);
		// 设置初始化时间
		year.setCurrentItem(mStartYear > curYear ? mStartYear - curYear : 0);
		if(mStartMonth != 0) { //编辑
			month.setCurrentItem((mStartMonth - 1));
		}else { //新建
			month.setCurrentItem((curMonth - 1));
		}
		if(mStartDay != 0) { //编辑
			day.setCurrentItem((mStartDay - 1));
		} else { //新建
			day.setCurrentItem((curDate - 1));
		}
		// 时
		hour = (WheelView) contentView.findViewById(R.id.new_hour);
		initHour();
		// 分
		mins = (WheelView) contentView.findViewById(R.id.new_mins);
		initMins();
		// 设置初始化时间
		if(mStartHour != 0) { //编辑
			hour.setCurrentItem((mStartHour));
		}else { //新建
			hour.setCurrentItem((curHour));
		}
		int current;
		if(mStartMinute != 0) { //编辑
			// The minute wheel has 12 five-minute steps. For an edit the index is minute / 5; one
			// is taken here because it is advanced below. For a new event the index is advanced
			// one step to the next slot, and index 11 wraps to 00 without moving the hour, so
			// 10:57 shows as 10:00.
			current = (mStartMinute / 5) - 1;
		} else { //新建
			current = (curMinute / 5);
		}
		if (current == 11) {
			mins.setCurrentItem(0);
		} else {
			mins.setCurrentItem((current + 1));
		}
		
		// 设置按钮
		TextView bt = (TextView) contentView.findViewById(R.id.new_set);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Converts wheel indices back to values. For example, indices 1, 2, 14, 9 and 6
				// give curYear+1, March 15, 09:30.
				mStartYear = year.getCurrentItem() + curYear;
				mStartMonth = month.getCurrentItem() + 1;
				mStartDay = day.getCurrentItem() + 1;
				mStartHour = hour.getCurrentItem();
				mStartMinute = mins.getCurrentItem() * 5;
				c.set(mStartYear, mStartMonth - 1, mStartDay, mStartHour, mStartMinute, 0);
				long selectTime = c.getTimeInMillis();
				mStartTime = selectTime;
				String date = mStartYear + "年" + mStartMonth + "月"
						+ mStartDay + "日";
				String time = String.format("  %02d:%02d", mStartHour,
						mStartMinute);
				mScheduleTime = date + time;
				mTvTime.setText(mScheduleTime);
				
				// Picking a start also sets a default end one hour later. When the start hour is
				// 23, the end is 00:mm on the next day, and the lenient Calendar rolls a day past
				// month end into the next month.
				mEndYear = mStartYear;
				mEndMonth = mStartMonth;
				if (mStartHour == 23) {
					mEndDay = mStartDay + 1;
					mEndHour = 0;
				} else {
					mEndDay = mStartDay;
					mEndHour = hour.getCurrentItem() + 1;
				}
				// The default end keeps the start's minutes, e.g. a start at 14:35 gives 15:35.
				mEndMinute = mins.getCurrentItem() * 5;
				c.set(mEndYear, mEndMonth - 1, mEndDay, mEndHour, mEndMinute, 0);
				mEndTime = c.getTimeInMillis();
				String endTime = String.format("%02d:%02d", mEndHour, mEndMinute);
				mTvEndTime.setText(endTime);
				
				mDateSelectPop.dismiss();
			}
		});
		// 设置取消按钮
		TextView cancel = (TextView) contentView.findViewById(R.id.new_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDateSelectPop.dismiss();
			}
		});
		// Both date pickers share mDateSelectPop, and each call replaces it, so Set and Cancel
		// close the one that is currently shown.
		mDateSelectPop = new PopupWindow(ScheduleCreateActivity.this);
		mDateSelectPop.setBackgroundDrawable(new BitmapDrawable());
		mDateSelectPop.setFocusable(true);
		mDateSelectPop.setTouchable(true);
		mDateSelectPop.setOutsideTouchable(true);
		mDateSelectPop.setContentView(contentView);
		mDateSelectPop.setWidth(LayoutParams.MATCH_PARENT);
		mDateSelectPop.setHeight(LayoutParams.MATCH_PARENT);
		mDateSelectPop.setAnimationStyle(R.style.bottomStyle);
		mDateSelectPop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		mDateSelectPop.update();
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDateSelectPop.dismiss();
				return false;
			}
		});
	}

	/**
	 * 结束时间
	 */
	public void showEndDateSelectPop() {
		View contentView = LayoutInflater.from(ScheduleCreateActivity.this).inflate(
				R.layout.select_time_pop_layout, null);
		hour = (WheelView) contentView.findViewById(R.id.new_hour);
		initHour();
		mins = (WheelView) contentView.findViewById(R.id.new_mins);
		initMins();
		if (mEndHour != 0) {// 编辑
			hour.setCurrentItem(mEndHour);
		} else {// 新建
			hour.setCurrentItem(curHour);
		}
		// Index = minute / 5, e.g. 45 minutes gives index 9. A stored 0 counts as unset, and the
		// current minute is used instead.
		if (mEndMinute != 0) {// 编辑
			mins.setCurrentItem((mEndMinute / 5));
		} else {// 新建
			mins.setCurrentItem((curMinute / 5));
		}
		TextView bt = (TextView) contentView.findViewById(R.id.new_set);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end date is forced to the start date, so only hour and minute can differ.
				mEndYear = mStartYear;
				mEndMonth = mStartMonth;
				mEndDay = mStartDay;
				mEndHour = hour.getCurrentItem();
				mEndMinute = mins.getCurrentItem() * 5;
				// An end earlier than the start on the same day is rejected. The end fields are
				// reset and the label is cleared, so the complete button's empty-end check blocks
				// saving until a valid end is chosen.
				if(mEndHour < mStartHour || (mEndHour == mStartHour && mEndMinute < mStartMinute)) {
					Toast.makeText(ScheduleCreateActivity.this, "结束时间小于开始时间，请重新选择", Toast.LENGTH_LONG).show();
					mEndHour = 0;
					mEndMinute = 0;
					mTvEndTime.setText("");
				} else {
					String endTime = String.format("%02d:%02d", mEndHour, mEndMinute);
					mTvEndTime.setText(endTime);
				}
				mDateSelectPop.dismiss();
			}
		});
		// 设置取消按钮
		TextView cancel = (TextView) contentView.findViewById(R.id.new_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDateSelectPop.dismiss();
			}
		});
		mDateSelectPop = new PopupWindow(ScheduleCreateActivity.this);
		mDateSelectPop.setBackgroundDrawable(new BitmapDrawable());
		mDateSelectPop.setFocusable(true);
		mDateSelectPop.setTouchable(true);
		mDateSelectPop.setOutsideTouchable(true);
		mDateSelectPop.setContentView(contentView);
		mDateSelectPop.setWidth(LayoutParams.MATCH_PARENT);
		mDateSelectPop.setHeight(LayoutParams.MATCH_PARENT);
		mDateSelectPop.setAnimationStyle(R.style.bottomStyle);
		mDateSelectPop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		mDateSelectPop.update();
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDateSelectPop.dismiss();
				return false;
			}
		});
	}

	/**
	 * 结束时间
	 */
	public void showContinueDateSelectPop() {
		View contentView = LayoutInflater.from(ScheduleCreateActivity.this).inflate(
						R.layout.continue_time_pop_layout, null);
		LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.select_time_ll);
		// 持续时间选项
		TextView continueTime1 = (TextView) contentView.findViewById(R.id.continue_time1);
		TextView continueTime2 = (TextView) contentView.findViewById(R.id.continue_time2);
		TextView continueTime3 = (TextView) contentView.findViewById(R.id.continue_time3);
		TextView continueTime4 = (TextView) contentView.findViewById(R.id.continue_time4);
		TextView continueTimeOther = (TextView) contentView.findViewById(R.id.continue_time_other);
		TextView continueTimeCancle = (TextView) contentView.findViewById(R.id.continue_time_cancle);
		continueTime1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 30 × 60 × 1000 = 1,800,000 ms, so a start at 10:45 gives an end at 11:15;
				// setEndTime then splits it back into the fields.
				mEndTime = mStartTime + 30 * 60 * 1000;
				setEndTime();
				mTimeContinuePop.dismiss();
			}
		});
		continueTime2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEndTime = mStartTime + 1 * 60 * 60 * 1000;
				setEndTime();
				mTimeContinuePop.dismiss();
			}
		});
		continueTime3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEndTime = mStartTime + 2 * 60 * 60 * 1000;
				setEndTime();
				mTimeContinuePop.dismiss();
			}
		});
		continueTime4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEndTime = mStartTime + 3 * 60 * 60 * 1000;
				setEndTime();
				mTimeContinuePop.dismiss();
			}
		});
		// Opens the hour/minute end picker before closing this pop; the two windows are separate
		// fields, so closing this one does not affect the new picker.
		continueTimeOther.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showEndDateSelectPop();
				mTimeContinuePop.dismiss();
			}
		});
		continueTimeCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimeContinuePop.dismiss();
			}
		});
		
		mTimeContinuePop = new PopupWindow(ScheduleCreateActivity.this);
		mTimeContinuePop.setBackgroundDrawable(new BitmapDrawable());
		mTimeContinuePop.setFocusable(true);
		mTimeContinuePop.setTouchable(true);
		mTimeContinuePop.setOutsideTouchable(true);
		mTimeContinuePop.setContentView(contentView);
		mTimeContinuePop.setWidth(LayoutParams.MATCH_PARENT);
		mTimeContinuePop.setHeight(LayoutParams.MATCH_PARENT);
		// Only the inner option layout slides in; the full-screen content around it stays in place
		// to catch outside touches.
		Animation m1 = AnimationUtils.loadAnimation(this, R.anim.pop_translate_in);
		layout.startAnimation(m1);
		mTimeContinuePop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
		mTimeContinuePop.update();
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mTimeContinuePop.dismiss();
				return false;
			}
		});
	}
	
	/**
	 * 获取每月天数
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
			flag = true;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
	
	/**
	 * Shows two years, curYear and curYear+1, without wrapping, so index 0 is always this year.
	 */
	private void initYear(int curYear) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this,
				curYear, curYear + 1);
		numericWheelAdapter.setLabel(" 年");
		year.setViewAdapter(numericWheelAdapter);
		year.setCyclic(false);// 是否可循环滑动
	}
	
	/**
	 * 初始化月
	 */
	private void initMonth() {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, 12,
				"%02d");
		numericWheelAdapter.setLabel(" 月");
		month.setViewAdapter(numericWheelAdapter);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);
	}

	/**
	 * 初始化日
	 */
	private void initDay(int arg1, int arg2) {
		int selectedYear = arg1;
		int selectedMonth = arg2;
		int count = getDay(selectedYear, selectedMonth);
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, count,
				"%02d");
		numericWheelAdapter.setLabel(" 日");
		day.setViewAdapter(numericWheelAdapter);
		day.setCyclic(true);
		if ((day.getCurrentItem() + 1) > count) {
			day.setCurrentItem(0);
		}
	}
	
	private void initHour() {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 0, 23,
				"%02d");
		numericWheelAdapter.setLabel(" 时");
		hour.setViewAdapter(numericWheelAdapter);
		hour.setCyclic(true);
	}
	
	/**
	 * Twelve entries, indices 0 to 11; the callers turn an index into minutes by multiplying it by
	 * 5, e.g. index 7 is 35.
	 */
	private void initMins() {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 0, 11,
				"%02d", 5);
		numericWheelAdapter.setLabel(" 分");
		mins.setViewAdapter(numericWheelAdapter);
		mins.setCyclic(true);
	}

	/**
	 * After the month wheel stops, the day wheel is rebuilt for that month in curYear. For
	 * example, February in a non-leap curYear gets 28 days.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = curYear;
			int n_month = month.getCurrentItem() + 1;
			initDay(n_year, n_month);
		}
	};
	
	/**
	 * 判断所选开始时间是否晚于当前时间
	 * @return
	 */
	private boolean isOverTime() {
		boolean isOver = false;
		
			long curTime = System.currentTimeMillis();
			c.set(mStartYear, mStartMonth - 1, mStartDay, mStartHour, mStartMinute, 0);
			long selectTime = c.getTimeInMillis();
			if(selectTime > curTime) {
				mStartTime = selectTime;
				isOver = true;
			}
		return isOver;
	}
	
	/**
	 * Builds the add request. All times go out in whole seconds, and the same values are copied
	 * into scheduleData so a successful reply can set up the local alarm.
	 */
	private void addScheduleMsg() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("event_type", "1"));
		nvps.add(new BasicNameValuePair("event_title", mTitle));
		nvps.add(new BasicNameValuePair("address", mAddress));
		nvps.add(new BasicNameValuePair("boss_uid", mBossUid));
		nvps.add(new BasicNameValuePair("start_datetime", mStartTime / 1000 + ""));
		nvps.add(new BasicNameValuePair("end_datetime", mEndTime / 1000 + ""));
		nvps.add(new BasicNameValuePair("alert_datetime", mAlertTime / 1000 + ""));
		// getNotice and getLimit run here, before the setNotice and setHidden calls below that
		// read mUpdate and mLimit.
		nvps.add(new BasicNameValuePair("update", getNotice() + ""));
		nvps.add(new BasicNameValuePair("hidden", getLimit() + ""));
		nvps.add(new BasicNameValuePair("remark", mRemark));

		// A boss uid of "0" stands for the user's own calendar, so the publisher is taken from the
		// stored user id, with the default shown if none is stored.
		if("0".equals(mBossUid)) {
			scheduleData.setPublishedUId(mPreferenceUtil.getString("useid", "－1"));
		} else {
			scheduleData.setPublishedUId(mBossUid);
		}
		scheduleData.setType(mType);
		scheduleData.setNotice(mUpdate);
		scheduleData.setHidden(mLimit);
		scheduleData.setAlertTime(mAlertTime / 1000 + "");
		scheduleData.setStartTime(mStartTime / 1000 + "");
		scheduleData.setEndTime(mEndTime / 1000 + "");
		scheduleData.setCreateTime(System.currentTimeMillis() / 1000 + "");
		scheduleData.setRemark(mRemark);
		
		// The request carries a Message from mHandler tagged ADD_SCHEDULE_MSG; handleMessage reads
		// arg1 as the status and obj as the data or error text for that tag.
		GetScheduleMsg scheduleMsg = new GetScheduleMsg(mHandler.obtainMessage(ADD_SCHEDULE_MSG), this);
		scheduleMsg.mApi = "/api/event/calendar/add";
		scheduleMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(scheduleMsg);
	}
	
	/**
	 * Builds the update request. It names the event by eventId and by its original start in
	 * seconds, and sends the new start, end and alert in seconds as well.
	 */
	private void updateScheduleMsg() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("event_id", eventId));
		nvps.add(new BasicNameValuePair("event_title", mTitle));
		nvps.add(new BasicNameValuePair("address", mAddress));
		nvps.add(new BasicNameValuePair("boss_uid", mBossUid));
		nvps.add(new BasicNameValuePair("old_start_datetime", mOldTime));
		nvps.add(new BasicNameValuePair("new_start_datetime", mStartTime / 1000 + ""));
		nvps.add(new BasicNameValuePair("end_datetime", mEndTime / 1000 + ""));
		nvps.add(new BasicNameValuePair("alert_datetime", mAlertTime / 1000 + ""));
		nvps.add(new BasicNameValuePair("update", getNotice() + ""));
		nvps.add(new BasicNameValuePair("hidden", getLimit() + ""));
		nvps.add(new BasicNameValuePair("remark", mRemark));
		
		scheduleData.setPublishedUId(mBossUid);
		scheduleData.setType(mType);
		scheduleData.setNotice(mUpdate);
		scheduleData.setHidden(mLimit);
		scheduleData.setAlertTime(mAlertTime / 1000 + "");
		scheduleData.setStartTime(mStartTime / 1000 + "");
		scheduleData.setEndTime(mEndTime / 1000 + "");
		scheduleData.setCreateTime(System.currentTimeMillis() / 1000 + "");
		scheduleData.setRemark(mRemark);
		
		GetScheduleMsg scheduleMsg = new GetScheduleMsg(mHandler.obtainMessage(UPDATE_SCHEDULE_MSG), this);
		scheduleMsg.mApi = "/api/event/calendar/update";
		scheduleMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(scheduleMsg);
	}
	
	/**
	 * arg1 0 is success; 8001 shows the no-network message; any other value shows obj as the error
	 * text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_SCHEDULE_MSG:
				if (msg.arg1 == 0) {
					ScheduleData sd = (ScheduleData) msg.obj;
					// The server's id, title and publisher are copied onto the locally built
					// scheduleData before the alarm row is written.
					scheduleData.setId(sd.getId());
					scheduleData.setTitle(sd.getTitle());
					scheduleData.setPublishedUId(sd.getPublishedUId());
					String schedule = mStartYear + "_" + mStartMonth + "_" + mStartDay;
					// Alert time is stored in seconds as a string, so "0" here means no reminder
					// and no alarm row is written.
					if(!"0".equals(scheduleData.getAlertTime())) {
						mCloudDBOperation.insertAlarmWarnData(scheduleData);
					}
					finish();
				} else if (msg.arg1 == 8001) {
					Toast.makeText(ScheduleCreateActivity.this, R.string.active_failure_no_network,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ScheduleCreateActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case UPDATE_SCHEDULE_MSG:
				if (msg.arg1 == 0) {
					// A successful edit also closes the detail screen through its static instance.
					ScheduleDetailActivity.instance.finish();
					finish();
				} else if (msg.arg1 == 8001) {
					Toast.makeText(ScheduleCreateActivity.this, R.string.active_failure_no_network,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ScheduleCreateActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Converts minutes to milliseconds, e.g. 1440 gives 86,400,000. The product is computed in int
	 * before widening, so the input must stay below about 35,791 minutes.
	 */
	private long addRemindTime(int remindTime) {
		return remindTime * 60 * 1000;
	}
	
	/**
	 * 将提醒时间转换成不提醒、准时、10分钟等文字
	 * @param time
	 * @return
	 */
	private String parseRemindTime(long time) {
		String timeString;
		if(time == 0) {
			timeString = "不提醒";
		} else if(mStartTime == time) {
			timeString = "准时";
		} else if((mStartTime - time) / 1000 / 60 == 60) {
			timeString = "1小时";
		} else if((mStartTime - time) / 1000 / 60 == 1440) {
			timeString = "1天";
		} else {
			timeString = (mStartTime - time) / 1000 / 60 + "分钟";
		}
		return timeString;
	}
	
	/**
	 * Splits mEndTime into the end fields that the complete button rebuilds the end from, and
	 * shows only its hour and minute.
	 */
	private void setEndTime() {
		mEndYear = DateUtil.getYear(mEndTime);
		mEndMonth = DateUtil.getMonth(mEndTime);
		mEndDay = DateUtil.getDay(mEndTime);
		mEndHour = DateUtil.getHour(mEndTime);
		mEndMinute = DateUtil.getMinute(mEndTime);
		mTvEndTime.setText(DateUtil.getHourAndMin(mEndTime));
	}
}
