/*
 * Shows weekly reports for one team, filtered by year and month. onResume calls getMyGroups, and
 * the group response arrives in mHandler. The handler picks the saved or first group, then
 * getFilterWeekly rebuilds the list from CloudDBOperation.findWeeklyListData. On the first load,
 * or when isLoad is set, it also calls getWeeklyList, whose success reruns the local query. The
 * year list, the month grid and the team dialog all change the shared filter and group fields and
 * then refresh through getFilterWeekly, which inserts a year header row before each run of reports
 * from the same year.
 */
package com.lzx.iteam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.AttendanceTeamAdapter;
import com.lzx.iteam.adapter.WeeklyChooseYearMonthAdapter;
import com.lzx.iteam.adapter.WeeklyMainListAdapter;
import com.lzx.iteam.base.FindViewById;
import com.lzx.iteam.base.MyBaseActivity;
import com.lzx.iteam.bean.ApprovalGroupData;
import com.lzx.iteam.bean.CloudGroup;
import com.lzx.iteam.bean.WeeklyDataBean;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.net.WeeklyGroupMsg;
import com.lzx.iteam.net.WeeklyListMsg;
import com.lzx.iteam.provider.CloudDBOperation;
import com.lzx.iteam.util.AllDialogUtil;
import com.lzx.iteam.util.PreferenceUtil;
import com.lzx.iteam.util.StringUtil;
import com.lzx.iteam.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeeklyMainActivity extends MyBaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	@FindViewById(id = R.id.ll_weekly_create)
	private LinearLayout mLayoutCreate;
	@FindViewById(id = R.id.iv_weekly_main_manage)
	private ImageView mIvManage;
	@FindViewById(id = R.id.ll_weekly_main_back)
	private LinearLayout mLayoutBack;
	@FindViewById(id = R.id.ll_weekly_main_title)
	private LinearLayout mLayoutTitle;
	@FindViewById(id = R.id.tv_weekly_main_team)
	private TextView mTvTeam;
	@FindViewById(id = R.id.iv_weekly_main_arrow)
	private ImageView mIvArrow;
	@FindViewById(id = R.id.iv_weekly_main_my)
	private ImageView mIvMyWeekly;
	@FindViewById(id = R.id.weekly_main_ll_help)
	private LinearLayout mLayoutHelp;
	@FindViewById(id = R.id.ll_weekly_main_year)
	private LinearLayout mLayoutYear;
	@FindViewById(id = R.id.tv_weekly_main_year)
	private TextView mTvYear;
	@FindViewById(id = R.id.iv_weekly_main_year_arrow)
	private ImageView mIvYearArrow;
	@FindViewById(id = R.id.tv_weekly_main_year_text)
	private TextView mTvYearText;
	@FindViewById(id = R.id.tv_weekly_main_month_text)
	private TextView mTvMonthText;
	@FindViewById(id = R.id.ll_weekly_main_month)
	private LinearLayout mLayoutMonth;
	@FindViewById(id = R.id.ll_weekly_main_month_grid)
	private LinearLayout mLlMonth;
	@FindViewById(id = R.id.tv_weekly_main_month)
	private TextView mTvMonth;
	@FindViewById(id = R.id.iv_weekly_main_month_arrow)
	private ImageView mIvMonthArrow;
	@FindViewById(id = R.id.lv_weekly_main_year_list)
	private ListView mLvYear;
	@FindViewById(id = R.id.gv_weekly_main_month_grid)
	private GridView mGvMonth;
	@FindViewById(id = R.id.tv_weekly_main_month_clear)
	private TextView mTvMonthClear;
	@FindViewById(id = R.id.lv_weekly_main_list)
	private PinnedSectionListView mLvList;
	@FindViewById(id = R.id.ll_weekly_main_no_data)
	private LinearLayout mLayoutNoData;
	@FindViewById(id = R.id.view_gv_bottom)
	private View mViewCancel;

	private Dialog mTeamDialog;
	private Dialog mProgressDialog;
	/**
	 * Holds ApprovalGroupData items from the last successful group response; it stays null until
	 * that response arrives, and the create, my-weekly and manage buttons read its size.
	 */
	private ArrayList<Object> mGroupDatas;
	private ApprovalGroupData mGroup;
	private String mGroupId;
	/**
	 * These what codes route each network response to its branch in mHandler; getMyGroups and
	 * getWeeklyList pass them through obtainMessage.
	 */
	private final int GET_MY_GROUP = 10001;
	private final int GET_WEEKLY_LIST = 10002;

	private WeeklyMainListAdapter weeklyListAdapter;
	private CloudDBOperation mCloudDBOperation;
	private ArrayList<WeeklyDataBean> weeklyDataBeans = new ArrayList<WeeklyDataBean>();

	/**
	 * Public and static, so code outside this activity can set it; when true, the next group
	 * response also downloads the list, and a successful list download clears it.
	 */
	public static boolean isLoad = false;
	/**
	 * Set in onCreate so that only the first group response after creation always downloads the
	 * list; later resumes download it only if isLoad is set.
	 */
	private boolean isFirst;

	private int curYear;
	/**
	 * Index into year: 0 is the current year, 1 the previous one, and 2, the default, means no
	 * year filter.
	 */
	private int yearPostion = 2;
	private String[] year;
	private WeeklyChooseYearMonthAdapter yearAdapter;

	/**
	 * Index into month for the grid selection; -1 means no month filter, and both the clear action
	 * and a team change reset it to -1.
	 */
	private int monthPosition = -1;
	/**
	 * The labels are ordered for a two-column grid: even positions hold January to June and odd
	 * positions July to December, and getFilterWeekly converts a position back to a month number.
	 */
	private String[] month = { "一月", "七月", "二月", "八月", "三月", "九月", "四月", "十月", "五月",
			"十一月", "六月", "十二月" };
	private WeeklyChooseYearMonthAdapter monthAdapter;

	/**
	 * Numerals indexed by their value from 0 to 12; the report click looks up the month and week
	 * counts here to build the detail title.
	 */
	private String[] s = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一",
			"十二" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.weekly_main_layout);

		// Only the current year and the one before can be chosen, plus the unlimited entry at
		// index 2, which matches the default yearPostion.
		Calendar c = Calendar.getInstance();
		curYear = c.get(Calendar.YEAR);
		year = new String[3];
		year[0] = curYear + "年";
		year[1] = (curYear - 1) + "年";
		year[2] = "不限";

		yearAdapter = new WeeklyChooseYearMonthAdapter(this, 0);
		yearAdapter.bindData(year);
		mLvYear.setAdapter(yearAdapter);

		monthAdapter = new WeeklyChooseYearMonthAdapter(this, 1);
		monthAdapter.bindData(month);
		mGvMonth.setAdapter(monthAdapter);

		mCloudDBOperation = new CloudDBOperation(this);

		isFirst = true;
		// This is shown only here. It is dismissed by the first group response.
		httpReqDlgShow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the group list, the unread icon and the filtered list are
		// refreshed after returning from the create or detail screens.
		getMyGroups();
	}

	@Override
	public void initListener() {
		mLayoutBack.setOnClickListener(this);
		mLayoutCreate.setOnClickListener(this);
		mLayoutTitle.setOnClickListener(this);
		mTvMonthClear.setOnClickListener(this);
		mLayoutYear.setOnClickListener(this);
		mLayoutMonth.setOnClickListener(this);
		mIvManage.setOnClickListener(this);
		mIvMyWeekly.setOnClickListener(this);
		mLayoutHelp.setOnClickListener(this);
		mLvYear.setOnTouchListener(this);
		mViewCancel.setOnClickListener(this);
		// Picking a year stores the index, marks it in the adapter, collapses the list, restores
		// the normal colors and arrow, and then requeries the local data at once.
		mLvYear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				yearPostion = position;
				yearAdapter.setChooseYear(yearPostion);

				mLvYear.setVisibility(View.GONE);
				mTvYear.setText(year[position]);
				mTvYearText.setTextColor(getResources().getColor(
						R.color.schedule_content));
				mTvYear.setTextColor(getResources().getColor(
						R.color.schedule_content));
				mIvYearArrow.setImageResource(R.drawable.arrow_down1);
				getFilterWeekly();

			}
		});

		// Same flow as the year pick; the position is kept as a raw grid index, and
		// getFilterWeekly turns it into a month number.
		mGvMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				monthPosition = position;
				monthAdapter.setChooseMonth(monthPosition);

				mLlMonth.setVisibility(View.GONE);
				mTvMonth.setText(month[position]);
				mTvMonthText.setTextColor(getResources().getColor(
						R.color.schedule_content));
				mTvMonth.setTextColor(getResources().getColor(
						R.color.schedule_content));
				mIvMonthArrow.setImageResource(R.drawable.arrow_down1);
				getFilterWeekly();
			}
		});

		mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Rows with no weekly ids open nothing; the year header rows added in
				// getFilterWeekly set only the year.
				if (!StringUtil.isEmpty(weeklyDataBeans.get(i).getWeeklyIds())) {
					Intent detail = new Intent(WeeklyMainActivity.this,
							WeeklyDetailListActivity.class);
					detail.setAction("weekly_list");
					detail.putExtra("groupId", mGroupId);
					detail.putExtra("year",
							weeklyDataBeans.get(i).getWeeklyYear());
					detail.putExtra("month",
							weeklyDataBeans.get(i).getWeeklyMonth());
					detail.putExtra("weekCount",
							weeklyDataBeans.get(i).getWeekCount());
					// The title is the month numeral plus the week numeral, e.g. month "3" and
					// weekCount "2" give s[3] + "月第" + s[2] + "周"; parseInt throws if either value
					// is not a number from 0 to 12.
					if (weeklyDataBeans.get(i).getWeeklyMonth() != null) {
						detail.putExtra("title", s[Integer
								.parseInt(weeklyDataBeans.get(i)
										.getWeeklyMonth())]
								+ "月"
								+ "第"
								+ s[Integer.parseInt(weeklyDataBeans.get(i)
										.getWeekCount())] + "周");
					}
					detail.putExtra("weeklyIds",
							weeklyDataBeans.get(i).getWeeklyIds());
					startActivity(detail);
				}
			}
		});
	}

	@Override
	public void initData() {
		weeklyListAdapter = new WeeklyMainListAdapter(this);
		mLvList.setAdapter(weeklyListAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_weekly_create:
			// The create, my-weekly and manage actions all need at least one group, and otherwise
			// show the same toast.
			if (mGroupDatas.size() > 0) {
				Intent intent = new Intent(this, WeeklyCreateActivity.class);
				intent.putExtra("groupId", mGroupId);
				startActivity(intent);
			} else {
				showShortToast("未设置考勤点，请联系管理员");
			}
			break;
		case R.id.ll_weekly_main_back:
			finish();
			break;
		case R.id.weekly_main_ll_help:
			Intent help = new Intent(this, WebViewActivity.class);
			help.putExtra("title", "如何发布周报?");
			help.putExtra("type", 18);
			startActivity(help);
			break;
		case R.id.ll_weekly_main_title:
			showTeamDialog();
			break;
		case R.id.iv_weekly_main_my:
			if (mGroupDatas.size() > 0) {
				Intent detail = new Intent(this, WeeklyDetailListActivity.class);
				detail.setAction("my_weekly");
				if (mGroup != null) {
					detail.putExtra("unreadCount",
							mGroup.getTodo_count());
				}
				detail.putExtra("groupId", mGroupId);
				startActivity(detail);
			} else {
				showShortToast("未设置考勤点，请联系管理员");
			}
			break;
		case R.id.iv_weekly_main_manage:
			if (mGroupDatas.size() > 0) {
				Intent manager = new Intent(this, ScheduleManagerActivity.class);
				manager.setAction("weekly_manager");
				CloudGroup group = new CloudGroup();
				// The group id arrives as a string but CloudGroup needs a long, so parseLong
				// throws on a non-numeric id.
				group.groupId = Long.parseLong(mGroup.getGroup_id());
				group.groupName = mGroup.getGroup_name();
				group.contactId = mGroup.getContact_id();
				manager.putExtra("group_data", group);
				startActivity(manager);
			} else {
				showShortToast("未设置考勤点，请联系管理员");
			}

			break;
		case R.id.ll_weekly_main_year:
			// Each dropdown toggles itself and always closes the other, so the year list and the
			// month grid are never open together.
			if (mLvYear.getVisibility() == View.VISIBLE) {
				mLvYear.setVisibility(View.GONE);
				mTvYearText.setTextColor(getResources().getColor(
						R.color.schedule_content));
				mTvYear.setTextColor(getResources().getColor(
						R.color.schedule_content));
				mIvYearArrow.setImageResource(R.drawable.arrow_down1);
			} else {
				mLvYear.setVisibility(View.VISIBLE);
				mTvYearText.setTextColor(getResources().getColor(
						R.color.event_btn_click));
				mTvYear.setTextColor(getResources().getColor(
						R.color.event_btn_click));
				mIvYearArrow.setImageResource(R.drawable.arrow_up1);
			}
			mLlMonth.setVisibility(View.GONE);
			mTvMonthText.setTextColor(getResources().getColor(
					R.color.schedule_content));
			mTvMonth.setTextColor(getResources().getColor(
					R.color.schedule_content));
			mIvMonthArrow.setImageResource(R.drawable.arrow_down1);
			break;
		case R.id.ll_weekly_main_month:
			if (mLlMonth.getVisibility() == View.VISIBLE) {
				mLlMonth.setVisibility(View.GONE);
				mTvMonthText.setTextColor(getResources().getColor(
						R.color.schedule_content));
				mTvMonth.setTextColor(getResources().getColor(
						R.color.schedule_content));
				mIvMonthArrow.setImageResource(R.drawable.arrow_down1);
			} else {
				mLlMonth.setVisibility(View.VISIBLE);
				mTvMonthText.setTextColor(getResources().getColor(
						R.color.event_btn_click));
				mTvMonth.setTextColor(getResources().getColor(
						R.color.event_btn_click));
				mIvMonthArrow.setImageResource(R.drawable.arrow_up1);
			}
			mLvYear.setVisibility(View.GONE);
			mTvYearText.setTextColor(getResources().getColor(
					R.color.schedule_content));
			mTvYear.setTextColor(getResources().getColor(
					R.color.schedule_content));
			mIvYearArrow.setImageResource(R.drawable.arrow_down1);
			break;
		// Clears only the month filter, keeps the chosen year, and requeries.
		case R.id.tv_weekly_main_month_clear:
			monthPosition = -1;
			monthAdapter.setChooseMonth(monthPosition);
			mLlMonth.setVisibility(View.GONE);
			mTvMonth.setText("不限");
			mTvMonthText.setTextColor(getResources().getColor(
					R.color.schedule_content));
			mTvMonth.setTextColor(getResources().getColor(
					R.color.schedule_content));
			mIvMonthArrow.setImageResource(R.drawable.arrow_down1);
			getFilterWeekly();
			break;
		// The area below the month grid closes the grid without changing the selection or
		// requerying.
		case R.id.view_gv_bottom:
			mLlMonth.setVisibility(View.GONE);
			mTvMonthText.setTextColor(getResources().getColor(
					R.color.schedule_content));
			mTvMonth.setTextColor(getResources().getColor(
					R.color.schedule_content));
			mIvMonthArrow.setImageResource(R.drawable.arrow_down1);
			break;
		default:
			break;
		}
	}

	private void showTeamDialog() {
		// A new dialog is built on each open. show() comes before setContentView because
		// AlertDialog installs its own content when first shown, which would replace a layout set
		// earlier.
		mTeamDialog = new AlertDialog.Builder(this).create();
		mTeamDialog.show();
		Window window = mTeamDialog.getWindow();
		WindowManager.LayoutParams lp = mTeamDialog.getWindow().getAttributes();
		lp.dimAmount = 0.3f;
		window.setAttributes(lp);
		window.setContentView(R.layout.attendance_team_pop_layout);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.Ap_Pop_Style);
		ListView listView = (ListView) window.findViewById(R.id.lv_attendance_team_list);
		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.dialog_cancel);
		AttendanceTeamAdapter adapter = new AttendanceTeamAdapter(this);
		// The adapter gets the same list the handler filled, so the index i in the item listener
		// maps directly into mGroupDatas.
		adapter.bindData(mGroupDatas, 2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// The chosen id is saved under "weekly_group_id", the same key the group response
				// reads, so the choice survives later resumes.
				mGroup = (ApprovalGroupData) mGroupDatas.get(i);
				mGroupId = mGroup.getGroup_id();
				PreferenceUtil.getInstance(WeeklyMainActivity.this).save(
						"weekly_group_id", mGroupId);
				mTvTeam.setText(mGroup.getGroup_name());
				if (mGroup.getTodo_count() != 0) {
					mIvMyWeekly.setImageDrawable(getResources().getDrawable(
							R.drawable.my_weekly_icon1));
				} else {
					mIvMyWeekly.setImageDrawable(getResources().getDrawable(
							R.drawable.my_weekly_icon));
				}

				// Changing team resets both filters to unlimited, so the year and month choices
				// from the previous team do not carry over.
				yearPostion = 2;
				yearAdapter.setChooseYear(yearPostion);
				mLvYear.setVisibility(View.GONE);
				mTvYear.setText(year[yearPostion]);
				mTvYearText.setTextColor(getResources().getColor(
						R.color.schedule_content));
				mTvYear.setTextColor(getResources().getColor(
						R.color.schedule_content));
				mIvYearArrow.setImageResource(R.drawable.arrow_down1);

				monthPosition = -1;
				monthAdapter.setChooseMonth(monthPosition);
				mLlMonth.setVisibility(View.GONE);
				mTvMonth.setText("不限");
				mTvMonthText.setTextColor(getResources().getColor(
						R.color.schedule_content));
				mTvMonth.setTextColor(getResources().getColor(
						R.color.schedule_content));
				mIvMonthArrow.setImageResource(R.drawable.arrow_down1);
				// The cached rows for the new team show first; getWeeklyList then downloads them,
				// and its success reruns getFilterWeekly.
				getFilterWeekly();
				getWeeklyList();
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

			}
		});
	}

	/**
	 * 获取我的周报组列表
	 */
	private void getMyGroups() {
		// The session id from LocalLogin is the only parameter; the group list is tied to the
		// logged-in user, not to a team.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		// The prepared message carries GET_MY_GROUP, so the response arrives in mHandler on the
		// main thread.
		WeeklyGroupMsg weeklyGroupMsg = new WeeklyGroupMsg(mHandler.obtainMessage(GET_MY_GROUP), this);
		weeklyGroupMsg.mApi = "/api/event/weekly/my_groups";
		weeklyGroupMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(weeklyGroupMsg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_MY_GROUP:
				// arg1 of 0 means success with the list in obj; any other value means obj holds an
				// error text, which is shown as a toast. Both paths dismiss the wait dialog.
				if (msg.arg1 == 0) {
					httpReqDlgDismiss();
					mGroupDatas = (ArrayList<Object>) msg.obj;
					if (mGroupDatas.size() > 0) {
						// Restores the last picked team. If the saved id is empty or no longer
						// among the returned groups, the check below falls back to the first
						// group.
						mGroupId = mPreferenceUtil
								.getString(
										"weekly_group_id",
										"");
						mGroup = null;
						if (!StringUtil.isEmpty(mGroupId)) {
							for (int i = 0; i < mGroupDatas.size(); i++) {
								ApprovalGroupData attendance = (ApprovalGroupData) mGroupDatas
										.get(i);
								if (mGroupId.equals(attendance.getGroup_id())) {
									mGroup = attendance;
									break;
								}
							}
						}
						if (StringUtil.isEmpty(mGroupId) || mGroup == null) {
							mGroup = (ApprovalGroupData) mGroupDatas.get(0);
							mGroupId = mGroup.getGroup_id();
						}
						mIvArrow.setVisibility(View.VISIBLE);
						mTvTeam.setText(mGroup.getGroup_name());
						if (mGroup.getTodo_count() != 0) {
							mIvMyWeekly.setImageDrawable(getResources()
									.getDrawable(R.drawable.my_weekly_icon1));
						} else {
							mIvMyWeekly.setImageDrawable(getResources()
									.getDrawable(R.drawable.my_weekly_icon));
						}
						// The list is rebuilt from local data first, so cached rows show before
						// any download finishes.
						getFilterWeekly();
						if (isFirst || isLoad) {
							getWeeklyList();
							isFirst = false;
						}
					} else {
						// With no groups only the team arrow is hidden; the list area keeps
						// whatever getFilterWeekly last showed.
						mIvArrow.setVisibility(View.GONE);
					}
				} else {
					httpReqDlgDismiss();
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG)
							.show();
				}
				break;
			case GET_WEEKLY_LIST:
				// After a successful download the local query is simply rerun, which shows the new
				// rows, and the isLoad request is marked done.
				if (msg.arg1 == 0) {
					getFilterWeekly();
					isLoad = false;
				} else {
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_LONG)
							.show();
				}
				break;
			}
		}
	};

	private void getWeeklyList() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", LocalLogin.getInstance().mSid));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		// mGroupId goes both in the request parameters and to the WeeklyListMsg constructor, so a
		// later team change does not affect how an earlier request is handled.
		WeeklyListMsg weeklyListMsg = new WeeklyListMsg(mHandler.obtainMessage(GET_WEEKLY_LIST), this, mGroupId);
		weeklyListMsg.mApi = "/api/event/weekly/list";
		weeklyListMsg.mParams = nvps;
		AsynHttpClient.getInstance(this).execEventHttp(weeklyListMsg);
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Any touch on the year list collapses it. Returning false leaves the event to the list,
		// so its item click can still run.
		switch (view.getId()) {
		case R.id.lv_weekly_main_year_list:
			mLvYear.setVisibility(View.GONE);
			mTvYearText.setTextColor(getResources().getColor(
					R.color.schedule_content));
			mTvYear.setTextColor(getResources().getColor(
					R.color.schedule_content));
			mIvYearArrow.setImageResource(R.drawable.arrow_down1);
			break;
		}
		return false;
	}

	/**
	 * 过滤一下（是否有年，月）
	 */
	private void getFilterWeekly() {
		// The type tells findWeeklyListData which filters apply: 0 none, 1 year only, 2 month
		// only, 3 both. Year positions 0 and 1 count as a year filter, and any month position
		// other than -1 counts as a month filter.
		int type = 0;

		// 年不限月不限
		if (yearPostion != 0 && yearPostion != 1 && monthPosition == -1) {
			type = 0;
		} else if ((yearPostion == 0 || yearPostion == 1) && monthPosition == -1) {
			// 有年无月
			type = 1;
		} else if (yearPostion != 0 && yearPostion != 1 && monthPosition != -1) {
			// 无年有月
			type = 2;
		} else if ((yearPostion == 0 || yearPostion == 1) && monthPosition != -1) {
			// 有年有月
			type = 3;
		}

		// 筛选出来的周报列表
		ArrayList<WeeklyDataBean> dataBeans;
		// 月份按两列排列：偶数位为一至六月，奇数位为七至十二月
		if (monthPosition % 2 == 0) {
			// Even grid positions are the first column: position 4 gives 4 / 2 + 1 = 3.
			dataBeans = mCloudDBOperation.findWeeklyListData(type,
					year[yearPostion].replace("年", ""), monthPosition / 2 + 1
							+ "", mGroupId);
		} else {
			// Odd positions are the second column: position 5 gives (5 - 1) / 2 + 1 + 6 = 9. A
			// monthPosition of -1 also lands here, because -1 % 2 is -1 in Java, and passes "6"
			// together with type 0 or 1.
			dataBeans = mCloudDBOperation.findWeeklyListData(type,
					year[yearPostion].replace("年", ""),
					(monthPosition - 1) / 2 + 1 + 6 + "", mGroupId);
		}
		// The list is rebuilt in place because the same ArrayList is passed to the adapter below.
		weeklyDataBeans.clear();
		// From here this int hides the year string array, which the query above has already read.
		// Starting at 0 makes the first report always open a header.
		int year = 0;
		for (WeeklyDataBean weeklyDataBean : dataBeans) {
			int tempYear = Integer.parseInt(weeklyDataBean.getWeeklyYear());
			// A header bean holding only the year goes in whenever the year changes, so the list
			// is grouped only if the query returns rows ordered by year; years Y1, Y1, Y2 become
			// header Y1, r1, r2, header Y2, r3.
			if (tempYear == year) {
				weeklyDataBeans.add(weeklyDataBean);
			} else {
				WeeklyDataBean dataBean = new WeeklyDataBean();
				dataBean.setWeeklyYear(weeklyDataBean.getWeeklyYear());
				weeklyDataBeans.add(dataBean);
				weeklyDataBeans.add(weeklyDataBean);
				year = tempYear;
			}
		}
		// With no rows the list is hidden and the empty view is shown; the adapter is not rebound
		// in that case.
		if (weeklyDataBeans.size() > 0) {
			mLvList.setVisibility(View.VISIBLE);
			mLayoutNoData.setVisibility(View.GONE);
			weeklyListAdapter.bindData(weeklyDataBeans);
		} else {
			mLvList.setVisibility(View.GONE);
			mLayoutNoData.setVisibility(View.VISIBLE);
		}
	}

	private void httpReqDlgShow() {
		// The null check keeps repeated calls from stacking dialogs.
		if (mProgressDialog == null) {
			mProgressDialog = AllDialogUtil.getInstance(this).waitDialog();
			mProgressDialog.show();
		}
	}

	private void httpReqDlgDismiss() {
		// Clearing the field after dismissal means a later show builds a new dialog, and a
		// repeated dismiss does nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
