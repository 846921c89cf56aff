/*
 * Shows a per-member attendance summary for one attendance form of a group, for a selected month.
 * onCreate reads the group and form IDs from the launching Intent and builds the list of four
 * selectable months. It then requests the summary, and the reply comes back through mHandler and
 * is bound to the list adapter. Picking a month in the dialog changes mYear and mMonth and repeats
 * the request. The same two fields are passed on when a member's calendar is opened, so the
 * calendar opens on the month last chosen.
 */
package com.lzx.iteam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzx.iteam.adapter.AttendanceCountAdapter;
import com.lzx.iteam.adapter.AttendanceCountMonthAdapter;
import com.lzx.iteam.bean.AttendanceCountData;
import com.lzx.iteam.bean.DateData;
import com.lzx.iteam.net.AsynHttpClient;
import com.lzx.iteam.net.GetAttendanceCountMsg;
import com.lzx.iteam.net.LocalLogin;
import com.lzx.iteam.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AttendanceCountActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Refilled in place on each successful reply and then handed to the adapter again.
	 */
	private ArrayList<AttendanceCountData> attendanceCountDatas = new ArrayList<AttendanceCountData>();	// 考勤统计数据集
	private ListView mLvList;						// 显示考勤统计信息的ListView
	private AttendanceCountAdapter mAdapter;		// 列表适配器
	private LinearLayout mLlBack;					// 返回键
	private LinearLayout mLlTitle;					// 标题
	private ImageView mIvArrow;						// 标题箭头
	private RelativeLayout mRlGuide;				// 新手引导
	private TextView mTvTitle;						// 标题文字
	private TextView mTvRule;						// 跳转到工资条
	/**
	 * Year and 1-based month of the summary being requested; both start at today's date and change
	 * only when a month is picked in the dialog.
	 */
	private int mYear;								// 当前年份
	private int mMonth;								// 当前月份
	private String mAttendanceFormId;				// 考勤统计表ID
	private String mGroupId;						// 群组ID
	private Dialog mDialog;							// 模式对话框
	private final int GET_COUNT_LIST = 1001;		// 消息处理：获取考勤统计
	private PreferenceUtil mPreferenceUtil;
	/**
	 * Months offered in the dialog, newest first: the current month and the three before it.
	 */
	private ArrayList<DateData> dateDatas = new ArrayList<DateData>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_count_layout);
		
		initViews();
		// Must follow initViews, because the request reads the group ID, form ID, year and month
		// that initViews sets.
		getAttendanceCountMsg();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		mIvArrow= (ImageView) findViewById(R.id.iv_attendance_count_arrow);
		mTvTitle = (TextView) findViewById(R.id.tv_attendance_count_title);
		mTvRule = (TextView) findViewById(R.id.tv_attendance_count_rule);
		mLlBack = (LinearLayout) findViewById(R.id.ll_attendance_count_back);
		mLlTitle = (LinearLayout) findViewById(R.id.ll_attendance_count_title);
		mLvList = (ListView) findViewById(R.id.lv_attendance_count_list);
		mRlGuide = (RelativeLayout) findViewById(R.id.rl_attendance_count_guide);
		
		mLlBack.setOnClickListener(this);
		mLlTitle.setOnClickListener(this);
		mTvRule.setOnClickListener(this);
		
		Intent intent = getIntent();
		mGroupId = intent.getStringExtra("group_id");
		mAttendanceFormId = intent.getStringExtra("form_id");
		
		mAdapter = new AttendanceCountAdapter(AttendanceCountActivity.this,
				mGroupId, mAttendanceFormId);
		mLvList.setAdapter(mAdapter);
		
		Calendar c = Calendar.getInstance();
		
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to get the month shown in the title and
		// sent to the server.
		mMonth = c.get(Calendar.MONTH) + 1;
		mTvTitle.setText("考勤统计(" + mMonth + "月)");
		
		int temp_month = mMonth;
		int temp_year = mYear;
		DateData dateData = new DateData();
		dateData.setMonth(temp_month);
		dateData.setYear(temp_year);
		dateDatas.add(dateData);
		
		// Steps back three months, wrapping from January to December of the previous year; with a
		// current month of 2 the list becomes 2, 1, 12 and 11, and the last two belong to the
		// previous year.
		for (int i = 0; i < 3; i++) {
			DateData dateData2 = new DateData();
			if (temp_month == 1) {
				temp_month = 12;
				temp_year--;
				dateData2.setMonth(temp_month);
				dateData2.setYear(temp_year);
			} else {
				temp_month--;
				dateData2.setMonth(temp_month);
				dateData2.setYear(temp_year);
			}
			
			dateDatas.add(dateData2);
		}
		
		mPreferenceUtil = PreferenceUtil.getInstance(this);
		// The guide overlay is shown only on the first visit: the flag defaults to true and is set
		// to false as soon as the guide is shown.
		boolean isFrist = mPreferenceUtil.getBoolean("attendance_coun_member_frist", true);
		if (isFrist) {
			mRlGuide.setVisibility(View.VISIBLE);
			mPreferenceUtil.save("attendance_coun_member_frist", false);
		} else {
			mRlGuide.setVisibility(View.GONE);
		}
		
		
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.ll_attendance_count_back:
			finish();
			break;
		case R.id.ll_attendance_count_title:
			if(dateDatas != null) {
				// The arrow image doubles as the open/closed state. If it shows arrow_up, it is
				// only flipped down; otherwise it is flipped up and the month dialog opens. The
				// dialog's dismiss listener puts it back to arrow_down.
				if(mIvArrow.getDrawable()
						.getCurrent().getConstantState()
						.equals(getResources().getDrawable(R.drawable.arrow_up).getConstantState())) {
					//箭头向下
					mIvArrow.setImageResource(R.drawable.arrow_down);
				} else {
					//箭头向上
					mIvArrow.setImageResource(R.drawable.arrow_up);
					if(dateDatas != null && dateDatas.size() > 0) {
						showMonthDialog();
					}
				}
			}
			break;
		case R.id.tv_attendance_count_rule:
			Intent intent = new Intent(AttendanceCountActivity.this,
					SalaryMainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取考勤统计信息
	 */
	private void getAttendanceCountMsg() {
		String api_key = LocalLogin.getInstance().mSid;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("api_key", api_key));
		nvps.add(new BasicNameValuePair("attendance_form_id", mAttendanceFormId));
		nvps.add(new BasicNameValuePair("group_id", mGroupId));
		// The month is sent as the year, an underscore and the month with no zero padding, so
		// March is sent as the year followed by "_3".
		nvps.add(new BasicNameValuePair("month", mYear+"_"+mMonth));
		// The reply is posted to mHandler as a GET_COUNT_LIST message.
		GetAttendanceCountMsg msg = new GetAttendanceCountMsg(
				mHandler.obtainMessage(GET_COUNT_LIST));
		msg.mParams = nvps;
		msg.mApi = "/api/v3/event/attendance/analysis";
		AsynHttpClient.getInstance(this).execEventHttp(msg);
	}
	
	/**
	 * 显示考勤统计月份对话框
	 */
	private void showMonthDialog() {
		// A new dialog is built on each call and kept in mDialog so the item and cancel listeners
		// can dismiss it.
		mDialog = new AlertDialog.Builder(AttendanceCountActivity.this).create();  
		mDialog.show();  
		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.dimAmount = 0.3f;
		window.setAttributes(lp);
		// The custom layout is set after show(), replacing the default AlertDialog content in a
		// full-screen window.
		window.setContentView(R.layout.attendance_team_pop_layout);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setWindowAnimations(R.style.Ap_Pop_Style);
		
		ListView listView = (ListView) window.findViewById(R.id.lv_attendance_team_list);
		LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.dialog_cancel);
		
		//显示可选月份，选中后重新获取该月统计信息
		AttendanceCountMonthAdapter adapter = new AttendanceCountMonthAdapter(
				AttendanceCountActivity.this);
		adapter.bindData(dateDatas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Dialog rows follow dateDatas order, so position i gives the picked month; the
				// title changes right away, before the new reply arrives.
				mMonth = dateDatas.get(i).getMonth();
				mYear = dateDatas.get(i).getYear();
				getAttendanceCountMsg();
				mTvTitle.setText("考勤统计(" + mMonth + "月)");
				mDialog.dismiss();
			}
		});
		
		cancelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				mIvArrow.setImageResource(R.drawable.arrow_down);
			}
		});
	}

	/**
	 * 跳转到考勤日历
	 * @param attendanceCountData
	 */
	public void toAttendanceCalendarActivity(AttendanceCountData attendanceCountData) {
		Intent intent = new Intent(AttendanceCountActivity.this,
				AttendanceCalendarActivity.class);
		// Year and month are the currently selected ones, so the calendar opens on the month being
		// viewed.
		intent.putExtra("userId", attendanceCountData.getUserId());
		intent.putExtra("userName", attendanceCountData.getUserName());
		intent.putExtra("group_id", mGroupId);
		intent.putExtra("form_id", mAttendanceFormId);
		intent.putExtra("year", mYear);
		intent.putExtra("month", mMonth);
		startActivity(intent);
	}
	
	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {
		
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			switch (msg.what) {
			/**
			 * 获取考勤统计列表
			 */
			case GET_COUNT_LIST:
				// arg1 is the result code: 0 means msg.obj holds the list, 8001 shows the
				// no-network string, and any other code shows msg.obj as the message text. A
				// duration of 1 is Toast.LENGTH_LONG.
				if(msg.arg1 == 0) {
					attendanceCountDatas.clear();
					attendanceCountDatas.addAll((ArrayList<AttendanceCountData>)msg.obj);
					mAdapter.bindData(attendanceCountDatas);
				} else if(msg.arg1 == 8001) {
					Toast.makeText(AttendanceCountActivity.this,
							R.string.active_failure_no_network,1).show();
				} else {
					Toast.makeText(AttendanceCountActivity.this,
							(String) msg.obj, 1).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 隐藏新手引导页面
	 */
	public void setGuideGone() {
		// Hides the first-visit guide if it is still showing; nothing happens if it is already
		// gone.
		if(mRlGuide.getVisibility() == View.VISIBLE) {
			mRlGuide.setVisibility(View.GONE);
		}
	}
}
