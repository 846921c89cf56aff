/*
 * Shows a month calendar grid above a list of the schedules and events for one selected day,
 * either for the stored user or for another user whose id comes in the intent. onCreate binds the
 * views and then sets up state, because initProperty writes into those views. Moving between
 * months with arrows or a fling goes through updateView into setData. setData reads the local
 * databases and then asks the server for the day, and mHandler applies the server replies. The
 * selected date is shared through the static fields Constants.zYear, zMonth and zDay, which are
 * cleared on returning to the current month and on destroy.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.CalendarListAdapter;
import com.lzx.iteam.bean.EventListData;
import com.lzx.iteam.bean.ScheduleData;
import com.lzx.iteam.bean.ScheduleListData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.CalenderDoneMsg;
import com.lzx.iteam.net.GetCalendarMsg;
import com.lzx.iteam.net.GetMsgHttpReceiver;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.provider.ScheduleDB;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.AllDialogUtil.DialogOnClickListener;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 日历
 */
public class ScheduleCalendarActivity extends Activity implements OnClickListener, OnGestureListener,
		OnItemClickListener, OnItemLongClickListener {
	private ScheduleCalendarActivity mActivity;
	private RelativeLayout mLayoutTitle;
	private LinearLayout mBtnBack;
	private LinearLayout mHelp;
	private ImageView mIvManager;
	private ImageView mIvCreate;

	private ImageView mIvPrevious;
	private ImageView mIvNext;
	private TextView mTvYear;
	private TextView mTvMonth1;
	private TextView mTvMonth2;
	private TextView mTvDay;
	private ScrollableLayout mScrollLayout;
	private CustomGridView mGridView;
	private CalendarAdapter calV = null;
	private CalendarListAdapter mAdapter;
	private ListView mListView;

	private GestureDetector gestureDetector = null;
	/**
	 * Month offset from today's month that is handed to CalendarAdapter. It is not wrapped at 12,
	 * so three steps forward from month 11 gives 3 here while mMonth becomes 2.
	 */
	private int jumpMonth = 0;
	private int jumpYear = 0;

	/**
	 * Today's date, parsed once in initProperty and used to detect "today" and to compute relative
	 * labels.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	/**
	 * Currently selected date. setData joins these three fields into the mDate key "y_m_d".
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * "1" marks a schedule and "9" marks an event. It is set on long click and picks the delete
	 * endpoint.
	 */
	private String mType;

	private String mUserId;
	private String mUserName;

	private String currentDate = "";
	/**
	 * Remembered by setDone so the CALENDAR_DONE reply can write the same values into the local
	 * database.
	 */
	private String mDone = "0";
	private String mDate;
	private String mCalendarId;
	private TextView mTvUserName;

	private Dialog mProgressDialog;
	private AllDialogUtil mDialogUtil;
	private CloudDBOperation mCloudDBOperation;
	private Dialog mScheduleDialog;

	private ScheduleDB mScheduleDb;

	private static final int GET_LIST = 10001;
	private static final int DELETE_CALENDAR = 10002;
	private static final int CALENDAR_DONE = 10003;
	private LinearLayout mNullLayout;
	private boolean mIsMy;
	/**
	 * Position of the item whose deletion was confirmed. It stays -1 until a long click reaches
	 * the dialog, and while it is -1 a delete reply removes nothing.
	 */
	private int mPosition = -1;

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
		LocalLogin localLogin = LocalLogin.getInstance();
		// If login still fails after one attempt, the user is sent to registration and the
		// activity finishes before any data is loaded.
		if (!localLogin.isLogedin()) {
			localLogin.login(this);
			if (!localLogin.isLogedin()) {
				Intent intent = new Intent(this, RegisterActivity.class);
				this.startActivity(intent);
				finish();
				return;
			}
		}
		// 日程数据
		mCalendarData = mScheduleDb.findScheduleByDate(mDate, mUserId);
		mAdapter.bindData(mCalendarData, mYear == year_c && mMonth == month_c
				&& mDay == day_c);
		mListData = mCloudDBOperation.findCalendarData(mUserId, "" + mYear, ""
				+ mMonth);
		calV.bindData(mListData);
		getCalendarData("" + mYear, "" + mMonth, "" + mDay);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mLayoutTitle = (RelativeLayout) findViewById(R.id.rl_schedule_calendar_title);
		mBtnBack = (LinearLayout) this
				.findViewById(R.id.schedule_btn_back);
		mHelp = (LinearLayout) this.findViewById(R.id.schedule_ll_help);
		mIvManager = (ImageView) this.findViewById(R.id.schedule_iv_manager);
		mIvCreate = (ImageView) this.findViewById(R.id.schedule_iv_create);

		mIvPrevious = (ImageView) this
				.findViewById(R.id.calendar_iv_previous);
		mIvNext = (ImageView) this.findViewById(R.id.calendar_iv_next);
		mTvYear = (TextView) this.findViewById(R.id.calendar_tv_year);
		mTvMonth1 = (TextView) this.findViewById(R.id.calendar_tv_month1);
		mTvMonth2 = (TextView) this.findViewById(R.id.calendar_tv_month2);
		mScrollLayout = (ScrollableLayout) this
				.findViewById(R.id.calendar_scrollablelayout);
		mGridView = (CustomGridView) this.findViewById(R.id.calentar_gridview);
		mTvDay = (TextView) findViewById(R.id.calentar_tv_day);
		mListView = (ListView) findViewById(R.id.calendar_lv_content);
		mNullLayout = (LinearLayout) findViewById(R.id.calendar_ll_null);
		mTvUserName = (TextView) findViewById(R.id.schedule_tv_name);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);

		mIvPrevious.setOnClickListener(this);
		mIvNext.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mIvManager.setOnClickListener(this);
		mIvCreate.setOnClickListener(this);
		mDialogUtil = new AllDialogUtil(this);
		mTvDay.setOnClickListener(this);
		mNullLayout.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	public void initProperty() {
		mActivity = this;
		// The databases must exist before onResume, which runs after onCreate and queries them
		// straight away.
		mScheduleDb = new ScheduleDB(mActivity);
		mCloudDBOperation = new CloudDBOperation(this);
		Intent intent = getIntent();
		mUserId = intent.getStringExtra("userId");
		PreferenceUtil mp = PreferenceUtil.getInstance(this);
		String mUid = mp.getString("useid", "－1");
		// A userId extra that differs from the stored uid means another user's calendar is open.
		// Otherwise the stored uid is used and the calendar counts as the user's own.
		if (!StringUtil.isEmpty(mUserId) && !mUserId.equals(mUid)) {
			mIvManager.setVisibility(View.GONE);// 员工只有创建日程权限
			mIsMy = false;
		} else {
			mUserId = mUid;
			mIsMy = true;
		}
		mUserName = intent.getStringExtra("userName");
		if (!StringUtil.isEmpty(mUserName) && !mIsMy) {
			mTvUserName.append("(" + mUserName + ")");
		}

		Date date = new Date();
		// Pattern "yyyy-M-d" gives no leading zeros, for example month 3 becomes "3", so the split
		// parts and the mDate key match the unpadded form built elsewhere.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		mYear = year_c;
		mMonth = month_c;
		mDay = day_c;
		mDate = year_c + "_" + month_c + "_" + day_c;

		SpecialCalendar calendar = new SpecialCalendar();
		boolean isLeapYear = calendar.isLeapYear(year_c); // 是否为闰年
		int days = calendar.getDaysOfMonth(isLeapYear, month_c); // 某月的总天数
		int dayW = calendar.getWeekdayOfMonth(year_c, month_c); // 某月第一天为星期几
		// period becomes the grid index of today. dayW leading cells come before day 1 unless dayW
		// is 7, in which case day 1 sits at index 0.
		int period = day_c;
		if (dayW != 7) {
			days += dayW;
			period += dayW - 1;
		} else {
			period -= 1;
		}

		// Up to 35 cells means five rows, so the scale is 0.25, and more means six rows at 0.2.
		// Example: dayW 3 and 31 days give 34 cells. Day 10 gives period 12, which is row 1, so
		// the factor is (4-1)*0.25 = 0.75.
		if (days <= 35) {
			Constants.scale = 0.25f;
			currentLoction = (4 - period / 7) * Constants.scale;
		} else {
			Constants.scale = 0.2f;
			currentLoction = (5 - period / 7) * Constants.scale;
		}

		location = currentLoction;

		mScrollLayout.setVisibleHeight(46f);
		mScrollLayout
				.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

					@Override
					public void onScroll(int currentY, int maxY) {
						// Moves the grid by the scroll offset times location. With location 0.75,
						// an offset of 200 moves it 150 px.
						ViewHelper.setTranslationY(mGridView, currentY * location);
					}
				});

		mScrollLayout.getHelper().setCurrentContainer(mListView);
		gestureDetector = new GestureDetector(this);

		// The adapter is built from the month offset plus today's date. updateView rebuilds it the
		// same way for every month change.
		calV = new CalendarAdapter(this, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);
		mGridView.setAdapter(calV);
		addGridView(); // 添加一个gridview
		addTextToTopTextView();
		mAdapter = new CalendarListAdapter(this, mIsMy);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 获取日程数据
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	public void getCalendarData(String year, String month, String day) {
		// mDate is reset here so that later handler replies and deletes refer to the requested
		// day.
		mDate = year + "_" + month + "_" + day;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("month", year + "_" + month));
		nvps.add(new BasicNameValuePair("day", day + ""));
		nvps.add(new BasicNameValuePair("boss_uid", mUserId));
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));

		// The reply comes back to mHandler as GET_LIST.
		GetCalendarMsg msg = new GetCalendarMsg(mHandler.obtainMessage(GET_LIST), this, year,
				month, day, mUserId);
		msg.mParams = nvps;
		msg.mApi = "/api/event/calendar/list";
		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}

	/**
	 * 设置完成状态
	 * 
	 * @param eventId
	 * @param done
	 */
	public void setDone(String eventId, String done) {
		// The event id and flag are kept in fields because the reply only carries a status, and
		// the handler needs them for the local update.
		mCalendarId = eventId;
		mDone = done;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("boss_uid", mUserId));
		nvps.add(new BasicNameValuePair("event_id", eventId));
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("done", done));
		CalenderDoneMsg msg = new CalenderDoneMsg(mHandler.obtainMessage(CALENDAR_DONE));
		msg.mParams = nvps;
		msg.mApi = "/api/event/calendar/done";
		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}

	private void deleteCalendar(String calendarId) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("event_id", calendarId));
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));

		GetMsgHttpReceiver msg = new GetMsgHttpReceiver(mHandler.obtainMessage(DELETE_CALENDAR));

		// Schedules use the calendar delete endpoint and also need boss_uid. Events use the
		// generic remove endpoint.
		if ("1".equals(mType)) {
			nvps.add(new BasicNameValuePair("boss_uid", mUserId));
			msg.mApi = "/api/event/calendar/del";
		} else {
			msg.mApi = "/api/event/remove";
		}
		msg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}

	private void httpReqDlgShow() {
		// A new dialog is created only when none is held. httpReqDlgDismiss clears the field, so
		// each request gets a fresh dialog.
		if (mProgressDialog == null) {
			mProgressDialog = AllDialogUtil.getInstance(this).waitDialog();
			mProgressDialog.show();
		}

	}

	private void httpReqDlgDismiss() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.calendar_iv_previous:
			changeView(false);
			break;
		case R.id.calendar_iv_next:
			changeView(true);
			break;
		case R.id.schedule_btn_back:
			finish();
			break;
		case R.id.schedule_ll_help:
			Intent schedules = new Intent(this, WebViewActivity.class);
			// The help page differs between the user's own calendar and another user's calendar.
			if (mIsMy) {
				schedules.putExtra("title", "如何设置日程表管理员?");
				schedules.putExtra("type", 1);
			} else {
				schedules.putExtra("title", "如何给员工安排日程?");
				schedules.putExtra("type", 10);
			}
			startActivity(schedules);
			break;
		case R.id.schedule_iv_create:
			Intent understand = new Intent(mActivity, ScheduleCreateActivity.class);
			understand.putExtra("userId", mUserId);
			understand.putExtra("isMe", mIsMy);
			understand.setAction("createSchedule");
			startActivity(understand);
			break;
		case R.id.schedule_iv_manager:
			showScheduleDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出管理框
	 */
	private void showScheduleDialog() {
		// The custom layout is set on the window after show(), so it replaces the AlertDialog's
		// default content.
		mScheduleDialog = new AlertDialog.Builder(mActivity).create();
		mScheduleDialog.show();

		Window window = mScheduleDialog.getWindow();
		LayoutParams lp = mScheduleDialog.getWindow().getAttributes();
		lp.dimAmount = 0.3f;
		window.setAttributes(lp);
		window.setContentView(R.layout.schedule_dialog_layout);
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.Ap_Pop_Style);
		LinearLayout manager = (LinearLayout) window
				.findViewById(R.id.ll_schendule_manager);
		manager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent manager = new Intent(mActivity,
						ScheduleManagerActivity.class);
				manager.setAction("schedule_manager");
				startActivity(manager);
				mScheduleDialog.dismiss();
			}
		});

		LinearLayout schedule = (LinearLayout) window
				.findViewById(R.id.ll_schendule_social);
		schedule.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent member = new Intent(mActivity,
						ScheduleManagerActivity.class);
				member.setAction("schedule_member");
				startActivity(member);
				mScheduleDialog.dismiss();
			}
		});

		LinearLayout cancelLayout = (LinearLayout) window
				.findViewById(R.id.dialog_cancel);
		cancelLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mScheduleDialog.dismiss();
			}
		});

	}

	/**
	 * Example: moving forward from month 12 sets mMonth to 1 and adds one to mYear, while
	 * jumpMonth just keeps counting.
	 */
	private void changeView(boolean isNext) {
		if (isNext) {
			jumpMonth++;
			mMonth++;
			if (mMonth > 12) {
				mMonth = 1;
				mYear++;
			}

		} else {
			jumpMonth--;
			mMonth--;
			if (mMonth < 1) {
				mMonth = 12;
				mYear--;
			}
		}
		updateView();
	}

	/**
	 * 添加判断跳到当前天所在的那个星期
	 */
	private float location;
	/**
	 * Factor for the row that holds today, computed in initProperty.
	 */
	private float currentLoction = 1.0f;
	/**
	 * Factor for the row last tapped in the grid, reused when the view returns to the month of
	 * that selection.
	 */
	private float selectLoction = 1.0f;

	private HashMap<String, Object> mMap = new HashMap<String, Object>();
	private List<ScheduleListData> mListData = new ArrayList<ScheduleListData>();
	private List<Object> mCalendarData = new ArrayList<Object>();

	private String scheduleMonth;
	private String scheduleDay;
	private String scheduleYear;
	
	/**
	 * Chooses the grid's scroll factor for the month being shown and installs touch and click
	 * handling on the grid.
	 */
	private void addGridView() {
		if(jumpMonth == 0) {
			location = currentLoction;
		} else {
			location = 1f;
		}
		
		// The shown month is computed as month_c plus jumpMonth and compared with the stored
		// selected month as a string.
		String newMonth = "" + (jumpMonth + month_c);
		if (newMonth.equals(Constants.zMonth)&&jumpMonth!=0) {
			location = selectLoction;
		}
		Log.d("location", "location == " + location + "   currentLoction == "
				+ currentLoction);

		mGridView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Grid touches go to the gesture detector so that onFling can switch months.
				return mActivity.gestureDetector.onTouchEvent(event);
			}
		});

		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The listener reads the calV field at click time, so it uses whichever adapter
				// updateView installed last.
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				// The row factor follows the same rule as initProperty. For example, position 15
				// in a six-row month gives (5-2)*0.2 = 0.6.
				if (Constants.scale == 0.2f) {
					location = (5 - position / 7) * Constants.scale;
				} else {
					location = (4 - position / 7) * Constants.scale;
				}

				selectLoction = location;
				// Only positions that pass this check against the adapter's start and end
				// positions change the selected day.
				if (startPosition <= position + 7  && position  <= endPosition - 7) {
					// 获取并设置选中日期
					scheduleDay = calV.getDateByClickItem(position).split(
							"\\.")[0];
					scheduleYear = calV.getShowYear();
					scheduleMonth = calV.getShowMonth();
					// The selection is stored in the static Constants fields, which updateView and
					// addGridView use to restore it after a month change.
					Constants.zYear = scheduleYear;
					Constants.zMonth = scheduleMonth;
					Constants.zDay = scheduleDay;
					calV.notifyDataSetChanged();

					mYear = Integer.parseInt(scheduleYear);
					mMonth = Integer.parseInt(scheduleMonth);
					mDay = Integer.parseInt(scheduleDay);

					// 设置日程数据
					setData();
				}
			}
		});
	}

	// 上方的年和月
	public void addTextToTopTextView() {
		mTvYear.setText(calV.getShowYear() + "年");
		int mymonth = Integer.parseInt(calV.getShowMonth());
		// The month is shown as two digits in separate views. For example, 11 gives "1" and "1",
		// and 3 gives "0" and "3".
		int month1 = mymonth / 10;
		int month2 = mymonth % 10;
		mTvMonth1.setText("" + month1);
		mTvMonth2.setText("" + month2);
	}

	/**
	 * 设置滑动到的日程日期
	 */
	private void setSelectDay(int year, int month, int day) {
		String time;
		int d;
		// Within the current month, a difference of -2 to 2 days from today gets a relative word.
		// Example: today 10 and selected 12 give d = 2, which is "后天".
		if (year == year_c && month == month_c) {
			d = day - day_c;
			switch (d) {
			case -2:
				time = "前天";
				break;

			case -1:
				time = "昨天";
				break;

			case 0:
				time = "今天";
				break;
			case 1:
				time = "明天";
				break;
			case 2:
				time = "后天";
				break;
			default:
				time = month + "月" + day +"日";
				mTvDay.setText("" + time);
				break;
			}
			mTvDay.setText(time);
		} else if (year == year_c) {
			mTvDay.setText(month + "月" + day + "日");
		} else {
			mTvDay.setText(year + "年" + month + "月" + day + "日");
		}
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
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		boolean ret = false;
		// A horizontal fling longer than 120 px changes the month. Right to left goes forward and
		// left to right goes back. Returning true marks the gesture as consumed.
		if (e1.getX() - e2.getX() > 120 ) {
			jumpMonth++;
			mMonth++;
			if (mMonth>12) {
				mMonth=1;
				mYear++;
			}
			updateView();
			ret = true;
		} else if (e1.getX() - e2.getX() < -120) {
			jumpMonth--;
			mMonth--;
			if (mMonth < 1) {
				mMonth = 12;
				mYear--;
			}
			updateView();
			ret = true;
		}

		return ret;
	}

	/**
	 * 更新当前view
	 */
	private void updateView() {
		// addGridView runs before the new adapter exists, but its click listener reads calV only
		// when tapped.
		addGridView();
		calV = new CalendarAdapter(this, getResources(), jumpMonth,
				jumpYear, year_c, month_c, day_c);
		mGridView.setAdapter(calV);
		addTextToTopTextView(); // jumpMonth变为0说明滑到了今天
		Log.d("Year and Month", "changeView  Month == " + mMonth
				+ "   Year  == " + mYear);
		// A jumpMonth of 0 means today's month, so the stored selection is cleared and today is
		// selected.
		if (jumpMonth == 0) {
			Constants.zYear = "";
			Constants.zMonth = "";
			Constants.zDay = "";
			mDay = day_c;

		} else {
			// In another month, the selected day comes back if it belongs to that year and month.
			// Otherwise day 1 is selected.
			if (Constants.zYear.equals("" + mYear)
					&& Constants.zMonth.equals("" + mMonth)) {
				mDay = Integer.parseInt(Constants.zDay);
			} else {
				mDay = 1;
			}
		}

		// 设置日程数据
		setData();

	}

	/**
	 * 设置日程数据
	 */
	private void setData() {
		// Shows cached local data at once, then requests the server copy. The label is updated
		// last from the same mYear, mMonth and mDay.
		mDate = mYear + "_" + mMonth + "_" + mDay;
		mCalendarData = mScheduleDb.findScheduleByDate(mDate, mUserId);
		// The empty-state layout is shown only when the local lookup finds nothing, and the
		// GET_LIST reply rechecks it.
		if (mCalendarData.size() > 0) {
			mNullLayout.setVisibility(View.GONE);
		} else {
			mNullLayout.setVisibility(View.VISIBLE);
		}
		mAdapter.bindData(mCalendarData, mYear == year_c && mMonth == month_c
				&& mDay == day_c);
		// Month-level data from the cloud database feeds the grid, while mCalendarData feeds the
		// day list.
		mListData = mCloudDBOperation.findCalendarData(mUserId, "" + mYear, ""
				+ mMonth);
		calV.bindData(mListData);

		getCalendarData("" + mYear, "" + mMonth, "" + mDay);
		setSelectDay(mYear, mMonth, mDay);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List items are either ScheduleData or EventListData, and each kind opens its own detail
		// screen.
		if (mCalendarData.get(position) instanceof ScheduleData) {
			ScheduleData scheduleData = (ScheduleData) mCalendarData.get(position);
			// On another user's calendar, schedules marked hidden "1" cannot be opened.
			if (!mIsMy && "1".equals(scheduleData.getHidden())) {  //员工看到的隐藏信息不能查看
				Toast.makeText(mActivity, "您没有权限查看此日程", Toast.LENGTH_SHORT).show();
			} else {
				Intent schedule = new Intent(this, ScheduleDetailActivity.class);
				schedule.putExtra("scheduleData",
						(ScheduleData) mCalendarData.get(position));
				schedule.putExtra("userId", mUserId);
				schedule.putExtra("isMe", mIsMy);
				startActivity(schedule);
			}
		} else {
			Intent event = new Intent(this, EventDetailContentActivity.class);
			event.putExtra("event_msg",
					(EventListData) mCalendarData.get(position));
			startActivity(event);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The id and type are stored in fields because the confirm callback and deleteCalendar
		// read them later.
		if (mCalendarData.get(position) instanceof ScheduleData) {
			ScheduleData data = (ScheduleData) mCalendarData.get(position);
			mCalendarId = data.getId();
			mType = "1";
		} else {
			EventListData eventListData = (EventListData) mCalendarData.get(position);
			mCalendarId = eventListData.getEventId();	
			mType = "9";
		}
		// On another user's calendar, hidden schedules cannot be deleted either. The cast is
		// reached only when mType is "1".
		if("1".equals(mType)&&!mIsMy&&"1".equals(((ScheduleData) mCalendarData.get(position)).getHidden())){ //员工看到的隐藏信息不能删除
			Toast.makeText(mActivity, "您没有权限删除此日程", Toast.LENGTH_SHORT).show();
		} else {
			mPosition = position;
			String okText = getString(R.string.label_btn_delete);
			String cancelText = getString(R.string.cancel);
			mDialogUtil.titleDeleteMsgStyle(okText , cancelText, "删除此日程");
			mDialogUtil
					.setOnDialogListener(new DialogOnClickListener() {

						@Override
						public void onConfirmClick(Dialog lDialog) {
							// The progress dialog is shown before the request, and the
							// DELETE_CALENDAR reply dismisses it.
							httpReqDlgShow();
							deleteCalendar(mCalendarId);
							lDialog.dismiss();
						}

						@Override
						public void onCancelClick(Dialog lDialog) {
							lDialog.dismiss();
						}
					});
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LIST:
				// arg1 0 means success, and obj is a map holding "schedule" for the grid and
				// "calendar" for the day list. 8001 means no network, and any other code carries a
				// message string in obj.
				if (msg.arg1 == 0) {
					mMap = (HashMap<String, Object>) msg.obj;
					mListData = (List<ScheduleListData>) mMap
							.get("schedule");
					calV.bindData(mListData);

					mCalendarData = (List<Object>) mMap
							.get("calendar");
					if (mCalendarData.size() == 0) {
						mNullLayout.setVisibility(View.VISIBLE);
					} else {
						mNullLayout.setVisibility(View.GONE);
					}
					mAdapter.bindData(mCalendarData, mYear == year_c && mMonth == month_c
							&& mDay == day_c);
				} else if(msg.arg1 == 8001) {
					Toast.makeText(mActivity, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case DELETE_CALENDAR:
				httpReqDlgDismiss();
				if (msg.arg1 == 0) {
					// On success the item is also removed from the local database under mDate and
					// from the adapter's list at the remembered position.
					if (mPosition != -1) {
						mScheduleDb.deleteOneSchedule(mDate, mCalendarId);
						mCalendarData.remove(mPosition);
						if (mYear == year_c && mMonth == month_c
								&& mDay == day_c) {
							// For today's list the adapter is told to call setShowLine before
							// refreshing.
							mAdapter.setShowLine();
						}
						mAdapter.notifyDataSetChanged();
					}
				} else if(msg.arg1 == 8001) {
					Toast.makeText(mActivity, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			case CALENDAR_DONE:
				if (msg.arg1 == 0) {
					// The change is written to the local database with the values kept by setDone,
					// and the day is then reloaded so the list shows the new state.
					mScheduleDb.updateScheduleDone(mDate, mDone, mCalendarId, mUserId);
					mCalendarData = mScheduleDb.findScheduleByDate(mDate, mUserId);

					mAdapter.bindData(mCalendarData, mYear == year_c && mMonth == month_c
							&& mDay == day_c);
				} else if(msg.arg1 == 8001){
					Toast.makeText(mActivity, R.string.active_failure_no_network, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		};
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除标记的选中日期
		Constants.zYear = "";
		Constants.zMonth = "";
		Constants.zDay = "";
	}
}
